/*
 * Shared helpers for the Robolectric tests. They run one local server per JVM, read from a data
 * file and listening on a free port, and they offer waits that idle the main looper while HTTP
 * replies arrive on other threads.
 */
package cn.vellarex.phone.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSONArray;

import toiletphoneserver.ToiletPhoneServer;

/** Starts the server replacement once and points the app's Util.URL at it; waits for async replies. */
final class TestSupport {
	static ToiletPhoneServer server;

	static synchronized ToiletPhoneServer server() throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port, which port() then reports.
			server = new ToiletPhoneServer(new File("stubs/server/data.json"), 0);
			System.setProperty("toilet.server.url", "http://127.0.0.1:" + server.port() + "/ToiletPhoneServer/");
		}
		return server;
	}

	/** Gives the server these toilets (null: a server that fails on them) and returns those it had. */
	static JSONArray swapToilets(JSONArray toilets) throws IOException {
		// Returns the previous list so callers can put it back in a finally block.
		synchronized (server()) {
			return (JSONArray) server.data.put("toilets", toilets);
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// A 10-second limit, after which the test fails.
		if (!idleUntil(done, 10000)) {
			fail("timed out");
		}
	}

	/** Runs the main looper until done holds or the time is up; tells whether done holds. */
	static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Sleeping gives the HTTP threads time to deliver, and idle runs what they posted to
			// the main looper; done is checked before each round, so a condition that already
			// holds returns at once.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return true;
	}
}
