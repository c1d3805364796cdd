/*
 * Opens DoorLockActivity for 大门 from the home screen while that door is alarming, then presses
 * each lock button. Every press must reach the gateway with its own code, and the state text
 * follows the answer between open and closed.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import org.junit.Test;

public class DoorLockTest extends ClowireTest {
	/**
	 * The screen under test, read by press and state.
	 */
	private DoorLockActivity lock;

	@Test
	public void theButtonsSendTheLockCommandsAndTheStateFollowsTheAnswer() {
		configure("UPDATE TBL_Door SET State = 2 WHERE Id = 1"); // 大门 alarms as the home screen opens
		MainActivity main = startMain();
		NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The configured alarm state gives one notification as the home screen opens.
		assertEquals(1, shadowOf(notices).size());
		main.findViewById(R.id.lock_more).performClick();
		lock = follow(main, DoorLockActivity.class);
		assertEquals("大门", ((TextView) lock.findViewById(R.id.panel_title)).getText().toString());

		press(R.id.btn_unwarn, "28");
		// Clearing the alarm removes the notification and must not change the stored state of the
		// other lock.
		assertEquals(0, shadowOf(notices).size());
		assertEquals("后门 stays closed", 0, DBHelper.getDoorState("9ABCDEF0"));
		press(R.id.btn_off, "26");
		assertTrue(await(() -> "门锁状态：关闭".equals(state())));
		press(R.id.btn_quick_on, "25");
		assertTrue(await(() -> "门锁状态：打开".equals(state())));
		press(R.id.btn_off, "26");
		assertTrue(await(() -> "门锁状态：关闭".equals(state())));
		press(R.id.btn_on, "24");
		assertTrue(await(() -> "门锁状态：打开".equals(state())));
		// Code 27 changes nothing here, so the text still shows open from the step before.
		press(R.id.btn_check, "27");
		assertTrue(await(() -> "门锁状态：打开".equals(state())));
	}

	/** Clicks a button and waits until the gateway got the lock frame of 大门 (address 40) with that code. */
	private void press(int button, String code) {
		lock.findViewById(button).performClick();
		assertTrue(gatewayGot("4088FF09AA07" + code + "12345678"));
	}

	/**
	 * Read afresh on each await check, so every check sees the current text.
	 */
	private String state() {
		return ((TextView) lock.findViewById(R.id.door_state)).getText().toString();
	}
}
