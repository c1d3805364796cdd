/*
 * Runs the same checks on KTV in 客厅 and 投影仪 in 书房. Each button's code goes out in a frame, and the
 * electric power image turns on from the answer. The main power has its own frame and image, and a
 * device report turns the electric power image off.
 */
package com.example.view;

import static org.junit.Assert.assertTrue;


import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class KTVProjectorPanelTest extends ClowireTest {

	@Test
	public void buttonsSendAndThePowerImagesFollowTheAnswerAndReport() throws Exception {
		MainActivity main = startMain();
		KTVPanel ktv = openPanel(openRoom(main, "客厅"), "KTV", KTVPanel.class);
		gatewayLog();
		// Button id and code pairs; %02X makes the code the frame's last byte, so 0x7B ends it in
		// 7B.
		int[][] codes = { { R.id.panel_ktv_ele_power, 0x2F }, { R.id.panel_ktv_sc, 0x7B }, { R.id.panel_ktv_mic_plus, 0x75 } };
		for (int[] c : codes) {
			ktv.findViewById(c[0]).performClick();
			assertTrue(gatewayGot(String.format("FAFA681768FF030502%02X", c[1])));
		}
		assertTrue(await(() -> image(ktv, R.id.panel_ktv_ele_power) == R.drawable.button_power_tv_on));
		ktv.findViewById(R.id.panel_ktv_power).performClick();
		assertTrue(gatewayGot("FAFA681768FF03110163"));
		assertTrue(await(() -> image(ktv, R.id.panel_ktv_power) == R.drawable.button_panel_ktv_power_on));
		deviceReports("FAFA681768EF03010500"); // the device reports its electric power off
		assertTrue(await(() -> image(ktv, R.id.panel_ktv_ele_power) == R.drawable.button_power_tv_off));

		ProjectorPanel projector = openPanel(openRoom(main, "书房"), "投影仪", ProjectorPanel.class);
		gatewayLog();
		// the lift sends on electric power (tag 1)
		int[][] projectorCodes = { { R.id.panel_proj_ele_power, 0x2F }, { R.id.panel_projector_left, 0x92 },
				{ R.id.panel_projector_zoom_up, 0x87 } };
		for (int[] c : projectorCodes) {
			projector.findViewById(c[0]).performClick();
			// These frames differ from the KTV ones only in the byte after FAFA68, 28 against 17.
			assertTrue(gatewayGot(String.format("FAFA682868FF030502%02X", c[1])));
		}
		assertTrue(await(() -> image(projector, R.id.panel_proj_ele_power) == R.drawable.button_power_tv_on));
		projector.findViewById(R.id.panel_projector_power).performClick();
		assertTrue(gatewayGot("FAFA682868FF03110163"));
		assertTrue(await(() -> image(projector, R.id.panel_projector_power) == R.drawable.button_panel_projector_power_on));
		// Same report as for KTV, with the projector's byte 28.
		deviceReports("FAFA682868EF03010500");
		assertTrue(await(() -> image(projector, R.id.panel_proj_ele_power) == R.drawable.button_power_tv_off));
	}
}
