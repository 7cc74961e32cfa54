/*
 * Registers an account from a phone number and a password, in two steps that share CheckThread.
 * The check button sends the number and password with an empty code; the register button also
 * needs a four-digit code and a positive network status. CheckThread saves the number and password
 * through LightDBHelper, calls GetCreateAccount and hands the reply to mHandler, which shows a
 * message or opens MainActivity.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.appinterface.GetCreateAccount;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

	private Button checkButton;
	private Button registerButton;
	private EditText checkText;
	private EditText password;
	private EditText username;

	/**
	 * Created on the main thread as a field, so the messages from CheckThread are handled there;
	 * only what == 1 is acted on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				Bundle b = msg.getData();
				String result = b.getString("result");
				String smgcode = b.getString("smgcode");
				// A result of "1" with an empty code comes from the check button and means the
				// code is being sent; with a code it means the account was created.
				if (result.equals("1")) {
					if (smgcode.equals("")) {
						Toast.makeText(RegisterActivity.this, "等待验证码！",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();

						intent.setClass(RegisterActivity.this,
								MainActivity.class);

						startActivity(intent);
						RegisterActivity.this.finish();
					}
				} else if (result.equals("2")) {
					Toast.makeText(RegisterActivity.this, "该手机号已经注册过！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("0")) {
					Toast.makeText(RegisterActivity.this, "注册失败！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("3")) {
					Toast.makeText(RegisterActivity.this, "验证码错误！",
							Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		username = (EditText) findViewById(R.id.username_text);
		password = (EditText) findViewById(R.id.password_text);
		checkText = (EditText) findViewById(R.id.checking_text);
		checkButton = (Button) findViewById(R.id.checkButton);
		registerButton = (Button) findViewById(R.id.register_bt);

		checkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Needs a non-empty password and user name; unlike the register button it neither
				// checks the network nor asks for a code.
				if ((password.getText() != null && !password.getText()
						.toString().equals(""))
						&& (username.getText() != null && !username.getText()
								.toString().equals(""))) {
					boolean isPhone = checkPhone(username.getText().toString());
					int i = checkPasswrod(password.getText().toString());
					if (isPhone) {
						if (i > 0) {
							Toast.makeText(RegisterActivity.this, "密码不能使用汉字",
									Toast.LENGTH_SHORT).show();
						} else {
							new CheckThread(username.getText().toString(),
									password.getText().toString(), "").start();
						}
					} else {
						Toast.makeText(RegisterActivity.this, "请输入正确的手机号",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(RegisterActivity.this, "请完善注册信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// All three fields must be non-empty, the number must pass checkPhone, the code
				// checkCheck and the password checkPasswrod, before the network status is checked.
				if ((password.getText() != null && !password.getText()
						.toString().equals(""))
						&& (username.getText() != null && !username.getText()
								.toString().equals(""))
						&& (checkText.getText() != null && !checkText.getText()
								.toString().equals(""))) {
					boolean isPhone = checkPhone(username.getText().toString());
					int i = checkPasswrod(password.getText().toString());
					boolean isCheck = checkCheck(checkText.getText().toString());
					if (isPhone) {
						if (isCheck) {
							if (i > 0) {
								Toast.makeText(RegisterActivity.this,
										"密码不能使用汉字", Toast.LENGTH_SHORT).show();
							} else {
								if (NetworkStatus
										.getNetWorkStatus(RegisterActivity.this) > 0) {
									new CheckThread(username.getText()
											.toString(), password.getText()
											.toString(), checkText.getText()
											.toString()).start();
								} else {
									Toast.makeText(
											RegisterActivity.this,
											getString(R.string.no_network),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(RegisterActivity.this, "请输入正确的注册码",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(RegisterActivity.this, "请输入正确的手机号",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(RegisterActivity.this, "请完善注册信息",
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Reads the username field directly: it must be exactly 11 digits starting with 1, so
	 * "12345678901" passes and "22345678901" or a 10-digit number fails.
	 */
	private boolean checkPhone(String phones) {
		String regExp = "^1[0-9]{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(username.getText().toString());
		return m.find();
	}

	private boolean checkCheck(String check) {
		// matches() needs the whole string to be four digits: "1234" passes, "12345" and "12a4"
		// fail.
		Pattern pattern = Pattern.compile("[0-9]{4}");
		return pattern.matcher(check).matches();
	}

	// 验证密码不能包含汉字
	private int checkPasswrod(String password) {
		// Counts characters in U+4E00 to U+9FA5. The pattern has no groups, so the inner loop runs
		// once per match: "ab中文1" gives 2, a plain ASCII password gives 0.
		String regEx = "[\\u4e00-\\u9fa5]";
		int count = 0;
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(password);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count++;
			}
		}
		return count;
	}

	class CheckThread extends Thread {

		private String MobileNo;
		private String PWD;
		private String SmgCode;

		/**
		 * Number and password are stored before the request, so they are saved even if
		 * registration fails.
		 */
		public CheckThread(String MobileNo, String PWD, String SmgCode) {

			LightDBHelper.setUserMail(RegisterActivity.this, MobileNo);
			LightDBHelper.setUserPassword(RegisterActivity.this, PWD);
			this.MobileNo = MobileNo;
			this.PWD = PWD;
			this.SmgCode = SmgCode;

		}

		@Override
		public void run() {
			String result = new GetCreateAccount(MobileNo, PWD, SmgCode)
					.connect();
			// getData creates the message's Bundle when it has none, so the puts below fill the
			// message that is sent.
			android.os.Message message = mHandler.obtainMessage();
			message.what = 1;
			Bundle b = message.getData();
			b.putString("result", result);
			b.putString("smgcode", SmgCode);
			mHandler.sendMessage(message);

			super.run();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_register, menu);
		return true;
	}

}
