/*
 * Checks the double-Back exit: the first Back press on the home screen only shows a toast and
 * leaves it open, and the second must throw ExitException with the activity already finishing.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.example.ClowireTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BackExitTest extends ClowireTest {

	@Test
	public void theSecondBackExits() {
		MainActivity main = startMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// The second press returning normally fails the test here.
			throw new AssertionError("the second Back ends the process");
		} catch (ExitException exit) {
			assertTrue(main.isFinishing());
		}
	}
}
