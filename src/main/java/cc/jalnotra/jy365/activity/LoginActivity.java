/*
 * Runs the login screen: a login either goes online through ValidateUser on a LoginThread or, when
 * the network status is not positive, is checked offline against the local user table by
 * checkLogin. LightDBHelper is the shared store for the device id, the mail, the password and the
 * remember-password and auto-login flags; onCreate fills the fields from it and can start an
 * auto-login at once. A successful online login saves the credentials with addUser, starts
 * sendLocalInfo to upload pending learning progress, and opens MainActivity. A server reply of 6
 * goes through a confirmation dialog that sends UpdateLoginStatus before continuing.
 */
package cc.jalnotra.jy365.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.appinterface.ValidateUser;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.db.dao.UserDao;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.util.List;

public class LoginActivity extends BaseActivity {

	private Button mLoginButton;// 登陆按钮
	private ImageView mRemerberPwIv;// 记住密码
	private EditText mMailEt;
	private EditText mPwEt;
	private ProgressDialog progressDialog;
	private UserDao userDao;
	/**
	 * Loaded from LightDBHelper in onCreate; the image view toggles remerberPw in memory only, and
	 * both flags are written back only when an online login is started from the button.
	 */
	private boolean remerberPw;// 是否记住密码
	private boolean autoLogin;// 是否自动登录
	private PathInfoDao pathInfoDao;
	private UserAllInfoApplication userApp;
	/**
	 * Device id from TelephonyManager; it is stored through LightDBHelper, and the server calls
	 * read it back from there rather than from this field.
	 */
	String imei;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loginactivity);
		userApp = (UserAllInfoApplication) this.getApplication();
		mLoginButton = (Button) findViewById(R.id.login_bt);
		mRemerberPwIv = (ImageView) findViewById(R.id.rememberpw_iv);
		mMailEt = (EditText) findViewById(R.id.mail_et);
		mPwEt = (EditText) findViewById(R.id.password_et);
		// Shown by the LoginThread constructor and dismissed in the Runnable that LoginThread
		// posts, whatever the result.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setTitle("正在登录.....");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 读取IMSI（结果未使用）
		tm.getSubscriberId();
		imei = tm.getDeviceId();

		LightDBHelper.setImei(LoginActivity.this, imei);
		mLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A positive status selects online validation. Zero or below falls back to the
				// local table, and that branch does not check for empty fields.
				if (NetworkStatus.getNetWorkStatus(LoginActivity.this) > 0) {
					if ((mMailEt.getText() != null && !mMailEt.getText()
							.toString().equals(""))
							&& (mPwEt.getText() != null && !mPwEt.getText()
									.toString().equals(""))) {

						// 更新数据库用户信息

						LightDBHelper.setUserIsRememeberPw(LoginActivity.this,
								remerberPw);
						LightDBHelper.setUserIsAutoLogin(LoginActivity.this,
								autoLogin);

						new LoginThread(mMailEt.getText().toString(), mPwEt
								.getText().toString()).start();

					} else {
						Toast.makeText(LoginActivity.this,
								getString(R.string.notnull), Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					// checkLogin returns 1 on a match, 2 when no stored password is found and 3 on
					// a wrong password.
					int i = checkLogin(mMailEt.getText().toString(), mPwEt
							.getText().toString());
					// 更新数据库用户信息

					LightDBHelper.setUserMail(LoginActivity.this, mMailEt
							.getText().toString());
					LightDBHelper.setUserPassword(LoginActivity.this, mPwEt
							.getText().toString());

					if (i == 0) {
						Toast.makeText(LoginActivity.this, R.string.loginerror,
								Toast.LENGTH_SHORT).show();
					} else if (i == 1) {
						startActivity(MainActivity.class);
						finish();
					} else if (i == 2) {
						Toast.makeText(LoginActivity.this,
								R.string.usernamenotfind, Toast.LENGTH_SHORT)
								.show();
					} else if (i == 3) {
						Toast.makeText(LoginActivity.this,
								R.string.passworderror, Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
		});

		// 注册
		findViewById(R.id.toregister_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(RegisterActivity.class);
			}
		});

		mRemerberPwIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the icon and the in-memory flag change here; storage is updated on the next
				// online login click.
				if (remerberPw) {
					remerberPw = false;
					mRemerberPwIv.setImageResource(R.drawable.switchclose);
				} else {
					remerberPw = true;
					mRemerberPwIv.setImageResource(R.drawable.switchopen);
				}
			}
		});

		// 获取记住密码状态信息
		remerberPw = LightDBHelper.getUserIsRememeberPw(this);
		autoLogin = LightDBHelper.getUserIsAutoLogin(this);

		// 如果是记住密码的状态，就设置ＭＡＩＬ和密码
		if (remerberPw) {
			mRemerberPwIv.setImageResource(R.drawable.switchopen);
			String mail = LightDBHelper.getUserMail(this);
			String password = LightDBHelper.getUsePassword(this);

			if (mail != null) {
				mMailEt.setText(mail);
				mMailEt.setSelection(mail.length());
			}
			if (password != null) {
				mPwEt.setText(password);
				mPwEt.setSelection(password.length());
			}

		}

		// 如果记住密码并且自动登采用自动登录
		if (remerberPw && autoLogin) {
			// Uses the mail and password just restored into the fields; this runs only when
			// remerberPw is true, so the fields were filled from storage first.
			new LoginThread(mMailEt.getText().toString(), mPwEt.getText()
					.toString()).start();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	// 初始化提示对话框
	protected void dialog(final String userId, final String password) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.loginstate));
		builder.setPositiveButton(getString(R.string.out),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addUser(userId, password);

						new updateLoginThread().start();

						// 同步上传本地学习信息
						new sendLocalInfo().start();

						dialog.dismiss();
					}
				});

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	class updateLoginThread extends Thread {

		@Override
		public void run() {
			// Sends the stored mail, the status "1" and the stored device id; a reply of "1" opens
			// MainActivity, and any other reply shows the error toast on the UI thread.
			String result = new UpdateLoginStatus(LightDBHelper
					.getUserMail(LoginActivity.this), "1", LightDBHelper
					.getImei(LoginActivity.this)).connect();
			if (result.equals("1")) {
				startActivity(MainActivity.class);
				finish();
			} else {
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, R.string.loginerror,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			super.run();
		}
	}

	/**
	 * Its constructor runs on the caller's thread, the UI thread at both call sites, so it can
	 * show the progress dialog and lock the button; run does the network call and posts the
	 * outcome back.
	 */
	class LoginThread extends Thread {
		private int result = -1;

		/**
		 * Created when the LoginThread is constructed, so it is bound to the constructing thread's
		 * looper; the Runnable posted from run therefore executes on the main thread and may touch
		 * views.
		 */
		private Handler handler = new Handler();
		String userId;
		String password;

		public LoginThread(String userId, String password) {
			this.userId = userId;
			this.password = password;
			// 先保存用户名密码（不记住密码时密码只留在内存中）
			LightDBHelper.setUserMail(LoginActivity.this, mMailEt.getText()
					.toString());
			LightDBHelper.setUserPassword(LoginActivity.this, mPwEt.getText()
					.toString());
			progressDialog.show();
			mLoginButton.setClickable(false);
			mLoginButton.setSelected(true);
		}

		@Override
		public void run() {
			// The application user id is set before validation, so it holds this id even when the
			// login fails.
			userApp.setUserid(userId);
			result = new ValidateUser(userId, password,
					LightDBHelper.getImei(LoginActivity.this)).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Codes: 1 success, 2 wrong password, 3 bad user name, 4 user not found, 6
					// confirmation dialog; any other value, including the initial -1, shows the
					// generic error.
					if (result == 1) {
						// 同步上传本地学习信息
						new sendLocalInfo().start();
						// 添加用户
						addUser(userId, password);
						startActivity(MainActivity.class);
						finish();

					} else if (result == 2) {
						Toast.makeText(LoginActivity.this,
								R.string.passworderror, Toast.LENGTH_SHORT)
								.show();

					} else if (result == 3) {
						Toast.makeText(LoginActivity.this,
								R.string.usernameerror, Toast.LENGTH_SHORT)
								.show();
					} else if (result == 4) {
						Toast.makeText(LoginActivity.this,
								R.string.usernamenotfind, Toast.LENGTH_SHORT)
								.show();
					} else if (result == 6) {
						dialog(userId, password);
					} else {
						Toast.makeText(LoginActivity.this, R.string.loginerror,
								Toast.LENGTH_SHORT).show();
					}
					// Runs after every branch, so the button is usable again after a failure; with
					// result 6 the progress dialog closes while the confirmation dialog stays
					// open.
					progressDialog.dismiss();
					mLoginButton.setClickable(true);
					mLoginButton.setSelected(false);
				}
			});
		}

	}

	// 本地登录不影像服务器相关信息，只更新手机相关信息
	private int checkLogin(String userId, String password) {
		userDao = new UserDao(this);
		User user = userDao.findUserByName(userId);
		int i = 0;
		if (user.getPassword() != null) {
			if (user.getPassword().equals(password)) {
				i = 1;
			} else {
				i = 3;
			}
		} else {
			i = 2;
		}
		return i;
	}

	// 添加用户名密码到数据库
	private void addUser(String userid, String password) {
		userDao = new UserDao(this);
		User user = userDao.findUserByName(userid);
		if (user.getPassword() == null || user.getPassword().equals("")) {
			user.setUserid(userid);
			user.setPassword(password);
			userDao.addUser(user);
		} else if (!user.getPassword().equals(password)) {
			// 服务器上改过密码：更新本地密码，离线登录用新密码
			user.setPassword(password);
			userDao.update(user);
		}

	}

	// 同步上传本地学习信息
	class sendLocalInfo extends Thread {
		public void run() {
			pathInfoDao = new PathInfoDao(LoginActivity.this);
			List<PathInfo> list = pathInfoDao.listPathInfo();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getUserId()
						.equals(LightDBHelper.getUserMail(LoginActivity.this))) {
					if (list.get(i).getState() != 2) {
						// The course-info reply is not read; only the time-node upload reply
						// decides the new state.
						GetUserCosureInfo getUserCosureInfo = new GetUserCosureInfo(
								LightDBHelper.getUserMail(LoginActivity.this),
								list.get(i).getCourseId());
						getUserCosureInfo.connect();
						UploadTimeNode uploadTimeNode = new UploadTimeNode(list
								.get(i).getUserId(), list.get(i).getCourseId(),
								list.get(i).getTimeNode());
						String results = uploadTimeNode.connect();
						String resStr = "";
						// Only the text before the first comma is compared: "true,5" gives "true"
						// and the record becomes state 2. A reply with no comma gives index -1, so
						// resStr stays "" and the record keeps its state for the next login.
						int index = results.indexOf(",");
						for (int j = 0; j < index; j++) {
							char s = results.charAt(j);
							resStr += s;
						}

						if (resStr.equals("true")) {
							PathInfo pathInfo = list.get(i);
							pathInfo.setState(2);
							pathInfoDao.update(pathInfo);
						}
					}

				}
			}
			super.run();
		}
	}
}
