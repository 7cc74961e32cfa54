/*
 * Robolectric tests for the main screen, run against a PlatformServer that setUp starts before
 * each test and tearDown stops after it. They cover the update offer at sign-in, the update
 * download and its install intent, a download that fails, and the back key that signs the phone
 * out. Each test signs in, waits for a dialog found by its title resource and presses its positive
 * button. It then checks notifications, toasts, started activities or the server's sign-in record.
 * setUp sets the telephony device id first, so the id the app reports at sign-in is DEVICE.
 */
package cc.jalnotra.jy365.activity;

import static cc.jalnotra.jy365.AppTestSupport.nextIntent;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.AppTestSupport;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Device id that the shadowed TelephonyManager reports; the back-key test expects the server
	 * to hold it as the signed-in phone.
	 */
	private static final String DEVICE = "868000000000005";

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = platform();
		// Must be set before signIn runs, or the server would record some other id for the phone.
		shadowOf((TelephonyManager) AppTestSupport.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits for the dialog with this title (the login screen's progress dialog is an AlertDialog too). */
	private static AlertDialog dialog(MainActivity main, int title) {
		// Other dialogs, such as the login progress dialog, can be the latest one first, so the
		// wait also needs it showing and titled as asked; String.valueOf turns a null title into
		// text that never matches.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& main.getString(title).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Reads every notification the shadowed NotificationManager has recorded for the app.
	 */
	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) AppTestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void newerVersionIsOfferedAtStartDownloadedAndOpenedForInstall() {
		// The server reports version "1.1", which the app then offers as an update right after
		// sign-in.
		server.setVersion("1.1");
		MainActivity main = signIn("13800000001", "123456");
		dialog(main, R.string.version_release).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// one task at a time: the notification shows before the download's end is handled
		for (int i = 0; i < 10 && notifications().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The title is checked while the download is still running; once it ends, the notification
		// is gone (see the last assertion).
		assertEquals("正在更新", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		Intent install = nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("cqxy-1.1.apk", apk.getName());
		// The file holds exactly the 64 KiB that the server serves.
		assertEquals(64 * 1024, apk.length());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void updateThatCannotBeDownloadedEndsInFailureToast() {
		server.setVersion("1.1");
		MainActivity main = signIn("13800000001", "123456");
		AlertDialog offer = dialog(main, R.string.version_release);
		// Stopping the server between the offer and the click makes the download fail; tearDown's
		// second stop follows.
		server.stop();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "更新失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(notifications().isEmpty());
		// No install activity may be started after a failed download.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backKeyAsksToQuitAndOkSignsThisPhoneOut() {
		MainActivity main = signIn("13800000001", "123456");
		assertEquals(DEVICE, server.signedInMac("13800000001"));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog(main, R.string.surequit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(main::isFinishing);
		// After the quit is confirmed, the server no longer records any phone for this user.
		assertNull(server.signedInMac("13800000001"));
	}
}
