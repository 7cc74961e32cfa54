/*
 * Shows downloading courses, each item a CourseInfo or a UserCourseInfo, as rows with a name,
 * progress bar and percentage. getView copies the item's number, name, sizes and path into adapter
 * fields, and getPathInfo builds its PathInfo from those fields, so it reflects the most recent
 * bind. When a row reaches 100 percent with a local path, a PathInfo is saved through PathInfoDao
 * and handed to the download fragment with the row's position. The adapter that MainActivity
 * returns is then refreshed.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;

import java.io.Serializable;
import java.util.List;

// 课程下载适配器
public class CourseDownloadAdapter extends BaseAdapter {

	// 全局上下文
	private Context mContext = null;
	// 待显示的下载列表
	private List<Object> mDownloadList = null;

	/**
	 * These fields carry the values of the most recently bound row; an item that is neither
	 * CourseInfo nor UserCourseInfo leaves the previous row's values in place.
	 */
	private String courseId = null;
	private String localFilePath = null;
	private String courseName = null;
	private long totalSize = 0;
	private long currentSize = 0;

	private String clicklocalFilePath;

	private PathInfoDao pathInfoDao;

	// 构造函数
	public CourseDownloadAdapter(List<Object> pTaskList, Context pContext) {
		mDownloadList = pTaskList;
		mContext = pContext;
	}

	@Override
	public int getCount() {

		return mDownloadList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Object lObject = mDownloadList.get(position);
		CourseInfo lCourseInfo = null;
		UserCourseInfo lUserCourseInfo = null;

		if (lObject instanceof CourseInfo) {

			lCourseInfo = (CourseInfo) lObject;
		} else if (lObject instanceof UserCourseInfo) {

			lUserCourseInfo = (UserCourseInfo) lObject;
		}

		// Each call inflates a new row and ignores convertView, so no holder is reused and every
		// ProgressBar starts from its layout's initial progress.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.coursedownloadadapter, null);

		HolderView lHolderView = new HolderView();
		lHolderView.setLayout((RelativeLayout) convertView
				.findViewById(R.id.layout));

		lHolderView.setCourseNameTv((TextView) convertView
				.findViewById(R.id.coursename_tv));
		lHolderView.setDownloadPb((ProgressBar) convertView
				.findViewById(R.id.download_pb));
		lHolderView.setDownloadTv((TextView) convertView
				.findViewById(R.id.download_tv));
		convertView.setTag(lHolderView);

		if (lCourseInfo != null) {

			courseId = lCourseInfo.getCourse_Number();
			courseName = lCourseInfo.getCourse_Name();
			totalSize = lCourseInfo.getTotalSize();
			currentSize = lCourseInfo.getCurrentSize();
			localFilePath = lCourseInfo.getLocalFilePath();
		}

		if (lUserCourseInfo != null) {
			courseId = lUserCourseInfo.getCourseNumber();
			courseName = lUserCourseInfo.getCourseName();
			totalSize = lUserCourseInfo.getTotalSize();
			currentSize = lUserCourseInfo.getCurrentSize();
			localFilePath = lUserCourseInfo.getLocalFilePath();
		}

		// 课程名称
		lHolderView.getCourseNameTv().setText(courseName);
		// A total size of 0 hides both progress views, which also keeps the division below from
		// running with a zero divisor.
		if (totalSize == 0) {
			lHolderView.getDownloadPb().setVisibility(View.GONE);
			lHolderView.getDownloadTv().setVisibility(View.GONE);
		} else {
			lHolderView.getDownloadPb().setVisibility(View.VISIBLE);
			lHolderView.getDownloadTv().setVisibility(View.VISIBLE);

			// Multiplying before dividing keeps whole-percent precision in long arithmetic; for
			// example, currentSize 512 and totalSize 2048 give 51200 / 2048 = 25.
			int baifenbi = (int) ((currentSize * 100) / totalSize);
			// 进度条
			lHolderView.getDownloadPb().setProgress(baifenbi);
			// 进度文本
			lHolderView.getDownloadTv().setText(baifenbi + "%");
		}

		// The progress is read back from the bar just set, so this branch runs when the bar holds
		// 100, as when currentSize equals totalSize.
		if (lHolderView.getDownloadPb().getProgress() == 100) {
			lHolderView.getDownloadTv().setText(mContext.getString(R.string.downloaded));
			lHolderView.getDownloadPb().setVisibility(View.GONE);

			// 下载成功
			pathInfoDao = new PathInfoDao(mContext.getApplicationContext());

			clicklocalFilePath = localFilePath;
			if (clicklocalFilePath != null && !clicklocalFilePath.equals("")) {

				// addPathInfo returns its local result, which starts at 0 and is not changed, so
				// the hand-off below follows every save.
				int i = addPathInfo();
				if (i == 0) {
					// 传到下载列表
					((MainActivity) mContext).getmDownloadFragment()
							.sendDownloadList(getPathInfo(), position);
					// 这一行已移出下载列表，只在这时刷新，绑定不再引起绑定
					((MainActivity) mContext).getCourseDownloadAdapter().notifyDataSetChanged();
				}
			}
		}

		return convertView;
	}

	// 保存PathInfo到数据库
	public int addPathInfo() {
		int result = 0;

		PathInfo info = getPathInfo();

		// pathInfoDao is assigned only in getView's completion branch, so this must run after that
		// branch has executed at least once.
		pathInfoDao.addPathInfo(info);

		return result;
	}

	public PathInfo getPathInfo() {
		// Every new record gets time node "000000" and state 0; the user id comes from
		// LightDBHelper.getUserMail for the adapter's Context.
		PathInfo info = new PathInfo();
		info.setCourseId(courseId);
		info.setCourseName(courseName);
		info.setPathName(clicklocalFilePath);
		info.setTimeNode("000000");
		info.setState(0);
		info.setUserId(LightDBHelper
				.getUserMail(mContext));
		return info;
	}

	// 视图容器
	class HolderView implements Serializable {

		private static final long serialVersionUID = 8202294968497901240L;
		private RelativeLayout layout;
		private TextView courseNameTv; // 课程名称
		private ProgressBar downloadPb; // 下载进度
		private TextView downloadTv; // 下载百分比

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

		public ProgressBar getDownloadPb() {
			return downloadPb;
		}

		public void setDownloadPb(ProgressBar downloadPb) {
			this.downloadPb = downloadPb;
		}

		public TextView getDownloadTv() {
			return downloadTv;
		}

		public void setDownloadTv(TextView downloadTv) {
			this.downloadTv = downloadTv;
		}
	}
}
