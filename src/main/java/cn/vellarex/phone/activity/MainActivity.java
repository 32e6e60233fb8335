/*
 * Shows a map that follows the device position, loads nearby public toilets from a server as
 * markers and plans walking routes to them. Each location fix updates lat and lon, and the first
 * fix calls getData, which replaces the map overlays with the marker overlay. Tapping a marker
 * opens a popup whose click starts a walking search, and a shake posts a message that runs
 * searchNearestToilet. Route results come back to MyMKSearchListener, which draws the route and
 * fills the distance and time texts. The dialog pd is shown when a request starts and cancelled on
 * finish, failure or route result, and a title icon blinks while a pushed message is unread.
 */
package cn.vellarex.phone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vellarex.phone.R;
import cn.vellarex.phone.db.ToiletView;
import cn.vellarex.phone.util.UpdateManager;
import cn.vellarex.phone.util.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * The anonymous Handler below keeps a reference to the activity, and this annotation silences the
 * lint warning about it.
 */
@SuppressLint("HandlerLeak") 
public class MainActivity extends BaseActivity {
	/**
	 * Created and started in initCtrlView and stopped in onDestroy; it delivers fixes to
	 * myListener.
	 */
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	MyLocationOverlay myLocationOverlay = null;
	MapView mMapView = null;
	MapController mMapController;
	/**
	 * Rebuilt on each successful list load. ToiletOverlay.onTap reads items through this field,
	 * not through itself, so it must point at the overlay currently on the map.
	 */
	ToiletOverlay itemOverlay;
	ToiletApplication app;
	MKSearch mMKSearch;
	PopupOverlay pop;
	/**
	 * Point of the last tapped marker. It stays null until a marker is tapped, and then a popup
	 * click only recenters and zooms.
	 */
	GeoPoint poppoint;
	LinearLayout ll_lucheng;
	LinearLayout ll_tixing;
	ProgressDialog pd;
	ImageButton tv_current_position;
	ImageButton tv_feedback;
	TextView tv_yyshijian;
	TextView tv_yyjl;
	TextView tv_tishicontent;
	/**
	 * Raw DateList text of the last list response, handed to the list screen; it is null until a
	 * list load succeeds.
	 */
	String json;
	/**
	 * Blink task for the title icon; it reposts itself and is replaced on each initTitleBar call.
	 */
	Runnable runnable;
	BroadcastReceiver mReceiver;
	/** 更新相关的类*/
	UpdateManager mUpdateManager;

	/**
	 * Position used until the first fix, kept in degrees. Every GeoPoint multiplies by 1E6 and
	 * truncates, so 39.915378 becomes 39915378.
	 */
	double lat = 39.915378;
	double lon = 116.402544;
	static final String TAG = "TestSensorActivity";
	static final int msg_what_success = 9;
	/**
	 * True until the first getData call, so only the first fix loads the list automatically.
	 */
	boolean isfrist = true;
	/**
	 * Chooses which of the two title drawables the blink shows next.
	 */
	boolean flag = false;
    /**
     * 处理各种消息的Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SENSOR_SHAKE starts work here; messages with other what values, such as
            // msg_what_success, arrive and do nothing.
            switch (msg.what) {
                case SENSOR_SHAKE:
                    searchNearestToilet();
                    break;
            }
        }

    };
	Vibrator vibrator;

	SensorManager sensorManager;
	static final int SENSOR_SHAKE = 10;

	/**
	 * 重力感应器感应获得变化数据
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// While pd is showing, readings are skipped, so further shakes cannot start a new
			// request during a running one.
			if (!pd.isShowing()) {
				// 传感器信息改变时执行该方法
				float[] values = event.values;
				float x = values[0]; // x轴方向的重力加速度，向右为正
				float y = values[1]; // y轴方向的重力加速度，向前为正
				float z = values[2]; // z轴方向的重力加速度，向上为正
				// Readings are in m/s². At rest z holds about 9.8, so only a jerk past 17 on some
				// axis counts: x = 18.2 fires, z = 9.8 does not.
				final int medumValue = 17;// 震级，大于17就震动手机
				if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
					vibrator.vibrate(200);// 震动200ms
					Message msg = new Message();
					msg.what = SENSOR_SHAKE;
					// The search runs through the handler rather than directly inside the sensor
					// callback.
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// 精度变化时不做处理
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the shared map manager exists before the layout holding
		// the MapView is inflated.
		initMap();
		setContentView(R.layout.activity_main);
		// Needs the inflated layout. initTitleBar then writes into tv_tishicontent, which is
		// looked up here.
		initCtrlView();// 初始化控件
		initTitleBar();
		initVibrator();// 初始化摇一摇功能
		mUpdateManager = new UpdateManager(this);
		mUpdateManager.checkUpdateInfo();
	}
	
	/**
	 * 访问服务器获取当前位置临近列表数据
	 */
	private void getData() {
		// Cleared before the request, so later fixes do not reload the list even when this request
		// fails.
		isfrist = false;
		// Hidden because the overlays are replaced below, which drops any drawn route.
		ll_lucheng.setVisibility(View.INVISIBLE);
		AsyncHttpClient client = new AsyncHttpClient();
		// GET request built from the device id and the current coordinates.
		client.get(Util.getToiletListUrl(getIMEI(), lat, lon),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						System.out.println(response);
						System.out.println("############################");
						mMapController.setZoom(14);
						Drawable mark = getResources().getDrawable(
								R.drawable.m_icon_2);
						itemOverlay = new ToiletOverlay(mark, mMapView);
						// Expects an object whose DateList is an array of entries with blat, blon,
						// name and address. A blat that is not numeric makes parseDouble throw.
						JSONObject jsonObject = JSON.parseObject(response);
						json = jsonObject.getString("DateList");
						List<ToiletView> DateList = JSON.parseArray(json,
								ToiletView.class);
						for (ToiletView e : DateList) {
							double mLat1 = Double.parseDouble(e.getBlat());
							double mLon1 = Double.parseDouble(e.getBlon());
							// Truncates toward zero, so 116.4025449 becomes 116402544.
							GeoPoint p1 = new GeoPoint((int) (mLat1 * 1E6),
									(int) (mLon1 * 1E6));
							OverlayItem item2 = new OverlayItem(p1,
									e.getName(), e.getAddress());
							itemOverlay.addItem(item2);
						}
						if (mMapView != null && mMapView.getOverlays() != null) {
							// Clearing removes the old markers and any route; the location overlay
							// is added again after the new markers.
							mMapView.getOverlays().clear();
							mMapView.getOverlays().add(itemOverlay);
							mMapView.getOverlays().add(myLocationOverlay);
							mMapView.refresh();
							Message msg = new Message();
							msg.what = msg_what_success;
							handler.sendMessage(msg);

						}
					}

					// Closes the dialog after success and failure alike.
					public void onFinish() {
						super.onFinish();
						pd.cancel();

					}

					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);

					}

					public void onStart() {
						super.onStart();
						pd.show();
						// Once shown, the dialog's default layout is replaced with
						// my_progress_dlg; the popup click and the shake request do the same.
						pd.setContentView(R.layout.my_progress_dlg);
					}
				});
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// The manager lives on the application object, so only one exists across activity
		// instances, and onDestroy clears it.
		app = (ToiletApplication) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new ToiletApplication.MyGeneralListener());
		}
	}

	/**
	 * 初始化摇一摇
	 */
	private void initVibrator() {
		// Only looks up the services; the shake listener is registered in onResume and removed in
		// onStop.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

	}

	/**
	 * 初始化控件
	 */
	private void initCtrlView() {
		pd = new ProgressDialog(this);
		tv_feedback = (ImageButton) findViewById(R.id.tv_feedback);
		tv_feedback.setOnClickListener(this);
		tv_current_position = (ImageButton) findViewById(R.id.tv_current_position);
		tv_yyshijian = (TextView) findViewById(R.id.tv_yyshijian);
		tv_yyjl = (TextView) findViewById(R.id.tv_yyjl);
		ll_lucheng = (LinearLayout) findViewById(R.id.ll_lucheng);
		tv_current_position.setOnClickListener(this);
		ll_tixing = (LinearLayout) findViewById(R.id.ll_tixing);
		ll_tixing.setOnClickListener(this);
		tv_tishicontent = (TextView) findViewById(R.id.tv_tishicontent);
		// 初始化MapView
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapController = mMapView.getController();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		// GPS is on, coordinates come as bd09ll latitude and longitude, and fixes repeat every
		// 4000 ms with the cache disabled, so onReceiveLocation runs again and again.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setScanSpan(4000);
		option.setPriority(1);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.enableCompass();
		// 导航弹出泡泡图
		pop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int arg0) {
				System.out.println("11111111111111111111111111111");
				pd.show();
				pd.setContentView(R.layout.my_progress_dlg);
				mMapView.getController().animateTo(
						new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
				mMapController.setZoom(19);
				if (poppoint == null) {
					System.out.println("11111111111111111111111111111");
					pd.cancel();
				} else {
					MKPlanNode start = new MKPlanNode();
					start.pt = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
					MKPlanNode end = new MKPlanNode();
					end.pt = poppoint;
					mMKSearch.setDrivingPolicy(0);
					// The search is asynchronous, and its result arrives in
					// onGetWalkingRouteResult. The overlays are cleared right after the call, so
					// the markers vanish and the dialog closes before the route is drawn.
					mMKSearch.walkingSearch(null, start, null, end);
					if (mMapView != null && mMapView.getOverlays() != null) {
						mMapView.getOverlays().clear();
						mMapView.getOverlays().add(myLocationOverlay);
						mMapView.refresh();
						pd.cancel();
					} else {
						System.out.println("222222222222222222222222222222222");
						pd.cancel();
					}
				}

			}
		});
		mMapController.setZoom(14);
		mMKSearch = new MKSearch();
		// The popup listener above uses mMKSearch only when clicked, so initializing it after
		// creating the popup is enough.
		mMKSearch.init(app.mBMapManager, new MyMKSearchListener());
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		SharedPreferences sp = getSharedPreferences(Util.SERVER_PUSH_MESSAGE,
				MODE_PRIVATE);
		String content = sp.getString("push_message", "");
		// On first run a default message is stored and marked as read, so nothing blinks.
		if (content.equals("")) {
			SharedPreferences.Editor dit = sp.edit();
			dit.putBoolean("is_new_message", false);
			dit.putString("push_message", "向前一小步，文明一大步！");
			dit.commit();
			System.out.println("=======================");
		}
		// Stops the chain of the previous runnable before the field is replaced; otherwise the old
		// task would keep reposting itself.
		handler.removeCallbacks(runnable);
		iv_title_bar_left = (ImageButton) findViewById(R.id.iv_title_bar_left);
		tv_title_bar_center = (TextView) findViewById(R.id.tv_title_bar_center);
		iv_title_bar_right = (ImageButton) findViewById(R.id.iv_title_bar_right);
		iv_title_bar_right.setBackgroundResource(R.drawable.list_button_style);
		iv_title_bar_right.setVisibility(View.VISIBLE);
		iv_title_bar_left.setVisibility(View.INVISIBLE);
		tv_title_bar_center.setText("公厕指南");
		tv_title_bar_center.setOnClickListener(this);
		iv_title_bar_right.setOnClickListener(this);
		iv_title_bar_left.setOnClickListener(this);
		runnable = new Runnable() {
			@Override
			public void run() {
				Drawable arrow_drawable;
				if (flag) {
					arrow_drawable = getResources().getDrawable(
							R.drawable.title_bar_center_bg1);
				} else {
					arrow_drawable = getResources().getDrawable(
							R.drawable.title_bar_center_bg2);
				}
				// setCompoundDrawables draws with the drawable's bounds, so they are set to its
				// natural size first.
				arrow_drawable.setBounds(0, 0,
						arrow_drawable.getMinimumWidth(),
						arrow_drawable.getMinimumHeight());
				tv_title_bar_center.setCompoundDrawables(arrow_drawable, null,
						null, null);
				flag = !flag;
				// Toggles every 600 ms, so a full blink cycle takes 1.2 s.
				handler.postDelayed(runnable, 600);
			}
		};
		// Blinking starts only while a pushed message is marked unread.
		if (sp.getBoolean("is_new_message", false)) {
			handler.post(runnable);// 开始闪烁
			System.out.println("//////////////////////////");
		}
		// 动态注册广播接收者，接收服务器推送信息
		// The receiver of the previous refresh is dropped first, so only one stays registered.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Removing before posting keeps a single blink chain; two chains would toggle at
				// twice the rate.
				handler.removeCallbacks(runnable);
				handler.post(runnable);// 开始闪烁
				SharedPreferences sp = getSharedPreferences(
						Util.SERVER_PUSH_MESSAGE, MODE_PRIVATE);
				CharSequence content = sp.getString("push_message",
						"向前一小步，文明一大步！");
				tv_tishicontent.setText(content);
			}
		};
		IntentFilter intentFilter = new IntentFilter(
				"cn.vellarex.phone.server_push_message_h");

		this.registerReceiver(mReceiver, intentFilter);
		// 取出之前存储的推送消息
		CharSequence savedContent = sp.getString("push_message", "向前一小步，文明一大步！");
		tv_tishicontent.setText(savedContent);
	}

	/**
	 * 摇一摇查找最近的公厕并规划步行路线
	 */
	private void searchNearestToilet() {
		// With no usable network only a toast appears and no request is sent.
		if (!isNetworkUserful()) {
			Toast.makeText(this, "摇一摇查找失败，网络不可用!", Toast.LENGTH_LONG)
					.show();
		} else {
			iv_title_bar_left = (ImageButton) findViewById(R.id.iv_title_bar_left);
			iv_title_bar_right = (ImageButton) findViewById(R.id.iv_title_bar_right);
			// The left button, which reloads the list in onClick, replaces the list button while a
			// route is shown.
			iv_title_bar_left.setVisibility(View.VISIBLE);
			iv_title_bar_right.setVisibility(View.INVISIBLE);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("IMEI", getIMEI());
			params.put("lat", lat + "");
			params.put("lon", lon + "");
			params.put("requestTime", Util.getNowDate());
			params.put("phoneSystemType", "Android");
			// POST form with device id, coordinates as decimal strings, request time and a shake
			// marker.
			params.put("shake", "shake");
			client.post(Util.getToiletOneUrl(), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							// Recenters and zooms before the response is checked.
							mMapView.getController().animateTo(
									new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
							mMapController.setZoom(19);
							JSONObject jsonObject = JSON.parseObject(response);
							String string = jsonObject.getString("DateList");
							// For this request DateList holds one object, not an array.
							ToiletView toilet = JSON.parseObject(string, ToiletView.class);
							// No toilet nearby ends the shake as a failed request does.
							if (toilet == null) {
								// Uses this handler's own onFailure to close the dialog, because
								// onFinish here leaves it open.
								onFailure(null, response);
								return;
							}
							MKPlanNode start = new MKPlanNode();
							start.pt = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
							MKPlanNode end = new MKPlanNode();
							end.pt = new GeoPoint((int) (Double.parseDouble(toilet.getBlat()) * 1E6), (int) (Double.parseDouble(toilet.getBlon()) * 1E6));
							mMKSearch.setDrivingPolicy(0);
							// The route is drawn later by MyMKSearchListener, which also closes
							// the dialog.
							mMKSearch.walkingSearch(null, start, null, end);
							if (mMapView != null && mMapView.getOverlays() != null) {
								mMapView.getOverlays().clear();
								mMapView.getOverlays().add(myLocationOverlay);
								mMapView.refresh();
								Message msg = new Message();
								msg.what = msg_what_success;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// In this request the dialog closes only here or when the route result
							// arrives.
							pd.cancel();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						public void onStart() {
							super.onStart();
							pd.show();
							pd.setContentView(R.layout.my_progress_dlg);
						}
					});
		}
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkUserful() {
		// False when there is no connectivity manager or no active, available network.
		boolean status = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable())
				status = true;
		}
		return status;
	}

	/**
	 * 控件的点击事件
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_feedback:
			// Passes the current coordinates as doubles.
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.setClass(getApplicationContext(), FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_current_position:
			mMapView.getController().animateTo(
					new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
			// Resets the title bar, which also registers the receiver again, then reloads the list
			// around the current position.
			initTitleBar();
			getData();
			break;
		case R.id.ll_tixing:
			ll_tixing.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_title_bar_center:
			// Opening the message stops the blink, sets the first icon, shows the message panel
			// and stores the message as read.
			handler.removeCallbacks(runnable);
			Drawable arrow_drawable = getResources().getDrawable(
					R.drawable.title_bar_center_bg1);
			arrow_drawable.setBounds(0, 0, arrow_drawable.getMinimumWidth(),
					arrow_drawable.getMinimumHeight());
			tv_title_bar_center.setCompoundDrawables(arrow_drawable, null,
					null, null);
			ll_tixing.setVisibility(View.VISIBLE);
			SharedPreferences sp = getSharedPreferences(
					Util.SERVER_PUSH_MESSAGE, MODE_PRIVATE);
			SharedPreferences.Editor dit = sp.edit();
			dit.putBoolean("is_new_message", false);
			dit.commit();
			break;
		case R.id.iv_title_bar_right:
			// json is null until the first list load succeeds.
			intent.putExtra("datalist", json);
			intent.setClass(getApplicationContext(), MapDataListActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_title_bar_left:
			initTitleBar();
			getData();
			break;
		default:
			break;
		}
	}
	
	// 获取监听数据接口
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Each fix updates the coordinates that every request and route search reads.
				lat = location.getLatitude();
				lon = location.getLongitude();
				LocationData locData = new LocationData();
				locData.latitude = lat;
				locData.longitude = lon;
				// The heading is fixed and not taken from the fix.
				locData.direction = 2.0f;
				myLocationOverlay.setData(locData);
				if (mMapView != null && mMapView.getOverlays() != null) {
					// Removing before adding keeps a single copy, placed at the end of the overlay
					// list.
					mMapView.getOverlays().remove(myLocationOverlay);
					mMapView.getOverlays().add(myLocationOverlay);
					mMapView.refresh();
					if (isfrist) {
						mMapView.getController().animateTo(
								new GeoPoint((int) (locData.latitude * 1E6),
										(int) (locData.longitude * 1E6)));
						getData();
					}
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {
				lat = poiLocation.getLatitude();
				lon = poiLocation.getLongitude();
				// Every POI result recenters the map, unlike location fixes, which recenter only
				// before the first load.
				mMapView.getController().animateTo(
						new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
				if (isfrist) {
					getData();
				}
			}
		}
	}

	/**
	 * Marker overlay built by getData: a marker tap opens the popup, and a tap elsewhere hides it.
	 */
	class ToiletOverlay extends ItemizedOverlay<OverlayItem> {

		public ToiletOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			View popview = getLayoutInflater().inflate(R.layout.popmenu, null);
			TextView popText = (TextView) popview.findViewById(R.id.pop_text);
			popText.setText(itemOverlay.getItem(index).getTitle() + "("
					+ itemOverlay.getItem(index).getSnippet() + ") ");
			Bitmap popbitmap = convertViewToBitmap(popview);
			// Saved for the popup click, which routes to this point.
			poppoint = itemOverlay.getItem(index).getPoint();
			pop.showPopup(
					popbitmap,
					itemOverlay.getItem(index).getPoint(),
					32 //下移动32像素
					);
			return true;
		}

		/**
		 * Hides any open popup before the default tap handling, then returns false whatever super
		 * returns.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView) {
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
			// 隐藏气泡
			pop.hidePop();
			super.onTap(pt, mapView);
			return false;
		}

	}
	
	/**
	 * 将触摸地图生成的点击事件的view换成bitmap传递给
	 * showPopup(Bitmap bitmap,GeoPoint position, int yOffset)
	 * 第一个参数
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED specs let the view take its natural size, and layout must run before the
		// drawing cache can render it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the shared manager, which is then nulled so the next
		// initMap creates a fresh one. Location fixes, the blinking and the push receiver stop here.
		mLocationClient.stop();
		handler.removeCallbacks(runnable);
		unregisterReceiver(mReceiver);
		mMapView.destroy();
		if (app.mBMapManager != null) {
			app.mBMapManager.destroy();
			app.mBMapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pauses the map and stops the shared manager along with the compass; onResume undoes
		// both.
		mMapView.onPause();
		if (app.mBMapManager != null) {
			myLocationOverlay.disableCompass();
			app.mBMapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		if (app.mBMapManager != null) {
			myLocationOverlay.enableCompass();
			app.mBMapManager.start();
		}
		// Registered on every resume and removed in onStop rather than onPause.
		if (sensorManager != null) {
			// 为系统的加速度传感器注册监听器
			sensorManager.registerListener(
					sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public class MyMKSearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int error) {
			// A null result leaves the map and the distance texts unchanged and only closes the dialog.
			if (result == null) {
				pd.cancel();
			} else {
				RouteOverlay overlay = new RouteOverlay(MainActivity.this, mMapView);
				// Uses only the first route of the first plan.
				MKRoute route = result.getPlan(0).getRoute(0);
				overlay.setData(route);
				tv_yyjl.setText(route.getDistance() + "米");
				// Integer division of metres by 96, so 1000 m gives 10 minutes and 90 m gives 0.
				int fenzhongtemp = route.getDistance() / 96;
				tv_yyshijian.setText("大约" + fenzhongtemp + "分钟");
				// The route panel is shown and the dialog closed only when the map view and its
				// overlays exist.
				if (mMapView != null && mMapView.getOverlays() != null) {
					mMapView.getOverlays().add(overlay);
					mMapView.refresh();
					ll_lucheng.setVisibility(View.VISIBLE);
					pd.cancel();
				}
			}
		}

	}

	/**
	 * Sends a message with what = 1 every 700 ms in an endless loop. An InterruptedException is
	 * printed and the loop continues, so interrupting does not end it.
	 */
	public class MyThread implements Runnable {// 常规线程
		public void run() {
			while (true) {
				// 此处线程运行
				try {
					Thread.sleep(700);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
