package cc.jalnotra.jy365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.activity.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import platform.PlatformServer;

/**
 * The host's part of a run (SD card, network) and small helpers that drive the app's own threads.
 */
public class AppTestSupport {

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone's SD card is mounted and the network is connected or not. */
	public static void host(boolean online) {
		// Every run reports the card mounted; only the network varies.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setOnline(online);
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what NetworkStatus reads as offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Starts the platform's stand-in server and points the app at it, on a connected phone. */
	public static PlatformServer platform() throws IOException {
		PlatformServer server = PlatformServer.start();
		// Set before any screen starts, so the app's requests go to this server.
		System.setProperty("jy365.url", server.url());
		host(true);
		return server;
	}

	/** Signs in on the login screen and returns the MainActivity it opens. */
	public static MainActivity signIn(String user, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.mail_et, user);
		type(login, R.id.password_et, password);
		click(login, R.id.login_bt);
		return next(MainActivity.class);
	}

	/** Runs the main looper until the condition holds, while the app's background threads work. */
	public static void waitFor(BooleanSupplier condition) {
		// Wall-clock limit, since the app's background threads run in real time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs posted main-thread work each round, so results handed over by background
			// threads are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// Gives the background threads time between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs one of the app's load threads to its end while the main thread waits: the adapter's rows stay as they
	 * were until the main thread takes the result, and then change.
	 */
	public static void assertLoadReachesTheListOnTheMainThread(Thread load, Adapter adapter) throws InterruptedException {
		List<Object> before = rows(adapter);
		load.start();
		// The thread has finished, but the main looper has not idled, so the rows must still be
		// the old ones.
		load.join();
		assertEquals(before, rows(adapter));
		// Only running the main looper may change them.
		waitFor(() -> !before.equals(rows(adapter)));
	}

	private static List<Object> rows(Adapter adapter) {
		List<Object> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}

	/** The next activity the app started, of the given class, created as the system would. */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent intent = nextIntent();
		// Fails if the app started a different screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Built from the captured intent, so its extras reach the new activity.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static Intent nextIntent() {
		// peek first so the wait does not consume the intent.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Typed text shows dark and hints grey on the light pages (each colour as drawn over white, 0 black .. 255 white). */
	public static void assertReadable(Activity activity, int... fields) {
		for (int id : fields) {
			TextView field = activity.findViewById(id);
			// Below 90 counts as dark text; a hint must land between 90 and 200.
			assertTrue(overWhite(field.getCurrentTextColor()) < 90);
			int hint = overWhite(field.getCurrentHintTextColor());
			assertTrue(hint > 90 && hint < 200);
		}
	}

	private static int overWhite(int color) {
		// Blends with white by alpha: black at alpha 0x80 gives 0.502 * 0 + 0.498 * 255, about
		// 127, a valid hint grey.
		float alpha = Color.alpha(color) / 255f;
		return Math.round(alpha * (Color.red(color) + Color.green(color) + Color.blue(color)) / 3 + (1 - alpha) * 255);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		// Runs what the click posted, so toasts and started activities are visible right away.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
