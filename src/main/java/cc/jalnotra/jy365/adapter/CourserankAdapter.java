/*
 * Shows RankInfo entries as list rows of three text views: name, rank index and value. The list
 * widget asks getCount for the row count and getView for each row. getView inflates the row layout
 * only when no recycled view is passed, and keeps the found text views in a HolderView stored as
 * the row's tag, so a recycled row skips the lookups.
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

public class CourserankAdapter extends BaseAdapter
{
	/**
	 * Held by reference, not copied; its size is the row count and positions index straight into
	 * it.
	 */
	private List<RankInfo> mRankInfoList;
	private Context mContext;

	public CourserankAdapter(List<RankInfo> pRankInfoList, Context pContext)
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
		// The row id is just the position.
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pView, ViewGroup pParent)
	{
		RankInfo lRankInfo = mRankInfoList.get(pPosition);
		HolderView lHolderView;
		if (pView == null)
		{
			pView = LayoutInflater.from(mContext).inflate(R.layout.courserankadapter, null);
			lHolderView = new HolderView();
			lHolderView.setCoursewareNameTv((TextView) pView.findViewById(R.id.courserankname_tv));
			lHolderView.setCoursewareRankTv((TextView) pView.findViewById(R.id.courserank_tv));
			lHolderView.setCoursewareCountTv((TextView) pView.findViewById(R.id.courserankcount_tv));
			pView.setTag(lHolderView);
		}
		else
		{
			// A recycled row always carries a HolderView, because every view this adapter inflates
			// gets one as its tag.
			lHolderView = (HolderView) pView.getTag();
		}
		// A null entry leaves the row's views as they were.
		if (lRankInfo != null)
		{
			// The name goes into the name view and the index into the rank view.
			lHolderView.getCoursewareNameTv().setText(lRankInfo.getName());
			// Appending "" makes the index a String, so setText shows it as text whatever type
			// getIndex returns.
			lHolderView.getCoursewareRankTv().setText(lRankInfo.getIndex()+"");
			// The value is shown in the count view as given.
			lHolderView.getCoursewareCountTv().setText(lRankInfo.getValue());
		}
		return pView;
	}

	/**
	 * Caches one row's three text views and is kept as that row's tag.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView coursewareNameTv, coursewareRankTv, coursewareCountTv;

		public TextView getCoursewareNameTv()
		{
			return coursewareNameTv;
		}

		public void setCoursewareNameTv(TextView pCoursewareNameTv)
		{
			coursewareNameTv = pCoursewareNameTv;
		}

		public TextView getCoursewareRankTv()
		{
			return coursewareRankTv;
		}

		public void setCoursewareRankTv(TextView pCoursewareRankTv)
		{
			coursewareRankTv = pCoursewareRankTv;
		}

		public TextView getCoursewareCountTv()
		{
			return coursewareCountTv;
		}

		public void setCoursewareCountTv(TextView pCoursewareCountTv)
		{
			coursewareCountTv = pCoursewareCountTv;
		}

	}

}
