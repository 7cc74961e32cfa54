/*
 * Polls the handler's state every 500 ms and sends a PROGRESS code each round through
 * FileHelper.sendMsg; once the state leaves PROGRESS, it sends that final state once and ends.
 */
package cc.jalnotra.jy365.handler;

import android.content.Context;

import cc.jalnotra.jy365.util.FileHelper;

/**
 * 下载结束前，每半秒通知NotifyHandler刷新进度
 */
public class NotifyThread extends Thread {

	private NotifyHandler handler;

	public NotifyThread(Context context, NotifyHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		while (handler.state == NotifyHandler.PROGRESS) {
			FileHelper.sendMsg(NotifyHandler.PROGRESS, handler);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		FileHelper.sendMsg(handler.state, handler);
	}
}
