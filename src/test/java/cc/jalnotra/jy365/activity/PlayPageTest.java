/*
 * Tests for the play page inside MainActivity, plus public static helpers that other test classes
 * import to reach that page. The helpers click tab views and then call performItemClick on row 0,
 * using a view built by the adapter's getView. Before each click they wait for the list to fill
 * from the server. The tests check the page's course details and the extras of the player intent.
 * They also cover moving to the next course, a closed page staying closed across pause and resume,
 * a next course the server lacks, and the play control while offline.
 */
package cc.jalnotra.jy365.activity;

import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.nextIntent;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.setOnline;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PlayPageTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = platform();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Signs in and opens the play page of the top row of the my-courses tab. */
	public static MainActivity openPlayPage(String user, String password) {
		MainActivity main = signIn(user, password);
		openMyTopCourse(main);
		return main;
	}

	/** Opens the play page of the top row of the my-courses tab (unfinished courses, latest studied first). */
	public static void openMyTopCourse(MainActivity main) {
		click(main, R.id.mycourselayout);
		ListView list = main.findViewById(R.id.mycourse_listview);
		// The list fills in the background; without the wait, row 0 would not exist yet.
		waitFor(() -> list.getCount() > 0);
		// performItemClick needs a row view, so row 0 is built from the adapter; position and id
		// are both 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	/** Opens the play page of the newest course on the home tab (course 1041, whose next course is not on the platform yet). */
	public static void openNewestCourse(MainActivity main) {
		ListView newest = main.findViewById(R.id.newcourse_listview);
		waitFor(() -> newest.getCount() > 0);
		newest.performItemClick(newest.getAdapter().getView(0, null, newest), 0, 0);
		// Waiting for the expected name too makes sure the page shows the newest course's details,
		// not whatever it showed before.
		waitFor(() -> main.findViewById(R.id.playcourselayout).isShown()
				&& shown(main, R.id.coursename_tv).equals("办公软件实用技巧（第26讲）办公自动化综合实践"));
	}

	/** The play page's text of the given view (the lists behind it reuse some ids). */
	public static String shown(MainActivity main, int id) {
		// Searching only inside playcourselayout avoids picking up a list row's view that shares
		// the same id.
		return ((TextView) main.findViewById(R.id.playcourselayout).findViewById(id)).getText().toString();
	}

	@Test
	public void myCourseRowShowsDetailsPlaysAndGoesToNextCourse() {
		MainActivity main = openPlayPage("13800000001", "123456");
		assertTrue(main.findViewById(R.id.playcourselayout).isShown());
		assertEquals("办公软件实用技巧（第3讲）Word邮件合并", shown(main, R.id.coursename_tv));
		assertEquals(main.getString(R.string.obligatory), shown(main, R.id.coursetype_tv));
		assertEquals("王磊", shown(main, R.id.courseteache_tv));
		assertEquals("1", shown(main, R.id.score_tv));
		assertEquals("30分钟", shown(main, R.id.duration_tv));
		assertEquals("20%", shown(main, R.id.courseprogress_tv));
		// The bar's progress matches the 20% text above.
		assertEquals(20, ((ProgressBar) main.findViewById(R.id.course_progress)).getProgress());

		click(main, R.id.chooseplay_iv);
		Intent intent = nextIntent();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// The streamed URL is the server's base address plus the video path for course 1018.
		assertEquals(server.base() + "/files/video/1018.mp4", intent.getStringExtra("url"));
		assertEquals("1018", intent.getStringExtra("course_id"));
		// The saved resume point, in seconds, goes to the player as a string;
		// VideoPlayerActivityTest starts playback at 360 seconds from this intent.
		assertEquals("360", intent.getStringExtra("LastLocation"));

		click(main, R.id.nextimage);
		// The next course loads from the server, so the test waits for its name before checking
		// the rest.
		waitFor(() -> shown(main, R.id.coursename_tv).equals("办公软件实用技巧（第4讲）Excel表格基础"));
		assertEquals("赵敏", shown(main, R.id.courseteache_tv));
		assertEquals("0%", shown(main, R.id.courseprogress_tv));
	}

	@Test
	public void closedPlayPageStaysClosedWhenTheAppComesBack() {
		MainActivity main = openPlayPage("13800000001", "123456");
		click(main, R.id.chooseplay_iv);
		// The player intent is taken off the queue; this test only cares about the page.
		nextIntent();
		click(main, R.id.palycourseback_bt);
		// A pause and a resume act as the app going away and coming back; neither the page nor a
		// dialog may reappear.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.findViewById(R.id.playcourselayout).isShown());
	}

	@Test
	public void nextCourseNotOnThePlatformSaysSoAndEndsTheLoading() {
		MainActivity main = signIn("13800000001", "123456");
		openNewestCourse(main);
		click(main, R.id.nextimage);
		waitFor(() -> "当前视频没有下一节了！".equals(ShadowToast.getTextOfLatestToast()));
		// Besides the toast, the loading dialog must be dismissed, or the page would stay blocked.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void playControlWithoutNetworkSaysSoAndOpensNothing() {
		MainActivity main = openPlayPage("13800000001", "123456");
		// The page's details are already loaded, so only the play control meets the missing
		// network.
		setOnline(false);
		click(main, R.id.chooseplay_iv);
		waitFor(() -> main.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
		// Nothing may be started, not even the player.
		assertNull(shadowOf(main).peekNextStartedActivity());
	}
}
