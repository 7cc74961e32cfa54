/*
 * Binds a list of CourseInfo records to list rows, reusing each inflated row through a HolderView
 * kept as its tag. For each row it looks among the images FindFile reports for one named after the
 * course number and shows it. When none decodes, it starts a DownloadThread. That thread fetches
 * the course image through FileHelper, stores the local path on the CourseInfo, and posts back to
 * show the bitmap and refresh the list. The text fields show the name, teacher, a reformatted
 * creation date and the credit hours.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.util.DateHelper;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.FindFile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

// 课程适配器
public class CourseAdapter extends BaseAdapter {

	// 全局上下文
	private Context mContext = null;
	// 待显示的课程列表
	private List<CourseInfo> mCourseInfoList = null;
	/**
	 * Holds the bitmap decoded by the latest getView call that found a cached image; it is shared
	 * by all rows and overwritten on each match.
	 */
	private Bitmap bm;

	// 构造函数
	public CourseAdapter(List<CourseInfo> pTaskList, Context pContext) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CourseInfo lCourseInfo = mCourseInfoList.get(position);
		HolderView lHolderView = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.courseadapter, null);

			lHolderView = new HolderView();
			lHolderView.setCourseNameTv((TextView) convertView
					.findViewById(R.id.coursename_tv));
			lHolderView.setTeachernameTv((TextView) convertView
					.findViewById(R.id.teachername_tv));
			lHolderView.setTimeTv((TextView) convertView
					.findViewById(R.id.time_tv));
			lHolderView.setScoreTv((TextView) convertView
					.findViewById(R.id.score_tv));
			lHolderView.setArrowIv((ImageView) convertView
					.findViewById(R.id.arrow_iv));

			lHolderView.setImages((ImageView) convertView
					.findViewById(R.id.images));

			lHolderView.setLayout((RelativeLayout) convertView
					.findViewById(R.id.layout));

			convertView.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) convertView.getTag();
		}

		if (lCourseInfo != null) {

			boolean isDownloadImage = false;
			// 复用的行先去掉上一门课的图片
			lHolderView.getImages().setImageDrawable(null);
			FindFile findFile = new FindFile();
			List<HashMap<String, String>> list = findFile
					.getimagePathFromSD();
			// Cached images are matched by file name alone, so course number "1234" looks for
			// "1234.jpg" among the entries FindFile returns.
			String imageName = lCourseInfo.getCourse_Number() + ".jpg";
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// Each entry is a map with "name" and "path" keys. The first name match ends
					// the search, and if that file fails to decode, the flag stays false so a
					// download still starts.
					if (imageName.equals(list.get(i).get("name"))) {
						bm = BitmapFactory.decodeFile(list.get(i).get("path"));
						if (bm != null) {
							lHolderView.getImages().setImageBitmap(bm);
							isDownloadImage = true;
						}
						break;
					} else {
						isDownloadImage = false;
					}
				}
			}

			// 检查课程图片文件是否已缓存
			if (isDownloadImage == false && lCourseInfo.getCourse_Number() != null
					&& !lCourseInfo.getCourse_Number().equals("")) {
			 // 开启后台线程下载课程Logo
			 DownloadThread lDownloadThread = new DownloadThread(lHolderView.getImages(),
			 lCourseInfo);
			 // A new thread starts on every bind of a row whose image was not found locally, so
			 // rebinding the same uncached row starts another download.
			 lDownloadThread.start();
			}

			// 显示课程名称
			lHolderView.getCourseNameTv().setText(
					lCourseInfo.getCourse_Name());

			// 显示教师名称
			lHolderView.getTeachernameTv().setText(
					mContext.getString(R.string.course_teachername) + ":"
							+ lCourseInfo.getTeachername());

			// The stored creation date is parsed with the first pattern and shown with the second,
			// keeping only year, month and day separated by dots.
			String time = DateHelper.getDateText(
					lCourseInfo.getCourse_CreateDate(), "yyyy/MM/dd HH:mm:ss",
					"yyyy.MM.dd");

			// 显示起始更新时间
			lHolderView.getTimeTv().setText(time);

			// 显示学分
			lHolderView
					.getScoreTv()
					.setText(
							mContext.getString(R.string.course_score)
									+ ":"
									+ lCourseInfo.getCredit_hour());
		}

		return convertView;
	}

	// 从服务器下载课程Logo的后台线程
	class DownloadThread extends Thread {

		// 获取到的图片的本地路径
		private String imaLocalPath;

		/**
		 * The Handler is created while getView builds this thread, so it is bound to that thread's
		 * looper and the posted Runnable runs back on the list's UI thread.
		 */
		private Handler handler = new Handler();
		private CourseInfo courseInfo;
		private ImageView imageView;

		// 构造函数
		public DownloadThread(ImageView imageView, CourseInfo courseInfo) {
			this.courseInfo = courseInfo;
			this.imageView = imageView;
		}

		// 后台下载线程
		@Override
		public void run() {

			// Any failure during the download is only logged; imaLocalPath then stays null and the
			// posted Runnable does nothing.
			try {
				// 下载课程Logo
				if (courseInfo.getCourse_img() != null) {
					imaLocalPath = FileHelper.downloadImage(
							courseInfo.getCourse_img(), courseInfo);
				}
				// Only a non-empty path is copied onto the CourseInfo, so a failed download leaves
				// its previous image path as it was.
				if (imaLocalPath != null && !imaLocalPath.equals("")) {
					courseInfo.setImageLocalPath(imaLocalPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 回到UI线程显示图片
			handler.post(new Runnable() {
				public void run() {
					// The ImageView set here is the one captured when the thread started; the
					// notifyDataSetChanged that follows makes every visible row run getView again.
					if (imaLocalPath != null && !imaLocalPath.equals("")) {
						imageView.setImageBitmap(BitmapFactory
								.decodeFile(imaLocalPath));

						BitmapFactory.decodeFile(courseInfo
								.getImageLocalPath());

						// 更新当前数据
						notifyDataSetChanged();
					}
				}
			});
		}
	}

	// 视图容器
	class HolderView implements Serializable {

		private static final long serialVersionUID = 8202294968497901240L;
		private ImageView images;
		private RelativeLayout layout;
		private TextView courseNameTv; // 课程名称
		private TextView teachernameTv; // 教师名称
		private TextView timeTv; // 时间
		private TextView scoreTv; // 学分
		private ImageView arrowIv; // 箭头

		public ImageView getImages() {
			return images;
		}

		public void setImages(ImageView images) {
			this.images = images;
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
			return timeTv;
		}

		public void setTimeTv(TextView timeTv) {
			this.timeTv = timeTv;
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
