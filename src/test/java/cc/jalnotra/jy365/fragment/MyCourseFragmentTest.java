/*
 * Robolectric tests of the My Courses tab. For a user with enrolments, they check the unfinished,
 * all and finished lists and their order. For a user without courses, they check that the loading
 * dialog closes and that the list stays empty and hidden. openMyCourses signs in with the given
 * account, opens the tab and keeps the list view for the checks.
 */
package cc.jalnotra.jy365.fragment;

import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MyCourseFragmentTest {

	private PlatformServer server;
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = platform();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void myCoursesShowUnfinishedAllAndFinished() {
		openMyCourses("13800000001", "123456");
		waitFor(() -> list.getChildCount() > 0);
		assertTrue(list.isShown());
		// The opening view lists only unfinished courses. These three plus the three finished ones
		// make up the six of the full list.
		assertEquals(Arrays.asList("办公软件实用技巧（第3讲）Word邮件合并", "民法典总则编解读", "行政决策科学化与民主化"), rows());
		click(main, R.id.studyinfo_bt);
		assertEquals(Arrays.asList("办公软件实用技巧（第3讲）Word邮件合并", "办公软件实用技巧（第1讲）Word文档排版基础", "压力管理与心理调适",
				"民法典总则编解读", "马克思主义基本原理概论", "行政决策科学化与民主化"), rows());
		click(main, R.id.finishcourse_bt);
		assertEquals(Arrays.asList("办公软件实用技巧（第1讲）Word文档排版基础", "压力管理与心理调适", "马克思主义基本原理概论"), rows());
	}

	@Test
	public void userWithoutCoursesSeesTheLoadingEndAndNoRows() {
		openMyCourses("zhaolei@example.com", "password");
		// The dialog is taken right after the tab opens, while loading is still under way. Its
		// closing shows that the empty reply was handled.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		click(main, R.id.studyinfo_bt);
		// With no rows, the list view must be hidden, not just empty.
		assertFalse(list.isShown());
		assertEquals(0, list.getCount());
	}

	private void openMyCourses(String user, String password) {
		main = signIn(user, password);
		click(main, R.id.mycourselayout);
		list = main.findViewById(R.id.mycourse_listview);
	}

	private List<String> rows() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// getView is called for each position, so every row is read, including rows not on
			// screen.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.coursename_tv)).getText().toString());
		}
		return names;
	}
}
