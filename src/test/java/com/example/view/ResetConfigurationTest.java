/*
 * Opens the configuration page and presses reset twice through confirm. A wrong password leaves
 * the app's database copy in place. The password 8888 ends the process with ExitException after
 * the 恢复成功 toast, and the copy is then deleted.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.example.ClowireTest;
import com.example.clowire.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ResetConfigurationTest extends ClowireTest {

	@Test
	public void resetAsksTheAdminPasswordThenDeletesTheAppsCopy() {
		MainActivity main = startMain();
		// This is the app's database under the data directory, checked before and after each
		// reset.
		File copy = new File(Environment.getDataDirectory(), "data/com.example.clowire/databases/clowireHome.db");
		main.findViewById(R.id.selectconfigure).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		confirm(main, "1234");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(copy.exists());

		try {
			confirm(main, "8888");
			// Reaching this throw means the reset returned instead of ending the process.
			throw new AssertionError("the reset ends the process");
		} catch (ExitException exit) {
			assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(copy.exists());
	}

	/**
	 * Each call reopens the reset dialog, types the password, presses OK and idles the main looper
	 * so that the resulting toast has been shown.
	 */
	private static void confirm(MainActivity main, String password) {
		main.findViewById(R.id.option_reset).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
