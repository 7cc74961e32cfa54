/*
 * Tests the course library tab in MainActivity: walking its channel tree to a leaf's courses and
 * back, keyword search, paging a long channel, and delivering a loaded page on the main thread.
 * setUp signs in, opens the tab and keeps the channel list and the course list, which later steps
 * read and click. The helpers share that state. tap clicks a channel row's layout and idles the
 * looper, search types a keyword into the search dialog and waits for an exact result, and rows
 * reads one text per adapter row.
 */
package cc.jalnotra.jy365.fragment;

import static cc.jalnotra.jy365.AppTestSupport.assertLoadReachesTheListOnTheMainThread;
import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.setOnline;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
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
public class CourseLibraryFragmentTest {

	/**
	 * Names expected in the top level of the channel tree, in order.
	 */
	private static final List<String> ROOT = Arrays.asList("政治理论", "业务能力", "综合素养", "信息技术");

	private PlatformServer server;
	private MainActivity main;
	private ListView channels;
	private ListView courses;

	@Before
	public void setUp() throws Exception {
		server = platform();
		main = signIn("13800000001", "123456");
		openLibrary();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void channelTreeLeadsToALeafsCoursesAndBackToTheRoot() {
		assertEquals(ROOT, rows(channels, R.id.typename_tv));
		tap(1);
		assertEquals(Arrays.asList("公共管理", "法律法规"), rows(channels, R.id.typename_tv));
		tap(0);
		assertEquals(Arrays.asList("行政管理", "应急管理"), rows(channels, R.id.typename_tv));
		// This channel has no children, so its courses replace the channel list.
		tap(0);
		waitFor(() -> courses.getChildCount() > 0);
		assertFalse(channels.isShown());
		assertEquals(Arrays.asList("公共政策分析方法", "政府绩效管理实务", "行政决策科学化与民主化"), rows(courses, R.id.coursename_tv));
		// Each press of back goes up one level; the course list first gives way to the leaf's
		// parent level.
		click(main, R.id.courselibaraybackhome_bt);
		assertEquals(Arrays.asList("行政管理", "应急管理"), rows(channels, R.id.typename_tv));
		assertTrue(channels.isShown());
		// This view holds the name of the channel whose children are listed.
		assertEquals("公共管理", ((TextView) main.findViewById(R.id.typename_tv_gone)).getText().toString());
		click(main, R.id.courselibaraybackhome_bt);
		assertEquals(Arrays.asList("公共管理", "法律法规"), rows(channels, R.id.typename_tv));
		click(main, R.id.courselibaraybackhome_bt);
		assertEquals(ROOT, rows(channels, R.id.typename_tv));
		// At the root there is no level above, so back is hidden.
		assertFalse(main.findViewById(R.id.courselibaraybackhome_bt).isShown());
	}

	@Test
	public void keywordSearchListsTheMatchingCoursesOnly() {
		search("行政", "行政诉讼法实务", "行政许可法解读", "行政决策科学化与民主化");
		search("Excel 图表", "办公软件实用技巧（第7讲）Excel 图表制作");
		// A keyword no course contains must leave the result list empty.
		search("没有这门课");
		// back from the results shows the channels again
		assertTrue(main.findViewById(R.id.courselibaraybackhome_bt).isShown());
		click(main, R.id.courselibaraybackhome_bt);
		assertTrue(channels.isShown());
		assertEquals(ROOT, rows(channels, R.id.typename_tv));
	}

	@Test
	public void browsingAfterASearchListsTheChannelsCourses() {
		// The search must not stay on: after leaving the tab, a leaf channel lists its own courses.
		search("行政", "行政诉讼法实务", "行政许可法解读", "行政决策科学化与民主化");
		// Leaving the tab and opening it again must end the search.
		click(main, R.id.homelayout);
		openLibrary();
		// The third root channel is itself a leaf, so one tap lists its courses.
		tap(2);
		waitFor(() -> courses.getChildCount() > 0);
		assertEquals(Arrays.asList("沟通与协调艺术", "压力管理与心理调适", "公文写作能力提升"), rows(courses, R.id.coursename_tv));
	}

	@Test
	public void longChannelPagesOnOnceTheNetworkIsBack() {
		tap(3);
		tap(0);
		waitFor(() -> courses.getChildCount() > 0);
		// The first page holds 20 courses.
		assertEquals(20, courses.getCount());
		setOnline(false);
		// Selecting the last row asks for the next page; offline, that request ends in the
		// no-network toast.
		courses.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// The scroll made offline must not use up page 2.
		setOnline(true);
		courses.setSelection(18);
		// 20 + 6 = 26: page 2 arrives once the network is back and a row near the end is selected.
		waitFor(() -> courses.getCount() == 26);
		assertEquals("办公软件实用技巧（第1讲）Word文档排版基础", rows(courses, R.id.coursename_tv).get(25));
	}

	@Test
	public void loadedCoursesReachTheListOnTheMainThread() throws Exception {
		tap(3);
		tap(0);
		waitFor(() -> courses.getCount() == 20);
		// The helper runs this page load and checks that it reaches the adapter on the main
		// thread; the list then grows from 20 to the same 26 rows as paging gives.
		assertLoadReachesTheListOnTheMainThread(main.getmCourseLibraryFragment().new GetCourseInfoListThread("办公技能", 20, 2, ""),
				courses.getAdapter());
		assertEquals(26, courses.getCount());
	}

	private void openLibrary() {
		click(main, R.id.courselibrarylayout);
		channels = main.findViewById(R.id.courselibaraychannel_listview);
		courses = main.findViewById(R.id.courseinfoList_listview);
		// Channels load in the background, so the rows are awaited before any tap.
		waitFor(() -> channels.getCount() > 0);
	}

	/** Searches for the keyword and waits until the course list shows just the expected names. */
	private void search(String keyword, String... expected) {
		click(main, R.id.courselibarayseeking_bt);
		// The search dialog is the latest alert dialog, and its custom view is the EditText the
		// keyword goes in.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(keyword);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Exact equality keeps the earlier results still showing from passing the wait.
		waitFor(() -> rows(courses, R.id.coursename_tv).equals(Arrays.asList(expected)));
	}

	/** Taps the channel row at the position, as shown now. */
	private void tap(int position) {
		// Rows respond to clicks on their layout view, not on the list item; idling applies the
		// change that follows.
		channels.getAdapter().getView(position, null, channels).findViewById(R.id.layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		// Rows are built from the adapter, not read from child views, so rows off screen are
		// included too.
		for (int i = 0; i < list.getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}
}
