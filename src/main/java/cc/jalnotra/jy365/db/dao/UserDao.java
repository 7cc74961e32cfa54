/*
 * Keeps user records, each an integer uid, a userId string and a password, in the user table
 * through a VideoInfoBaseHandler built in the constructor. Deleting and looking up by id use uid,
 * while update and name lookup use userId. A miss gives null from findUserById but an empty User
 * from findUserByName.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.VideoInfoBaseHandler;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	VideoInfoBaseHandler db;

	public UserDao(Context context) {
		db = new VideoInfoBaseHandler(context);

	}

	public void addUser(User user) {
		SQLiteDatabase sd = db.getWritableDatabase();
		// Positional insert: the table's columns must run uid, userId, password, with null placed
		// in uid.
		String sql = "insert into user values(null,?,?)";
		sd.execSQL(sql, new Object[] { user.getUserid(), user.getPassword() });

	}

	public void delUser(Integer id) {
		SQLiteDatabase sd = db.getWritableDatabase();
		// Matches the integer uid, not the userId string.
		String sql = "delete from user where uid=?";
		sd.execSQL(sql, new Object[] { id });

	}

	public void update(User user) {
		SQLiteDatabase sqldb = db.getWritableDatabase();
		// Only the password changes; every row with this userId is updated, and an unknown userId
		// changes nothing.
		String sql = "update user set password=? where userId=?";
		sqldb.execSQL(sql, new Object[] { 
				user.getPassword(),
				user.getUserid() });

	}

	public List<User> listUser() {
		List<User> listUser = new ArrayList<User>();
		SQLiteDatabase sd = db.getReadableDatabase();
		// There is no ORDER BY, so users come in SQLite's returned order, and an empty table gives
		// an empty list.
		Cursor cursor = sd.query("user", new String[] { "uid", "userId", "password" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			User user = new User();
			user.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			user.setUserid(cursor.getString(cursor.getColumnIndex("userId")));
			user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			listUser.add(user);
		}
		cursor.close();
		return listUser;
	}

	public User findUserById(Integer infoId) {
		// Stays null unless a row is found, so an unknown uid returns null; a null infoId throws
		// NullPointerException at toString().
		User user = null;
		SQLiteDatabase sd = db.getReadableDatabase();
		Cursor cursor = sd.query("user", new String[] { "uid", "userId","password" }, "uid=?",
				new String[] { infoId.toString() }, null, null, null);
		if (cursor.moveToNext()) {
			user = new User();
			user.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			user.setUserid(cursor.getString(cursor.getColumnIndex("userId")));
			user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
		}

		cursor.close();
		return user;
	}
	
	

	public User findUserByName(String userId) {
		
		// Unlike findUserById, a miss still returns this new User with no fields set, and only the
		// first matching row is read.
		User user = new User();
		SQLiteDatabase sd = db.getReadableDatabase();
		Cursor cursor = sd.query("user", new String[] { "uid", "userId","password" }, "userId=?",
				new String[] { userId }, null, null, null);
		if (cursor.moveToNext()) {
			user.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			user.setUserid(cursor.getString(cursor.getColumnIndex("userId")));
			user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
		}

		cursor.close();
		return user;
	}

}
