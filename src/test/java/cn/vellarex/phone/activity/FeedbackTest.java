/*
 * Robolectric tests of the report screens against the local server, where each phone id set on the
 * telephony shadow stands for one user whose reports the server keeps. myReports opens the map,
 * taps its feedback button and builds the report list from the started intent, then waits for the
 * expected row count. reportScreen goes on to the add-report screen and waits until its toilet id
 * has arrived. Each test uses its own IMEI because the server lives for the whole JVM, and reports
 * sent in one test would otherwise show up in another's list.
 */
package cn.vellarex.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.vellarex.phone.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	Context app = RuntimeEnvironment.getApplication();

	/** The map screen of a phone with this IMEI, then its tv_feedback button: the report list, loaded. */
	private FeedbackActivity myReports(String imei, int count) throws Exception {
		TestSupport.server();
		// The id is set before the screens are built so that they load this phone's reports.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.tv_feedback.performClick();
		FeedbackActivity reports = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The list fills from an asynchronous reply; a wrong count shows up as a timeout rather
		// than a failed assertion.
		TestSupport.waitFor(() -> reports.mListView.getChildCount() == count);
		return reports;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View view) {
		// getCreatedFromResId gives the drawable's resource id, so icons can be compared with
		// R.drawable constants.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private static int tag(View row) {
		// tvConfirm's background marks a report's state; the tests expect q_tag_2 on the first
		// listed report and q_tag_1 on the second and on a newly sent one.
		return shadowOf(row.findViewById(R.id.tvConfirm).getBackground()).getCreatedFromResId();
	}

	private AddFeedbackActivity reportScreen(FeedbackActivity reports) throws Exception {
		reports.iv_title_bar_right.performClick();
		AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class,
				shadowOf(reports).getNextStartedActivity()).setup().get();
		// toiletid is filled when the toilet reply arrives, and the screen is only usable after
		// that.
		TestSupport.waitFor(() -> add.toiletid != null);
		return add;
	}

	@Test
	public void myReportsListProblemToiletAndConfirmation() throws Exception {
		// The server data holds two reports for this phone, listed with date, problem, toilet and
		// state tag.
		ListView rows = myReports("860000000000001", 2).mListView;
		View first = rows.getChildAt(0);
		assertEquals("2026-11-02/09:15:00", text(first, R.id.tvDate));
		assertEquals("不冲水", text(first, R.id.tvMessage));
		assertEquals("中山公园公厕(西长安街北侧)", text(first, R.id.tvComtents));
		assertEquals(R.drawable.q_tag_2, tag(first));
		assertEquals(R.drawable.q_tag_1, tag(rows.getChildAt(1)));
	}

	@Test
	public void aPickedProblemWithTextReachesTheServerAndMyReports() throws Exception {
		// A phone with no reports yet; its screen shows the toilet it found and four problem rows.
		AddFeedbackActivity add = reportScreen(myReports("860000000000002", 0));
		assertEquals("劳动人民文化宫公厕(东长安街南侧)", add.tv_locationwenti.getText().toString());
		assertEquals(4, add.mListView.getChildCount());
		// Picking row 1 switches its icon to q_icon_2 and leaves the other rows on q_icon_1.
		add.mListView.performItemClick(add.mListView.getChildAt(1), 1, 1);
		assertEquals(R.drawable.q_icon_2, image(add.mListView.getChildAt(1).findViewById(R.id.ivAboutHead)));
		assertEquals(R.drawable.q_icon_1, image(add.mListView.getChildAt(0).findViewById(R.id.ivAboutHead)));
		add.et_otherContent.setText("门锁也坏了");
		add.tv_addFeedBack.performClick();
		TestSupport.waitFor(add::isFinishing);

		View report = myReports("860000000000002", 1).mListView.getChildAt(0);
		// The stored message joins the picked problem's text and the typed text with a full-width
		// comma.
		assertEquals("坑位堵漏，门锁也坏了", text(report, R.id.tvMessage));
		assertEquals("劳动人民文化宫公厕(东长安街南侧)", text(report, R.id.tvComtents));
		assertEquals(R.drawable.q_tag_1, tag(report));
	}

	@Test
	public void tappingTheTextBoxClearsThePickAndABlankReportIsRefused() throws Exception {
		AddFeedbackActivity add = reportScreen(myReports("860000000000003", 0));
		add.mListView.performItemClick(add.mListView.getChildAt(0), 0, 0);
		// Tapping the text box clears the pick, so with no typed text the report is blank and a
		// toast refuses it.
		add.et_otherContent.performClick();
		assertEquals(R.drawable.q_icon_1, image(add.mListView.getChildAt(0).findViewById(R.id.ivAboutHead)));
		add.tv_addFeedBack.performClick();
		assertEquals("请填写需要反馈的信息！", ShadowToast.getTextOfLatestToast());
		// idleUntil returning false after 300 ms shows that the screen stayed open; the server's
		// report array must hold nothing from this phone.
		assertFalse(TestSupport.idleUntil(add::isFinishing, 300));
		assertTrue(TestSupport.server().data.getJSONArray("reports").stream()
				.noneMatch(r -> "860000000000003".equals(((JSONObject) r).getString("imei"))));
	}

	@Test
	public void withNoToiletNearbyOrNoAnswerTheReportScreenSaysSoAndCloses() throws Exception {
		// An empty toilet list, and then null, which makes the server fail, both give the failure
		// toast and close the screen; finally puts the old list back so later tests still find
		// toilets.
		JSONArray toilets = TestSupport.swapToilets(new JSONArray());
		try {
			AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
			TestSupport.waitFor(add::isFinishing);
			assertEquals("获取数据失败!", ShadowToast.getTextOfLatestToast());
			TestSupport.swapToilets(null);
			// reset clears the recorded toasts, so the next assertion can only match a toast from
			// the second screen.
			ShadowToast.reset();
			AddFeedbackActivity failed = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
			TestSupport.waitFor(failed::isFinishing);
			assertEquals("获取数据失败!", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.swapToilets(toilets);
		}
	}
}
