/*
 * Runs on the main looper and turns update messages into one notification. START creates it;
 * PROGRESS redraws it from the progress field; FINISH removes it and opens the package installer
 * on apkFile; FAIL removes it and shows a toast. DownloadThread writes the progress, state and
 * apkFile fields, and this handler and NotifyThread read them. PROGRESS uses the builder made by
 * START, so START must be handled first.
 */
package cc.jalnotra.jy365.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * 在主线程显示新版本的下载进度，下载完成后打开安装界面
 */
public class NotifyHandler extends Handler {

	public static final int START = 0;// 开始下载
	public static final int PROGRESS = 1;// 下载进度
	public static final int FINISH = 2;// 下载完成
	public static final int FAIL = 3;// 下载失败

	private static final int NOTIFY_ID = 1;

	private Context context;
	private NotificationManager notificationManager;
	private Notification.Builder builder;

	// 由下载线程写入
	volatile int progress = 0;
	/**
	 * Starts at PROGRESS so that NotifyThread keeps polling until the download sets FINISH or
	 * FAIL; apkFile is set before FINISH, so it is ready when FINISH is seen.
	 */
	volatile int state = PROGRESS;
	volatile File apkFile;

	public NotifyHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case START:
			builder = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setContentTitle("正在更新")
					.setOngoing(true)
					.setProgress(100, 0, false);
			notificationManager.notify(NOTIFY_ID, builder.build());
			break;
		case PROGRESS:
			builder.setProgress(100, progress, false).setContentText(progress + "%");
			notificationManager.notify(NOTIFY_ID, builder.build());
			break;
		case FINISH:
			notificationManager.cancel(NOTIFY_ID);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case FAIL:
			notificationManager.cancel(NOTIFY_ID);
			Toast.makeText(context, "更新失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
