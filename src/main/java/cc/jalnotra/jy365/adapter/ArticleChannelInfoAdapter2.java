/*
 * Shows channels as rows that each preview up to three articles, fetched lazily on a background
 * thread the first time a row is bound while the network is up. Each ChannelInfo carries a status
 * that getView and the fetch thread share: the thread's constructor marks it loading on the UI
 * thread, then the thread downloads a list. A Handler posts the result back to the UI thread,
 * which fills the channel's first, second and third article slots and calls notifyDataSetChanged
 * so getView redraws the row with titles and dates. Tapping an article opens its content in
 * HtmlActivity, and the more area hands the row position to MainActivity's information fragment.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.appinterface.GetArticleInfoList;
import cc.jalnotra.jy365.appinterface.GetNoticeInfoList;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.NoticeInfo;
import cc.jalnotra.jy365.util.DateHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleChannelInfoAdapter2 extends BaseAdapter {
	private List<ChannelInfo> mList;
	private Context mContext;

	public ArticleChannelInfoAdapter2(List<ChannelInfo> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// Final so the click listeners and the fetch thread capture this row's channel object,
		// which is where the fetched articles are stored.
		final ChannelInfo lChannelInfo = mList.get(position);

		HolderView lHolderView = null;
		// A new row is inflated and all eleven child views are cached in a HolderView only when
		// there is nothing to recycle. A recycled row reads the holder back from its tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.articlechannelinfoadapter2, null);
			lHolderView = new HolderView();
			lHolderView.setTitleTv((TextView) view.findViewById(R.id.title_tv));
			lHolderView.setFirstTv((TextView) view.findViewById(R.id.first_tv));
			lHolderView.setSecondTv((TextView) view.findViewById(R.id.second_tv));
			lHolderView.setThirdTv((TextView) view.findViewById(R.id.third_tv));
			lHolderView.setFirstTimeTv((TextView) view.findViewById(R.id.firsttime_tv));
			lHolderView.setSecondTimeTv((TextView) view.findViewById(R.id.secondtime_tv));
			lHolderView.setThirdTimeTv((TextView) view.findViewById(R.id.thirdtime_tv));
			lHolderView.setMoreLayout((RelativeLayout) view.findViewById(R.id.more_layout));
			lHolderView.setFirstLayout((RelativeLayout) view.findViewById(R.id.first_layout));
			lHolderView.setSecondLayout((RelativeLayout) view.findViewById(R.id.second_layout));
			lHolderView.setThirdLayout((RelativeLayout) view.findViewById(R.id.third_layout));
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}

		// Listeners are reset on each bind, so a recycled row acts on its current position. The
		// cast requires the context to be a MainActivity.
		lHolderView.getMoreLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mContext).getmInformationFragment().clickInfoTypeListView(position);
			}
		});

		// The article slot is read when the tap happens, not at bind time, so a tap before the
		// fetch has stored an article does nothing. Without network a toast is shown instead of
		// opening the page.
		lHolderView.getFirstLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lChannelInfo.getFirstArticleInfo() != null) {
					// A positive value from NetworkStatus.getNetWorkStatus counts as connected.
					// The article's content field is passed to HtmlActivity as the url extra.
					if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
						Intent lInent = new Intent(mContext, HtmlActivity.class);
						lInent.putExtra("url", lChannelInfo.getFirstArticleInfo().getArticleContent());
						mContext.startActivity(lInent);
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Same rule as the first slot, applied to the second article.
		lHolderView.getSecondLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lChannelInfo.getSecondArticleInfo() != null) {
					if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
						Intent lInent = new Intent(mContext, HtmlActivity.class);
						lInent.putExtra("url", lChannelInfo.getSecondArticleInfo().getArticleContent());
						mContext.startActivity(lInent);
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		// Same rule as the first slot, applied to the third article.
		lHolderView.getThirdLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lChannelInfo.getThirdArticleInfo() != null) {
					if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
						Intent lInent = new Intent(mContext, HtmlActivity.class);
						lInent.putExtra("url", lChannelInfo.getThirdArticleInfo().getArticleContent());
						mContext.startActivity(lInent);
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		// status 0: not loaded yet, 1: loading, 2: loaded
		if (lChannelInfo.getStatus() == 0 && NetworkStatus.getNetWorkStatus(mContext) > 0) {
			// Asking for three items of page one matches the three preview slots. The constructor
			// sets status 1 here on the UI thread before start, so binds that arrive while the
			// fetch runs skip this branch and start no second thread.
			GetArticleInfoListThread lGetArticleInfoListThread = new GetArticleInfoListThread(lChannelInfo, 3, 1,
					lChannelInfo.getChannel_name());
			lGetArticleInfoListThread.start();
		}

		lHolderView.getTitleTv().setText(lChannelInfo.getChannel_name());

		// A recycled row is cleared first, so a channel still loading or with fewer than three
		// articles shows none of the previous channel's titles and dates. The rows are filled once
		// the fetch has stored results.
		lHolderView.getFirstTv().setText("");
		lHolderView.getSecondTv().setText("");
		lHolderView.getThirdTv().setText("");
		lHolderView.getFirstTimeTv().setText("");
		lHolderView.getSecondTimeTv().setText("");
		lHolderView.getThirdTimeTv().setText("");
		// Only a loaded channel gets text. Slots that are still null keep the blanks set just
		// above.
		if (lChannelInfo.getStatus() == 2) {
			if (lChannelInfo.getFirstArticleInfo() != null) {
				lHolderView.getFirstTv().setText(lChannelInfo.getFirstArticleInfo().getArticletitle());

				// The creation date is parsed as a slash-separated timestamp first. If that yields
				// null, it is parsed as a dash-separated one. Either way it is shown as
				// year-month-day with dashes.
				String time = DateHelper.getDateText(lChannelInfo.getFirstArticleInfo().getArticlecreatedate(), "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd");
				if (time == null) {
					time = DateHelper.getDateText(lChannelInfo.getFirstArticleInfo().getArticlecreatedate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
				}
				lHolderView.getFirstTimeTv().setText(time);
			}

			if (lChannelInfo.getSecondArticleInfo() != null) {
				lHolderView.getSecondTv().setText(lChannelInfo.getSecondArticleInfo().getArticletitle());

				String time = DateHelper.getDateText(lChannelInfo.getSecondArticleInfo().getArticlecreatedate(), "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd");
				if (time == null) {
					time = DateHelper.getDateText(lChannelInfo.getSecondArticleInfo().getArticlecreatedate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
				}
				lHolderView.getSecondTimeTv().setText(time);
			}

			if (lChannelInfo.getThirdArticleInfo() != null) {
				lHolderView.getThirdTv().setText(lChannelInfo.getThirdArticleInfo().getArticletitle());

				String time = DateHelper.getDateText(lChannelInfo.getThirdArticleInfo().getArticlecreatedate(), "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd");
				if (time == null) {
					time = DateHelper.getDateText(lChannelInfo.getThirdArticleInfo().getArticlecreatedate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
				}
				lHolderView.getThirdTimeTv().setText(time);
			}
		}
		return view;
	}

	/**
	 * Fetches a channel's list off the UI thread and stores its first three items on the channel.
	 * The Handler is created by the field initializer when the thread object is constructed, so it
	 * is bound to the constructing thread's Looper. That is the UI thread for constructions from
	 * getView, so the posted Runnable touches channelInfo and the adapter on the UI thread.
	 */
	class GetArticleInfoListThread extends Thread {
		private Handler handler = new Handler();
		private int PageCount, Page;
		private String ChannelName;
		List<ArticleInfo> lArticleInfoList;
		List<NoticeInfo> lNoticeInfoList;
		ChannelInfo channelInfo;

		public GetArticleInfoListThread(ChannelInfo pChannelInfo, int pPageCount, int pPage, String pChannelName) {
			this.PageCount = pPageCount;
			this.Page = pPage;
			this.ChannelName = pChannelName;
			this.channelInfo = pChannelInfo;
			this.channelInfo.setStatus(1);
		}

		@Override
		public void run() {
			// One channel name, matched literally, is served from the notice list instead of the
			// article list. This branch always asks for three notices of page one, regardless of
			// PageCount and Page.
			if (ChannelName.equals("最新公告")) {
				lArticleInfoList = new ArrayList<ArticleInfo>();
				// A null or empty notice list leaves lArticleInfoList empty, which the posted
				// Runnable treats like a failed fetch and resets the status to 0.
				lNoticeInfoList = new GetNoticeInfoList(3, 1).connect();
				if (lNoticeInfoList != null && lNoticeInfoList.size() > 0) {
					for (int i = 0; i < lNoticeInfoList.size(); i++) {
						NoticeInfo notice = lNoticeInfoList.get(i);

						// Each notice is copied into an ArticleInfo, with its url as the content,
						// a fixed channel value of 8 and an empty local image path. The rest of
						// the adapter, including the click handlers, then treats it like an
						// article.
						ArticleInfo a = new ArticleInfo();
						a.setArticleid(notice.getNoticeid());
						a.setArticleAuthor(notice.getNoticeAuthor());
						a.setArticlechannel(8);
						a.setArticleContent(notice.getNoticeUrl());
						a.setArticlecreatedate(notice.getNoticecreatedate());
						a.setArticleimg(notice.getNoticeimg());
						a.setArticletitle(notice.getNoticetitle());
						a.setImageLocalPath("");
						lArticleInfoList.add(a);
					}
				}
			} else {
				lArticleInfoList = new GetArticleInfoList(PageCount, Page, ChannelName).connect();
			}

			// The list written on this worker thread is read only inside the posted Runnable,
			// which runs after the fetch completes.
			handler.post(new Runnable() {

				@Override
				public void run() {
					// A null or empty result sets the status back to 0, so a later bind of the
					// channel fetches again.
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						channelInfo.setStatus(2);
						// One result fills only the first slot, two fill the first and second, and
						// three or more fill all three and ignore the rest. For example, a list of
						// five stores items 0, 1 and 2.
						if (lArticleInfoList.size() == 1) {
							channelInfo.setFirstArticleInfo(lArticleInfoList.get(0));
						} else if (lArticleInfoList.size() == 2) {
							channelInfo.setFirstArticleInfo(lArticleInfoList.get(0));
							channelInfo.setSecondArticleInfo(lArticleInfoList.get(1));
						} else {
							channelInfo.setFirstArticleInfo(lArticleInfoList.get(0));
							channelInfo.setSecondArticleInfo(lArticleInfoList.get(1));
							channelInfo.setThirdArticleInfo(lArticleInfoList.get(2));
						}

						// Makes the list call getView for visible rows. This time it sees status 2
						// and draws the titles and dates.
						notifyDataSetChanged();
					} else {
						channelInfo.setStatus(0);
					}
				}
			});
		}
	}

	/**
	 * Runs the same fetch-and-store steps as GetArticleInfoListThread, but always through
	 * GetArticleInfoList, with no notice branch.
	 */
	class GetArticleInfoListThread2 extends Thread {
		private Handler handler = new Handler();
		private int PageCount, Page;
		private String ChannelName;
		List<ArticleInfo> lArticleInfoList;
		ChannelInfo channelInfo;

		public GetArticleInfoListThread2(ChannelInfo pChannelInfo, int pPageCount, int pPage, String pChannelName) {
			this.PageCount = pPageCount;
			this.Page = pPage;
			this.ChannelName = pChannelName;
			this.channelInfo = pChannelInfo;
			this.channelInfo.setStatus(1);
		}

		@Override
		public void run() {
			lArticleInfoList = new GetArticleInfoList(PageCount, Page, ChannelName).connect();
			// Writes a fixed marker line to standard output after each fetch returns.
			System.out.println("GetCourseInfoListThread==");
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						channelInfo.setStatus(2);
						if (lArticleInfoList.size() == 1) {
							channelInfo.setFirstArticleInfo(lArticleInfoList.get(0));
						} else if (lArticleInfoList.size() == 2) {
							channelInfo.setFirstArticleInfo(lArticleInfoList.get(0));
							channelInfo.setSecondArticleInfo(lArticleInfoList.get(1));
						} else {
							channelInfo.setFirstArticleInfo(lArticleInfoList.get(0));
							channelInfo.setSecondArticleInfo(lArticleInfoList.get(1));
							channelInfo.setThirdArticleInfo(lArticleInfoList.get(2));
						}
						notifyDataSetChanged();
					} else {
						channelInfo.setStatus(0);
					}
				}
			});
		}
	}

	/**
	 * Caches every child view of a row. The holder is filled once on inflation and read back
	 * through the view tag.
	 */
	class HolderView implements Serializable {

		private static final long serialVersionUID = 8202294968497901240L;
		private TextView titleTv;
		private TextView firstTv, secondTv, thirdTv;
		private TextView firstTimeTv, secondTimeTv, thirdTimeTv;
		private RelativeLayout moreLayout, firstLayout, secondLayout, thirdLayout;

		public TextView getFirstTimeTv() {
			return firstTimeTv;
		}

		public void setFirstTimeTv(TextView firstTimeTv) {
			this.firstTimeTv = firstTimeTv;
		}

		public TextView getSecondTimeTv() {
			return secondTimeTv;
		}

		public void setSecondTimeTv(TextView secondTimeTv) {
			this.secondTimeTv = secondTimeTv;
		}

		public TextView getThirdTimeTv() {
			return thirdTimeTv;
		}

		public void setThirdTimeTv(TextView thirdTimeTv) {
			this.thirdTimeTv = thirdTimeTv;
		}

		public TextView getTitleTv() {
			return titleTv;
		}

		public void setTitleTv(TextView titleTv) {
			this.titleTv = titleTv;
		}

		public RelativeLayout getMoreLayout() {
			return moreLayout;
		}

		public void setMoreLayout(RelativeLayout moreLayout) {
			this.moreLayout = moreLayout;
		}

		public RelativeLayout getFirstLayout() {
			return firstLayout;
		}

		public void setFirstLayout(RelativeLayout firstLayout) {
			this.firstLayout = firstLayout;
		}

		public RelativeLayout getSecondLayout() {
			return secondLayout;
		}

		public void setSecondLayout(RelativeLayout secondLayout) {
			this.secondLayout = secondLayout;
		}

		public RelativeLayout getThirdLayout() {
			return thirdLayout;
		}

		public void setThirdLayout(RelativeLayout thirdLayout) {
			this.thirdLayout = thirdLayout;
		}

		public TextView getFirstTv() {
			return firstTv;
		}

		public void setFirstTv(TextView firstTv) {
			this.firstTv = firstTv;
		}

		public TextView getSecondTv() {
			return secondTv;
		}

		public void setSecondTv(TextView secondTv) {
			this.secondTv = secondTv;
		}

		public TextView getThirdTv() {
			return thirdTv;
		}

		public void setThirdTv(TextView thirdTv) {
			this.thirdTv = thirdTv;
		}

	}
}
