/*
 * Robolectric tests of push messages reaching open screens. push sends the broadcast that
 * PushMessageReceiver handles and then idles the main looper; receivers counts the registrations
 * for the receiver's second broadcast. The map test checks the message text and the blinking title
 * icon driven by the screen's handler and runnable. It also checks that a title tap clears the
 * flag, and that destroy unregisters the screen and stops the blinking. The list test checks that
 * a stored, flagged message shows when the screen opens.
 */
package cn.vellarex.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.vellarex.phone.R;
import cn.vellarex.phone.util.Util;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences(Util.SERVER_PUSH_MESSAGE, Context.MODE_PRIVATE);

	@Before
	public void server() throws Exception {
		TestSupport.server();
	}

	/** What the push service does: the broadcast that the manifest's receiver takes. */
	private void push(String message) {
		// The action matches the receiver's manifest filter, and the extra name is the one
		// PushMessageReceiver reads.
		app.sendBroadcast(new Intent("cn.vellarex.phone.server_push_message").putExtra("push_message", message));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int receivers() {
		// Counts the receivers registered for the second broadcast; the open map registers one.
		return shadowOf((Application) app).getReceiversForIntent(new Intent("cn.vellarex.phone.server_push_message_h")).size();
	}

	private static int titleIcon(TextView title) {
		// Index 0 of getCompoundDrawables is the left drawable, which stays null until a message
		// arrives.
		return shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void pushReachesTheOpenMapAndBlinksUntilTheTitleIsTapped() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		assertEquals("向前一小步，文明一大步！", main.tv_tishicontent.getText().toString());
		assertNull(main.tv_title_bar_center.getCompoundDrawables()[0]);

		push("周六上午停水检修");
		assertEquals("周六上午停水检修", main.tv_tishicontent.getText().toString());
		assertTrue(prefs.getBoolean("is_new_message", false));
		assertEquals(R.drawable.title_bar_center_bg2, titleIcon(main.tv_title_bar_center));
		// The icon alternates between bg2 and bg1; 600 ms after the push it shows bg1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(R.drawable.title_bar_center_bg1, titleIcon(main.tv_title_bar_center));

		// After a title tap the icon stays on bg1 through the next 1200 ms, the reminder box opens
		// and the flag is cleared; tapping the box hides it.
		main.tv_title_bar_center.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(R.drawable.title_bar_center_bg1, titleIcon(main.tv_title_bar_center));
		assertEquals(View.VISIBLE, main.ll_tixing.getVisibility());
		assertFalse(prefs.getBoolean("is_new_message", true));
		main.ll_tixing.performClick();
		assertEquals(View.INVISIBLE, main.ll_tixing.getVisibility());

		// Reloading the markers must leave exactly one registration, so a reload adds no receiver.
		main.tv_current_position.performClick();
		TestSupport.waitFor(() -> main.itemOverlay != null);
		assertEquals(1, receivers());
		// A push just before destroy must leave no blink callback queued afterwards.
		push("明日恢复供水");
		screen.destroy();
		assertEquals(0, receivers());
		assertFalse(main.handler.hasCallbacks(main.runnable));
	}

	@Test
	public void listScreenShowsTheStoredFlaggedMessage() {
		push("东区公厕暂停开放");
		// The receiver drops the empty push, so the earlier message stays stored.
		push("");
		assertEquals("东区公厕暂停开放", prefs.getString("push_message", null));

		// "[]" gives an empty list, which is enough to open the list screen.
		ActivityController<MapDataListActivity> screen = Robolectric.buildActivity(MapDataListActivity.class,
				new Intent().putExtra("datalist", "[]")).setup();
		MapDataListActivity list = screen.get();
		assertEquals("东区公厕暂停开放", list.tv_tishicontent.getText().toString());
		// The flag set by the push makes the list screen show bg2 as soon as it opens.
		assertEquals(R.drawable.title_bar_center_bg2, titleIcon(list.tv_title_bar_center));
		list.tv_title_bar_center.performClick();
		assertEquals(View.VISIBLE, list.ll_tixing.getVisibility());
		assertFalse(prefs.getBoolean("is_new_message", true));
		push("明日恢复开放");
		screen.destroy();
		assertFalse(list.handler.hasCallbacks(list.runnable));
	}
}
