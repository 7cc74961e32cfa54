/*
 * Static getters and setters for the app's settings, kept in one private SharedPreferences file.
 * Each setter commits at once, so a value is on disk before the call returns. The password is
 * handled differently: it is also held in UserAllInfoApplication, which getUsePassword reads
 * first. Whether the password reaches the file depends on the remember flag at the moment
 * setUserPassword runs.
 */
package cc.jalnotra.jy365.db;

import android.content.Context;
import android.content.SharedPreferences;

import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.util.GobalConstants;

/**
 * 轻量数据存储（SharedPreferences）
 */
public class LightDBHelper {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(
				GobalConstants.sharedPreference.sharedpreference_name,
				Context.MODE_PRIVATE);
	}

	public static String getUserMail(Context context) {
		return getPreferences(context).getString(
				GobalConstants.sharedPreference.KEY_USERMAIL, null);
	}

	public static void setUserMail(Context context, String mail) {
		getPreferences(context).edit()
				.putString(GobalConstants.sharedPreference.KEY_USERMAIL, mail)
				.commit();
	}

	// 本次登录的密码在内存中；没有它时（应用刚启动）用记住的密码
	public static String getUsePassword(Context context) {
		String password = ((UserAllInfoApplication) context.getApplicationContext()).getPassword();
		// E.g. after a restart the in-memory password is null, so the remembered one is returned,
		// or null if none was kept.
		return password != null ? password : getPreferences(context).getString(
				GobalConstants.sharedPreference.KEY_USERPASSWORD, null);
	}

	// 只有记住密码时才写入存储，否则清除存储中的密码
	public static void setUserPassword(Context context, String password) {
		((UserAllInfoApplication) context.getApplicationContext()).setPassword(password);
		// Reads the remember flag now, so setUserIsRememeberPw must run first for a change to
		// apply; with the flag off, putString with null removes any stored password.
		getPreferences(context).edit()
				.putString(GobalConstants.sharedPreference.KEY_USERPASSWORD,
						getUserIsRememeberPw(context) ? password : null)
				.commit();
	}

	public static String getImei(Context context) {
		return getPreferences(context).getString(
				GobalConstants.sharedPreference.KEY_IMEI, null);
	}

	public static void setImei(Context context, String imei) {
		getPreferences(context).edit()
				.putString(GobalConstants.sharedPreference.KEY_IMEI, imei)
				.commit();
	}

	public static boolean getUserIsRememeberPw(Context context) {
		// Defaults to false, so a fresh install keeps no password on disk.
		return getPreferences(context).getBoolean(
				GobalConstants.sharedPreference.KEY_USERISREMEMEBERPW, false);
	}

	public static void setUserIsRememeberPw(Context context, boolean remember) {
		getPreferences(context).edit()
				.putBoolean(GobalConstants.sharedPreference.KEY_USERISREMEMEBERPW, remember)
				.commit();
	}

	public static boolean getUserIsAutoLogin(Context context) {
		return getPreferences(context).getBoolean(
				GobalConstants.sharedPreference.KEY_USERISAUTOLOGIN, false);
	}

	public static void setUserIsAutoLogin(Context context, boolean autoLogin) {
		getPreferences(context).edit()
				.putBoolean(GobalConstants.sharedPreference.KEY_USERISAUTOLOGIN, autoLogin)
				.commit();
	}
}
