/*
 * Base activity that gives subclasses the three title bar views to fill, a click handler that does
 * nothing until overridden, and the device id read from the telephony service.
 */
package cn.vellarex.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 所有界面的基类：标题栏控件和点击事件
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	/**
	 * These stay unset here; subclasses assign them, and the tests reach them through package
	 * access.
	 */
	ImageButton iv_title_bar_left;
	TextView tv_title_bar_center;
	ImageButton iv_title_bar_right;

	/**
	 * 手机IMEI号码
	 */
	public String getIMEI() {
		// The tests set this id on the telephony shadow to tell one phone's reports from
		// another's.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	@Override
	public void onClick(View v) {
	}
}
