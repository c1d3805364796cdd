/*
 * Clears the active network before start and checks that the main screen's no-network dialog, once
 * confirmed, starts the wireless settings screen.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;


import com.example.ClowireTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class NoNetworkTest extends ClowireTest {

	@Test
	public void withoutNetworkTheDialogOpensTheNetworkSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is set to null before startMain, so the dialog is already up
		// when the test reads the latest one.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = startMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到没有可用的网络", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the intent's action is compared, and the settings screen itself is not run.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(main).getNextStartedActivity().getAction());
	}
}
