/*
 * Robolectric test of the first and second launches. On the first, the splash leads to the
 * three-page guide, and tapping its last page stores the flag and opens the map; on the second,
 * the map opens straight away. startFromLauncher drives the splash's two-second delay on the main
 * looper and returns the intent that the splash started.
 */
package cn.vellarex.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private Intent startFromLauncher() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// This advances the main looper's clock by the splash's 2000 ms delay, so its runnable
		// runs and finishes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void guideShowsOnceThenTheMapOpensStraightAway() throws Exception {
		// No screen has been built yet, so the test expects this map key toast to have come from
		// application start-up.
		TestSupport.server();
		assertTrue(ShadowToast.showedToast("地图没有正确的授权Key！"));

		Intent guide = startFromLauncher();
		assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
		assertEquals(3, nav.mGallery.getCount());
		// Tapping page 1 of pages 0 to 2 keeps the guide open; only the last page finishes it and
		// stores IsShowNavigation as false.
		nav.mGallery.performItemClick(null, 1, 1);
		assertFalse(nav.isFinishing());
		nav.mGallery.performItemClick(null, 2, 2);
		assertTrue(nav.isFinishing());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("wcConfig", 0)
				.getBoolean("IsShowNavigation", true));
		assertEquals(MainActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

		// On a second launch in the same test, the stored false flag sends the splash straight to
		// the map.
		assertEquals(MainActivity.class.getName(), startFromLauncher().getComponent().getClassName());
	}
}
