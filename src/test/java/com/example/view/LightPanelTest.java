/*
 * Drives a dimmable light's panel through its on, off and power buttons, its brightness bar and
 * its delayed-switch pickers. Each step checks the frame that gatewayGot reports and then the
 * power image that follows the answer. The click helper pairs a button press with both checks.
 * power reads the resource id that the light_power button's drawable was built from, so images are
 * compared as R.drawable ids rather than as pixels.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import org.junit.Test;

public class LightPanelTest extends ClowireTest {

	@Test
	public void dimmableLightSwitchesDimsAndSwitchesLater() {
		// The panel is reached from the main screen through the 客厅 room. It opens with the bar at
		// 200 and the power image on, which the next asserts pin before any frame is checked.
		LightPanel panel = openPanel(openRoom(startMain(), "客厅"), "客厅筒灯", LightPanel.class);
		assertEquals("客厅筒灯", ((TextView) panel.findViewById(R.id.panel_title)).getText().toString().trim());
		SeekBar bar = (SeekBar) panel.findViewById(R.id.panel_light_brightness);
		assertEquals(200, bar.getProgress());
		assertEquals(R.drawable.button_equip_power_on, power(panel));
		gatewayLog();

		// off, on and power send the dimmer level (inverted); the answer sets state and bar
		click(panel, R.id.light_off1, "FAFA681168FF032201FF", R.drawable.button_equip_power_off);
		// The off frame ends in FF and the bar reads 0, while the on frame ends in 00 and the bar
		// reads 255, so the bar value and the frame's last byte always add up to 255.
		assertEquals(0, bar.getProgress());
		click(panel, R.id.light_on1, "FAFA681168FF03220100", R.drawable.button_equip_power_on);
		assertEquals(255, bar.getProgress());
		click(panel, R.id.light_power, "FAFA681168FF032201FF", R.drawable.button_equip_power_off);

		// dragging the bar sends the level where the finger lifts
		long t = SystemClock.uptimeMillis();
		// The down and up events share an x at half the bar's width, so the level falls between
		// the two ends. The next assert checks that range rather than an exact value.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2, 5, 0));
		int level = bar.getProgress();
		assertTrue(level > 0 && level < 255);
		// The frame's last byte is 255 minus the bar level. A level of 100 gives 155, which %02X
		// writes as 9B.
		assertTrue(gatewayGot(String.format("FAFA681168FF032201%02X", 255 - level)));
		assertTrue(await(() -> power(panel) == R.drawable.button_equip_power_on));
		// The stored level is read from index 1 of equipment 2's state parameters, and it must
		// equal the bar value rather than the inverted byte that was sent.
		assertEquals(level, DBHelper.GetEquipmentStateParamById("2")[1]);

		// delayed switch: 1 min 5 s, then sure sends the opposite state (off) with the delay 65 s
		panel.findViewById(R.id.switch1).performClick();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.light_timer_layout).getVisibility());
		step((NumberPicker) panel.findViewById(R.id.panel_min_pick), 1);
		step((NumberPicker) panel.findViewById(R.id.panel_sec_pick), 5);
		click(panel, R.id.panel_light_sure_bt, "FAFA681168FF0433010041", R.drawable.button_equip_power_off);

		// The return button finishes the panel, and isFinishing confirms this without reading the
		// activity stack.
		panel.findViewById(R.id.panel_button_return_light).performClick();
		assertTrue(panel.isFinishing());
	}

	/** Turns a picker up n times with its increment button. */
	private static void step(NumberPicker picker, int n) {
		for (int i = 0; i < n; i++) {
			// Child 0 of the picker is clicked as its increment control, once per step.
			picker.getChildAt(0).performClick();
		}
		// Idling the main looper runs the work that the clicks posted, so the pickers hold their
		// new values before sure is pressed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The frame string also serves as the failure message of both asserts, so a failing step names
	 * its frame.
	 */
	private static void click(LightPanel panel, int button, String frame, int image) {
		panel.findViewById(button).performClick();
		assertTrue(frame, gatewayGot(frame));
		assertTrue(frame, await(() -> power(panel) == image));
	}

	/**
	 * The drawable's resource id is read through its Robolectric shadow.
	 */
	private static int power(LightPanel panel) {
		return shadowOf(((ImageButton) panel.findViewById(R.id.light_power)).getDrawable()).getCreatedFromResId();
	}
}
