/*
 * Downloads one file over HTTP to the root of external storage in 10 KB chunks. Progress and the
 * outcome are published through fields of a shared NotifyHandler rather than through messages, and
 * NotifyThread polls those fields. A static isStop flag, reset by each constructor, lets other
 * code stop the loop, which then reports FAIL.
 */
package cc.jalnotra.jy365.handler;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包到SD卡，进度写入NotifyHandler
 */
public class DownloadThread extends Thread {

	// 设为true时停止下载
	public static boolean isStop = false;

	private NotifyHandler handler;
	private String url;

	public DownloadThread(Context context, NotifyHandler handler, String url) {
		this.handler = handler;
		this.url = url;
		isStop = false;
	}

	@Override
	public void run() {
		OutputStream out = null;
		InputStream in = null;
		try {
			HttpURLConnection lConn = (HttpURLConnection) new URL(url).openConnection();
			lConn.connect();
			int total = lConn.getContentLength();
			in = lConn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					url.substring(url.lastIndexOf("/") + 1));
			out = new FileOutputStream(file);
			byte[] b = new byte[10240];
			int l;
			long downloaded = 0;
			while (!isStop && (l = in.read(b)) != -1) {
				out.write(b, 0, l);
				downloaded += l;
				if (total > 0) {
					// Long arithmetic keeps downloaded*100 from overflowing; e.g. 5120 of 20480
					// bytes gives 25. With an unknown length (total not above 0) progress stays at
					// 0.
					handler.progress = (int) (downloaded * 100 / total);
				}
			}
			lConn.disconnect();
			if (isStop) {
				handler.state = NotifyHandler.FAIL;
			} else {
				handler.apkFile = file;
				handler.state = NotifyHandler.FINISH;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.state = NotifyHandler.FAIL;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
