package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class TVPanelTest extends ClowireTest {

	@Test
	public void buttonsSendTheirCodesAndThePowerImagesFollowTheAnswer() {
		TVPanel tv = openPanel(openRoom(startMain(), "客厅"), "客厅电视", TVPanel.class);
		gatewayLog();
		int[][] codes = { { R.id.panel_tv_num5, 0x4D }, { R.id.panel_tv_channel_plus, 0x43 },
				{ R.id.panel_tv_voice_plus, 0x5C }, { R.id.panel_tv_menu, 0x46 } };
		for (int[] c : codes) {
			tv.findViewById(c[0]).performClick();
			assertTrue(gatewayGot(String.format("FAFA681268FF030502%02X", c[1])));
		}
		// power is relay channel 1 (State), the electric power the on code 0x2F, whose echo sets Param7
		tv.findViewById(R.id.panel_tv_power).performClick();
		assertTrue(gatewayGot("FAFA681268FF03110163"));
		assertTrue(await(() -> image(tv, R.id.panel_tv_power) == R.drawable.panel_tv13));
		tv.findViewById(R.id.panel_tv_power).performClick();
		assertTrue(gatewayGot("FAFA681268FF03110100"));
		assertTrue(await(() -> image(tv, R.id.panel_tv_power) == R.drawable.button_tv_power_off));
		assertEquals(R.drawable.button_power_tv_off, image(tv, R.id.panel_tv_ele_power));
		tv.findViewById(R.id.panel_tv_ele_power).performClick();
		assertTrue(gatewayGot("FAFA681268FF0305022F"));
		assertTrue(await(() -> image(tv, R.id.panel_tv_ele_power) == R.drawable.button_power_tv_on));
	}

}
