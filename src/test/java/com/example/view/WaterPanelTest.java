package com.example.view;

import static org.junit.Assert.assertTrue;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import org.junit.Test;

public class WaterPanelTest extends ClowireTest {

	@Test
	public void valveOpensStopsAndCloses() {
		WaterPanel panel = openPanel(openRoom(startMain(), "厨房"), "水阀", WaterPanel.class);
		gatewayLog();
		// curtain-motor frames (motor 1, code 20 open / 30 stop / 10 close); the answer sets State
		press(panel, R.id.panel_water_open, "FAFA681F48FF03440120", 1);
		press(panel, R.id.panel_water_stop, "FAFA681F48FF03440130", 1);
		press(panel, R.id.panel_water_close, "FAFA681F48FF03440110", 0);
		panel.findViewById(R.id.panel_button_return_water).performClick();
		assertTrue(panel.isFinishing());
	}

	private static void press(WaterPanel panel, int button, String frame, int state) {
		panel.findViewById(button).performClick();
		assertTrue(frame, gatewayGot(frame));
		assertTrue(frame, await(() -> DBHelper.GetEquipmentStateById("16") == state));
	}
}
