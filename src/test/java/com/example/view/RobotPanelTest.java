/*
 * Opens the 书房 robot panel and checks the frame sent by the power button and by each direction
 * button.
 */
package com.example.view;

import static org.junit.Assert.assertTrue;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class RobotPanelTest extends ClowireTest {

	@Test
	public void theEquipmentListOpensItAndPowerAndDirectionsSend() {
		RobotPanel robot = openPanel(openRoom(startMain(), "书房"), "扫地机器人", RobotPanel.class);
		gatewayLog();
		int[][] codes = { { R.id.panel_ro_power, 0x91 }, { R.id.panel_ro_up, 0x92 }, { R.id.panel_ro_left, 0x93 },
				{ R.id.panel_ro_right, 0x94 }, { R.id.panel_ro_down, 0x95 } };
		for (int[] c : codes) {
			robot.findViewById(c[0]).performClick();
			// %02X writes each code as two upper-case hex digits, so 0x91 ends the frame in 91.
			assertTrue(gatewayGot(String.format("FAFA682968FF030502%02X", c[1])));
		}
	}
}
