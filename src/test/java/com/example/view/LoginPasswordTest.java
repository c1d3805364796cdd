/*
 * Sets a login password in the options table, starts the main screen and checks that its password
 * dialog stays up after a wrong entry and closes after 1234.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginPasswordTest extends ClowireTest {

	@Test
	public void passwordAtStartLetsOnlyTheRightOneIn() {
		// LoginPwd is set to 1 before startMain, so the dialog is already the latest one when it
		// is read.
		configure("UPDATE TBL_Options SET LoginPwd = 1");
		startMain();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.input_password)).setText("9999");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The result of this await is not asserted. The check that follows is that the dialog is
		// still showing.
		await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(await(dialog::isShowing));

		((EditText) dialog.findViewById(R.id.input_password)).setText("1234");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> !dialog.isShowing()));
		// Only one toast is shown in all, the wrong-password one, so the right password closes the
		// dialog without a toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
