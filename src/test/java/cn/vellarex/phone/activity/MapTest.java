/*
 * Robolectric tests of the map screen. Before each test, the setup starts the server, sets a phone
 * id, adds an accelerometer to the sensor shadow and builds MainActivity. Fixes go straight to the
 * screen's location listener and shakes arrive as accelerometer events. The assertions then read
 * the overlays, texts and map controller that the screen exposes. main.json holds the last toilet
 * list from the server, nearest first, and the helpers parse it into ToiletView objects to compare
 * with markers, routes and list rows.
 */
package cn.vellarex.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.vellarex.phone.R;
import cn.vellarex.phone.db.ToiletView;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	Context app = RuntimeEnvironment.getApplication();
	SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	MainActivity main;

	@Before
	public void start() throws Exception {
		TestSupport.server();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
		// The sensor is added before the activity is built so that the screen finds it when it
		// starts listening.
		shadowOf(sensors).addSensor(accelerometer);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Hands the app a fix as the GPS would and waits for the markers. */
	private void fix(double lat, double lon) throws Exception {
		BDLocation location = new BDLocation();
		location.setLatitude(lat);
		location.setLongitude(lon);
		// Calling the listener directly skips the location client; the screen then asks the server
		// for nearby toilets.
		main.myListener.onReceiveLocation(location);
		// itemOverlay turns from null to set when the markers are built, so this waits for the
		// server reply.
		TestSupport.waitFor(() -> main.itemOverlay != null);
	}

	private void shake(float x, float y, float z) {
		// Each call sends one reading; the tests expect 9.8 on z alone to do nothing and 20 on x
		// to count as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {x, y, z}).setTimestamp(System.nanoTime()).build());
	}

	private ToiletView nearest() {
		return JSON.parseArray(main.json, ToiletView.class).get(0);
	}

	private static GeoPoint point(ToiletView t) {
		// This uses the map point conversion with truncation, so the E6 values compare exactly
		// with the screen's points.
		return new GeoPoint((int) (Double.parseDouble(t.getBlat()) * 1E6), (int) (Double.parseDouble(t.getBlon()) * 1E6));
	}

	/** The route overlay holds a walk from the position to the toilet; the texts give its length and time. */
	private void assertRoutedTo(ToiletView toilet) throws Exception {
		TestSupport.waitFor(() -> main.ll_lucheng.getVisibility() == View.VISIBLE);
		// While routing there are two overlays, and the second is the route.
		assertEquals(2, main.mMapView.getOverlays().size());
		RouteOverlay route = (RouteOverlay) main.mMapView.getOverlays().get(1);
		assertEquals(point(toilet).getLatitudeE6(), route.route.end.getLatitudeE6());
		assertEquals(point(toilet).getLongitudeE6(), route.route.end.getLongitudeE6());
		int metres = route.route.getDistance();
		// The walk length may differ from the server's distance by up to 2 metres.
		assertTrue(Math.abs(metres - toilet.getDistance()) <= 2);
		assertEquals(metres + "米", main.tv_yyjl.getText().toString());
		// Walking time is the length divided by 96 in integer arithmetic, so 500 metres gives
		// 大约5分钟.
		assertEquals("大约" + metres / 96 + "分钟", main.tv_yyshijian.getText().toString());
	}

	@Test
	public void firstFixPutsOneMarkerPerNearbyToiletUnderThePosition() throws Exception {
		fix(39.9166, 116.4066);
		ToiletView nearest = nearest();
		assertEquals("南池子大街公厕", nearest.getName());
		// Five nearby toilets give five markers in main.json order, so item 0 is the nearest.
		assertEquals(5, main.itemOverlay.size());
		OverlayItem first = main.itemOverlay.getItem(0);
		assertEquals(nearest.getName(), first.getTitle());
		assertEquals(nearest.getAddress(), first.getSnippet());
		assertEquals(point(nearest).getLatitudeE6(), first.getPoint().getLatitudeE6());
		// The markers come first and the position marker second.
		assertEquals(2, main.mMapView.getOverlays().size());
		assertSame(main.itemOverlay, main.mMapView.getOverlays().get(0));
		assertSame(main.myLocationOverlay, main.mMapView.getOverlays().get(1));

		// Clearing itemOverlay lets the wait detect the rebuild that the current-position button
		// starts.
		main.itemOverlay = null;
		main.findViewById(R.id.tv_current_position).performClick();
		TestSupport.waitFor(() -> main.itemOverlay != null);
		assertEquals(5, main.itemOverlay.size());
	}

	@Test
	public void tappingAMarkerThenItsPopupRoutesThere() throws Exception {
		fix(39.9100, 116.4000);
		ToiletView third = JSON.parseArray(main.json, ToiletView.class).get(2);
		// onTap moves the popup to the tapped marker's own point object, and tapping the popup
		// routes to that toilet.
		main.itemOverlay.onTap(2);
		assertSame(main.itemOverlay.getItem(2).getPoint(), main.pop.point);
		main.pop.listener.onClickedPopup(0);
		assertRoutedTo(third);
	}

	@Test
	public void popupTapBeforeAnyMarkerOnlyRecentres() {
		// With no markers yet, a popup tap only recentres at zoom 19, adding no overlay and
		// showing no progress dialog.
		main.pop.listener.onClickedPopup(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39915378, main.mMapController.center.getLatitudeE6());
		assertEquals(19f, main.mMapController.zoom, 0f);
		assertTrue(main.mMapView.getOverlays().isEmpty());
		assertFalse(main.pd.isShowing());
	}

	@Test
	public void shakeRoutesToTheNearestToiletAndTheLeftButtonReloads() throws Exception {
		fix(39.9199, 116.3972);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// Gravity alone on z is no shake and the vibrator stays off; adding 20 on x gives a 200 ms
		// vibration and a route to the nearest toilet.
		shake(0f, 0f, 9.8f);
		assertFalse(shadowOf(vibrator).isVibrating());
		shake(20f, 0f, 9.8f);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertRoutedTo(nearest());
		// After a shake route the left title button is visible, and tapping it reloads the
		// markers.
		assertEquals(View.VISIBLE, main.iv_title_bar_left.getVisibility());

		main.itemOverlay = null;
		main.iv_title_bar_left.performClick();
		TestSupport.waitFor(() -> main.itemOverlay != null);
		assertSame(main.itemOverlay, main.mMapView.getOverlays().get(0));
	}

	@Test
	public void aFailedOrEmptyShakeReplyFreesTheScreenForTheNextShake() throws Exception {
		// swapToilets(null) makes the server fail, yet the progress dialog must still close; an
		// empty list must then end at zoom 19 with no dialog, so each reply frees the screen for
		// the next shake.
		JSONArray toilets = TestSupport.swapToilets(null);
		try {
			shake(20f, 0f, 9.8f);
			TestSupport.waitFor(() -> shadowOf(main.pd).hasBeenDismissed());
			TestSupport.swapToilets(new JSONArray());
			shake(20f, 0f, 9.8f);
			TestSupport.waitFor(() -> main.mMapController.zoom == 19f);
			assertFalse(main.pd.isShowing());
		} finally {
			TestSupport.swapToilets(toilets);
		}
	}

	@Test
	public void shakeWithoutNetworkSaysSoAndSendsNothing() {
		// With no active network, a shake brings up a toast and sends no request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A negative reading on y counts as a shake too.
		shake(0f, -25f, 9.8f);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("摇一摇查找失败，网络不可用!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, main.iv_title_bar_left.getVisibility());
		assertFalse(main.pd.isShowing());
	}

	@Test
	public void listButtonShowsTheLastListNearestFirst() throws Exception {
		fix(39.9166, 116.4066);
		main.iv_title_bar_right.performClick();
		// The list screen receives its list through the started intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		MapDataListActivity list = Robolectric.buildActivity(MapDataListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = list.mListView;
		assertEquals(5, rows.getChildCount());
		ToiletView nearest = nearest();
		// Rows show name(address) and the distance followed by 米, nearest first.
		assertEquals(nearest.getName() + "(" + nearest.getAddress() + ")",
				((TextView) rows.getChildAt(0).findViewById(R.id.toiletlistname)).getText().toString());
		assertEquals(nearest.getDistance() + "米",
				((TextView) rows.getChildAt(0).findViewById(R.id.toiletlistdis)).getText().toString());
	}
}
