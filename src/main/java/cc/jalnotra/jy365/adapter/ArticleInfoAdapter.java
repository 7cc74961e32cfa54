/*
 * Binds ArticleInfo entries to rows showing the title, author and creation date. Tapping a row
 * opens the article's content in HtmlActivity when the network is up, and shows a no-network toast
 * otherwise. Child views are cached in a HolderView set as the row's tag, so recycled rows skip
 * the lookups.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.util.DateHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.io.Serializable;
import java.util.List;

public class ArticleInfoAdapter extends BaseAdapter {
	private List<ArticleInfo> mArticleInfoList;
	private Context mContext;

	public ArticleInfoAdapter(List<ArticleInfo> pList, Context mContext) {
		super();
		this.mArticleInfoList = pList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mArticleInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticleInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// Final so the click listener captures the article bound to this row for this bind.
		final ArticleInfo lArticleInfo = mArticleInfoList.get(position);

		HolderView lHolderView = null;
		if (view == null) {
			// Inflation and view lookup happen only when there is no row to recycle. A recycled
			// row reuses the holder from its tag.
			view = LayoutInflater.from(mContext).inflate(R.layout.articleinfoadapter, null);
			lHolderView = new HolderView();
			lHolderView.setTitleTv((TextView) view.findViewById(R.id.title_tv));
			lHolderView.setPlaceTv((TextView) view.findViewById(R.id.place_tv));
			lHolderView.setTimeTv((TextView) view.findViewById(R.id.time_tv));
			lHolderView.setLayout((RelativeLayout) view.findViewById(R.id.layout));
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}

		// The listener is re-registered on each bind, so a recycled row opens its current article
		// rather than the one it first showed.
		lHolderView.getLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A positive value from NetworkStatus.getNetWorkStatus counts as connected. The
				// article's content field is passed to HtmlActivity as the url extra.
				if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
					Intent lInent = new Intent(mContext, HtmlActivity.class);
					lInent.putExtra("url", lArticleInfo.getArticleContent());
					mContext.startActivity(lInent);
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (lArticleInfo != null) {
			lHolderView.getTitleTv().setText(lArticleInfo.getArticletitle());
			// The author and time lines are prefixed with localized labels from string resources,
			// joined to the value by a colon.
			lHolderView.getPlaceTv().setText(mContext.getString(R.string.author) + ":" + lArticleInfo.getArticleAuthor());
			// The creation date is parsed as a slash-separated timestamp first. When that gives
			// null, it is parsed as a dash-separated one. The result is shown as year, month and
			// day separated by dots.
			String time = DateHelper.getDateText(lArticleInfo.getArticlecreatedate(), "yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd");
			if (time == null) {
				time = DateHelper.getDateText(lArticleInfo.getArticlecreatedate(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd");
			}
			lHolderView.getTimeTv().setText(mContext.getString(R.string.time) + ":" + time);
		}

		return view;
	}

	/**
	 * Caches the row's three text views and its clickable layout so rebinding skips findViewById.
	 */
	class HolderView implements Serializable {

		private static final long serialVersionUID = 8202294968497901240L;
		private TextView titleTv;
		private TextView placeTv;
		private TextView timeTv;

		private RelativeLayout layout;

		public RelativeLayout getLayout() {
			return layout;
		}

		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}

		public TextView getTitleTv() {
			return titleTv;
		}

		public void setTitleTv(TextView titleTv) {
			this.titleTv = titleTv;
		}

		public TextView getPlaceTv() {
			return placeTv;
		}

		public void setPlaceTv(TextView placeTv) {
			this.placeTv = placeTv;
		}

		public TextView getTimeTv() {
			return timeTv;
		}

		public void setTimeTv(TextView timeTv) {
			this.timeTv = timeTv;
		}
	}
}
