/*
 * Shows a two-level news screen: a fixed list of three channels, then, once a channel is picked, a
 * paged list of its articles loaded in the background. clickInfoTypeListView resets the paging
 * fields, switches which list is visible and fetches page 1. The scroll listener then fetches
 * further pages of 20 while isAdding and nodata allow it, and the back button switches the views
 * back. Each loader thread runs its fetch off the UI thread and posts the result through a
 * Handler, where the rows are added and the adapter is told. The channel named "最新公告" is served by
 * the notice loader, whose notices become ArticleInfo rows for the same adapter.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.adapter.ArticleChannelInfoAdapter2;
import cc.jalnotra.jy365.adapter.ArticleInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetArticleChannelInfoList;
import cc.jalnotra.jy365.appinterface.GetArticleInfoList;
import cc.jalnotra.jy365.appinterface.GetNoticeInfoList;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.NoticeInfo;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment {
	
	private Button mInfobackBt;
	
	private ListView mInfoTypeListView;
	
	private ListView mArticleInfoListView;
	
	private List<ArticleInfo> mArticleInfoList;
	
	private List<ChannelInfo> mInfoTypeList;
	
	private ArticleInfoAdapter mArticleInfoAdapter;
	
	private ArticleChannelInfoAdapter2 mInfoTypeAdapter;
	
	private TextView mTitle_Tv1;
	
	private RelativeLayout mTitleLayout;
	
	/**
	 * Page last requested for the current channel: 1 after a channel is picked, and one higher for
	 * each further page asked for while scrolling.
	 */
	private int currentPage = 1;
	
	/**
	 * True from the building of a paging loader until its result is applied; while it is set the
	 * scroll listener asks for no page, so the same page is not requested twice.
	 */
	private boolean isAdding;
	
	/**
	 * Set once a page comes back shorter than asked for, or empty; it stops scroll loading until
	 * another channel is picked.
	 */
	private boolean nodata;
	
	/**
	 * Channel picked last; null until clickInfoTypeListView runs.
	 */
	private ChannelInfo mChannelInfo = null;
	
	/**
	 * Finds its views through the activity, so it can only run after the fragment's layout is
	 * attached, which is why onActivityCreated calls it. The channel list is filled here with
	 * three fixed entries, not fetched.
	 */
	private void initdata() {
		mInfobackBt = (Button) getActivity().findViewById(R.id.infobackhomne_bt);
		mInfoTypeListView = (ListView) getActivity().findViewById(R.id.infotype_listview);
		mArticleInfoListView = (ListView) getActivity().findViewById(R.id.infodetail_listview);
		mInfoTypeList = new ArrayList<ChannelInfo>();
		mInfoTypeAdapter = new ArticleChannelInfoAdapter2(mInfoTypeList, getActivity());
		mInfoTypeListView.setAdapter(mInfoTypeAdapter);
		// A cache color hint of 0 is transparent, so the list background stays visible while
		// scrolling.
		mInfoTypeListView.setCacheColorHint(0);
		mTitle_Tv1 = (TextView) getActivity().findViewById(R.id.title_tv1);
		mTitleLayout = (RelativeLayout) getActivity().findViewById(R.id.titlelayout);
		ChannelInfo lChannelInfo1 = new ChannelInfo(8, "最新公告");
		ChannelInfo lChannelInfo2 = new ChannelInfo(3, "时政要闻");
		ChannelInfo lChannelInfo3 = new ChannelInfo(5, "培训动态");
		mInfoTypeList.add(lChannelInfo1);
		mInfoTypeList.add(lChannelInfo2);
		mInfoTypeList.add(lChannelInfo3);
		mInfoTypeAdapter.notifyDataSetChanged();
		mArticleInfoList = new ArrayList<ArticleInfo>();
		mArticleInfoAdapter = new ArticleInfoAdapter(mArticleInfoList, getActivity());
		mArticleInfoListView.setAdapter(mArticleInfoAdapter);
		mArticleInfoListView.setCacheColorHint(0);
		mInfobackBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only visibility changes here; the paging fields keep their values until the next
				// channel is picked, which resets them.
				mInfoTypeListView.setVisibility(View.VISIBLE);
				mArticleInfoListView.setVisibility(View.GONE);
				mTitleLayout.setVisibility(View.GONE);
				mInfobackBt.setVisibility(View.GONE);
			}
		});
		
		mArticleInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			// Example: with 20 rows and 8 visible from row 12, 12 + 8 = 20 meets the end test and
			// page 2 is asked for. Because firstVisibleItem must be above 0, a list short enough
			// to fit on screen never triggers a load.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Load the next page once the list has been scrolled to its end
				if (firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem > 0
						&& visibleItemCount > 0 && totalItemCount > 0 && !isAdding && !nodata) {
					// The page number is advanced only when the page is asked for, so a scroll
					// with no network skips no page.
					if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
						currentPage++;
						// mChannelInfo is non-null here, because the article list is only visible
						// after a channel has been picked. Notices page on through their own
						// endpoint, as their first page came.
						if (mChannelInfo.getChannel_name().equals("最新公告")) {
							new GetNoticeInfoListThread(20, currentPage).start();
						} else {
							new AddGetArticleInfoListThread(20, currentPage, mChannelInfo
									.getChannel_name()).start();
						}
					} else {
						Toast.makeText(getActivity(), getString(R.string.no_network),
								Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
	}
	
	/**
	 * position indexes mInfoTypeList, the list the channel adapter shows. With no network only the
	 * toast appears and the channel list stays on screen. Page 1 comes from
	 * GetNoticeInfoListThread, which sets isAdding, or from GetArticleInfoListThread, which does
	 * not.
	 */
	public void clickInfoTypeListView(int position) {
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			currentPage = 1;
			isAdding = false;
			nodata = false;
			mInfoTypeListView.setVisibility(View.GONE);
			mArticleInfoListView.setVisibility(View.VISIBLE);
			mInfobackBt.setVisibility(View.VISIBLE);
			mChannelInfo = mInfoTypeList.get(position);
			mTitle_Tv1.setText(mChannelInfo.getChannel_name());
			mTitleLayout.setVisibility(View.VISIBLE);
			// The previous channel's rows are dropped before the new page is fetched, so pages of
			// two channels never mix in one list.
			mArticleInfoList.clear();
			if (mChannelInfo.getChannel_name().equals("最新公告")) {
				new GetNoticeInfoListThread(20, currentPage).start();
			} else {
				new GetArticleInfoListThread(20, currentPage, mChannelInfo.getChannel_name())
						.start();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.informationfragment, container, false);
		return contentView;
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
	 * Fetches the channel list from the server and replaces the local entries with it, keeping the
	 * local entries when the fetch returns null or nothing.
	 */
	class GetArticleChannelInfoListThread extends Thread {
		private Handler handler;
		
		public GetArticleChannelInfoListThread() {
			// new Handler() binds to the Looper of the thread that builds this object, so the
			// posted runnable runs on that thread, not on this one.
			handler = new Handler();
		}
		
		@Override
		public void run() {
			
			// connect() runs on this background thread, keeping the network call off the UI
			// thread.
			final List<ChannelInfo> lChannelList = new GetArticleChannelInfoList().connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The list is changed here on the UI thread, right before the adapter hears of it.
					if (lChannelList != null && lChannelList.size() > 0) {
						mInfoTypeList.clear();
						mInfoTypeList.addAll(lChannelList);
					}
					if (mInfoTypeList != null && mInfoTypeList.size() > 0) {
						mInfoTypeAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	class AddGetArticleInfoListThread extends Thread {
		private Handler handler;
		
		private int PageCount;
		
		private int Page;
		
		private String ChannelName;
		
		public AddGetArticleInfoListThread(int PageCount, int Page, String ChannelName) {
			handler = new Handler();
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
			// The flag is set in the constructor, not in run(), so it is already up when start()
			// returns to the scroll listener and a second scroll event in the same pass waits.
			isAdding = true;
		}
		
		@Override
		public void run() {
			
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(PageCount, Page, ChannelName)
					.connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The rows are added here on the UI thread, right before the adapter hears of them.
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						mArticleInfoList.addAll(lArticleInfoList);
						// A page shorter than the 20 asked for is taken as the last one: with 13
						// rows back, nodata becomes true and scrolling asks for no page after it.
						if (lArticleInfoList.size() < 20) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					isAdding = false;
					if (mArticleInfoList != null && mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/**
	 * Loads the first page of an article channel; it touches neither isAdding nor nodata, and a
	 * null or empty result leaves the list empty.
	 */
	class GetArticleInfoListThread extends Thread {
		private Handler handler;
		
		private int PageCount;
		
		private int Page;
		
		private String ChannelName;
		
		public GetArticleInfoListThread(int PageCount, int Page, String ChannelName) {
			handler = new Handler();
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
		}
		
		@Override
		public void run() {
			
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(PageCount, Page, ChannelName)
					.connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						mArticleInfoList.addAll(lArticleInfoList);
					}
					if (mArticleInfoList != null && mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/**
	 * Loads a page of notices and adds them to the shared article list in article form. It pages
	 * like AddGetArticleInfoListThread: isAdding is on until the page is in, and a short page sets
	 * nodata.
	 */
	class GetNoticeInfoListThread extends Thread {
		private Handler handler;
		
		private int PageCount;
		
		private int Page;
		
		public GetNoticeInfoListThread(int PageCount, int Page) {
			handler = new Handler();
			this.PageCount = PageCount;
			this.Page = Page;
			isAdding = true;
		}
		
		@Override
		public void run() {
			// Created and filled on this thread; the posted runnable only reads it, so it is never
			// null there.
			final List<ArticleInfo> lArticleInfoList = new ArrayList<ArticleInfo>();
			List<NoticeInfo> lNoticeInfoList = new GetNoticeInfoList(PageCount, Page).connect();
			if (lNoticeInfoList != null && lNoticeInfoList.size() > 0) {
				// Notices are shown through the article adapter, so map each one to an ArticleInfo
				for (int i = 0; i < lNoticeInfoList.size(); i++) {
					NoticeInfo notice = lNoticeInfoList.get(i);
					ArticleInfo articleInfo = new ArticleInfo();
					articleInfo.setArticleid(notice.getNoticeid());
					articleInfo.setArticleAuthor(notice.getNoticeAuthor());
					// Every converted notice is tagged with channel 8, the id the local channel
					// list gives "最新公告".
					articleInfo.setArticlechannel(8);
					// The notice URL goes into the content field.
					articleInfo.setArticleContent(notice.getNoticeUrl());
					articleInfo.setArticlecreatedate(notice.getNoticecreatedate());
					articleInfo.setArticleimg(notice.getNoticeimg());
					articleInfo.setArticletitle(notice.getNoticetitle());
					articleInfo.setImageLocalPath("");
					lArticleInfoList.add(articleInfo);
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						mArticleInfoList.addAll(lArticleInfoList);
					}
					// Compared with PageCount, not a fixed 20; a failed or empty fetch leaves the
					// list at size 0, so it also sets nodata.
					if (lArticleInfoList.size() < PageCount) {
						nodata = true;
					}
					isAdding = false;
					if (mArticleInfoList != null && mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
}
