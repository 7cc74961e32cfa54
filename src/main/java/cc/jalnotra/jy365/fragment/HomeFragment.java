/*
 * Builds the home screen: a list of new courses, a hidden article pager, and the user's name and
 * credit fields. When a network is present it starts three background threads that fetch courses,
 * articles and the profile. Each thread posts its result through a Handler made on the UI thread,
 * where the shared lists grow and the adapters are refreshed. Once articles arrive, another thread
 * moves the pager on a timer. Tapping a course passes its course number to
 * MainActivity.RefreshMethod, and without a network only a toast is shown.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourseAdapter;
import cc.jalnotra.jy365.adapter.MyPagerAdapter;
import cc.jalnotra.jy365.appinterface.GetArticleInfoList;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.appinterface.GetProfileInfo;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
	private ListView mNewCourseListView;
	/**
	 * Backing list of mCourseAdapter, only appended to in runnables posted to the UI thread.
	 */
	private List<CourseInfo> mCourseInfoList;
	/**
	 * Backing list of the pager adapter; AnimThread reads its size to decide when to wrap.
	 */
	private List<ArticleInfo> mArticleInfoList;
	private CourseAdapter mCourseAdapter;
	private ViewPager mViewPager;
	private MyPagerAdapter mMyPagerAdapter;
	private TextView username_tv;
	private TextView rulescore_tv;
	private TextView acquiredscore_tv;
	/**
	 * Receives the username once the profile loads.
	 */
	UserAllInfoApplication userAllInfoApplication;
	PathInfoDao pathInfoDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.homefragment, container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because views are found through the activity, which can see them only after
		// this fragment's layout is attached.
		initdata();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initdata() {
		userAllInfoApplication = (UserAllInfoApplication) getActivity()
				.getApplication();
		mNewCourseListView = (ListView) getActivity().findViewById(R.id.newcourse_listview);
		username_tv=(TextView) getActivity().findViewById(R.id.username_tv);
		rulescore_tv=(TextView) getActivity().findViewById(R.id.rulescore_tv);
		acquiredscore_tv=(TextView) getActivity().findViewById(R.id.acquiredscore_tv);
		mViewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
		// Hidden at the start; MyPagerAdapter is also handed the pager.
		mViewPager.setVisibility(View.GONE);
		mArticleInfoList = new ArrayList<ArticleInfo>();
		mMyPagerAdapter = new MyPagerAdapter(mArticleInfoList, getActivity(),
				mViewPager);
		mViewPager.setAdapter(mMyPagerAdapter);
		mCourseInfoList = new ArrayList<CourseInfo>();
		mCourseAdapter = new CourseAdapter(mCourseInfoList, getActivity());
		mNewCourseListView.setAdapter(mCourseAdapter);
		mNewCourseListView.setCacheColorHint(0);
		mNewCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mCourseInfoList directly, which works because that list is
				// the adapter's own data.
				String courseId = mCourseInfoList.get(position)
						.getCourse_Number();
				((MainActivity) getActivity()).RefreshMethod(courseId);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		// Any value above zero counts as connected; otherwise nothing is fetched.
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			// Arguments are channel name, page size 5, page 1 and an empty keyword; the article
			// thread takes page size, page and channel, in that order.
			new GetCourseInfoListThread("新增课程", 5, 1, "").start();
			new GetArticleInfoListThread(5, 1, "时政要闻").start();
			new GetProfileInfoThread().start();
		}else {
			Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}

	class GetCourseInfoListThread extends Thread {
		/**
		 * The Handler binds to the looper of the thread that builds this object, which is the UI
		 * thread in initdata, so the posted runnable runs there while connect() runs off it.
		 */
		private Handler handler = new Handler();
		private String channelname;
		private int PageCount;
		private int Page;
		private String Keyword;

		public GetCourseInfoListThread(String channelname, int PageCount,
				int Page, String Keyword) {
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(
					channelname, PageCount, Page, Keyword, "").connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Results are appended here on the UI thread, right before the adapter is
					// notified.
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
					}
					// The adapter is notified only when the list holds entries.
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	class GetArticleInfoListThread extends Thread {
		private Handler handler = new Handler();
		private String channelname;
		private int PageCount;
		private int Page;

		public GetArticleInfoListThread(int PageCount, int Page,
				String ChannelName) {
			this.channelname = ChannelName;
			this.PageCount = PageCount;
			this.Page = Page;
		}

		@Override
		public void run() {
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(
					PageCount, Page, channelname).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lArticleInfoList != null && lArticleInfoList.size() > 0)
						mArticleInfoList.addAll(lArticleInfoList);
					if (mArticleInfoList != null && mArticleInfoList.size() > 0) {
						mMyPagerAdapter.notifyDataSetChanged();
						// A new AnimThread is started each time a non-empty batch of articles
						// arrives.
						new AnimThread().start();
						if (getActivity() != null) {
							((MainActivity) getActivity()).getmHomeFragment();
						}
					}
				}
			});
		}
	}

	// Advances the pager every three seconds
	class AnimThread extends Thread {
		/**
		 * This thread is built inside a runnable on the UI thread, so its Handler posts to the
		 * main looper too.
		 */
		private Handler handler = new Handler();

		public AnimThread() {

		}

		@Override
		public void run() {
			while (true) {
				try {
					// An interrupt is printed and the loop goes on.
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The pager moves only while the fragment has an activity and MainActivity
						// still reports a home fragment.
						if (getActivity() != null
								&& ((MainActivity) getActivity())
										.getmHomeFragment() != null) {
							// Example: with 8 articles the wrap point is item 5, so items 0 to 5
							// cycle and 5 goes back to 0.
							if (mViewPager.getCurrentItem() == mArticleInfoList
									.size() - 3) {
								mViewPager.setCurrentItem(0);
							} else {
								mViewPager.setCurrentItem(mViewPager
										.getCurrentItem() + 1);
							}
						}
					}
				});
			}
		}
	}
	
	class GetProfileInfoThread extends Thread {
		/**
		 * Replaced by the result of connect() in run(); the posted runnable reads whichever value
		 * is there and skips null.
		 */
		private Profile profile = new Profile();
		private Handler handler = new Handler();

		public GetProfileInfoThread() {
			
		}

		@Override
		public void run() {
			// The stored mail and password are read through LightDBHelper with the activity as
			// context, then sent in the profile request.
			profile = new GetProfileInfo(LightDBHelper.getUserMail(getActivity()), LightDBHelper.getUsePassword(getActivity())).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (profile != null) {
						username_tv.setText(profile.getUsername());
						userAllInfoApplication.setUsername(profile.getUsername());
						// Both credit labels keep their current text and have the value appended,
						// so the text from the layout stays in front of the number.
						rulescore_tv.setText(rulescore_tv.getText().toString()+profile.getNeedCredit());
						acquiredscore_tv.setText(acquiredscore_tv.getText().toString()+profile.getTotalCredit());
					}
				}
			});
		}
	}
}
