/*
 * Binds CourseInfo records to text-only list rows showing name, teacher, credit hours, a selection
 * status string and a reformatted creation date, reusing rows through a HolderView kept in each
 * row's tag. Tapping a row's layout passes the course number to MainActivity.RefreshMethod. The
 * Context given to the constructor must therefore be a MainActivity, or the click throws
 * ClassCastException.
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
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.util.DateHelper;

import java.io.Serializable;
import java.util.List;

// 课程适配器
public class CourseAdapter2 extends BaseAdapter {

	// 全局上下文
	private Context mContext = null;
	// 待显示的课程列表
	private List<CourseInfo> mCourseInfoList = null;

	// 构造函数
	public CourseAdapter2(List<CourseInfo> pTaskList, Context pContext) {
		mCourseInfoList = pTaskList;
		mContext = pContext;
	}

	@Override
	public int getCount() {

		return mCourseInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CourseInfo lCourseInfo = mCourseInfoList.get(position);
		HolderView lHolderView = null;
		// Only when no recycled view is passed in is the layout inflated and its child views
		// looked up; reused rows take the cached holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.courseadapter2, null);

			lHolderView = new HolderView();
			lHolderView.setCourseNameTv((TextView) convertView
					.findViewById(R.id.coursename_tv));
			lHolderView.setTeachernameTv((TextView) convertView
					.findViewById(R.id.teachername_tv));
			lHolderView.setScoreTv((TextView) convertView
					.findViewById(R.id.score_tv));
			lHolderView.setTimeTv((TextView) convertView
					.findViewById(R.id.time_tv));
			lHolderView.setArrowIv((ImageView) convertView
					.findViewById(R.id.arrow_iv));

			lHolderView.setStates((TextView) convertView
					.findViewById(R.id.states));

			lHolderView.setLayout((RelativeLayout) convertView
					.findViewById(R.id.layout));

			convertView.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) convertView.getTag();
		}
	// The listener is replaced on every bind, so a recycled row reports the course it shows now
	// rather than the one it was first built for.
	lHolderView.getLayout().setOnClickListener((new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
	((MainActivity) mContext)
	.RefreshMethod(lCourseInfo.getCourse_Number());
	}
	}));
		// Fields are written only for a non-null course; a reused row bound to a null entry keeps
		// the text it showed before.
		if (lCourseInfo != null) {		
			// 显示课程名称
			lHolderView.getCourseNameTv().setText(lCourseInfo.getCourse_Name());
			// 显示教师名称
			lHolderView.getTeachernameTv().setText(
					mContext.getString(R.string.course_teachername) + ":"
							+ lCourseInfo.getTeachername());
			// 显示学分
			lHolderView.getScoreTv().setText(
					mContext.getString(R.string.course_score) + ":"
							+ lCourseInfo.getCredit_hour());

			// 选课状态
			lHolderView.getStates().setText(lCourseInfo.getSelectIdentifier());

			// The creation date is parsed with the first pattern and shown with the second,
			// keeping only the date part with dots.
			String time = DateHelper.getDateText(
					lCourseInfo.getCourse_CreateDate(), "yyyy/MM/dd HH:mm:ss",
					"yyyy.MM.dd");

			// 显示起始更新时间
			lHolderView.getTimeTv().setText(time);
		}
		return convertView;
	}

	// 视图容器
	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView courseNameTv; // 课程名称
		private TextView teachernameTv; // 教师名称
		private TextView TimeTv; // 时间
		private TextView scoreTv; // 学分
		private TextView states; // 选课状态
		private RelativeLayout layout;
		/**
		 * Cached with the other views, but getView never reads it.
		 */
		private ImageView arrowIv; // 箭头

		public TextView getStates() {
			return states;
		}

		public void setStates(TextView states) {
			this.states = states;
		}

		public RelativeLayout getLayout() {
			return layout;
		}

		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}

		public TextView getCourseNameTv() {
			return courseNameTv;
		}

		public void setCourseNameTv(TextView courseNameTv) {
			this.courseNameTv = courseNameTv;
		}

		public TextView getTeachernameTv() {
			return teachernameTv;
		}

		public void setTeachernameTv(TextView teachernameTv) {
			this.teachernameTv = teachernameTv;
		}

		public TextView getTimeTv() {
			return TimeTv;
		}

		public void setTimeTv(TextView timeTv) {
			TimeTv = timeTv;
		}

		public TextView getScoreTv() {
			return scoreTv;
		}

		public void setScoreTv(TextView scoreTv) {
			this.scoreTv = scoreTv;
		}

		public ImageView getArrowIv() {
			return arrowIv;
		}

		public void setArrowIv(ImageView arrowIv) {
			this.arrowIv = arrowIv;
		}
	}
}
