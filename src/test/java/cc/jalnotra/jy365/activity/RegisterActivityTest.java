/*
 * Tests RegisterActivity's field checks for both the code request button and the register button.
 * They also cover its refusal while offline and a full registration against the server that ends
 * in MainActivity. Every step goes through toastAfter, which fills the phone, password and code
 * fields, clicks a button and returns the latest toast. Only the last test starts a
 * PlatformServer, and it stops it in finally so a failed assertion does not leave the server
 * running.
 */
package cc.jalnotra.jy365.activity;

import static cc.jalnotra.jy365.AppTestSupport.assertReadable;
import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.host;
import static cc.jalnotra.jy365.AppTestSupport.next;
import static cc.jalnotra.jy365.AppTestSupport.nextIntent;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.type;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cc.jalnotra.cqxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private RegisterActivity register;

	@Before
	public void setUp() {
		host(true);
		register = Robolectric.setupActivity(RegisterActivity.class);
	}

	/**
	 * The toast is read as soon as the click returns, which covers the checks made before any
	 * request; for server replies, callers wait for the toast themselves.
	 */
	private String toastAfter(int button, String phone, String password, String code) {
		type(register, R.id.username_text, phone);
		type(register, R.id.password_text, password);
		type(register, R.id.checking_text, code);
		click(register, button);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void codeRequestChecksItsFields() {
		// An empty password counts as missing information even when the phone number is valid.
		assertEquals("请完善注册信息", toastAfter(R.id.checkButton, "13800000000", "", ""));
		// A ten-digit number starting with 2 is rejected as a phone number.
		assertEquals("请输入正确的手机号", toastAfter(R.id.checkButton, "2380000000", "secret", ""));
		assertEquals("密码不能使用汉字", toastAfter(R.id.checkButton, "13800000000", "密码1", ""));
		assertReadable(register, R.id.username_text, R.id.password_text, R.id.checking_text);
	}

	@Test
	public void registrationChecksItsFields() {
		assertEquals("请完善注册信息", toastAfter(R.id.register_bt, "13800000000", "secret", ""));
		// A ten-digit number fails here too, while a four-digit code with a letter in it fails the
		// next check.
		assertEquals("请输入正确的手机号", toastAfter(R.id.register_bt, "1380000000", "secret", "1234"));
		assertEquals("请输入正确的注册码", toastAfter(R.id.register_bt, "13800000000", "secret", "12a4"));
		assertEquals("密码不能使用汉字", toastAfter(R.id.register_bt, "13800000000", "汉字", "1234"));
	}

	@Test
	public void registrationNeedsTheNetwork() {
		cc.jalnotra.jy365.AppTestSupport.setOnline(false);
		// All fields are valid, so the only refusal left is the missing network.
		assertEquals(register.getString(R.string.no_network), toastAfter(R.id.register_bt, "13800000000", "secret", "1234"));
	}

	@Test
	public void registrationWithTheSmsCodeOpensMainActivityAndTheUserCanSignIn() throws Exception {
		PlatformServer server = platform();
		try {
			toastAfter(R.id.checkButton, "13700000000", "secret", "");
			waitFor(() -> "等待验证码！".equals(ShadowToast.getTextOfLatestToast()));
			// The server records the code it sent to this number; null would mean no code was
			// requested.
			String code = server.smsCode("13700000000");
			assertNotNull(code);
			// Sends any code other than the real one, to get the wrong-code toast first.
			toastAfter(R.id.register_bt, "13700000000", "secret", code.equals("0000") ? "1111" : "0000");
			waitFor(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
			toastAfter(R.id.register_bt, "13700000000", "secret", code);
			// the new user plays a course straight away: no other phone is signed in
			MainActivity main = next(MainActivity.class);
			PlayPageTest.openNewestCourse(main);
			click(main, R.id.chooseplay_iv);
			assertEquals(VideoPlayerActivity.class.getName(), nextIntent().getComponent().getClassName());
			// The server holds the chosen password, yet no request URL ever contained it.
			assertEquals("secret", server.password("13700000000"));
			assertTrue(server.requestedUrls().stream().noneMatch(url -> url.contains("secret")));
			// Signing in with the new account must succeed.
			signIn("13700000000", "secret");
		} finally {
			server.stop();
		}
	}
}
