/*
 * Redraws the download list every second on the main thread while the list has entries. The loop
 * stops itself when the list is null or empty and restarts only through setRefreshData.
 */
package cc.jalnotra.jy365.util;

import android.os.Handler;
import android.os.Looper;

import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;

import java.util.List;

/**
 * 下载列表不为空时，每秒在主线程刷新一次下载进度
 */
public class RefreshManager {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static List<Object> mDownloadList;
	private static CourseDownloadAdapter mAdapter;

	private static final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			// No repost happens when the list is empty, so the loop ends here.
			if (mDownloadList != null && mDownloadList.size() > 0) {
				mAdapter.notifyDataSetChanged();
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static void setRefreshData(List<Object> list, CourseDownloadAdapter adapter) {
		mDownloadList = list;
		mAdapter = adapter;
		// 同一时间只有一个刷新循环
		handler.removeCallbacks(refresh);
		handler.postDelayed(refresh, 1000);
	}
}
