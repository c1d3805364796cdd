/*
 * Drives ChangepwActivity from the home screen's options. Pairs that differ must leave the user
 * and admin hashes as they were and keep the screen open, and a matching pair must store the MD5
 * of the new password and close it.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import org.junit.Test;

public class ChangePasswordTest extends ClowireTest {

	@Test
	public void newPasswordsTypedTwiceAreStoredAsWhatTheNextStartChecks() {
		MainActivity main = startMain();
		main.findViewById(R.id.selectconfigure).performClick();
		// Idles the main looper so the options opened by the click are in place before
		// option_changepw is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.option_changepw).performClick();
		ChangepwActivity change = follow(main, ChangepwActivity.class);

		type(change, R.id.editText1, "4321", R.id.editText2, "4322", R.id.changepw_ok);
		type(change, R.id.editText3, "7777", R.id.editText4, "7778", R.id.changead_ok);
		sleep(300);
		assertFalse(change.isFinishing());
		// Both mismatched pairs left the hashes of 1234 and 8888 unchanged.
		assertEquals(MainActivity.MD5("1234"), DBHelper.GetPsw());
		assertEquals(MainActivity.MD5("8888"), DBHelper.GetAdminPsw());

		type(change, R.id.editText1, "4321", R.id.editText2, "4321", R.id.changepw_ok);
		assertTrue(change.isFinishing());
		// MainActivity.onCreate compares MD5 of the typed password with GetPsw()
		assertTrue(await(() -> MainActivity.MD5("4321").equals(DBHelper.GetPsw())));

		// The first matching pair closed the screen, so it is opened again for the admin password.
		main.findViewById(R.id.option_changepw).performClick();
		change = follow(main, ChangepwActivity.class);
		type(change, R.id.editText3, "7777", R.id.editText4, "7777", R.id.changead_ok);
		assertTrue(change.isFinishing());
		assertTrue(await(() -> MainActivity.MD5("7777").equals(DBHelper.GetAdminPsw())));
	}

	/**
	 * Fills a field and its repeat, clicks the given confirm button, then idles the main looper so
	 * the click's posted work has run before the caller checks the result.
	 */
	private static void type(ChangepwActivity change, int field, String text, int again, String textAgain, int ok) {
		((EditText) change.findViewById(field)).setText(text);
		((EditText) change.findViewById(again)).setText(textAgain);
		change.findViewById(ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
