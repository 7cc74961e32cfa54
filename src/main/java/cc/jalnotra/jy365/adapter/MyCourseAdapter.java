/*
 * Lists a user's courses, one row per UserCourseInfo, showing course name, teacher name, credit
 * and end date. getView inflates a row and looks up its views only when no recycled view is
 * passed, and keeps them in a HolderView tag for reuse. The teacher and credit lines are each
 * prefixed with a string resource and a colon. The end time is reformatted through DateHelper from
 * a compact timestamp to a dotted date.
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
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.util.DateHelper;

import java.io.Serializable;
import java.util.List;

public class MyCourseAdapter extends BaseAdapter
{
	/**
	 * Package-private and held by reference; positions index straight into it and its size is the
	 * row count.
	 */
	List<UserCourseInfo> mALLUserCourseInfo;
	private Context mContext;

	public MyCourseAdapter(List<UserCourseInfo> allUserCourseInfo,Context pContext)
	{
		mALLUserCourseInfo = allUserCourseInfo;
		mContext = pContext;
	}

	@Override
	public int getCount()
	{
		return mALLUserCourseInfo.size();
	}

	@Override
	public Object getItem(int pPosition)
	{

		return mALLUserCourseInfo.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition)
	{
		// The position doubles as the row id.
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pView, ViewGroup pParent)
	{
		UserCourseInfo lUserCourseInfo = mALLUserCourseInfo.get(pPosition);
		HolderView lHolderView;
		if (pView == null)
		{
			// Only a new row is inflated; all six views are found once here and kept in the
			// holder.
			pView = LayoutInflater.from(mContext).inflate(R.layout.mycourseadapter, null);
			lHolderView = new HolderView();
			lHolderView.setCourseNameTv((TextView) pView.findViewById(R.id.coursename_tv));
			lHolderView.setTeachernameTv((TextView) pView.findViewById(R.id.teachername_tv));
			lHolderView.setTimeTv((TextView) pView.findViewById(R.id.time_tv));
			lHolderView.setScoreTv((TextView) pView.findViewById(R.id.score_tv));
			lHolderView.setArrowIv((ImageView) pView.findViewById(R.id.arrow_iv));
			lHolderView.setLayout((RelativeLayout) pView.findViewById(R.id.layout));
			pView.setTag(lHolderView);
		}
		else
		{
			lHolderView = (HolderView) pView.getTag();
		}
		// A null entry leaves a recycled row's text as it was.
		if (lUserCourseInfo != null)
		{
			lHolderView.getCourseNameTv().setText(lUserCourseInfo.getCourseName());
			// The localized label, a colon and the teacher name are joined with no space between
			// them.
			lHolderView.getTeachernameTv().setText(mContext.getString(R.string.course_teachername) + ":" + lUserCourseInfo.getTeachername());
			// The credit follows the label and a colon, so a label of "Credit" and a credit of 3
			// show "Credit:3".
			lHolderView.getScoreTv().setText(mContext.getString(R.string.course_score) + ":" + lUserCourseInfo.getCourseCredit());
			// The end time is read with the pattern yyyyMMddHHmmss and written as yyyy.MM.dd, so a
			// 14-digit timestamp shows only year, month and day joined by dots and the time of day
			// is dropped.
			String time = DateHelper.getDateText(lUserCourseInfo.getEndTime(), "yyyyMMddHHmmss", "yyyy.MM.dd");
			lHolderView.getTimeTv().setText(time);
		}
		return pView;
	}

	/**
	 * One row's views, stored in the row's tag after its first inflation.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView TimeTv,courseNameTv, teachernameTv, scoreTv;
		private ImageView leftIv, arrowIv;
		private RelativeLayout layout;

		public RelativeLayout getLayout()
		{
			return layout;
		}

		public void setLayout(RelativeLayout pLayout)
		{
			layout = pLayout;
		}

		public TextView getTimeTv()
		{
			return TimeTv;
		}

		public void setTimeTv(TextView pTimeTv)
		{
			TimeTv = pTimeTv;
		}

		public ImageView getLeftIv()
		{
			return leftIv;
		}

		public void setLeftIv(ImageView pLeftIv)
		{
			leftIv = pLeftIv;
		}

		public TextView getCourseNameTv()
		{
			return courseNameTv;
		}

		public void setCourseNameTv(TextView pCourseNameTv)
		{
			courseNameTv = pCourseNameTv;
		}

		public TextView getTeachernameTv()
		{
			return teachernameTv;
		}

		public void setTeachernameTv(TextView pTeachernameTv)
		{
			teachernameTv = pTeachernameTv;
		}

		public TextView getScoreTv()
		{
			return scoreTv;
		}

		public void setScoreTv(TextView pScoreTv)
		{
			scoreTv = pScoreTv;
		}

		public ImageView getArrowIv()
		{
			return arrowIv;
		}

		public void setArrowIv(ImageView pArrowIv)
		{
			arrowIv = pArrowIv;
		}

	}

}
