/*
 * Robolectric tests of the information tab. Each test signs in and opens the tab. The tab's
 * channel list shows, per channel, its newest titles and a "more" control that opens a paged
 * article list. The tests cover paging by selecting the last row and opening articles and notices
 * in HtmlActivity with their page address. They also cover delivery of loaded pages on the main
 * thread, behaviour while offline, and reuse of a channel row view. Rows are read through the
 * adapter's getView, so positions off screen can be checked too.
 */
package cc.jalnotra.jy365.fragment;

import static cc.jalnotra.jy365.AppTestSupport.assertLoadReachesTheListOnTheMainThread;
import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.nextIntent;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.setOnline;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.ArticleChannelInfoAdapter2;
import cc.jalnotra.jy365.data.ChannelInfo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

	private PlatformServer server;
	private MainActivity main;
	/**
	 * The tab's channel list. It is found once in setUp, after the tab has been clicked.
	 */
	private ListView channels;

	@Before
	public void setUp() throws Exception {
		server = platform();
		main = signIn("13800000001", "123456");
		click(main, R.id.informationlayout);
		channels = main.findViewById(R.id.infotype_listview);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void informationShowsNewestTitlesPagesAChannelAndOpensAnArticle() {
		// Position 1 is the news channel 时政要闻; position 0 holds the notices.
		View news = loadedChannel(1);
		assertEquals("时政要闻", text(news, R.id.title_tv));
		assertEquals(Arrays.asList("市政府召开第三季度经济运行分析会", "我省发布政务数据共享管理办法", "全市推进“放管服”改革再部署"),
				Arrays.asList(text(news, R.id.first_tv), text(news, R.id.second_tv), text(news, R.id.third_tv)));
		ListView articles = open(news);
		assertEquals(20, articles.getCount());
		assertEquals("市政府召开第三季度经济运行分析会", text(row(articles, 0), R.id.title_tv));
		// Selecting index 19, the last row of the first page of 20, is what asks for the next
		// page.
		articles.setSelection(19);
		waitFor(() -> articles.getCount() > 20);
		// 24 is the 20 rows of page 1 plus the 4 of page 2. Row 20 is the first row of page 2.
		assertEquals(24, articles.getCount());
		assertEquals("数字政府建设三年行动方案印发", text(row(articles, 20), R.id.title_tv));
		assertEquals("全市推进政务服务“一网通办”工作会议召开", text(row(articles, 23), R.id.title_tv));
		row(articles, 23).findViewById(R.id.layout).performClick();
		// The 24th row opens article1's page under the server's base address.
		assertOpens(server.base() + "/files/page/article1.html");
	}

	@Test
	public void noticeChannelShowsListsAndOpensNotices() {
		View notices = loadedChannel(0);
		assertEquals("关于年度学习排行表彰的通知", text(notices, R.id.first_tv));
		// Tapping a title inside the channel row opens that notice directly, without opening the
		// full list.
		notices.findViewById(R.id.first_layout).performClick();
		assertOpens(server.base() + "/files/page/notice7.html");
		ListView list = open(notices);
		assertEquals(20, list.getCount());
		assertEquals("关于2024年度学分认定的通知", text(row(list, 6), R.id.title_tv));
		// the next page comes from the notices too
		list.setSelection(19);
		waitFor(() -> list.getCount() > 20);
		// 21 means the notices hold one item beyond the first page of 20.
		assertEquals(21, list.getCount());
		assertEquals("平台试运行公告", text(row(list, 20), R.id.title_tv));
	}

	@Test
	public void loadedArticlesReachTheListOnTheMainThread() throws Exception {
		ListView articles = open(loadedChannel(1));
		assertEquals(20, articles.getCount());
		// A separate load thread for 时政要闻 must post its rows to the adapter on the main thread.
		assertLoadReachesTheListOnTheMainThread(main.getmInformationFragment().new AddGetArticleInfoListThread(20, 2, "时政要闻"),
				articles.getAdapter());
		// 24 rather than more shows that the 4 new rows were added only once.
		assertEquals(24, articles.getCount());
	}

	@Test
	public void offlineArticleTapWarnsAndPagingResumesOnline() {
		ListView articles = open(loadedChannel(1));
		setOnline(false);
		// While offline, a tap must only show the no_network toast and start no activity.
		row(articles, 0).findViewById(R.id.layout).performClick();
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		articles.setSelection(19);
		// Draining the main looper lets pending work run first, so a count of 20 proves that no
		// page was added.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, articles.getCount());
		// The scroll made offline must not use up page 2.
		setOnline(true);
		articles.setSelection(18);
		// Back online, selecting near the end must fetch page 2 and bring the list to 24 rows.
		waitFor(() -> articles.getCount() == 24);
	}

	@Test
	public void reusedChannelRowShowsNoTitlesOfTheChannelBefore() {
		View notices = loadedChannel(0);
		setOnline(false);
		// A new adapter over the single channel 培训动态 is bound into the already filled notices row.
		// This happens offline, so that channel's titles cannot load. The reused view must show
		// the new name with a blank first title and time.
		View reused = new ArticleChannelInfoAdapter2(Arrays.asList(new ChannelInfo(5, "培训动态")), main).getView(0, notices, channels);
		assertEquals("培训动态", text(reused, R.id.title_tv));
		assertEquals(Arrays.asList("", ""), Arrays.asList(text(reused, R.id.first_tv), text(reused, R.id.firsttime_tv)));
	}

	/** The channel row at the position, once its newest titles have arrived. */
	private View loadedChannel(int position) {
		// Each check calls getView again, so it sees the adapter's current data rather than one
		// stale view.
		waitFor(() -> text(row(channels, position), R.id.first_tv).length() > 0);
		return row(channels, position);
	}

	/** Taps the channel row's "more" and returns the article list once its first page is in. */
	private ListView open(View channel) {
		channel.findViewById(R.id.more_layout).performClick();
		ListView articles = main.findViewById(R.id.infodetail_listview);
		// A first child in the detail list means its first page has been drawn.
		waitFor(() -> articles.getChildCount() > 0);
		return articles;
	}

	private void assertOpens(String url) {
		Intent intent = nextIntent();
		// The started activity must be HtmlActivity, with the page address in its "url" extra.
		assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new view. Any position can then be read,
		// even off screen, and the list's own child rows are left untouched.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
