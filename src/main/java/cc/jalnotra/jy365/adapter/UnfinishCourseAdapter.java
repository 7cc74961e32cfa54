/*
 * Shows UserCourseInfo entries in an Android list view, one unfinishcourseadapter layout per
 * course with its name, teacher, credit and end time. getView inflates a row only when the list
 * view hands in no recycled view. It caches the row's child views in a HolderView kept as the
 * view's tag, and on every call it rewrites the four text fields from the course at that position.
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

public class UnfinishCourseAdapter extends BaseAdapter{
	/**
	 * This is the caller's list itself rather than a copy, and size and lookups go straight to it.
	 * It must not be null, and positions must stay below its size.
	 */
	private List<UserCourseInfo> mUserCourseInfoList;
	private Context mContext;
	
	public UnfinishCourseAdapter(List<UserCourseInfo> pTaskList, Context pContext) {
		mUserCourseInfoList = pTaskList;
		mContext = pContext;
	}

	@Override
	public int getCount() {
		return mUserCourseInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserCourseInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list view only asks for positions below getCount, so this get stays in range as long
		// as the list does not shrink without notifying the view.
		UserCourseInfo lUserCourseInfo = mUserCourseInfoList.get(position);
		HolderView lHolderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.unfinishcourseadapter, null);
			lHolderView = new HolderView();
			lHolderView.setCourseNameTv((TextView) convertView.findViewById(R.id.coursename_tv));
			lHolderView.setTeachernameTv((TextView) convertView.findViewById(R.id.teachername_tv));
			lHolderView.setScoreTv((TextView) convertView.findViewById(R.id.score_tv));
			lHolderView.setTimeTv((TextView) convertView.findViewById(R.id.time_tv));
			lHolderView.setArrowIv((ImageView) convertView.findViewById(R.id.arrow_iv));
			lHolderView.setLayout((RelativeLayout)convertView.findViewById(R.id.layout));
			convertView.setTag(lHolderView);
		}
		else {
			// A recycled view is assumed to carry the HolderView tag set above, and a view from
			// another adapter would fail this cast.
			lHolderView = (HolderView) convertView.getTag();
		}
		// A null entry skips the refill, so the row keeps whatever text its views already hold.
		if (lUserCourseInfo != null) {
			lHolderView.getCourseNameTv().setText(lUserCourseInfo.getCourseName());
			// The label and value are joined with a bare colon, so a label of Teacher and a name X
			// read Teacher:X. The credit line below is built the same way.
			lHolderView.getTeachernameTv().setText(mContext.getString(R.string.course_teachername) + ":" + lUserCourseInfo.getTeachername());
			lHolderView.getScoreTv().setText(mContext.getString(R.string.course_score) + ":" + lUserCourseInfo.getCourseCredit());
			// DateHelper gets the end time with two patterns. The first spells out year to second,
			// and the second keeps only year, month and day separated by dots.
			String time = DateHelper.getDateText(lUserCourseInfo.getEndTime(),
					"yyyyMMddHHmmss", "yyyy.MM.dd");
			lHolderView.getTimeTv().setText(time);
		}
		return convertView;
	}

	class HolderView  implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView courseNameTv;
		private TextView teachernameTv;
		private TextView TimeTv;
		private TextView scoreTv;
		private ImageView arrowIv;
		private RelativeLayout layout;
		
		public RelativeLayout getLayout() {
			return layout;
		}
		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}
		public TextView getCourseNameTv() {
			return courseNameTv;
		}
		public void setCourseNameTv(TextView pCourseNameTv) {
			this.courseNameTv = pCourseNameTv;
		}
		public TextView getTeachernameTv() {
			return teachernameTv;
		}
		public void setTeachernameTv(TextView pTeachernameTv) {
			this.teachernameTv = pTeachernameTv;
		}
		public TextView getTimeTv() {
			return TimeTv;
		}
		public void setTimeTv(TextView pTimeTv) {
			this.TimeTv = pTimeTv;
		}
		public TextView getScoreTv() {
			return scoreTv;
		}
		public void setScoreTv(TextView pScoreTv) {
			this.scoreTv = pScoreTv;
		}
		public ImageView getArrowIv() {
			return arrowIv;
		}
		public void setArrowIv(ImageView pArrowIv) {
			this.arrowIv = pArrowIv;
		}
	}

}
