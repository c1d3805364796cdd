package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class SensorTest extends ClowireTest {

	@Test
	public void theRoomSensorsAnswerShowsOnTheHomeScreen() {
		MainActivity main = startMain();
		// TBL_Room.Temper of 客厅 is 0x30; the stand-in reads 25 °C, 60 %, 70 and 80
		assertTrue(gatewayGot("FAFA6830" + "88FF03040000"));
		assertTrue(await(() -> "25℃".equals(text(main, R.id.temperaturedegree))));
		assertEquals("   60   %", text(main, R.id.wet));
		assertEquals("   30   %", text(main, R.id.co));
		assertEquals("   20   %", text(main, R.id.hcho));
		assertEquals("   20   %", text(main, R.id.ch4));
		assertEquals("  50", text(main, R.id.airquality));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
