package cc.jalnotra.jy365;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cc.jalnotra.jy365.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import platform.PlatformServer;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Starts the platform's stand-in server (stubs/), points
 * the app at it, does the host's part (SD card, network), launches LoginActivity and saves a
 * screenshot of it as target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PlatformServer server = PlatformServer.start();
		// Must come before setupActivity, so the login screen talks to this server.
		System.setProperty("jy365.url", server.url());
		AppTestSupport.host(true);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		View decor = login.getWindow().getDecorView();
		// setupActivity has already laid the window out, so width and height are not zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the whole window, not just the content; real pixels need the native graphics mode.
		decor.draw(new Canvas(bitmap));
		// Relative to the working directory, the project root under Maven.
		File file = new File("target/login.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality argument.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("LoginActivity is running against " + server.url() + "; screenshot: " + file.getAbsolutePath());
		server.stop();
	}
}
