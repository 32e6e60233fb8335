/*
 * Robolectric tests of the update offer that MainActivity shows on start. When the server's
 * version is above the package's, the offer is accepted, and the file in the install intent must
 * match the server's APK byte for byte. When the package has the same version, no offer may appear
 * within three seconds.
 */
package cn.vellarex.phone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** The update offer of this screen (a reply to an earlier test's screen may still arrive). */
	private static AlertDialog offer(MainActivity main) {
		// A Dialog wraps its activity in a theme wrapper, so the base context is compared to find
		// this screen's dialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == main) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> offer(main) != null);
		// The message carries the server's version name, here 1.1.
		assertTrue(shadowOf(offer(main)).getMessage().toString().contains("1.1"));
		offer(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent[] install = new Intent[1];
		// The array slot lets the lambda pass back the started intent; the wait covers the
		// download thread and its DOWN_OVER message.
		TestSupport.waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Compares the file the intent points to with the server's APK.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/ToiletPhone.apk").toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void aVersionNotAboveTheAppsOffersNothing() throws Exception {
		TestSupport.server();
		// The server offers version number 2: the app is that version here.
		Context app = RuntimeEnvironment.getApplication();
		// getVersionCode reads this versionCode, so equal numbers fail the strictly greater test.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// idleUntil returning false means that no offer appeared within 3 seconds.
		assertFalse(TestSupport.idleUntil(() -> offer(main) != null, 3000));
	}
}
