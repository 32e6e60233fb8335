/*
 * Lists the feedback reports the server holds for this device and opens the report screen.
 * onCreate reads the coordinates, builds the list and title bar, then getData fetches the reports
 * by IMEI. It replaces questionList and sets the adapter again so the rows redraw. MAdapter reads
 * questionList for both the row count and each row's date, text, toilet name with location, and
 * status tag. The right title button starts AddFeedbackActivity with the same coordinates.
 */
package cn.vellarex.phone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vellarex.phone.R;
import cn.vellarex.phone.db.QuestionView;
import cn.vellarex.phone.util.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

	LayoutInflater inflater;
	ListView mListView;
	ProgressDialog pd;
	double lat;
	double lon;

	static final int msg_what_success = 0x09;
	static final String TAG="TestSensorActivity"; 
	static final int SENSOR_SHAKE = 10; 
	/**
	 * Replaced as a whole by getData's parse. MAdapter reads this field directly, and getCount
	 * treats null as an empty list.
	 */
	List<QuestionView> questionList = new ArrayList<QuestionView>();

	MAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Fixed coordinates are used when no location came in; either way they are passed on to
		// the report screen.
		lat = intent.getDoubleExtra("lat", 39.945);
		lon = intent.getDoubleExtra("lon", 116.404);

		setContentView(R.layout.activity_feedback);
		initCtrlView();
		initTitleBar();
		// getData runs after the init methods because its callbacks use pd, mListView and
		// mAdapter.
		getData();
	}

	private void initCtrlView()
	{
		pd = new ProgressDialog(FeedbackActivity.this);
		inflater = LayoutInflater.from(this);
		mListView = (ListView)findViewById(R.id.lv_content);
		mAdapter = new MAdapter();
		mListView.setAdapter(mAdapter);
		if (questionList == null) {
			Toast.makeText(this, "获取数据失败!", Toast.LENGTH_LONG).show();
		}
	}

	private void initTitleBar() {
		iv_title_bar_left = (ImageButton)findViewById(R.id.iv_title_bar_left);
		tv_title_bar_center = (TextView)findViewById(R.id.tv_title_bar_center);
		iv_title_bar_right = (ImageButton)findViewById(R.id.iv_title_bar_right);
		iv_title_bar_left.setOnClickListener(this);

		tv_title_bar_center.setText(R.string.question_feedback_title);
		tv_title_bar_center.setCompoundDrawables(null, null, null, null);
		// The right title button is restyled as an add button; onClick opens the report screen
		// from it.
		iv_title_bar_right.setBackgroundResource(R.drawable.add_button_style);
		iv_title_bar_right.setOnClickListener(this);
	}

	private void getData() {
		String imei = getIMEI();
		AsyncHttpClient client = new AsyncHttpClient();
		// The device's IMEI goes into the request URL and selects which reports the server
		// returns.
		client.get(Util.getQuestionListUrl(imei), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {					
				System.out.println("############################");
				JSONObject object = JSON.parseObject(response);
				String str = object.getString("DateList");
				// fastjson maps each element of the DateList array to one QuestionView.
				questionList = JSON.parseArray(str, QuestionView.class);
				// Setting the adapter again makes the list re-read questionList. The failure
				// path does the same so the list redraws either way.
				mListView.setAdapter(mAdapter);

				Message msg = new Message();
				msg.what = msg_what_success;

				handler.sendMessage(msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the progress dialog closes either
				// way.
				pd.cancel();
			}

			@Override
			public void onFailure(Throwable error, String content) {

				mListView.setAdapter(mAdapter);
				super.onFailure(error, content);
			}

			@Override
			public void onStart() {
				super.onStart();
				pd.show();
				pd.setContentView(R.layout.my_progress_dlg);
			}
		});

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;

		case R.id.iv_title_bar_right:
			// The report screen receives this screen's coordinates, including the fixed defaults
			// when none were given, and looks up its toilet for that point.
			Intent intent = new Intent(FeedbackActivity.this, AddFeedbackActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			startActivity(intent);
			break;
		}
	}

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


		public MAdapter(){
			super();

		}

		@Override
		public int getCount() {
			// Before any reply, or when the parse gives null, the list shows zero rows instead of
			// failing.
			return questionList == null ? 0 : questionList.size();
		}

		@Override
		public Object getItem(int position) {
			// The list only asks for positions below getCount, so the index stays within
			// questionList.
			return questionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			QuestionView question = (QuestionView)getItem(position);

			View view = convertView;

			if (view == null) {
				view = inflater.inflate(R.layout.feedback_item, null);
			}
			TextView tv_date = (TextView)view.findViewById(R.id.tvDate);
			tv_date.setText(question.getInsertTime());
			TextView tv_message = (TextView)view.findViewById(R.id.tvMessage);
			tv_message.setText(question.getQuestionValue());
			TextView tv_contents = (TextView)view.findViewById(R.id.tvComtents);
			// Shown as name(location), for example a name with its location in parentheses right
			// after it.
			tv_contents.setText(question.getToiletName() + "(" + question.getQuestionLocation() + ")");
			TextView tvConfirm = (TextView)view.findViewById(R.id.tvConfirm);
			// 0待确认 1已确认
			if ((question.getStatue() != null) && (question.getStatue().equals("1"))) {
				tvConfirm.setBackgroundResource(R.drawable.q_tag_2);
			}
			else {
				tvConfirm.setBackgroundResource(R.drawable.q_tag_1);
			}
			

			return view;
		}
	}
}
