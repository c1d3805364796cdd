/*
 * Drives two curtain screens: CurtainPanel with one motor, and Curtain2Panel, whose inner and
 * outer buttons pick motor 1 or 2. Buttons and gestures on the touch area must send the open,
 * close or stop frame. The answers set State for motor 1 and Param2 for motor 2 in the rows
 * checked.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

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
		// A single tap on the touch area sends stop.
		tap(area);
		assertTrue(gatewayGot("1648FF03440130"));
		// twoFingers(area, 60, 200) must send open, and the reverse order sends close.
		twoFingers(area, 60, 200);
		assertTrue(gatewayGot("1648FF03440120"));
		assertTrue(await(() -> column("State", 7) == 1));
		twoFingers(area, 200, 60);
		assertTrue(gatewayGot("1648FF03440110"));
		// A one-finger move from 250 to 50 at the same 100 closes the screen instead of driving a
		// motor.
		touch(area, MotionEvent.ACTION_DOWN, 250, 100);
		touch(area, MotionEvent.ACTION_MOVE, 50, 100);
		assertTrue(curtain.isFinishing());

		// 主卧窗帘 (0x23): inner / outer pick the motor; the answer for motor 2 sets Param2
		Curtain2Panel curtain2 = openPanel(openRoom(main, "主卧"), "主卧窗帘", Curtain2Panel.class);
		area = curtain2.findViewById(R.id.curtain_touch);
		// With inner selected the open frame ends 0120. After outer is chosen it ends 0220, and
		// inner is drawn unselected.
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

}
