/*
 * Exercises the home screen's door-lock area. The open and close images send lock frames for 大门
 * and swap their pictures. An alarm report raises one notification, lock_more opens
 * DoorLockActivity with the lock's details, and vertical swipes move between 大门 and 后门.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeDoorLockTest extends ClowireTest {

	@Test
	public void theHomeScreensLockOpensClosesAlarmsAndSwipesToTheNext() throws Exception {
		MainActivity main = startMain();
		ImageView on = (ImageView) main.findViewById(R.id.lock_on);
		ImageView off = (ImageView) main.findViewById(R.id.lock_off);
		on.performClick();
		assertTrue(gatewayGot("FAFA6840" + "88FF09AA0724" + "12345678"));
		// After opening, open shows its first picture and close its second; closing reverses both.
		assertTrue(await(() -> image(on) == R.drawable.main_door_open1 && image(off) == R.drawable.main_door_close2));
		off.performClick();
		assertTrue(gatewayGot("FAFA6840" + "88FF09AA0726" + "12345678"));
		assertTrue(await(() -> image(on) == R.drawable.main_door_open2 && image(off) == R.drawable.main_door_close1));

		deviceReports("FAFA6840" + "88EE09AA0731" + "12345678" + "00BB"); // the lock raises its alarm
		NotificationManager bells = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(await(() -> shadowOf(bells).getAllNotifications().size() == 1));
		List<Notification> raised = shadowOf(bells).getAllNotifications();
		assertEquals("您的大门发送警报", raised.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The alarm turns the close image from its first picture back to its second.
		assertEquals(R.drawable.main_door_close2, image(off));

		main.findViewById(R.id.lock_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(DoorLockActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("大门", more.getStringExtra("Name"));
		assertEquals("12345678", more.getStringExtra("Number"));
		assertEquals(1, more.getIntExtra("BrandId", 0));
		assertEquals(0x40, more.getIntExtra("Address", 0));
		// After the alarm, 大门 is handed on with state 2, the same value DoorLockTest configures to
		// make it alarm.
		assertEquals(2, more.getIntExtra("State", 0));

		// straight vertical swipes: up to the next lock, down back to the first
		View door = main.findViewById(R.id.door_linearlayout);
		// Up from 300 to 100 shows 后门 and sends code 27 with its number.
		swipe(door, 300, 100);
		assertEquals("后门", ((TextView) main.findViewById(R.id.doorname)).getText().toString());
		assertTrue(gatewayGot("FAFA6841" + "88FF09AA0727" + "9ABCDEF0"));
		swipe(door, 300, 100);
		// A further swipe up past the last lock only shows the no-more-locks toast.
		assertEquals("无更多门锁", ShadowToast.getTextOfLatestToast());
		// Down from 100 to 300 returns to 大门 and sends the code 27 frame that btn_check sends.
		swipe(door, 100, 300);
		assertEquals("大门", ((TextView) main.findViewById(R.id.doorname)).getText().toString());
		assertTrue(gatewayGot("FAFA6840" + "88FF09AA0727" + "12345678"));
	}

	/**
	 * Sends down, one midway move and up at x 100 within 20 ms, all sharing one down time. For
	 * example, 300 to 100 passes through y 200 as a single straight vertical stroke.
	 */
	private static void swipe(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}

}
