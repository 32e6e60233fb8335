/*
 * Splash screen that waits two seconds on the main looper and then opens the guide screens or the
 * map, depending on a stored flag. It finishes itself so that Back does not return to it.
 */
package cn.vellarex.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.vellarex.phone.R;

/**
 * 启动页：首次使用进入导航，之后直接进入地图
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Handler() binds to the looper of the calling thread, here the main one; AppStartTest
		// advances that looper's clock by 2000 ms to fire it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// NavigationActivity stores IsShowNavigation false once its last page is clicked.
				boolean showNavigation = getSharedPreferences("wcConfig", MODE_PRIVATE)
						.getBoolean("IsShowNavigation", true);
				// A missing key reads as true, so a first start shows the guide; once the key
				// holds false, the splash opens the map.
				startActivity(new Intent(SplashActivity.this,
						showNavigation ? NavigationActivity.class : MainActivity.class));
				finish();
			}
		}, 2000);
	}
}
