/*
 * Fills a list with RankInfo rows, each showing the rank index, the student name and the value in
 * the finished-courseware view. getView reuses a recycled row when one is passed, taking its three
 * text views from the HolderView kept in the row's tag, and only inflates and looks them up for a
 * new row. Row ids are the positions themselves.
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

public class CoursewareRankAdapter extends BaseAdapter
{
	/**
	 * Held by reference; positions index straight into it and its size is the row count.
	 */
	private List<RankInfo> mRankInfoList;
	private Context mContext;

	public CoursewareRankAdapter(List<RankInfo> pRankInfoList, Context pContext)
	{
		mRankInfoList = pRankInfoList;
		mContext = pContext;
	}

	@Override
	public int getCount()
	{
		return mRankInfoList.size();
	}

	@Override
	public Object getItem(int pPosition)
	{

		return mRankInfoList.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition)
	{
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pView, ViewGroup pParent)
	{
		RankInfo lRankInfo = mRankInfoList.get(pPosition);
		HolderView lHolderView;
		if (pView == null)
		{
			// Only a new row is inflated; its views are found once and stored in the tag below.
			pView = LayoutInflater.from(mContext).inflate(R.layout.coursewarerankadapter, null);
			lHolderView = new HolderView();
			lHolderView.setRankTv((TextView) pView.findViewById(R.id.rank_tv));
			lHolderView.setStudentTv((TextView) pView.findViewById(R.id.student_tv));
			lHolderView.setFinishCourseWareTv((TextView) pView.findViewById(R.id.finishcourseware_tv));
			pView.setTag(lHolderView);
		}
		else
		{
			lHolderView = (HolderView) pView.getTag();
		}
		// A null entry leaves the row's views as they were.
		if (lRankInfo != null)
		{
			// Appending "" makes the index a String, so setText shows it as text.
			lHolderView.getRankTv().setText(lRankInfo.getIndex() + "");
			lHolderView.getStudentTv().setText(lRankInfo.getName());
			lHolderView.getFinishCourseWareTv().setText(lRankInfo.getValue());
		}
		return pView;
	}

	/**
	 * Holds one row's three text views so recycled rows need no lookups.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView rankTv, studentTv, finishCourseWareTv;

		public TextView getRankTv()
		{
			return rankTv;
		}

		public void setRankTv(TextView pRankTv)
		{
			rankTv = pRankTv;
		}

		public TextView getStudentTv()
		{
			return studentTv;
		}

		public void setStudentTv(TextView pStudentTv)
		{
			studentTv = pStudentTv;
		}

		public TextView getFinishCourseWareTv()
		{
			return finishCourseWareTv;
		}

		public void setFinishCourseWareTv(TextView pFinishCourseWareTv)
		{
			finishCourseWareTv = pFinishCourseWareTv;
		}

	}
}
