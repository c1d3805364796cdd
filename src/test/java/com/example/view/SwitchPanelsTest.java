package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import org.junit.Test;

public class SwitchPanelsTest extends ClowireTest {

	@Test
	public void kettleDispenserAndComputerPowerToggles() {
		MainActivity main = startMain();
		EquipListActivity kitchen = openRoom(main, "厨房");
		gatewayLog();

		KettlePanel kettle = openPanel(kitchen, "电水壶", KettlePanel.class);
		toggle(kettle, R.id.panel_kettle_power, "FAFA681D68FF03110163", R.drawable.button_panel_switch_on);
		assertEquals(1, DBHelper.GetEquipmentStateById("14"));
		swipeRight(kettle);
		assertTrue(kettle.isFinishing());

		DispenserPanel dispenser = openPanel(kitchen, "饮水机", DispenserPanel.class);
		toggle(dispenser, R.id.panel_dispenser_power, "FAFA681E68FF03110100", R.drawable.button_panel_switch_off);
		assertEquals(0, DBHelper.GetEquipmentStateById("15"));
		dispenser.findViewById(R.id.panel_button_return_dispenser).performClick();
		assertTrue(dispenser.isFinishing());

		ComputerPanel computer = openPanel(openRoom(main, "书房"), "电脑", ComputerPanel.class);
		toggle(computer, R.id.panel_computer_power, "FAFA682768FF03550063", R.drawable.button_panel_switch_on);
		assertEquals(1, DBHelper.GetEquipmentStateById("24"));
		swipeRight(computer);
		assertTrue(computer.isFinishing());
	}

	/** Clicks power, checks the frame sent and that the image follows the gateway's answer. */
	private static void toggle(Activity panel, int power, String frame, int image) {
		ImageButton button = (ImageButton) panel.findViewById(power);
		button.performClick();
		assertTrue(frame, gatewayGot(frame));
		assertTrue(frame, await(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == image));
	}

	/** A quick 250 px fling to the right along the panel's left edge. */
	private static void swipeRight(Activity panel) {
		long t = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 200, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 202, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 252, 205, 0));
	}
}
