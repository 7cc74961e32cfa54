/*
 * Binds a list of ChannelInfo entries to rows that each show a channel name. Tapping a row passes
 * that row's position to the information fragment reached through MainActivity. Rows are reused
 * through a HolderView stored as the view's tag, so the child-view lookups run only when a row is
 * first inflated.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.ChannelInfo;

import java.io.Serializable;
import java.util.List;

public class ArticleChannelInfoAdapter extends BaseAdapter {
	private List<ChannelInfo> mList;
	private Context mContext;

	public ArticleChannelInfoAdapter(List<ChannelInfo> mList, Context mContext) {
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
		ChannelInfo lChannelInfo = mList.get(position);

		HolderView lHolderView = null;
		// A null view means there is no row to recycle, so one is inflated and its children are
		// cached in a new HolderView. Otherwise the holder attached at inflation is read back from
		// the tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.articlechannelinfoadapter, null);
			lHolderView = new HolderView();
			lHolderView.setTypeNameTv((TextView) view.findViewById(R.id.typename_tv));
			lHolderView.setLayout((RelativeLayout) view.findViewById(R.id.layout));
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}

		lHolderView.getTypeNameTv().setText(lChannelInfo.getChannel_name());

		// The listener is replaced on every bind, so a recycled row reports its current position
		// rather than the one it was built for. The context must be a MainActivity, or the cast
		// throws ClassCastException on the first tap.
		lHolderView.getLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mContext).getmInformationFragment().clickInfoTypeListView(position);
			}
		});

		return view;
	}

	/**
	 * Caches the row's child views so rebinding skips findViewById.
	 */
	class HolderView implements Serializable {

		private static final long serialVersionUID = 8202294968497901240L;
		private TextView typeNameTv;

		private RelativeLayout layout;

		public TextView getTypeNameTv() {
			return typeNameTv;
		}

		public void setTypeNameTv(TextView typeNameTv) {
			this.typeNameTv = typeNameTv;
		}

		public RelativeLayout getLayout() {
			return layout;
		}

		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}

	}
}
