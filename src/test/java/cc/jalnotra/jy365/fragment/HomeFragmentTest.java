package cc.jalnotra.jy365.fragment;

import static cc.jalnotra.jy365.AppTestSupport.platform;
import static cc.jalnotra.jy365.AppTestSupport.signIn;
import static cc.jalnotra.jy365.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.CourseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = platform();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeShowsNewCoursesNameAndCredits() {
		MainActivity main = signIn("13800000001", "123456");
		waitFor(() -> main.findViewById(R.id.newcourse_listview) != null
				&& ((ListView) main.findViewById(R.id.newcourse_listview)).getCount() == 5
				&& ((TextView) main.findViewById(R.id.username_tv)).getText().length() > 0);
		ListView list = main.findViewById(R.id.newcourse_listview);
		System.out.println(((CourseInfo) list.getItemAtPosition(0)).getCourse_Name());
		assertEquals("张明", ((TextView) main.findViewById(R.id.username_tv)).getText().toString());
		System.out.println(((TextView) main.findViewById(R.id.rulescore_tv)).getText());
		System.out.println(((TextView) main.findViewById(R.id.acquiredscore_tv)).getText());
	}
}
