/*
 * Opens the 主卧 louver panel and checks the frame sent by each button, then waits for the database
 * field that each answer updates for equipment 21. It then feeds swipes over the touch area
 * through swipe, which dispatches one down event and one up event. click checks only the frame,
 * and the waits on DBHelper follow it where the answer matters.
 */
package com.example.view;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import org.junit.Test;

public class LouverPanelTest extends ClowireTest {

	@Test
	public void buttonsAndSwipesDriveTheLouverMotors() {
		MainActivity main = startMain();
		LouverPanel louver = openPanel(openRoom(main, "主卧"), "主卧百叶窗", LouverPanel.class);
		View area = louver.findViewById(R.id.louver_touch);
		gatewayLog();
		// 0x24: the light buttons drive motor 1 (answer sets State), up / stop / down motor 2 (answer sets Param2, reversed)
		click(louver, R.id.panel_louver_downlight, "2448FF03440120");
		assertTrue(await(() -> DBHelper.GetEquipmentStateById("21") == 1));
		click(louver, R.id.panel_louver_uplight, "2448FF03440110");
		assertTrue(await(() -> DBHelper.GetEquipmentStateById("21") == 0));
		click(louver, R.id.panel_louver_up, "2448FF03440210");
		assertTrue(await(() -> DBHelper.GetParam2("21") == 1));
		click(louver, R.id.panel_louver_down, "2448FF03440220");
		assertTrue(await(() -> DBHelper.GetParam2("21") == 0));
		click(louver, R.id.panel_louver_stop, "2448FF03440230");
		// A finger moving up from y 400 to y 100 sends the same frame as the up button, and its
		// answer sets Param2 to 1 just as that button's answer did.
		swipe(area, 400, 100);
		assertTrue(gatewayGot("2448FF03440210"));
		assertTrue(await(() -> DBHelper.GetParam2("21") == 1));
		// Moving down from 100 to 400 sends the down button's frame.
		swipe(area, 100, 400);
		assertTrue(gatewayGot("2448FF03440220"));
		// A move of only 50 pixels, from 100 to 150, sends the stop frame instead of a direction.
		swipe(area, 100, 150);
		assertTrue(gatewayGot("2448FF03440230"));
		louver.findViewById(R.id.panel_button_return_louver).performClick();
		assertTrue(louver.isFinishing());
	}

	private static void click(LouverPanel louver, int id, String frame) {
		louver.findViewById(id).performClick();
		assertTrue(frame, gatewayGot(frame));
	}

	/** A finger put down at one height and lifted at another. */
	private static void swipe(View view, float fromY, float toY) {
		// Both events use x 100 and event times of 0 and 100 ms, so only y differs between them.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
