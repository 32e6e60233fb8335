/*
 * Holds the application instance in a static field and initialises the Baidu map engine once the
 * process starts. Errors from that engine come back through MyGeneralListener, which shows toasts
 * and clears m_bKeyRight on a key-authorisation failure.
 */
package cn.vellarex.phone.activity;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class ToiletApplication extends Application {
	public final static String strKey = "YOUR_BAIDU_MAP_KEY";
	private static ToiletApplication mInstance = null;
	/**
	 * Starts true; only the listener's permission callback sets it to false.
	 */
	public boolean m_bKeyRight = true;
	BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initEngineManager because both the failure toast and the listener reach the
		// context through getInstance.
		mInstance = this;
		initEngineManager(this);
	}

	public void initEngineManager(Context context) {
		// A second call reuses the existing manager but still calls init again.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(ToiletApplication.getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}
	public static ToiletApplication getInstance() {
		return mInstance;
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Code 2 shows the network-error toast and code 3 the search-condition toast; other
			// codes are ignored.
			if (iError == 2) {
				Toast.makeText(ToiletApplication.getInstance().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(ToiletApplication.getInstance().getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(ToiletApplication.getInstance().getApplicationContext(), "地图没有正确的授权Key！", Toast.LENGTH_LONG).show();
				ToiletApplication.getInstance().m_bKeyRight = false;
			}
		}
	}
}
