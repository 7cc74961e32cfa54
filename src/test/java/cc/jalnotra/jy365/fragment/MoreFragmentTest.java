/*
 * Robolectric tests of the More tab of MainActivity against a local platform server. They cover
 * the five rankings and their row text, and a loaded ranking reaching its list on the main thread.
 * They cover the profile figures and a password change with its mismatch check, followed by
 * sign-in online and offline. They also cover the version check with its install offer, the help
 * and about pages, and the rows that refuse to act offline. setUp signs in and opens the tab. The
 * helpers first return to the tab's menu and then open one row.
 */
package cc.jalnotra.jy365.fragment;

import static cc.jalnotra.jy365.AppTestSupport.assertLoadReachesTheListOnTheMainThread;
import static cc.jalnotra.jy365.AppTestSupport.assertReadable;
import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.next;
import static cc.jalnotra.jy365.AppTestSupport.nextIntent;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.setOnline;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.type;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	private PlatformServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = platform();
		main = signIn("13800000001", "123456");
		click(main, R.id.morelayout);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens a ranking row and returns the first rows it shows as "rank name value". */
	private List<String> ranking(int row, int listId, int rankId, int nameId, int valueId) {
		// Going back first means the row can be found even while an earlier ranking is still open.
		click(main, R.id.moreback_bt);
		click(main, row);
		// The list may not exist until its page is shown, so the lookup is checked for null inside
		// the wait.
		waitFor(() -> main.findViewById(listId) != null && ((ListView) main.findViewById(listId)).getChildCount() > 0);
		ListView list = main.findViewById(listId);
		List<String> rows = new ArrayList<>();
		// Reads at most four rows, and only those laid out as children.
		for (int i = 0; i < list.getChildCount() && i < 4; i++) {
			View v = list.getChildAt(i);
			// Joined with single spaces, for example "1 <name> 9.5".
			rows.add(text(v, rankId) + " " + text(v, nameId) + " " + text(v, valueId));
		}
		return rows;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void rankingsListTheServersRowsInOrder() {
		// Score ranking: figures like 9.5 and 4 show values with trailing zeros stripped.
		assertEquals(List.of("1 李华 9.5", "2 张明 4", "3 王芳 1.5", "4 赵磊 0"),
				ranking(R.id.scorelayout, R.id.scoreranklistview, R.id.rank_tv, R.id.student_tv, R.id.score_tv));
		assertEquals(List.of("1 李华 15900", "2 张明 7320", "3 王芳 3270", "4 赵磊 0"),
				ranking(R.id.studylayout, R.id.studylistview, R.id.rank_tv, R.id.student_tv, R.id.finishcourseware_tv));
		assertEquals(List.of("1 李华 6", "2 张明 3", "3 王芳 1", "4 赵磊 0"),
				ranking(R.id.coursewarelayout, R.id.coursewarelistview, R.id.rank_tv, R.id.student_tv, R.id.finishcourseware_tv));
		// The stocks ranking reuses studylistview and the same value view. Its values are shown as
		// stored text, so 210480.00 keeps its decimals.
		assertEquals(List.of("1 王芳 210480.00", "2 张明 152300.00", "3 李华 98650.50", "4 赵磊 50000.00"),
				ranking(R.id.stocksranklayout, R.id.studylistview, R.id.rank_tv, R.id.student_tv, R.id.finishcourseware_tv));
		// learners per course: the number goes into courserank_tv, the course name into courserankname_tv
		assertEquals(List.of("1 办公软件实用技巧（第1讲）Word文档排版基础 3", "2 马克思主义基本原理概论 2", "3 行政决策科学化与民主化 2",
				"4 民法典总则编解读 2"), ranking(R.id.courselayout, R.id.courserlistview, R.id.courserank_tv,
				R.id.courserankname_tv, R.id.courserankcount_tv));
		// The full course list has 11 rows, of which ranking read only four.
		assertEquals(11, ((ListView) main.findViewById(R.id.courserlistview)).getCount());
	}

	@Test
	public void loadedRankingReachesTheListOnTheMainThread() throws Exception {
		ranking(R.id.scorelayout, R.id.scoreranklistview, R.id.rank_tv, R.id.student_tv, R.id.score_tv);
		// A fresh rank thread with the arguments 1 and 20 is run, and its result must reach the
		// score list's adapter on the main thread.
		assertLoadReachesTheListOnTheMainThread(main.getmMoreFragment().new GetRankInfoListThread(1, 20),
				((ListView) main.findViewById(R.id.scoreranklistview)).getAdapter());
	}

	/** Opens profile info and checks the figures the server computes for 张明 from his finished courses. */
	private void assertProfileShown() {
		click(main, R.id.profileinfolayout);
		View page = main.findViewById(R.id.small_layout);
		// The page inside small_layout is filled only once the profile reply arrives. The wait
		// therefore checks that the name view exists and has text.
		waitFor(() -> page.findViewById(R.id.pfusername_tv) != null && text(page, R.id.pfusername_tv).length() > 0);
		int[] ids = { R.id.pfusername_tv, R.id.pfunit_tv, R.id.pfjob_tv, R.id.pfapplytotalscore_tv, R.id.pfapplymustscore_tv,
				R.id.pfhadtotalscore_tv, R.id.pfhadchoosescore_tv, R.id.pfhadmustscore_tv, R.id.pfchoosecoursecount_tv, R.id.pfscorerank_tv };
		// Paired with ids by index. For example, 4 credits earned is 3 required plus 1 elective,
		// and rank 2 follows because only the top user's 9.5 is higher than 4.
		String[] expected = { "张明", "市人力资源和社会保障局", "科员", "50", "30", "4", "1", "3", "6", "2" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], text(page, ids[i]));
		}
	}

	private void changePassword(String password, String again) {
		click(main, R.id.settinglayout);
		click(main, R.id.pw_layout);
		type(main, R.id.pw_et, password);
		type(main, R.id.surepw_et, again);
		// Leaves the outcome to the caller, which checks the toast or the server.
		click(main, R.id.moresave_bt);
	}

	@Test
	public void changedPasswordIsKeptOnServerAndSignsInOnlineAndOffline() {
		// The second entry lacks the last digit, so the save must be refused and the server must
		// still hold 123456.
		changePassword("654321", "65432");
		assertEquals("两次密码不一致或密码为空", ShadowToast.getTextOfLatestToast());
		assertReadable(main, R.id.pw_et, R.id.surepw_et);
		assertEquals("123456", server.password("13800000001"));
		// Correcting only the confirmation field and saving again must now succeed.
		type(main, R.id.surepw_et, "654321");
		click(main, R.id.moresave_bt);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("654321", server.password("13800000001"));
		signIn("13800000001", "654321");
		setOnline(false);
		// The offline sign-in must accept the new password too, not the old one.
		signIn("13800000001", "654321");
	}

	@Test
	public void profileInfoStillShowsAfterPasswordChange() {
		changePassword("654321", "654321");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertProfileShown();
	}

	@Test
	public void upgradeSaysNewestOrOffersNewerVersionForInstall() {
		click(main, R.id.upgradelayout);
		// The first check must report that the current version is the newest.
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Raising the server's version to 1.1 makes the next check offer an update dialog.
		server.setVersion("1.1");
		click(main, R.id.upgradelayout);
		// The wait also checks the title, so an older dialog left showing cannot satisfy it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& main.getString(R.string.version_release).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前最新版本为1.1是否更新?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting must start an intent with the Android package MIME type.
		assertEquals("application/vnd.android.package-archive", nextIntent().getType());
	}

	@Test
	public void helpOpensHelpPageAndAboutShowsItsPage() {
		click(main, R.id.helplayout);
		HtmlActivity help = next(HtmlActivity.class);
		// The WebView is taken as the first child of HtmlActivity's content root.
		WebView web = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		// The help address is fixed and does not sit under the local server's base.
		assertEquals("http://help.example:8080/update/android/help/help.html", shadowOf(web).getLastLoadedUrl());
		click(main, R.id.aboutlayout);
		assertEquals(main.getString(R.string.aboutus), text(main.getWindow().getDecorView(), R.id.title_tv));
		ArrayList<View> found = new ArrayList<>();
		// The about text must be found exactly once and be visible.
		main.findViewById(R.id.small_layout).findViewsWithText(found, main.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		assertTrue(found.get(0).isShown());
	}

	@Test
	public void rowsThatNeedTheServerRefuseWithoutNetwork() {
		setOnline(false);
		int[] rows = { R.id.scorelayout, R.id.courselayout, R.id.studylayout, R.id.coursewarelayout, R.id.stocksranklayout,
				R.id.profileinfolayout, R.id.upgradelayout, R.id.helplayout };
		for (int row : rows) {
			click(main, row);
			assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		}
		// A toast count equal to the number of rows means each tap produced exactly one toast.
		assertEquals(rows.length, ShadowToast.shownToastCount());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
