/*
 * Opens 餐厅彩灯 and checks that power and two effect buttons send their frames. A press on the
 * brightness bar must send a level frame.
 */
package com.example.view;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.SeekBar;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class FlashPanelTest extends ClowireTest {

	@Test
	public void powerAndEffectsSendAndTheBrightnessBarSendsTheLevel() {
		FlashPanel flash = openPanel(openRoom(startMain(), "餐厅"), "餐厅彩灯", FlashPanel.class);
		gatewayLog();
		flash.findViewById(R.id.panel_flash_power).performClick();
		assertTrue(gatewayGot("FAFA681A68FF03550063"));
		assertTrue(await(() -> image(flash, R.id.panel_flash_power) == R.drawable.button_panel_flash_power_on));
		flash.findViewById(R.id.panel_flash_smooth).performClick();
		assertTrue(gatewayGot("FAFA681A68FF030502A3"));
		flash.findViewById(R.id.panel_flash_strobe).performClick();
		assertTrue(gatewayGot("FAFA681A68FF030502A6"));

		SeekBar bar = (SeekBar) flash.findViewById(R.id.seekBar1);
		// A press and release a quarter of the way along the bar gives a progress other than 128.
		float x = bar.getWidth() / 4f, y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(bar.getProgress() != 128);
		// The level byte is 255 minus the progress, so progress 64 would send 191, written BF.
		assertTrue(gatewayGot(String.format("FAFA681A68FF032201%02X", 255 - bar.getProgress())));
	}
}
