package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.example.clowire.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TimerClockTest extends GatewayTimers {

	@Test
	public void syncDialogSetsTheGatewayClockToThePhones() {
		gateway("0198FF0701" + "140101" + "0C0003"); // 2020-01-01 12:00, a Wednesday
		MainActivity main = startMain();
		main.findViewById(R.id.selecttimer).performClick();

		// closed with 取消, then with the back key: the timers opened again offer the sync again
		for (int closed = 0; closed < 2; closed++) {
			assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
			if (closed == 0) {
				offered.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			} else {
				offered.onBackPressed();
			}
			ShadowAlertDialog.reset();
			main.findViewById(R.id.selecthome).performClick();
			main.findViewById(R.id.selecttimer).performClick();
		}
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog sync = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网关时间为：2020年1月1日 星期三 12:00,是否同步？(同步时间约为20秒)",
				((TextView) sync.findViewById(R.id.syn_time_message)).getText().toString());
		sync.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		String today = clock(Calendar.getInstance()).substring(0, 6);
		assertTrue(gatewayGot("FAFA680198FF0701" + today));
		// the gateway's clock now reads the phone's date (FA FA 68 01 98 EE 07 00 Y M D h m w)
		assertEquals(today, gateway("0198FF0403000000").substring(16, 22));
	}

	@After
	public void setGatewayClockBack() {
		gateway("0198FF0701" + clock(Calendar.getInstance()));
	}

	/** Y M D h m w as the set-clock frame carries them. */
	private static String clock(Calendar c) {
		return String.format("%02X%02X%02X%02X%02X%02X", c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.DAY_OF_WEEK) - 1);
	}
}
