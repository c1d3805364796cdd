package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class CurtainPanelTest extends ClowireTest {

	@Test
	public void buttonsAndGesturesDriveTheCurtainMotors() {
		MainActivity main = startMain();
		CurtainPanel curtain = openPanel(openRoom(main, "客厅"), "客厅窗帘", CurtainPanel.class);
		View area = curtain.findViewById(R.id.curtain_touch);
		gatewayLog();
		// motor 1 of 0x16: close tag 1 (code 10), stop tag 2 (30), open tag 3 (20); the answer sets State
		click(curtain, R.id.panel_curtain_open, "1648FF03440120");
		assertTrue(await(() -> column("State", 7) == 1));
		click(curtain, R.id.panel_curtain_close, "1648FF03440110");
		assertTrue(await(() -> column("State", 7) == 0));
		click(curtain, R.id.panel_curtain_stop, "1648FF03440130");
		tap(area);
		assertTrue(gatewayGot("1648FF03440130"));
		twoFingers(area, 60, 200);
		assertTrue(gatewayGot("1648FF03440120"));
		assertTrue(await(() -> column("State", 7) == 1));
		twoFingers(area, 200, 60);
		assertTrue(gatewayGot("1648FF03440110"));
		touch(area, MotionEvent.ACTION_DOWN, 250, 100);
		touch(area, MotionEvent.ACTION_MOVE, 50, 100);
		assertTrue(curtain.isFinishing());

		// 主卧窗帘 (0x23): inner / outer pick the motor; the answer for motor 2 sets Param2
		Curtain2Panel curtain2 = openPanel(openRoom(main, "主卧"), "主卧窗帘", Curtain2Panel.class);
		area = curtain2.findViewById(R.id.curtain_touch);
		curtain2.findViewById(R.id.panel_curtain_in).performClick();
		assertEquals(R.drawable.button_panel_curtain_selected_in, image(curtain2, R.id.panel_curtain_in));
		click(curtain2, R.id.panel_curtain_open, "2348FF03440120");
		assertTrue(await(() -> column("State", 20) == 1));
		curtain2.findViewById(R.id.panel_curtain_out).performClick();
		assertEquals(R.drawable.button_panel_curtain_selected_out, image(curtain2, R.id.panel_curtain_out));
		assertEquals(R.drawable.button_panel_curtain_in, image(curtain2, R.id.panel_curtain_in));
		click(curtain2, R.id.panel_curtain_open, "2348FF03440220");
		assertTrue(await(() -> column("Param2", 20) == 1));
		click(curtain2, R.id.panel_curtain_close, "2348FF03440210");
		assertTrue(await(() -> column("Param2", 20) == 0));
		click(curtain2, R.id.panel_curtain_stop, "2348FF03440230");
		tap(area);
		assertTrue(gatewayGot("2348FF03440230"));
		twoFingers(area, 60, 200);
		assertTrue(gatewayGot("2348FF03440220"));
		twoFingers(area, 200, 60);
		assertTrue(gatewayGot("2348FF03440210"));
		curtain2.findViewById(R.id.panel_button_return_curtain_2).performClick();
		assertTrue(curtain2.isFinishing());
	}

	private static void click(Activity panel, int id, String frame) {
		panel.findViewById(id).performClick();
		assertTrue(frame, gatewayGot(frame));
	}

	private static int image(Activity panel, int id) {
		return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int column(String column, int equipId) {
		Cursor c = MainActivity.database.rawQuery("SELECT " + column + " FROM TBL_Equipment WHERE Id = ?",
				new String[] { String.valueOf(equipId) });
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	private static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 150, 100);
		touch(view, MotionEvent.ACTION_UP, 150, 100);
	}

	/** Two fingers on a line, their distance going from one value to the other (pinch or spread). */
	private static void twoFingers(View view, float from, float to) {
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, MotionEvent.ACTION_DOWN, 150 - from / 2, 100);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 150 - from / 2, 100, 150 + from / 2, 100);
		touch(view, MotionEvent.ACTION_MOVE, 150 - to / 2, 100, 150 + to / 2, 100);
		touch(view, MotionEvent.ACTION_POINTER_UP | second, 150 - to / 2, 100, 150 + to / 2, 100);
		touch(view, MotionEvent.ACTION_UP, 150 - to / 2, 100);
	}

	/** One touch event to the view, a pointer at each (x, y) pair. */
	private static void touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}
}
