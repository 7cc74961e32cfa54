/*
 * Robolectric tests of the home screen after sign-in. Each runs against a local platform server
 * that is created before the test and stopped after it. They check the newest-courses list, with
 * its names, credit figures and saved pictures. They check that the background loader threads
 * deliver their results to the adapters on the main thread. They also check that the news pager
 * has no pages when no news reply came. Every test signs in with the same account and reads
 * MainActivity's views by id.
 */
package cc.jalnotra.jy365.fragment;

import static cc.jalnotra.jy365.AppTestSupport.assertLoadReachesTheListOnTheMainThread;
import static cc.jalnotra.jy365.AppTestSupport.click;
import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.util.SystemSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
// A phone-sized screen: on the default 470dp one the news pager leaves the course list no height.
@Config(qualifiers = "h640dp")
public class HomeFragmentTest {

	/**
	 * The server this test talks to. It is created in setUp and stopped in tearDown.
	 */
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = platform();
	}

	@After
	public void tearDown() {
		// JUnit runs @After even when the test fails, so the server is stopped either way.
		server.stop();
	}

	@Test
	public void homeShowsNewestCoursesWithPicturesNameAndCredits() {
		MainActivity main = signIn("13800000001", "123456");
		ListView list = main.findViewById(R.id.newcourse_listview);
		TextView name = main.findViewById(R.id.username_tv);
		// Waits for more than one list row and a non-empty user name, so both the course load and
		// the profile load have reached the views before anything is checked.
		waitFor(() -> list.getChildCount() > 1 && name.length() > 0);
		assertEquals("张明", name.getText().toString());
		// sign-in and profile send the password in a posted form, never in an address
		assertTrue(server.requestedUrls().stream().noneMatch(url -> url.contains("123456")));
		// Each label is the string resource followed directly by the number, with no separator in
		// between.
		assertEquals(main.getString(R.string.rulescore) + "50", text(main.findViewById(R.id.rulescore_tv)));
		assertEquals(main.getString(R.string.acquiredscore) + "4", text(main.findViewById(R.id.acquiredscore_tv)));
		// The five titles, in the order the list must show them.
		List<String> newest = Arrays.asList("办公软件实用技巧（第26讲）办公自动化综合实践", "办公软件实用技巧（第25讲）信息检索技巧",
				"办公软件实用技巧（第24讲）图片处理入门", "办公软件实用技巧（第23讲）PDF文件处理", "办公软件实用技巧（第22讲）输入法与高效录入");
		assertEquals(newest.size(), list.getCount());
		List<CourseInfo> shown = new ArrayList<>();
		// Compares only rows laid out as children. It assumes the list is at its top, so child i
		// is position i.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(newest.get(i), text(list.getChildAt(i).findViewById(R.id.coursename_tv)));
			shown.add((CourseInfo) list.getItemAtPosition(i));
		}
		// Each shown row downloads its picture; the course keeps the saved file's path only when
		// FileHelper.downloadImage returns it, so a null return times this wait out.
		waitFor(() -> shown.stream().allMatch(c -> c.getImageLocalPath() != null));
		for (CourseInfo course : shown) {
			// The expected file is the course number plus .jpg in the app's download image folder.
			// A positive length shows that bytes were really written.
			File picture = new File(SystemSetting.GetCqDownImage(), course.getCourse_Number() + ".jpg");
			assertEquals(picture.getPath(), course.getImageLocalPath());
			assertTrue(picture.length() > 0);
		}
		// a row reused for a course whose picture is not saved keeps none of the picture it showed
		ImageView picture = list.getChildAt(0).findViewById(R.id.images);
		// Waiting until the first row shows a picture makes the null check below prove that the
		// reused row cleared it, rather than never having had one.
		waitFor(() -> picture.getDrawable() != null);
		// Removing the second course's saved file leaves that course with no picture on disk. If
		// the delete fails, the test stops here.
		assertTrue(new File(shown.get(1).getImageLocalPath()).delete());
		// Binding position 1 into row 0's view imitates list recycling. The same ImageView must
		// then show nothing.
		list.getAdapter().getView(1, list.getChildAt(0), list);
		assertNull(picture.getDrawable());
	}

	@Test
	public void loadedCoursesAndNewsReachTheirListsOnTheMainThread() throws Exception {
		MainActivity main = signIn("13800000001", "123456");
		ListView list = main.findViewById(R.id.newcourse_listview);
		ViewPager news = main.findViewById(R.id.viewpager);
		waitFor(() -> list.getCount() == 5 && news.getAdapter().getCount() == 3);
		HomeFragment home = main.getmHomeFragment();
		// Builds another course loader with the arguments 新增课程, 5 and 2. The support helper then
		// checks that its result reaches the list adapter on the main thread.
		assertLoadReachesTheListOnTheMainThread(home.new GetCourseInfoListThread("新增课程", 5, 2, ""), list.getAdapter());
		Thread moreNews = home.new GetArticleInfoListThread(5, 2, "时政要闻");
		moreNews.start();
		moreNews.join();
		// After join the worker has finished, yet the pager still counts 3. Its articles must not
		// be added from the worker thread.
		assertEquals(3, news.getAdapter().getCount());
		// Once the main thread runs the posted work, the five new items arrive: 3 + 5 = 8.
		waitFor(() -> news.getAdapter().getCount() == 8);
	}

	@Test
	public void newsPagerHasNoPagesWhileNoNewsCame() {
		MainActivity main = signIn("13800000001", "123456");
		// Leaves home, stops the server, then returns. Any news request made on return has no
		// server to reach, and the pager must then count zero pages.
		click(main, R.id.morelayout);
		server.stop();
		click(main, R.id.homelayout);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
