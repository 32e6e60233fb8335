/*
 * Lets the user report a problem with the toilet the server returns for a given location. onCreate
 * reads the coordinates, builds the option list and title bar, then getData fetches that toilet
 * and stores its id and address, closing the screen if none comes back. Tapping a preset row sets
 * type to its one-based number, and tapping the text box resets type to 0. The submit button calls
 * pushData, which posts type, toilet id, address and typed text together.
 */
package cn.vellarex.phone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vellarex.phone.R;
import cn.vellarex.phone.db.ToiletView;
import cn.vellarex.phone.util.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AddFeedbackActivity extends BaseActivity {

	LayoutInflater inflater;
	ListView mListView;
	ImageButton tv_addFeedBack;
	TextView tv_locationwenti;
	EditText et_otherContent;
	ProgressDialog pd;
	double lat;
	double lon;
	/**
	 * Set by getData's success callback and read by pushData; null until that reply has arrived.
	 */
	String toiletid;
	String address;
	/**
	 * 0 means no preset row is chosen, so only the typed text counts; 1 and up is the one-based
	 * position of the chosen row.
	 */
	int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Fixed coordinates are used when the launching intent carries no location.
		lat = intent.getDoubleExtra("lat", 39.945);
		lon = intent.getDoubleExtra("lon", 116.404);
		Log.i("++++++++++++++++++", lat + "");
		Log.i("++++++++++++++++++", lon + "");
		setContentView(R.layout.activity_add_feedback);
		initCtrlView();
		initTitleBar();
		// getData runs last because its callbacks use pd and tv_locationwenti, which the two init
		// methods create first.
		getData();

	}

	private void initCtrlView()
	{
		pd = new ProgressDialog(AddFeedbackActivity.this);
		inflater = LayoutInflater.from(this);
		mListView = (ListView)findViewById(R.id.lv_content);
		MAdapter mAdapter = new MAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {

				ImageView otheriv = null;
				// The child index i is compared directly with the adapter position, so the tapped
				// row gets q_icon_2 and every other attached row gets q_icon_1. For example,
				// tapping position 2 with four rows shown marks child 2 and clears children 0, 1
				// and 3.
				for (int i = 0; i < mListView.getChildCount(); i++) {
					otheriv = (ImageView)mListView.getChildAt(i).findViewById(R.id.ivAboutHead);
					if (i == position) {
						otheriv.setImageResource(R.drawable.q_icon_2);
					}
					else {
						otheriv.setImageResource(R.drawable.q_icon_1);
					}
				}
				// Stored one-based so that 0 stays free for "no preset row"; tapping the third row
				// later sends question_key 3.
				type = position + 1;
			}
		});
	}

	private void initTitleBar() {
		iv_title_bar_left = (ImageButton)findViewById(R.id.iv_title_bar_left);
		tv_title_bar_center = (TextView)findViewById(R.id.tv_title_bar_center);
		iv_title_bar_right = (ImageButton)findViewById(R.id.iv_title_bar_right);
		// onClick has no case for the right title-bar button on this screen, so the button is
		// hidden.
		iv_title_bar_right.setVisibility(View.INVISIBLE);
		tv_locationwenti = (TextView)findViewById(R.id.tv_locationwenti);
		tv_addFeedBack = (ImageButton)findViewById(R.id.tv_addFeedBack);
		et_otherContent = (EditText)findViewById(R.id.et_otherContent);

		tv_title_bar_center.setCompoundDrawables(null, null, null, null);
		// Tapping the text box switches the report to free text; onClick clears the row icons and
		// sets type to 0.
		et_otherContent.setOnClickListener(this);
		iv_title_bar_left.setOnClickListener(this);
		tv_addFeedBack.setOnClickListener(this);

		tv_title_bar_center.setText(R.string.question_feedback_title);
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("IMEI", getIMEI());
		params.put("lat", lat + "");
		params.put("lon", lon + "");
		params.put("requestTime", Util.getNowDate());
		params.put("phoneSystemType", "Android");
		// Posts the device id, the location and the request time; the reply's DateList field is
		// parsed as a single toilet object.
		client.post(Util.getToiletOneUrl(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i("", "############################");
				JSONObject object = JSON.parseObject(response);
				String str = object.getString("DateList");
				ToiletView toilet = JSON.parseObject(str, ToiletView.class);
				// No toilet nearby leaves nothing to report on, as when the request fails.
				if (toilet == null) {
					onFailure(null, response);
					return;
				}
				tv_locationwenti.setText(toilet.getName() + "(" + toilet.getAddress() + ")");
				toiletid = toilet.getId();
				address = toilet.getAddress();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Closes the screen, so no report is sent without a toilet id.
				Toast.makeText(AddFeedbackActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the progress dialog closes either
				// way.
				pd.cancel();
			}

			@Override
			public void onStart() {
				super.onStart();
				pd.show();
				// Replaces the dialog's default look with the custom progress layout after it is
				// shown.
				pd.setContentView(R.layout.my_progress_dlg);
			}
		});

	}

	private void pushData() {

		// A report needs a chosen preset row or non-blank text. Whitespace-only text with type 0
		// shows the prompt and sends nothing.
		if (type == 0 && et_otherContent.getText().toString().trim().equals("")) {
			Toast.makeText(ToiletApplication.getInstance().getApplicationContext(),
					"请填写需要反馈的信息！", Toast.LENGTH_LONG).show();
		}
		else {

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			// type 0 sends question_key 0 with the text as other_question. A preset row sends its
			// number together with whatever text was typed, which may be empty.
			params.put("question_key", type + "");
			params.put("IMEI", getIMEI());
			params.put("insert_time", Util.getNowDate());
			params.put("toilet_id", toiletid);
			params.put("other_question", et_otherContent.getText().toString());
			params.put("address", address);
			client.post(Util.getAddQuestionUrl(), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					System.out.println("############################");

					// On success the screen closes; on failure it stays open with a toast so the
					// user can submit again.
					AddFeedbackActivity.this.finish();
					Message msg = new Message();
					msg.what = msg_what_success;

					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Toast.makeText(AddFeedbackActivity.this, "提交失败，请稍后再试！", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onStart() {
					super.onStart();
				}
			});
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;
		case R.id.tv_addFeedBack:
			pushData();
			break;
		case R.id.et_otherContent:

			// Every attached row is reset to the unselected icon, so no row looks chosen while
			// type is 0.
			ImageView otheriv = null;
			for (int i = 0; i < mListView.getChildCount(); i++) {
				otheriv = (ImageView)mListView.getChildAt(i).findViewById(R.id.ivAboutHead);
				otheriv.setImageResource(R.drawable.q_icon_1);
			}
			type = 0;
			break;
		}
	}
	static final int msg_what_success = 9;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_what_success:
				break;
			}
		}
	};
	class MAdapter extends BaseAdapter {
		/**
		 * The constructor replaces these defaults with the feedbackActItems array, whose order
		 * fixes which question_key each row sends.
		 */
		private String[] about_items = {"不冲水", "坑位堵漏", "厕所不干净", "厕门损坏"};

		public MAdapter(){
			super();
			// getResources is reached through the enclosing activity, so the adapter can only be
			// built after the activity is created, as initCtrlView does.
			about_items = getResources().getStringArray(R.array.feedbackActItems);
		}

		@Override
		public int getCount() {
			return about_items.length;
		}

		@Override
		public Object getItem(int position) {
			return about_items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String item_name = (String)getItem(position);

			View view = convertView;

			// A recycled row is reused when the list passes one; otherwise a new row is inflated,
			// and only its label is set here.
			if (view == null) {
				view = inflater.inflate(R.layout.add_feedback_item, null);
			}
			TextView tv_name = (TextView)view.findViewById(R.id.tvAboutName);
			tv_name.setText(item_name);

			return view;
		}
	}
}
