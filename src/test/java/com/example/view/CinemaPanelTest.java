/*
 * Opens 家庭影院 in 客厅 and checks that each button sends its code to the gateway. The two power images
 * must change on the gateway's answer and on a report from the device.
 */
package com.example.view;

import static org.junit.Assert.assertTrue;


import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class CinemaPanelTest extends ClowireTest {

	@Test
	public void buttonsSendAndThePowerImagesFollowTheAnswerAndReport() throws Exception {
		CinemaPanel cinema = openPanel(openRoom(startMain(), "客厅"), "家庭影院", CinemaPanel.class);
		gatewayLog();
		// Each pair holds a button id and the code that %02X puts as the frame's last byte, e.g.
		// 0x2F gives FAFA681468FF0305022F.
		int[][] codes = { { R.id.panel_cinema_ele_power, 0x2F }, { R.id.panel_cinema_switch, 0x71 },
				{ R.id.panel_cinmea_pause, 0x65 }, { R.id.panel_cinema_music_up, 0x6A } };
		for (int[] c : codes) {
			cinema.findViewById(c[0]).performClick();
			assertTrue(gatewayGot(String.format("FAFA681468FF030502%02X", c[1])));
		}
		// the electric power's answer shows it on, the other codes' answers leave it
		assertTrue(await(() -> image(cinema, R.id.panel_cinema_ele_power) == R.drawable.button_power_tv_on));
		// The main power button has its own frame rather than a code from the table.
		cinema.findViewById(R.id.panel_cinema_power).performClick();
		assertTrue(gatewayGot("FAFA681468FF03110163"));
		assertTrue(await(() -> image(cinema, R.id.panel_cinema_power) == R.drawable.button_panel_cinema_power_on));
		deviceReports("FAFA681468EF03010500"); // the device reports its electric power off
		assertTrue(await(() -> image(cinema, R.id.panel_cinema_ele_power) == R.drawable.button_power_tv_off));
	}
}
