/*
 * Takes a broadcast carrying a push_message extra and stores its text with a new-message flag in
 * private preferences. It then sends a second broadcast so that open screens can show the message.
 */
package cn.vellarex.phone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.vellarex.phone.util.Util;

/**
 * 接收推送服务的消息：保存并通知地图和列表界面
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("push_message");
		// A blank push leaves the earlier message and flag as they were; PushTest pushes an empty
		// string after a real one and still reads the first.
		if (message == null || message.trim().equals("")) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				Util.SERVER_PUSH_MESSAGE, Context.MODE_PRIVATE).edit();
		editor.putString("push_message", message);
		editor.putBoolean("is_new_message", true);
		// commit writes before returning, so the preferences already hold the message when
		// listeners of the next broadcast read them.
		editor.commit();
		// This action differs from the incoming one by its _h suffix; screens register for it
		// while they are open.
		context.sendBroadcast(new Intent("cn.vellarex.phone.server_push_message_h"));
	}
}
