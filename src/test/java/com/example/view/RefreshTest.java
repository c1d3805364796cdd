/*
 * Checks the refresh button twice. With the default link it shows a progress dialog that then
 * closes. With netconditon set to 3 it shows the 网络不佳 warning. The sync frame is sent both times.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RefreshTest extends ClowireTest {
	/**
	 * The same frame goes out at start and on each refresh, so gatewayGot is checked after every
	 * press.
	 */
	static final String SYNC = "FAFA6801" + "18FF03000000";

	@Test
	public void refreshSyncsWithProgressOrWarnsOnAPoorLink() {
		MainActivity main = startMain();
		assertTrue(gatewayGot(SYNC)); // the one sent at start

		main.findViewById(R.id.selectrefresh).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog must already be a ProgressDialog that is showing right after the click,
		// before the frame is checked.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertTrue(gatewayGot(SYNC));
		assertTrue("dismissed when the progress is full", await(() -> !progress.isShowing()));

		// netconditon is a static field on MainActivity, so setting it to 3 affects the next press
		// without a restart.
		MainActivity.netconditon = 3;
		main.findViewById(R.id.selectrefresh).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不佳", shadowOf(warning).getTitle().toString());
		assertTrue("the sync goes out all the same", gatewayGot(SYNC));
	}
}
