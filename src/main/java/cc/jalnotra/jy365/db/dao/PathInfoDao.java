/*
 * Stores and reads rows of the pathInfo SQLite table, each holding an id, path name, course name,
 * course id, time node, user id and integer state. Every method gets its database from the
 * VideoInfoBaseHandler made in the constructor and runs one statement. The read methods copy
 * cursor columns into PathInfo objects by column name. The single-row lookups return a freshly
 * constructed PathInfo rather than null when nothing matches, so callers must inspect its fields
 * to tell a hit from a miss.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.VideoInfoBaseHandler;

import java.util.ArrayList;
import java.util.List;

public class PathInfoDao {
	
	/**
	 * Supplies the readable and writable database for every call; each DAO instance gets its own
	 * handler.
	 */
	VideoInfoBaseHandler db ;
	
	public PathInfoDao(Context context){
		// The field is always null on a new instance, so this branch always builds a handler.
		if(db == null){
			db = new VideoInfoBaseHandler(context);
		}
	}
	
	
	public void addPathInfo(PathInfo pathInfo) {
		SQLiteDatabase sd = db.getWritableDatabase();
		// Values are positional, so the table's columns must run id, pathName, courseName,
		// courseId, timeNode, userId, state; null is placed in the id column.
		String sql = "insert into pathInfo values(null,?,?,?,?,?,?)";
		sd.execSQL(sql, new Object[] { 
				pathInfo.getPathName(), 
				pathInfo.getCourseName(),
				pathInfo.getCourseId(),
				pathInfo.getTimeNode(),
				pathInfo.getUserId(),
				pathInfo.getState()});

	}

	public void update(PathInfo pathInfo){
		SQLiteDatabase sqldb = db.getWritableDatabase();
		// Overwrites every column except id on the row whose id equals pathInfo.getId(), and an id
		// with no row changes nothing. The placeholders start with state here, unlike the insert.
		String sql = "update pathInfo set state=?,pathName=?,courseName=?,courseId=?,timeNode=?,userId=? where id=?";
		sqldb.execSQL(sql,new Object[]{
			pathInfo.getState(),
			pathInfo.getPathName(),
			pathInfo.getCourseName(),
			pathInfo.getCourseId(),
			pathInfo.getTimeNode(),
			pathInfo.getUserId(),
			pathInfo.getId()});
	}
	public void delPathInfo(Integer id) {
		SQLiteDatabase sd = db.getWritableDatabase();
		String sql = "delete from pathInfo where id=?";
		// An id with no row deletes nothing.
		sd.execSQL(sql, new Object[] { id });

	}
	
	public List<PathInfo> listPathInfo() {
		List<PathInfo> listemp = new ArrayList<PathInfo>();
		SQLiteDatabase sd = db.getReadableDatabase();
		// There is no ORDER BY, so rows come in whatever order SQLite returns them, and an empty
		// table yields an empty list.
		Cursor cursor = sd.query("pathInfo", new String[] { "id", "pathName", "courseName","courseId", "timeNode","userId", "state" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			PathInfo pathInfo = new PathInfo();
			pathInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pathInfo.setPathName(cursor.getString(cursor.getColumnIndex("pathName")));
			pathInfo.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
			pathInfo.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
			pathInfo.setTimeNode(cursor.getString(cursor.getColumnIndex("timeNode")));
			pathInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			pathInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
			listemp.add(pathInfo);
		}
		cursor.close();
		return listemp;
	}

	/**
	 * Filters on courseId, not on a name, and copies only the first matching row; later matches
	 * are ignored.
	 */
	public PathInfo findPathInfoByName(String courseId) {
		PathInfo pathInfo = new PathInfo();
		SQLiteDatabase sd = db.getReadableDatabase();
		Cursor cursor = sd.query("pathInfo", new String[] { "id", "pathName", "courseName","courseId", "timeNode", "userId","state" }, "courseId=?",
				new String[] { courseId }, null, null, null);
		// With no match, the returned PathInfo keeps the state it had when constructed.
		if (cursor.moveToNext()) {

			pathInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pathInfo.setPathName(cursor.getString(cursor.getColumnIndex("pathName")));
			pathInfo.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
			pathInfo.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
			pathInfo.setTimeNode(cursor.getString(cursor.getColumnIndex("timeNode")));
			pathInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			pathInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
		}

		cursor.close();
		return pathInfo;

	}
	
	
	public PathInfo findPathInfoById(Integer infoId) {

		PathInfo pathInfo = new PathInfo();
		SQLiteDatabase sd = db.getReadableDatabase();
		// infoId.toString() runs before the query, so a null infoId throws NullPointerException.
		Cursor cursor = sd.query("pathInfo", new String[] { "id", "pathName", "courseName","courseId", "timeNode", "userId","state" }, "id=?",
				new String[] { infoId.toString() }, null, null, null);
		if (cursor.moveToNext()) {

			pathInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pathInfo.setPathName(cursor.getString(cursor.getColumnIndex("pathName")));
			pathInfo.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
			pathInfo.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
			pathInfo.setTimeNode(cursor.getString(cursor.getColumnIndex("timeNode")));
			pathInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			pathInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
		}

		cursor.close();
		return pathInfo;

	}
	
	
	
	
	
	public PathInfo find_Id_Name(String courseId,String userId){
		PathInfo pathInfo=new PathInfo();
		SQLiteDatabase sd=db.getReadableDatabase();
		// Both conditions must hold. Appending "" turns a null argument into the text "null"
		// instead of throwing, so such a call matches only rows that store that literal text.
		Cursor cursor=sd.rawQuery("select * from pathInfo where courseId=? and userId=?", new String[] {courseId+"",userId+""});
		if(cursor.moveToNext()){
		
			pathInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pathInfo.setPathName(cursor.getString(cursor.getColumnIndex("pathName")));
			pathInfo.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
			pathInfo.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
			pathInfo.setTimeNode(cursor.getString(cursor.getColumnIndex("timeNode")));
			pathInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			pathInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
		}
		
		cursor.close();
		return pathInfo;
		
	}
	
	
	public PathInfo find_MaxID(String courseId,String userId){
		PathInfo pathInfo = new PathInfo();
		SQLiteDatabase sd=db.getReadableDatabase();
		// SQLite treats table and column names case-insensitively, so pathinfo, courseid and
		// userid reach the same table and columns. The subquery picks the largest id among rows
		// for this course and user, and the outer query reads that row. For example, ids 3, 7 and
		// 12 give row 12. With no match, max(id) is NULL, id=NULL is never true, and the empty
		// PathInfo is returned.
		Cursor cursor=sd.rawQuery("select * from pathInfo where id=(select max(id) from pathinfo where courseid=? and userid=?)", new String[] {courseId+"",userId+""});
		if(cursor.moveToNext()){
		
			pathInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pathInfo.setPathName(cursor.getString(cursor.getColumnIndex("pathName")));
			pathInfo.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
			pathInfo.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
			pathInfo.setTimeNode(cursor.getString(cursor.getColumnIndex("timeNode")));
			pathInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			pathInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
		}
		
		cursor.close();
		return pathInfo;
	}
	
	
	
	
}
