/*
 * Binds a list of RankInfo entries to an Android list view, filling one studyrankadapter layout
 * per row with rank, name and value. getView builds a row only when the list view passes no
 * recycled view, and it keeps the row's TextViews in a HolderView set as the view's tag. Every
 * call then refills those views from the entry at that position.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.data.RankInfo;

import java.io.Serializable;
import java.util.List;

public class StudyRankAdapter extends BaseAdapter{
	/**
	 * The adapter holds the caller's own list, not a copy, so getCount and getView always reflect
	 * it. A null list makes getCount throw.
	 */
	private List<RankInfo> mRankInfoList;
	private Context mContext;
	
	public StudyRankAdapter(List<RankInfo> pRankInfoList, Context pContext) {
		mRankInfoList = pRankInfoList;
		mContext = pContext;
	}

	@Override
	public int getCount() {
		return mRankInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRankInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they say nothing stable about an entry once the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankInfo lRankInfo = mRankInfoList.get(position);
		HolderView lHolderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.studyrankadapter, null);
			lHolderView = new HolderView();
			lHolderView.setRankTv((TextView) convertView.findViewById(R.id.rank_tv));
			lHolderView.setStudentTv((TextView) convertView.findViewById(R.id.student_tv));
			lHolderView.setFinishCourseWareTv((TextView) convertView.findViewById(R.id.finishcourseware_tv));
			convertView.setTag(lHolderView);
		}
		else {
			// The cast relies on every recycled view having come through the inflate branch above
			// with its HolderView tag.
			lHolderView = (HolderView) convertView.getTag();
		}
		if (lRankInfo != null) {
			// The empty-string append turns the index into text, so that if it is an int, setText
			// does not look it up as a resource id.
			lHolderView.getRankTv().setText(lRankInfo.getIndex() + "");
			lHolderView.getStudentTv().setText(lRankInfo.getName());
			lHolderView.getFinishCourseWareTv().setText(lRankInfo.getValue());
		}
		return convertView;
	}

	class HolderView  implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView rankTv;
		private TextView studentTv;
		private TextView finishCourseWareTv;
		
		public TextView getRankTv() {
			return rankTv;
		}
		public void setRankTv(TextView pRankTv) {
			this.rankTv = pRankTv;
		}
		public TextView getStudentTv() {
			return studentTv;
		}
		public void setStudentTv(TextView pStudentTv) {
			this.studentTv = pStudentTv;
		}
		public TextView getFinishCourseWareTv() {
			return finishCourseWareTv;
		}
		public void setFinishCourseWareTv(TextView pFinishCourseWareTv) {
			this.finishCourseWareTv = pFinishCourseWareTv;
		}
	}

}
