/*
 * Starts the loading screen under Robolectric in three cases: with the configuration database
 * removed from external storage, with the back key opening a password-guarded import dialog, and
 * with that dialog cancelled. Time is moved forward on the paused main looper with idleFor so that
 * delayed work runs. A successful import shows up as an ExitException, which the test catches in
 * order to check the toast and that the app's database copy is gone.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoadingActivityTest extends ClowireTest {

	@Test
	public void withoutConfigurationShowsTheFailureLayout() {
		// Deleting the file before setup sends the screen to its failure layout. The result of
		// delete is ignored, so a file that is already absent does no harm.
		new File(Environment.getExternalStorageDirectory(), "clowireHome.db").delete();
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		// After three seconds of looper time, a null next activity shows that nothing was started.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertNull(shadowOf(loading).getNextStartedActivity());
		// The message is the first child of the first child of the content view, so any change to
		// that layout nesting breaks this chain of casts.
		ViewGroup content = (ViewGroup) loading.findViewById(android.R.id.content);
		assertEquals("未找到配置文件 clowireHome.db",
				((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void backOffersTheImportBehindItsPassword() {
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		File copy = new File(Environment.getDataDirectory(), "data/com.example.clowire/databases/clowireHome.db");
		assertTrue(copy.exists());
		// onKeyDown is called directly with a back-key down event rather than dispatched, and the
		// dialog is then read as the latest one shown.
		loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

		((EditText) dialog.findViewById(R.id.input_password)).setText("12345");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Five seconds covers any delayed start the wrong password might have left running. The
		// dialog must still be showing and no activity may have started.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull("held while the dialog is up", shadowOf(loading).getNextStartedActivity());

		((EditText) dialog.findViewById(R.id.input_password)).setText("00000");
		// With the right password the click is expected to throw ExitException. Reaching the throw
		// below means the import returned normally, and that fails the test.
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			throw new AssertionError("the import ends the process");
		} catch (ExitException exit) {
			assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
		}
		// After the import, the copy in the app's databases directory no longer exists.
		assertFalse(copy.exists());
	}

	@Test
	public void cancellingTheImportStartsTheHomeScreenOnce() {
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		// A second read returns null, so MainActivity was started exactly once even after three
		// seconds of looper time.
		assertNull(shadowOf(loading).getNextStartedActivity());
	}
}
