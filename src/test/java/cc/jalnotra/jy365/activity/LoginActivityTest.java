package cc.jalnotra.jy365.activity;

import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.host;
import static cc.jalnotra.jy365.AppTestSupport.next;
import static cc.jalnotra.jy365.AppTestSupport.type;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.AppTestSupport;
import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.dao.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		host(false);
		User user = new User();
		user.setUserid("13800000000");
		user.setPassword("secret");
		new UserDao(AppTestSupport.app()).addUser(user);
		login = Robolectric.setupActivity(LoginActivity.class);
	}

	private void signIn(String mail, String password) {
		type(login, R.id.mail_et, mail);
		type(login, R.id.password_et, password);
		click(login, R.id.login_bt);
	}

	@Test
	public void loginScreenShowsItsFields() {
		for (int id : new int[] { R.id.mail_et, R.id.password_et, R.id.rememberpw_iv, R.id.login_bt, R.id.toregister_bt }) {
			assertTrue(login.findViewById(id).isShown());
		}
	}

	@Test
	public void offlineSignInOfSavedUserOpensDownloadTab() {
		signIn("13800000000", "secret");
		MainActivity main = next(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.undownload_listview) != null);
		assertTrue(main.findViewById(R.id.undownload_listview).isShown());
		assertEquals(main.getmDownloadFragment(), main.getSupportFragmentManager().findFragmentById(R.id.framelayout));
	}

	@Test
	public void offlineSignInRefusesWrongPasswordAndUnknownUser() {
		signIn("13800000000", "wrong");
		assertEquals(login.getString(R.string.passworderror), ShadowToast.getTextOfLatestToast());
		signIn("13900000000", "secret");
		assertEquals(login.getString(R.string.usernamenotfind), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlineSignInNeedsBothFields() {
		AppTestSupport.setOnline(true);
		signIn("13800000000", "");
		assertEquals(login.getString(R.string.notnull), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerButtonOpensRegisterScreen() {
		click(login, R.id.toregister_bt);
		assertTrue(next(RegisterActivity.class).findViewById(R.id.checkButton).isShown());
	}
}
