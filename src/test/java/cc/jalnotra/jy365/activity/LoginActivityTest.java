/*
 * Robolectric tests of LoginActivity on both of its paths. By default the phone is offline and
 * user 13800000000 with password secret is saved in the local user table, so sign-in is checked
 * against that row. Tests that call platform() start PlatformServer and go online, and tearDown
 * stops the server. Online replies come from background threads, so those tests wait with waitFor
 * instead of asserting right after the click.
 */
package cc.jalnotra.jy365.activity;

import static cc.jalnotra.jy365.AppTestSupport.assertReadable;
import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.host;
import static cc.jalnotra.jy365.AppTestSupport.next;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.type;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.AppTestSupport;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.db.dao.UserDao;
import cc.jalnotra.jy365.util.GobalConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Set as the telephony device ID; the online tests expect the server to record it as the mac
	 * of the signed-in phone.
	 */
	private static final String DEVICE = "868000000000001";

	private LoginActivity login;
	private PlatformServer server;

	@Before
	public void setUp() {
		host(false);
		shadowOf((TelephonyManager) AppTestSupport.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		User user = new User();
		user.setUserid("13800000000");
		user.setPassword("secret");
		new UserDao(AppTestSupport.app()).addUser(user);
		login = Robolectric.setupActivity(LoginActivity.class);
	}

	@After
	public void tearDown() {
		// Null when the test stayed offline.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * click idles the main looper once, which settles offline results; online results arrive
	 * later.
	 */
	private void login(String mail, String password) {
		type(login, R.id.mail_et, mail);
		type(login, R.id.password_et, password);
		click(login, R.id.login_bt);
	}

	@Test
	public void loginScreenShowsItsFields() {
		for (int id : new int[] { R.id.mail_et, R.id.password_et, R.id.rememberpw_iv, R.id.login_bt, R.id.toregister_bt }) {
			assertTrue(login.findViewById(id).isShown());
		}
		// Checks that text is darker than 90 and hints lie between 90 and 200 on the 0 to 255
		// scale of AppTestSupport.assertReadable.
		assertReadable(login, R.id.mail_et, R.id.password_et);
	}

	@Test
	public void offlineSignInOfSavedUserOpensDownloadTab() {
		login("13800000000", "secret");
		MainActivity main = next(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.undownload_listview) != null);
		assertTrue(main.findViewById(R.id.undownload_listview).isShown());
		assertEquals(main.getmDownloadFragment(), main.getSupportFragmentManager().findFragmentById(R.id.framelayout));
	}

	@Test
	public void offlineSignInRefusesWrongPasswordAndUnknownUser() {
		login("13800000000", "wrong");
		assertEquals(login.getString(R.string.passworderror), ShadowToast.getTextOfLatestToast());
		// The same screen is reused; each check reads only the latest toast, and the two cases
		// show different messages.
		login("13900000000", "secret");
		assertEquals(login.getString(R.string.usernamenotfind), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlineSignInNeedsBothFields() {
		AppTestSupport.setOnline(true);
		login("13800000000", "");
		// No server runs here and the toast is read right after the click, so empty fields must be
		// refused before any request is made.
		assertEquals(login.getString(R.string.notnull), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerButtonOpensRegisterScreen() {
		click(login, R.id.toregister_bt);
		assertTrue(next(RegisterActivity.class).findViewById(R.id.checkButton).isShown());
	}

	@Test
	public void onlineSignInOpensMainActivityAndSignsThisPhoneIn() throws Exception {
		server = platform();
		// signIn opens its own LoginActivity, separate from the one built in setUp.
		assertTrue(signIn("13800000001", "123456").findViewById(R.id.homelayout).isShown());
		assertEquals(DEVICE, server.signedInMac("13800000001"));
	}

	@Test
	public void passwordIsStoredOnThePhoneOnlyWhenRemembered() throws Exception {
		server = platform();
		signIn("13800000001", "123456");
		// Remembering is off by default, so the online sign-in keeps the password only in memory.
		assertNull(storedPassword());
		// Turns remembering on in the setUp screen before signing in there again; that second
		// sign-in then writes 123456.
		click(login, R.id.rememberpw_iv);
		login("13800000001", "123456");
		next(MainActivity.class);
		assertEquals("123456", storedPassword());
	}

	private static String storedPassword() {
		return AppTestSupport.app().getSharedPreferences(GobalConstants.sharedPreference.sharedpreference_name, Context.MODE_PRIVATE)
				.getString(GobalConstants.sharedPreference.KEY_USERPASSWORD, null);
	}

	@Test
	public void newPasswordSignedInOnlineReplacesTheSavedOneForOfflineSignIn() throws Exception {
		server = platform();
		User saved = new User();
		saved.setUserid("13800000001");
		saved.setPassword("654321");
		new UserDao(AppTestSupport.app()).addUser(saved);
		signIn("13800000001", "123456");
		AppTestSupport.setOnline(false);
		// The saved row still holds 654321, so this offline sign-in succeeds, and signIn's
		// next(MainActivity) returns, only if the online sign-in replaced it with 123456.
		signIn("13800000001", "123456");
	}

	@Test
	public void onlineSignInRefusesWrongPasswordAndUnknownUser() throws Exception {
		server = platform();
		// 13800000001 signs in with 123456 elsewhere in this class, so 654321 is the wrong
		// password.
		login("13800000001", "654321");
		waitFor(() -> login.getString(R.string.passworderror).equals(ShadowToast.getTextOfLatestToast()));
		login("13700000009", "123456");
		waitFor(() -> login.getString(R.string.usernamenotfind).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signedInElsewhereSignsTheOtherPhoneOutAndContinues() throws Exception {
		server = platform();
		// The test expects the stub server to treat this account as signed in on another phone, so
		// the screen asks whether to continue.
		login("13900000002", "888888");
		// the progress dialog is an AlertDialog too: wait for the question
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && login.getString(R.string.loginstate)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Confirming signs the other phone out; the test then expects MainActivity to open and
		// this phone's ID to be recorded on the server.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(MainActivity.class);
		assertEquals(DEVICE, server.signedInMac("13900000002"));
	}

	@Test
	public void positionsSavedOfflineAreUploadedAtTheNextOnlineSignIn() throws Exception {
		server = platform();
		PathInfoDao dao = new PathInfoDao(AppTestSupport.app());
		PathInfo saved = new PathInfo();
		saved.setCourseId("1018");
		saved.setCourseName("offline");
		// Read as hours, minutes and seconds, 00:09:00 is 9 × 60 = 540 s, the resume point the
		// server must receive.
		saved.setTimeNode("000900");
		saved.setUserId("13800000001");
		dao.addPathInfo(saved);
		signIn("13800000001", "123456");
		// The test waits until the row returned by find_MaxID reaches state 2 and takes that as
		// the end of the upload.
		waitFor(() -> dao.find_MaxID("1018", "13800000001").getState() == 2);
		assertEquals(540, server.resumePoint("13800000001", "1018"));
	}
}
