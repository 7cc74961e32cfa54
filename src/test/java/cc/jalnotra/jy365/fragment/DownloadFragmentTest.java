/*
 * Tests the download tab: downloads queued from the play page running to the end, the downloaded
 * list, playing from it and clearing it. They also cover how the adapter hands a finished row
 * over, a file saved earlier with its PathInfo record, a missing SD card, and another user seeing
 * a course already downloaded. finishDownloads moves the looper clock forward one second at a time
 * until the downloading adapter is empty, collecting the progress texts its rows show.
 * tapDownloaded clicks a row of the downloaded list and returns the intent that click started.
 * Video files are looked up in the folder SystemSetting.GetCqDownVideo() returns.
 */
package cc.jalnotra.jy365.fragment;

import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.nextIntent;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static cc.jalnotra.jy365.activity.PlayPageTest.openMyTopCourse;
import static cc.jalnotra.jy365.activity.PlayPageTest.openPlayPage;
import static cc.jalnotra.jy365.activity.PlayPageTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.VideoPlayerActivity;
import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.SystemSetting;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = platform();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Opens the download tab and lets RefreshManager redraw the downloading list each second until every download has
	 * finished; returns the progress texts its rows showed on the way.
	 */
	private static Set<String> finishDownloads(MainActivity main) {
		// The downloading list is only redrawn while this tab is open.
		click(main, R.id.downloadmanager);
		ListView downloading = main.findViewById(R.id.undownload_listview);
		Set<String> progress = new TreeSet<>();
		waitFor(() -> {
			// Each poll advances the clock by one second, so the refresh has a chance to redraw
			// the rows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Only rows that are drawn are read; the TreeSet keeps each text once, in sorted
			// order.
			for (int i = 0; i < downloading.getChildCount(); i++) {
				progress.add(((TextView) downloading.getChildAt(i).findViewById(R.id.download_tv)).getText().toString());
			}
			// The wait ends once every download has left the downloading adapter.
			return downloading.getAdapter().getCount() == 0;
		});
		return progress;
	}

	/** Taps the row of the downloaded list and returns the intent it produced. */
	private static Intent tapDownloaded(MainActivity main, int position) {
		ListView list = main.findViewById(R.id.download_listview);
		list.getAdapter().getView(position, null, list).performClick();
		return nextIntent();
	}

	@Test
	public void finishedDownloadsAreListedOncePlayFromTimeNodeAndClear() {
		MainActivity main = openPlayPage("13800000001", "123456");
		// Each pass queues the course shown, then moves to the named next course; null stops after
		// the third, queuing 1018, 1019 and 1020.
		for (String next : new String[] { "办公软件实用技巧（第4讲）Excel表格基础", "办公软件实用技巧（第5讲）Excel公式与函数", null }) {
			click(main, R.id.download_iv);
			if (next != null) {
				click(main, R.id.nextimage);
				waitFor(() -> shown(main, R.id.coursename_tv).equals(next));
			}
		}
		// At least one row showed a percentage from 1 to 99, so progress was visible mid-download.
		assertTrue(finishDownloads(main).stream().anyMatch(shown -> shown.matches("[1-9][0-9]?%")));
		// The adapter is empty now, but the list view still holds the row it drew last, and that
		// row shows the finished state.
		View row = ((ListView) main.findViewById(R.id.undownload_listview)).getChildAt(0);
		assertEquals(main.getString(R.string.downloaded), ((TextView) row.findViewById(R.id.download_tv)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.download_pb).getVisibility());
		for (String course : new String[] { "1018", "1019", "1020" }) {
			// Each finished file holds the full 320 KiB the server serves.
			assertEquals(320 * 1024, new File(SystemSetting.GetCqDownVideo(), course + ".mp4").length());
		}

		ListView downloaded = main.findViewById(R.id.download_listview);
		// The downloaded list is filled before its tab is chosen; the click only makes it visible.
		assertEquals(3, downloaded.getAdapter().getCount());
		click(main, R.id.download_bt);
		assertTrue(downloaded.isShown());
		// Titles are gathered in a set, so the check does not depend on row order.
		Set<String> titles = new TreeSet<>();
		for (int i = 0; i < downloaded.getAdapter().getCount(); i++) {
			View item = downloaded.getAdapter().getView(i, null, downloaded);
			titles.add(((TextView) item.findViewById(R.id.playTitle)).getText().toString());
		}
		assertEquals(Set.of("办公软件实用技巧（第3讲）Word邮件合并", "办公软件实用技巧（第4讲）Excel表格基础",
				"办公软件实用技巧（第5讲）Excel公式与函数"), titles);

		Intent intent = tapDownloaded(main, 0);
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// The file path is the download folder plus the course id and ".mp4".
		assertEquals(new File(SystemSetting.GetCqDownVideo(), intent.getStringExtra("courseId") + ".mp4").getPath(),
				intent.getStringExtra("pathName"));
		// A course never played starts at "000000".
		assertEquals("000000", intent.getStringExtra("timeNode"));

		click(main, R.id.clear_file);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, downloaded.getAdapter().getCount());
		// No mp4 file is left on the card.
		assertTrue(new FindFile().getMp4PathFromSD().isEmpty());
	}

	@Test
	public void finishedRowIsHandedOnOnceItsFileIsInPlaceAndBindingItRedrawsNothingElse() {
		MainActivity main = openPlayPage("13800000001", "123456");
		UserCourseInfo course = main.getUserCourseInfo();
		main.goDownloadTab();
		shadowOf(Looper.getMainLooper()).idle();
		// Equal total and current sizes mark the row as fully downloaded.
		course.setTotalSize(100);
		course.setCurrentSize(100);
		// The row is added straight to the activity's download list, bypassing any real download.
		main.getDownloadList().add(course);
		CourseDownloadAdapter adapter = main.getCourseDownloadAdapter();
		// A one-slot array lets the anonymous observer count the redraws.
		int[] redraws = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		ListView downloading = main.findViewById(R.id.undownload_listview);
		// all bytes are in, the file is still being renamed
		adapter.getView(0, null, downloading);
		// Without a local path, getView leaves the row where it is and redraws nothing.
		assertEquals(0, redraws[0]);
		course.setLocalFilePath(new File(SystemSetting.GetCqDownVideo(), "1018.mp4").getPath());
		adapter.getView(0, null, downloading);
		// Once the path is set, getView moves the row to the downloaded list with exactly one
		// redraw.
		assertEquals(1, redraws[0]);
		assertEquals(0, adapter.getCount());
		assertEquals(1, ((ListView) main.findViewById(R.id.download_listview)).getCount());
	}

	@Test
	public void downloadedTabListsASavedFileWithItsRecordAndKeepsIt() throws IOException {
		MainActivity main = signIn("13800000001", "123456");
		File video = new File(SystemSetting.GetCqDownVideo(), "jy-mp4.mp4");
		// A 16-byte file is enough; only its record and its existence matter.
		Files.write(video.toPath(), new byte[16]);
		PathInfo record = new PathInfo();
		record.setCourseId("jy-mp4");
		record.setCourseName("课件");
		record.setPathName(video.getPath());
		record.setTimeNode("000000");
		record.setUserId("13800000001");
		new PathInfoDao(main).addPathInfo(record);
		main.goDownloadTab();
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.download_bt);
		assertEquals(1, ((ListView) main.findViewById(R.id.download_listview)).getCount());
		// Listing the tab must keep the file on disk.
		assertTrue(video.exists());
	}

	@Test
	public void withoutAnSdCardTheDownloadedTabListsNothing() {
		MainActivity main = signIn("13800000001", "123456");
		// With the card removed, the downloaded list finds no files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main.goDownloadTab();
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.download_bt);
		assertEquals(0, ((ListView) main.findViewById(R.id.download_listview)).getAdapter().getCount());
	}

	@Test
	public void downloadedCoursePlaysItsFileFromThePlayPageAndForAnotherUser() {
		MainActivity main = openPlayPage("13800000001", "123456");
		click(main, R.id.download_iv);
		finishDownloads(main);
		// the play page's control of a downloaded course plays the file on the phone too
		openMyTopCourse(main);
		click(main, R.id.chooseplay_iv);
		assertEquals(new File(SystemSetting.GetCqDownVideo(), "1018.mp4").getPath(), nextIntent().getStringExtra("url"));
		// A second user signs in on the same phone and finds the first user's download in the
		// list.
		MainActivity other = signIn("lihua@example.com", "abc123");
		other.goDownloadTab();
		shadowOf(Looper.getMainLooper()).idle();
		click(other, R.id.download_bt);
		Intent intent = tapDownloaded(other, 0);
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// The player intent names the user who is signed in now, and playback starts at "000000".
		assertEquals("lihua@example.com", intent.getStringExtra("username"));
		assertEquals("000000", intent.getStringExtra("timeNode"));
	}
}
