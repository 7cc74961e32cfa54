/*
 * Base activity for the app's screens, adding startActivity(Class) to open another activity by its
 * class alone.
 */
package cc.jalnotra.jy365.activitytemplate;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 界面基类
 */
public class BaseActivity extends FragmentActivity {

	// 跳转到指定界面
	public void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}
}
