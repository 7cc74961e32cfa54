/*
 * Shows a score ranking as list rows of rank index, student name and score value from RankInfo
 * entries. getView inflates and looks up the three text views only for new rows, keeping them in a
 * HolderView tag so recycled rows reuse them. Row ids are the positions.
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

public class ScoreRankAdapter extends BaseAdapter
{
	/**
	 * Held by reference; positions index straight into it and its size is the row count.
	 */
	private List<RankInfo> mRankInfoList;
	private Context mContext;

	public ScoreRankAdapter(List<RankInfo> pRankInfoList, Context pContext)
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
			pView = LayoutInflater.from(mContext).inflate(R.layout.scorerankadapter, null);
			lHolderView = new HolderView();
			lHolderView.setRankTv((TextView) pView.findViewById(R.id.rank_tv));
			lHolderView.setStudentTv((TextView) pView.findViewById(R.id.student_tv));
			lHolderView.setScoreTv((TextView) pView.findViewById(R.id.score_tv));
			pView.setTag(lHolderView);
		}
		else
		{
			// A recycled row already carries its HolderView, so lookups happen once per inflated
			// row.
			lHolderView = (HolderView) pView.getTag();
		}
		// A null entry leaves the row's views as they were.
		if (lRankInfo != null)
		{
			// Appending "" makes the index a String, so setText shows it as text.
			lHolderView.getRankTv().setText(lRankInfo.getIndex() + "");
			// Leading and trailing whitespace is trimmed from the name before display.
			lHolderView.getStudentTv().setText(lRankInfo.getName().trim());
			// The value is shown as given, with no formatting.
			lHolderView.getScoreTv().setText(lRankInfo.getValue());
		}
		return pView;
	}

	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView rankTv, studentTv, scoreTv;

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

		public TextView getScoreTv()
		{
			return scoreTv;
		}

		public void setScoreTv(TextView pScoreTv)
		{
			scoreTv = pScoreTv;
		}

	}
}
