/*
 * Opens videoinfo.db and, when the file is first created, builds the pathInfo and user tables. The
 * version is 1 and onUpgrade is empty, so a schema change here never reaches an existing database.
 */
package cc.jalnotra.jy365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：播放记录(pathInfo)和用户(user)
 */
public class VideoInfoBaseHandler extends SQLiteOpenHelper {

	private static final String DB_NAME = "videoinfo.db";
	private static final int VERSION = 1;

	public VideoInfoBaseHandler(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	// 每个DAO都有自己的实例，可能在几个线程里同时建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only state is declared integer; the other columns have no type, so SQLite stores each
		// value as it is given.
		db.execSQL("create table if not exists pathInfo(id integer primary key autoincrement,"
				+ "pathName,courseName,courseId,timeNode,userId,state integer)");
		db.execSQL("create table if not exists user(uid integer primary key autoincrement,userId,password)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
