/*
 * Shows a first-run guide of three images in a custom gallery, sized with the screen's display
 * metrics. Tapping the last image stores IsShowNavigation = false in the "wcConfig" preferences,
 * opens MainActivity and closes the guide. Taps on the other images do nothing.
 */
package cn.vellarex.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import cn.vellarex.phone.R;
import cn.vellarex.phone.adapter.NavigateAdapter;
import cn.vellarex.phone.custom.MyGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用导航
 */
public class NavigationActivity extends Activity {
	MyGallery mGallery;
	/**
	 * Filled in setupView from the default display before being passed to the adapter.
	 */
	DisplayMetrics metric = new DisplayMetrics();
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		setupView();
	}

	private void setupView() {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metric);
		sp = getSharedPreferences("wcConfig", MODE_PRIVATE);
		mGallery = (MyGallery) findViewById(R.id.mGallery);
		final List<Integer> icons = new ArrayList<Integer>();
		icons.add(R.drawable.navigation_1);
		icons.add(R.drawable.navigation_2);
		icons.add(R.drawable.navigation_3);
		NavigateAdapter adapter = new NavigateAdapter(this, icons, metric);
		mGallery.setAdapter(adapter);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With three images, only position 2 ends the guide.
				if (position == (icons.size() - 1)) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("IsShowNavigation", false);
					editor.commit();
					Intent mainActIntent = new Intent(NavigationActivity.this, MainActivity.class);
					startActivity(mainActIntent);
					finish();
				}
			}
		});
	}
}
