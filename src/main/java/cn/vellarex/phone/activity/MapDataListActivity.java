/*
 * Shows a list of public toilets passed in as a JSON array under the "datalist" extra, and a title
 * bar that blinks to flag a new push message. onCreate parses the JSON into toiletList, and the
 * inner adapter then draws each entry as name, address and distance in metres. The blink comes
 * from one Runnable that reposts itself on the handler. It starts when the "is_new_message"
 * preference is true or when the push-message broadcast arrives. It stops when the title is
 * tapped, which also clears that preference and shows the message panel. onDestroy depends on
 * initTitleBar having set up the runnable and the receiver.
 */
package cn.vellarex.phone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vellarex.phone.R;
import cn.vellarex.phone.db.ToiletView;
import cn.vellarex.phone.util.Util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图数据列表
 */
public class MapDataListActivity extends BaseActivity{
	/**
	 * Set in initCtrlView and read by the adapter's getView to inflate row views.
	 */
	LayoutInflater inflater;
	String json;
	/**
	 * Replaced in onCreate by the parse result; the adapter's getCount treats a null list as
	 * empty.
	 */
	List<ToiletView> toiletList = new ArrayList<ToiletView>();
	ListView mListView;
    /**
     * Picks which of the two title backgrounds the blinking runnable shows next; each run flips
     * it.
     */
    boolean flag = false;
    /**
     * Message panel; tapping the title shows it and tapping the panel hides it.
     */
    LinearLayout ll_tixing;
    /**
     * Shows the stored push message text; set in initTitleBar and refreshed by the broadcast
     * receiver.
     */
    TextView tv_tishicontent;
    Runnable runnable ;
    BroadcastReceiver mReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapdatalist);
		Intent intent = getIntent();
		json = intent.getStringExtra("datalist");
		// Parsed before initCtrlView, whose check tells the user when there is no list to show.
		toiletList = JSON.parseArray(json, ToiletView.class);
		initCtrlView();
		initTitleBar();
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting blink so it no longer touches views after destroy, then
		// unregisters the receiver that initTitleBar registered.
		handler.removeCallbacks(runnable);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**
	 * The adapter is attached even when parsing gave null, in which case it shows no rows and the
	 * toast explains why. tv_tishicontent must be found here, before initTitleBar writes to it.
	 */
	private void initCtrlView(){
		inflater = LayoutInflater.from(MapDataListActivity.this);
		mListView = (ListView) findViewById(R.id.lv_content);
		MapMAdapter mAdapter = new MapMAdapter();
		mListView.setAdapter(mAdapter);
		if (null == toiletList) {
			Toast.makeText(MapDataListActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
		}
		tv_tishicontent = (TextView) findViewById(R.id.tv_tishicontent);
	}
    /**
     * handleMessage is empty; the handler is used only to post and cancel the blink runnable on
     * the thread that created the activity.
     */
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		
    	}
    };
	
	/**
	 * Sets up the title bar and the push-message state kept in the Util.SERVER_PUSH_MESSAGE
	 * preferences, then starts the blink and registers the receiver.
	 */
	private void initTitleBar(){
		SharedPreferences pushMsgSp = getSharedPreferences(Util.SERVER_PUSH_MESSAGE, MODE_PRIVATE);
		String push_message = pushMsgSp.getString("push_message", "");//推送信息
		// With no stored message, this saves the default text and sets the new-message flag to
		// false, so a fresh install starts without blinking.
		if (push_message.equals("")) {
			SharedPreferences.Editor editor = pushMsgSp.edit();
			editor.putBoolean("is_new_message", false);
			push_message = "向前一小步，文明一大步！";
			editor.putString("push_message", push_message);
			editor.commit();
			System.out.println("=======================");
		}
		handler.removeCallbacks(runnable);//停止
		
		ll_tixing =  (LinearLayout) findViewById(R.id.ll_tixing);
		ll_tixing.setOnClickListener(this);
		
		iv_title_bar_left = (ImageButton) findViewById(R.id.iv_title_bar_left);
		tv_title_bar_center = (TextView)findViewById(R.id.tv_title_bar_center);
		iv_title_bar_right = (ImageButton) findViewById(R.id.iv_title_bar_right);
		iv_title_bar_left.setOnClickListener(this);
		// The right button is hidden, but it keeps its space and background.
		iv_title_bar_right.setVisibility(View.INVISIBLE);
		iv_title_bar_right.setBackgroundResource(R.drawable.list_button_style);
		tv_title_bar_center.setText("公厕指南");
		tv_title_bar_center.setOnClickListener(this);
		// Blinks the title icon. Each run swaps between the two backgrounds and reposts itself
		// after 600 ms, so one full cycle takes 1.2 s. It stops only through removeCallbacks in
		// onClick or onDestroy.
		runnable = new Runnable(){
			@Override
			public void run() {
				Drawable draw_Drawable = null;
				if(flag){
					draw_Drawable = getResources().getDrawable(R.drawable.title_bar_center_bg1);
				}else{
					draw_Drawable = getResources().getDrawable(R.drawable.title_bar_center_bg2);
				}
				// setCompoundDrawables draws a drawable only within its bounds, so they are set to
				// the drawable's minimum size first.
				draw_Drawable.setBounds(0, 0, draw_Drawable.getMinimumWidth(), draw_Drawable.getMinimumHeight());
				tv_title_bar_center.setCompoundDrawables(draw_Drawable, null, null, null);
				flag = !flag;
				handler.postDelayed(runnable, 600);
			}
		};
		// The blink starts at once only if a new message is still marked unread.
		boolean push_message_status = pushMsgSp.getBoolean("is_new_message", false);
		if (push_message_status) {//是否显示新消息
			handler.post(runnable);
			System.out.println("//////////////////////////");
		}
		
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Cancels any pending run before posting, so repeated broadcasts restart one loop
				// instead of stacking several loops that would blink faster.
				handler.removeCallbacks(runnable);
				handler.post(runnable);
				SharedPreferences push_message_Sp = getSharedPreferences(Util.SERVER_PUSH_MESSAGE, MODE_PRIVATE);
				CharSequence content = push_message_Sp.getString("push_message", "向前一小步，文明一大步！");
				tv_tishicontent.setText(content);
			}
		};
		// Only broadcasts with exactly this action start the blink and refresh the text.
		IntentFilter filter = new IntentFilter("cn.vellarex.phone.server_push_message_h");
		registerReceiver(mReceiver, filter);
		
		// Falls back to the default slogan if the key is missing.
		CharSequence qcontent = pushMsgSp.getString("push_message", "向前一小步，文明一大步！");
		tv_tishicontent.setText(qcontent);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			
		case R.id.iv_title_bar_left:
			finish();
			break;
		case R.id.tv_title_bar_center://消息提示
			// Stops the blink and fixes the icon on the first background, whichever frame was
			// showing. The cleared flag keeps the next launch from blinking until a new message
			// arrives.
			handler.removeCallbacks(runnable);
			Drawable draw_Drawable1 = getResources().getDrawable(R.drawable.title_bar_center_bg1);
			draw_Drawable1.setBounds(0, 0, draw_Drawable1.getMinimumWidth(), draw_Drawable1.getMinimumHeight());
			tv_title_bar_center.setCompoundDrawables(draw_Drawable1, null, null, null);
			ll_tixing.setVisibility(View.VISIBLE);
			saveMessageStatue();//保存消息状态
			break;
		case R.id.ll_tixing:
			ll_tixing.setVisibility(View.INVISIBLE);
			break;
		}
	}
	/**
	 * Writes is_new_message = false; commit writes the change synchronously.
	 */
	private void saveMessageStatue(){
		SharedPreferences pushMsgSp = getSharedPreferences(Util.SERVER_PUSH_MESSAGE, MODE_PRIVATE);
		SharedPreferences.Editor editor = pushMsgSp.edit();
		editor.putBoolean("is_new_message", false);
		editor.commit();
	}	
	
	/**
	 * Reads the activity's toiletList directly, so a new list needs notifyDataSetChanged to show;
	 * an item's id is its position.
	 */
	class MapMAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return toiletList == null ? 0 : toiletList.size();
		}
		@Override
		public Object getItem(int position) {
			return toiletList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ToiletView toiletView = (ToiletView)getItem(position);
			// Reuses a recycled row when the ListView supplies one and inflates d2_item only
			// otherwise.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.d2_item, null);
			}
			TextView toiletlistname = (TextView) convertView.findViewById(R.id.toiletlistname);
			// For name "A" and address "B", the row reads "A(B)"; distance 120 shows as "120米".
			toiletlistname.setText(toiletView.getName()+"("+toiletView.getAddress()+")");
			TextView toiletlistdis = (TextView)convertView.findViewById(R.id.toiletlistdis);
			toiletlistdis.setText(toiletView.getDistance()+"米");
			return convertView;
		}
		
	}
	
}
