package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import org.junit.Test;

public class AirPanelTest extends ClowireTest {

	@Test
	public void splitUnitAndCentralAirSendTheirFrames() {
		MainActivity main = startMain();
		AirPanel air = openPanel(openRoom(main, "客厅"), "客厅空调", AirPanel.class);
		gatewayLog();
		// split unit 0x13: power sends the on code 2F, whose echo sets Param7: the IR power shows on, mode 1 lights
		assertEquals(R.drawable.button_power_tv_off, image(air, R.id.panel_air_ele_power));
		click(air, R.id.panel_air_power, "1368FF0305022F");
		assertTrue(await(() -> image(air, R.id.panel_air_ele_power) == R.drawable.button_power_tv_on));
		assertEquals(1, DBHelper.GetElecStateById("4"));
		assertEquals(View.VISIBLE, air.findViewById(R.id.panel_air_mode1).getVisibility());
		// one code holds mode (hot 0x20), temperature - 16, wind speed (bit 7) and direction (bit 6)
		click(air, R.id.panel_air_hot, "1368FF0305022A");
		assertEquals(View.VISIBLE, air.findViewById(R.id.panel_air_mode2).getVisibility());
		assertEquals(View.INVISIBLE, air.findViewById(R.id.panel_air_mode1).getVisibility());
		drag((SeekBar) air.findViewById(R.id.seekBar1), "1368FF0305022E");
		assertEquals("30\u2103", ((TextView) air.findViewById(R.id.panel_air_temperature_show)).getText().toString());
		assertEquals(30, DBHelper.GetParam2("4"));
		click(air, R.id.panel_air_wind_plus, "1368FF030502AE");
		assertEquals(1, ((ProgressBar) air.findViewById(R.id.progressBar1)).getProgress());
		click(air, R.id.panel_air_windd_plus, "1368FF030502EE");
		assertEquals(1, ((ProgressBar) air.findViewById(R.id.progressBar2)).getProgress());
		// electric power: off code 1F, its echo clears Param7 and the mode lights
		click(air, R.id.panel_air_ele_power, "1368FF0305021F");
		assertTrue(await(() -> image(air, R.id.panel_air_ele_power) == R.drawable.button_power_tv_off));
		assertEquals(View.INVISIBLE, air.findViewById(R.id.panel_air_mode2).getVisibility());
		swipeRight(air);
		assertTrue(air.isFinishing());

		// central air 0x21, brand 1 port 1 (TBL_Room): opening sends the stored settings switched on
		EquipListActivity bedroom = openRoom(main, "主卧");
		AirPanel central = openPanel(bedroom, "中央空调", AirPanel.class);
		assertTrue(gatewayGot("2188FF15AA5530BC00110101000010000100001A00002A0D0D"));
		assertEquals(View.GONE, central.findViewById(R.id.panel_air_ele_power).getVisibility());
		assertTrue(await(() -> image(central, R.id.panel_air_power) == R.drawable.button_panel_switch_on));
		click(central, R.id.panel_air_hot, "2188FF15AA5530BC00110101000010030100001A00002D0D0D");
		assertTrue(await(() -> DBHelper.GetParam1("18") == 4));
		click(central, R.id.panel_air_power, "2188FF15AA5530BC00110101000000030100001A00001D0D0D");
		assertTrue(await(() -> image(central, R.id.panel_air_power) == R.drawable.button_panel_switch_off));
		central.findViewById(R.id.panel_button_return_air).performClick();
		assertTrue(central.isFinishing());

		// brand 2: a frame for each setting
		MainActivity.database.execSQL("UPDATE TBL_Room SET AirBrand = ? WHERE Id = ?", new Object[] { 2, 4 });
		AirPanel central2 = openPanel(bedroom, "中央空调", AirPanel.class);
		assertTrue(gatewayGot("2188FF067E010105070D"));
		sleep(300); // the answers to the opening frames
		boolean on = column("State", 18) == 1;
		click(central2, R.id.panel_air_power, on ? "2188FF087E01030406000E0D" : "2188FF087E01030406010F0D");
		assertTrue(await(() -> image(central2, R.id.panel_air_power)
				== (on ? R.drawable.button_panel_switch_off : R.drawable.button_panel_switch_on)));
		drag((SeekBar) central2.findViewById(R.id.seekBar1), "2188FF087E010304091E2F0D");
		click(central2, R.id.panel_air_hot, "2188FF087E0103040801110D");
		click(central2, R.id.panel_air_wind_plus, "2188FF087E0103040A03150D");
		click(central2, R.id.panel_air_windd_plus, "2188FF087E0103040B06190D");
	}

	/** Touches the temperature bar at its right end (30 ℃) and lets go. */
	private static void drag(SeekBar bar, String frame) {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, bar.getWidth(), 10, 0));
		assertTrue(frame, gatewayGot(frame));
	}

	/** A quick swipe to the right over the panel's background (the temperature text). */
	private static void swipeRight(AirPanel air) {
		View text = air.findViewById(R.id.panel_air_temperature_show);
		int[] at = new int[2];
		text.getLocationInWindow(at);
		float y = at[1] + text.getHeight() / 2f;
		air.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], y, 0));
		air.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, at[0] + 100, y, 0));
		air.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, at[0] + 200, y, 0));
	}
}
