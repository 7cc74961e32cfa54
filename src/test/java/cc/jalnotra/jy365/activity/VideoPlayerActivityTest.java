/*
 * Tests VideoPlayerActivity's resume point, its progress uploads and its local saving, with
 * ShadowMediaPlayer faking the media and the main looper's clock standing in for playing time. For
 * streamed courses, playIntent takes the intent from the play page's control. For downloaded ones,
 * playDownloaded goes offline, adds the user, an empty file and a PathInfo record, then taps the
 * file in the downloaded list. start registers the source's length, builds the activity and plays
 * one second so preparation ends. The assertions read the server's resume point per user and
 * course, the VideoView position in seconds, toasts and the local time node.
 */
package cc.jalnotra.jy365.activity;

import static cc.jalnotra.jy365.AppTestSupport.app;
import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.nextIntent;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.setOnline;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static cc.jalnotra.jy365.activity.PlayPageTest.openPlayPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.db.dao.UserDao;
import cc.jalnotra.jy365.util.SystemSetting;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	private static final String USER = "13800000001";
	private static final String PASSWORD = "123456";
	/**
	 * Toast text expected each time the server refuses an upload because the account is signed in
	 * on another device.
	 */
	private static final String SIGNED_IN_ELSEWHERE = "您的帐号在别处登录，请重新登录,否则无法提交进度！";

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = platform();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent the play control of the top my-courses row produces. */
	private static Intent playIntent() {
		MainActivity main = openPlayPage(USER, PASSWORD);
		click(main, R.id.chooseplay_iv);
		return nextIntent();
	}

	/** Starts the player on a source of the given length (the device's decoder: the host's part) and lets it prepare. */
	private static VideoPlayerActivity start(Intent intent, int durationMs) {
		// Streamed intents carry "url" and downloaded ones carry "pathName"; the source registered
		// must match the one the player opens.
		String source = intent.hasExtra("url") ? intent.getStringExtra("url") : intent.getStringExtra("pathName");
		// MediaInfo takes the duration and a 500 ms preparation delay, so the one second played
		// below lets preparation finish.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 500));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		play(1);
		return player;
	}

	private static void play(int seconds) {
		// idleFor moves the looper clock forward and runs every task due on the way, including the
		// player's timed uploads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static int playedSeconds(VideoPlayerActivity player) {
		// Integer division truncates, so 360999 ms reads as 360 seconds.
		return ((VideoView) player.findViewById(R.id.vv)).getCurrentPosition() / 1000;
	}

	/** Signs in offline with course 1018 downloaded earlier (its file, and its record at the time node) and taps it in the downloaded list. */
	private static VideoPlayerActivity playDownloaded(String timeNode, int durationMs) throws IOException {
		setOnline(false);
		User user = new User();
		user.setUserid(USER);
		user.setPassword(PASSWORD);
		new UserDao(app()).addUser(user);
		File file = new File(SystemSetting.GetCqDownVideo(), "1018.mp4");
		// Asserting true ensures the file did not already exist; an empty file is enough because
		// the media comes from the shadow.
		assertTrue(file.createNewFile());
		PathInfo record = new PathInfo();
		record.setPathName(file.getPath());
		record.setCourseName("办公软件实用技巧（第3讲）Word邮件合并");
		record.setCourseId("1018");
		// Time nodes are hhmmss text; "000500" means 300 seconds.
		record.setTimeNode(timeNode);
		record.setUserId(USER);
		new PathInfoDao(app()).addPathInfo(record);
		MainActivity main = signIn(USER, PASSWORD);
		click(main, R.id.download_bt);
		ListView list = main.findViewById(R.id.download_listview);
		// The downloaded rows handle their own clicks, so the row view is clicked rather than the
		// list item.
		list.getAdapter().getView(0, null, list).performClick();
		return start(nextIntent(), durationMs);
	}

	@Test
	public void resumesAtSavedPointAndUploadsEveryMinuteAndOnBack() {
		VideoPlayerActivity player = start(playIntent(), 1800000);
		// The server's resume point for course 1018 is 360 seconds.
		assertEquals(360, playedSeconds(player));
		play(60);
		// 360 plus the 60 seconds played gives the 420 uploaded by the minute timer.
		waitFor(() -> server.resumePoint(USER, "1018") == 420);
		play(30);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// 30 more seconds give 450, uploaded when the back key closes the player.
		waitFor(() -> server.resumePoint(USER, "1018") == 450);
		assertTrue(player.isFinishing());
	}

	@Test
	public void positionKeptWhileOfflineIsUploadedAtTheNextSignIn() {
		VideoPlayerActivity player = start(playIntent(), 1800000);
		// Going offline after start means the minute's upload cannot reach the server; signing in
		// again later sends 360 + 60 = 420.
		setOnline(false);
		play(60);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		setOnline(true);
		signIn(USER, PASSWORD);
		waitFor(() -> server.resumePoint(USER, "1018") == 420);
	}

	@Test
	public void keepsUploadingAfterTheFirstHour() {
		// The stand-in now holds 59:50 for course 1010, which becomes the latest studied course (the top row).
		new UploadTimeNode(USER, "1010", "005950").connect();
		VideoPlayerActivity player = start(playIntent(), 7500000);
		// "005950" is 59 minutes 50 seconds, that is 3590 seconds.
		assertEquals(3590, playedSeconds(player));
		play(120);
		// 120 seconds of play pass the one-hour mark, so a value of at least 3600 shows uploads go
		// on after it.
		waitFor(() -> server.resumePoint(USER, "1010") >= 3600);
	}

	@Test
	public void signedInElsewhereShowsNoticeAndUploadsNothing() {
		Intent intent = playIntent();
		// Marks the account as signed in from another device before the player starts.
		new UpdateLoginStatus(USER, "1", "other-mac").connect();
		// Every upload first checks the sign-in, and each refused check shows the notice.
		int toasts = ShadowToast.shownToastCount();
		start(intent, 1800000);
		// The first refused check happens at start, so exactly one new toast appears.
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals(SIGNED_IN_ELSEWHERE, ShadowToast.getTextOfLatestToast());
		play(60);
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		// Neither refused upload changed the server's point, which stays at 360.
		assertEquals(360, server.resumePoint(USER, "1018"));
	}

	@Test
	public void downloadedVideoWithoutNetworkSavesPositionLocally() throws IOException {
		VideoPlayerActivity player = playDownloaded("000500", 1800000);
		assertEquals(300, playedSeconds(player));
		play(60);
		// 300 + 60 = 360 seconds, saved locally as "000600" because no network is available.
		assertEquals("000600", new PathInfoDao(app()).find_MaxID("1018", USER).getTimeNode());
	}

	@Test
	public void downloadedVideoResumesAtTimeNodeReadAsHoursMinutesSeconds() throws IOException {
		// "010000" reads as 1 hour, 0 minutes and 0 seconds, so playback starts at 3600 seconds.
		assertEquals(3600, playedSeconds(playDownloaded("010000", 7500000)));
	}

	@Test
	public void unplayableSourceShowsErrorDialogThatClosesThePlayer() {
		Intent intent = playIntent();
		// Preparing this source now throws an IOException, which the player reports in a dialog.
		ShadowMediaPlayer.addException(DataSource.toDataSource(intent.getStringExtra("url")), new IOException("bad format"));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您所播的视频格式不正确，播放已停止。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks queued by the click, which finish the player.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}
}
