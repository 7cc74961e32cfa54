/*
 * Shows a tree of course channels and a paged list of courses for a chosen channel or a search
 * keyword. initdata, run from onActivityCreated, binds views from the host activity, wires the
 * scroll, back and search listeners, and starts a thread that downloads the full flat channel list
 * into lCourseChannelList. Choosing a channel either filters that list down to its children or,
 * for a leaf, calls clickCourseChannelListView, which resets paging and fetches page 1 in pages of
 * 20. Scrolling to the end fetches the next page. Worker threads fetch over the network and post
 * results back through a Handler, and the seek index kept in the application object switches
 * between channel mode and search mode.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourseAdapter2;
import cc.jalnotra.jy365.adapter.CourseChannelInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetChannelInfoList;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络课堂
 * 
 */
public class CourseLibraryFragment extends Fragment {
	private ListView mCourseChannelListView;
	/**
	 * Only the channels currently displayed, filtered out of lCourseChannelList; the adapter holds
	 * this same instance, so it is cleared and refilled in place and never reassigned.
	 */
	private List<ChannelInfo> mCourseChannelList;
	private CourseChannelInfoAdapter mChannelInfoAdapter;
	private ListView mCourseInfoListView;
	/**
	 * Accumulates every loaded page; the adapter holds this instance, so new pages are appended
	 * with addAll.
	 */
	private List<CourseInfo> mCourseInfoList;
	private CourseAdapter2 mCourseAdapter;
	private Button mCourseLibraryBackBt;
	private Button mCourseLibraryBackBt1;
	private Button courselibarayseeking_bt;
	private TextView mTextmessage;

	private RelativeLayout mCourseLayout_gone;
	private TextView mTypename_tv_gone;
	private TextView parentid;
	private TextView titletoptext;

	/**
	 * True while a next-page fetch is pending, which keeps onScroll from starting a second one.
	 */
	private boolean isAdding;
	/**
	 * Set once a page returns fewer than 20 items or none; it stops paging until
	 * clickCourseChannelListView clears it.
	 */
	private boolean nodata;
	/**
	 * One-based page number of the last page requested.
	 */
	private int currentPage = 1;
	/**
	 * Channel whose courses are shown; onScroll reads its name for the next page, and it is null
	 * in search mode.
	 */
	ChannelInfo mChannelInfo = null;
	/**
	 * Full flat channel list from the server, null until GetChannelInfoListThread finishes; the
	 * back handler and clickFirstCourseChannelListView filter it by parent id.
	 */
	List<ChannelInfo> lCourseChannelList = null;
	private String seektext;
	private boolean channelListShown = true;
	private UserAllInfoApplication userAllInfoApplication;

	/**
	 * Looks views up through the activity rather than the fragment's root, so it runs from
	 * onActivityCreated, once the fragment's layout is part of the activity.
	 */
	private void initdata() {

		userAllInfoApplication = (UserAllInfoApplication) getActivity()
				.getApplication();
		mCourseLibraryBackBt = (Button) getActivity().findViewById(
				R.id.courselibaraybackhome_bt); /* 返回键 */
		courselibarayseeking_bt = (Button) getActivity().findViewById(
				R.id.courselibarayseeking_bt); /* 搜索键 */
		mCourseChannelListView = (ListView) getActivity().findViewById(
				R.id.courselibaraychannel_listview);
		mCourseChannelList = new ArrayList<ChannelInfo>();
		mChannelInfoAdapter = new CourseChannelInfoAdapter(mCourseChannelList,
				getActivity());
		mCourseChannelListView.setCacheColorHint(0);
		mCourseChannelListView.setAdapter(mChannelInfoAdapter);

		mCourseInfoListView = (ListView) getActivity().findViewById(
				R.id.courseinfoList_listview);
		mCourseInfoList = new ArrayList<CourseInfo>();
		mCourseAdapter = new CourseAdapter2(mCourseInfoList, getActivity());
		mCourseInfoListView.setAdapter(mCourseAdapter);
		mCourseInfoListView.setCacheColorHint(0);
		mCourseLayout_gone = (RelativeLayout) getActivity().findViewById(
				R.id.courselayout_gone);
		mTypename_tv_gone = (TextView) getActivity().findViewById(
				R.id.typename_tv_gone);
		parentid = (TextView) getActivity().findViewById(R.id.parentid);
		/*
		 * 网络课程
		 */
		mTextmessage = (TextView) getActivity().findViewById(R.id.textmessage);
		/*
		 * 获取用户信息
		 */
		mTextmessage.setText(userAllInfoApplication.getUsername()
				+ mTextmessage.getText().toString());// 获取注册名字

		titletoptext = (TextView) getActivity().findViewById(R.id.titletoptext);
		mCourseLibraryBackBt1 = (Button) getActivity().findViewById(
				R.id.courselibaraybackhome_bt1); /* 空OR返回键 */

		// 滚动到底部时加载下一页
		mCourseInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last item is visible. firstVisibleItem > 0 means a page that fits
				// on screen without scrolling starts no load. Example: 20 items with 8 visible
				// from index 12 gives 12 + 8 = 20, so a load starts.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& firstVisibleItem > 0 && visibleItemCount > 0
						&& totalItemCount > 0 && !isAdding && !nodata) {
					if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
						// Incremented before the request, so after page 1 the next call asks for
						// page 2.
						currentPage++;
						// Seek index 1 is search mode, which sends an empty channel name and the
						// keyword instead.
						if (userAllInfoApplication.getSeekindex() != 1) {
							new AddGetCourseInfoListThread(
									mChannelInfo.getChannel_name(), 20,
									currentPage, "").start();
						} else {
							new AddGetCourseInfoListThread("", 20, currentPage,
									seektext).start();
						}
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.no_network),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		mCourseLibraryBackBt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts MainActivity and finishes the current activity instead of stepping back
				// through channels.
				Intent intent = new Intent();
				intent.setClass(CourseLibraryFragment.this.getActivity(),
						MainActivity.class);
				startActivity(intent);
				CourseLibraryFragment.this.getActivity().finish();
			}
		});

		mCourseLibraryBackBt.setOnClickListener(new View.OnClickListener() {

			/*
			 * 返回键
			 */
			@Override
			public void onClick(View v) {
				// parentid holds the parent id of the level currently shown, so going back lists
				// that parent's children.
				int parentIds = Integer.parseInt(parentid.getText().toString());
				// channelListShown is false when the last chosen channel had no children, or a search
				// was made, and the course list was shown directly, so the channel list must be made
				// visible again.
				if (!channelListShown) {
					mCourseChannelListView.setVisibility(View.VISIBLE);
				}
				mCourseChannelList.clear();
				for (int l = 0; l < lCourseChannelList.size(); l++) {
					if (lCourseChannelList.get(l).getParent_ID() == parentIds) {
						mCourseChannelList.add(lCourseChannelList.get(l));
					}
				}
				// Finds the parent channel itself to show its name and to store its own parent id,
				// so the next press goes one more level up. When parentIds is 0, every entry takes
				// the else branch, which hides the header and back button and shows the welcome
				// text again.
				for (int s = 0; s < lCourseChannelList.size(); s++) {
					if (lCourseChannelList.get(s).getChannel_id() == parentIds) {
						mTypename_tv_gone.setText(lCourseChannelList.get(s)
								.getChannel_name());
						parentid.setText(lCourseChannelList.get(s)
								.getParent_ID() + "");
					} else if (parentIds == 0) {
						mCourseLayout_gone.setVisibility(View.GONE); /* 影藏 */
						mTextmessage.setVisibility(View.VISIBLE); /* 显示 */
						mCourseLibraryBackBt.setVisibility(View.GONE);
					}
				}
				mChannelInfoAdapter.notifyDataSetChanged();
			}

		});

		/*
		 * 搜索键
		 */
		courselibarayseeking_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						getActivity());
				alertDialog.setTitle("请输入").setIcon(
						android.R.drawable.ic_dialog_info);
				// An EditText held as a TextView; getText later reads the typed keyword.
				final TextView seekTv = new EditText(getActivity());
				alertDialog.setView(seekTv);

				alertDialog.setPositiveButton("搜索",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mCourseChannelListView.setVisibility(View.GONE);
								mCourseInfoListView.setVisibility(View.VISIBLE);
								mCourseLibraryBackBt.setVisibility(View.GONE);
								mCourseLibraryBackBt1
										.setVisibility(View.VISIBLE);
								// Search mode changes the branch taken both here and in onScroll.
								userAllInfoApplication.setSeekindex(1);
								// 搜索结果直接显示课程列表，返回时要重新显示栏目列表
								channelListShown = false;
								seektext = seekTv.getText().toString();
								// Passing null works because the search branch of
								// clickCourseChannelListView never reads the channel.
								clickCourseChannelListView(null);
							}
						});
				alertDialog.setNegativeButton("取消", null);
				alertDialog.show();
			}
		});
		// Without a network the channel list is not fetched, and both lists stay empty.
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			new GetChannelInfoListThread().start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void clickFirstCourseChannelListView(ChannelInfo channelInfo,
			int position) {

		// 选择分类时结束搜索
		userAllInfoApplication.setSeekindex(0);
		mTextmessage.setVisibility(View.GONE);
		mChannelInfo = channelInfo;
		mCourseChannelList.clear();
		// Keeps only the direct children of the chosen channel.
		for (int j = 0; j < lCourseChannelList.size(); j++) {
			ChannelInfo lChannelInfo = lCourseChannelList.get(j);
			if (lChannelInfo.getParent_ID() == channelInfo.getChannel_id()) {
				mCourseChannelList.add(lChannelInfo);
			}
		}

		mCourseLibraryBackBt.setVisibility(View.VISIBLE);
		mCourseLayout_gone.setVisibility(View.VISIBLE);
		mTypename_tv_gone.setText(channelInfo.getChannel_name());
		// Storing the chosen channel's parent lets the back button return to the level it was
		// picked from.
		parentid.setText(channelInfo.getParent_ID() + "");

		// A channel with children stays in the channel list. A leaf channel goes straight to its
		// course list, and channelListShown records this for the back button.
		if (mCourseChannelList != null && mCourseChannelList.size() != 0) {
			channelListShown = true;
		} else {
			channelListShown = false;
			clickCourseChannelListView(channelInfo);
		}
		mChannelInfoAdapter.notifyDataSetChanged();
	}

	public void clickCourseChannelListView(ChannelInfo channelInfo) {
		// Kept so onScroll can request later pages of the same channel.
		mChannelInfo = channelInfo;
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			// Resets paging so a new channel or search starts at page 1 and a previous nodata does
			// not block it.
			currentPage = 1;
			isAdding = false;
			nodata = false;
			mCourseChannelListView.setVisibility(View.GONE);
			mCourseInfoListView.setVisibility(View.VISIBLE);
			mCourseLibraryBackBt.setVisibility(View.VISIBLE);
			// Clears and redraws before the fetch, so the old channel's courses are not shown
			// while the new ones load.
			mCourseInfoList.clear();
			mCourseAdapter.notifyDataSetChanged();
			if (userAllInfoApplication.getSeekindex() != 1) {
				mCourseLayout_gone.setVisibility(View.VISIBLE);
				mTypename_tv_gone.setText(channelInfo.getChannel_name());
				parentid.setText(channelInfo.getParent_ID() + "");
				new GetCourseInfoListThread(channelInfo.getChannel_name(), 20,
						currentPage, "").start();
			} else {
				mCourseLayout_gone.setVisibility(View.GONE);
				titletoptext.setText("搜索");
				mTypename_tv_gone.setVisibility(View.GONE);
				// "0" makes the back button return to the top-level channels after a search.
				parentid.setText("0");
				new GetCourseInfoListThread("", 20, currentPage, seektext)
						.start();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.courselibraryfragment, container,
				false);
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

		/*
		 * 初始化数据
		 */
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

	/**
	 * 获取分类列表信息
	 * 
	 */
	class GetChannelInfoListThread extends Thread {
		/**
		 * Read from the application object inside the loop; 1 selects sibling mode.
		 */
		int infostate = 0; /* 判断是哪条进入的 */
		int parentId = -1;
		/**
		 * Stays -1 when the stored channel id is not in the list, so in sibling mode only channels
		 * whose parent id is -1 would be shown.
		 */
		int pids = -1; 
		int channelId = -1;

		/**
		 * A Handler built in the field initializer binds to the looper of the constructing thread,
		 * here the UI thread that called initdata, so posted Runnables run on the UI thread.
		 */
		private Handler handler = new Handler();

		public GetChannelInfoListThread() {

		}

		@Override
		public void run() {
			// Runs on the worker thread; the result may be null, which the posted block checks.
			lCourseChannelList = new GetChannelInfoList().connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lCourseChannelList != null
							&& lCourseChannelList.size() > 0) {
						mCourseChannelList.clear();
						// 先找到存储栏目的父栏目，排在它前面的同级栏目也要显示
						channelId = userAllInfoApplication.getChannelID();
						for (ChannelInfo lChannelInfo : lCourseChannelList) {
							if (lChannelInfo.getChannel_id() == channelId) {
								pids = lChannelInfo.getParent_ID();
							}
						}
						for (ChannelInfo lChannelInfo : lCourseChannelList) {
							// With info state 1, only siblings of the stored channel id are shown,
							// meaning channels that share its parent, found before this loop.
							// Otherwise only top-level channels, with parent 0, are shown.
							infostate = userAllInfoApplication.getInfoState();
							if (infostate == 1) {
								if (lChannelInfo.getParent_ID() == pids) { 
									mCourseChannelList.add(lChannelInfo);
								}
							} else {
								if (lChannelInfo.getParent_ID() == 0) {
									mCourseChannelList.add(lChannelInfo);
								}
							}
						}
					}

					// The adapter is only notified when at least one channel passed the filter.
					if (mCourseChannelList != null
							&& mCourseChannelList.size() > 0) {
						mChannelInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * 获取课程信息列表
	 * 
	 */
	class GetCourseInfoListThread extends Thread {
		private String channelname;
		/**
		 * Page size; every caller passes 20, which matches the end-of-data test below.
		 */
		private int PageCount;
		private int Page;
		private String Keyword;
		private Handler handler = new Handler();

		public GetCourseInfoListThread(String channelname, int PageCount,
				int Page, String Keyword) {
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
		}

		@Override
		public void run() {
			System.out.println("url"+ LightDBHelper
					.getUserMail(getActivity()));
			// Blocks on the worker thread until the request completes.
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(
					channelname, PageCount, Page, Keyword, LightDBHelper
							.getUserMail(getActivity())).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The list is filled on the UI thread, through the Handler made when the
					// thread object was built, right before the adapter is notified.
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
						// A short page is the last one. Example: 13 items are appended and nodata
						// becomes true, so onScroll stops asking.
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Loads a further page for onScroll and appends it. Its constructor sets isAdding on the
	 * calling UI thread, so a second scroll event that comes before run starts cannot start
	 * another load.
	 */
	class AddGetCourseInfoListThread extends Thread {
		private String channelname;
		private int PageCount;
		private int Page;
		private String Keyword;
		private Handler handler = new Handler();

		public AddGetCourseInfoListThread(String channelname, int PageCount,
				int Page, String Keyword) {
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
			isAdding = true;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(
					channelname, PageCount, Page, Keyword, LightDBHelper
							.getUserMail(getActivity())).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						mCourseInfoList.addAll(lCourseInfoList);
						if (lCourseInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					// Cleared on every outcome, including an empty or failed page, so paging is
					// not stuck; nodata alone stops further loads.
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					} else {
						// Shown only when the whole list, not just this page, is empty.
						Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}
	}
}
