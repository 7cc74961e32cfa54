/*
 * Binds ChannelInfo records to rows that show a channel name and an icon chosen by row position
 * from a repeating cycle of nine drawables. On each bind it reads a pending state and channel id
 * from UserAllInfoApplication. When the state is 1 and the row carries that id, it clears the
 * state and selects the row through the course library fragment, as a tap would. Every row's
 * layout forwards taps to that same fragment method. The Context must be a MainActivity, since
 * both the application lookup and click handling cast it.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ChannelInfo;

import java.io.Serializable;
import java.util.List;

public class CourseChannelInfoAdapter extends BaseAdapter {

	// 全局上下文
	private Context mContext = null;
	// 待显示的栏目列表
	private List<ChannelInfo> mList = null;
	/**
	 * Refetched on every getView call, so it is only read after the first row is bound.
	 */
	private UserAllInfoApplication userAllInfoApplication;

	public CourseChannelInfoAdapter(List<ChannelInfo> pTaskList,
			Context pContext) {
		mList = pTaskList;
		mContext = pContext;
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

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int infostate = 0, channelId = -1;

		// Throws ClassCastException if the adapter was built with a Context other than
		// MainActivity, or if the application object is not a UserAllInfoApplication.
		userAllInfoApplication = (UserAllInfoApplication) ((MainActivity) mContext)
				.getApplication();

		final ChannelInfo lChannelInfo = mList.get(position);
		HolderView lHolderView = null;
		// Only a fresh row inflates the layout and caches its child views; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.channelinfoadapter, null);

			lHolderView = new HolderView();
			lHolderView.setTypePhoto((ImageView) convertView
					.findViewById(R.id.left_iv1));
			lHolderView.setTypeNameTv((TextView) convertView
					.findViewById(R.id.typename_tv));

			lHolderView.setLayout((RelativeLayout) convertView
					.findViewById(R.id.layout));

			convertView.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) convertView.getTag();
		}

		// 显示栏目名称
		lHolderView.getTypeNameTv().setText(lChannelInfo.getChannel_name());

		// 按位置循环使用9张栏目图标
		if (position < 9) {
			// Positions 0 to 8 take the icons directly in this fixed order; the else branch
			// repeats the same order for later positions.
			if (position == 0) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv9);
			} else if (position == 1) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv3);
			} else if (position == 2) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv8);
			} else if (position == 3) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv7);
			} else if (position == 4) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv2);
			} else if (position == 5) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv4);
			} else if (position == 6) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv1);
			} else if (position == 7) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv5);
			} else if (position == 8) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv6);
			}
		} else {
			// position % 9 maps later rows onto the same sequence. For example, position 10 gives
			// a = 1 and so mycourseleftiv3, the icon of row 1; position 18 gives 0 and the icon of
			// row 0.
			int a = position % 9;
			if (a == 0) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv9);
			} else if (a == 1) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv3);
			} else if (a == 2) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv8);
			} else if (a == 3) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv7);
			} else if (a == 4) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv2);
			} else if (a == 5) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv4);
			} else if (a == 6) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv1);
			} else if (a == 7) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv5);
			} else if (a == 8) {
				lHolderView.getTypePhoto().setImageResource(
						R.drawable.mycourseleftiv6);
			}
		}

		// The state and id are read on each bind, so the automatic selection happens only while
		// the row with the matching channel id is being bound; a channel whose row is never bound
		// is never selected this way.
		infostate = userAllInfoApplication.getInfoState();
		channelId = userAllInfoApplication.getChannelID();
		if (infostate == 1) {
			// Clearing the state before calling the fragment means later rebinds of this row do
			// not select it a second time.
			if (lChannelInfo.getChannel_id() == channelId) {
				// Reset once the stored channel's row is clicked, wherever it stands in the list.
				userAllInfoApplication.setInfoState(0);
				((MainActivity) mContext).getmCourseLibraryFragment()
						.clickFirstCourseChannelListView(lChannelInfo,position);
			}
		}
		
		// The listener captures this bind's ChannelInfo and position, replacing any listener left
		// from an earlier bind of a recycled row.
		lHolderView.getLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mContext).getmCourseLibraryFragment()
						.clickFirstCourseChannelListView(lChannelInfo,position);
			}
		});

		return convertView;
	}

	// 视图容器
	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private ImageView typePhoto; // 类型图片
		private TextView typeNameTv; // 栏目名称
		private RelativeLayout layout;

		public ImageView getTypePhoto() {
			return typePhoto;
		}

		public void setTypePhoto(ImageView typePhoto) {
			this.typePhoto = typePhoto;
		}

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
