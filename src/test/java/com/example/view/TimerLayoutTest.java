package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.example.clowire.R;
import com.example.command.CommandTransform;

import java.util.List;

import org.junit.Test;

public class TimerLayoutTest extends GatewayTimers {

	@Test
	public void timersButtonShowsTheTimersTheGatewayHolds() {
		// both once, on 2030-06-15 (a Saturday): 客厅灯 off at 22:00, the first action of scene 1 at 8:00
		gateway("0108FF0D02" + "07" + "00" + "1E060F160006" + "10110100" + "0001" + "0000");
		gateway("0108FF0D02" + "08" + "00" + "1E060F080006" + "10110163" + "0001" + "0101");
		MainActivity main = startMain();
		main.findViewById(R.id.selecttimer).performClick();

		assertTrue(gatewayGot("FAFA680198FF0403000000"));
		// the sample configuration's timer (主卧灯 at 7:30) gives way to the gateway's answer
		assertTrue(await(() -> rows(main, R.id.tasklist).equals(List.of("客厅 客厅灯 关 2030年6月15日 星期六 22:00"))));
		assertEquals(List.of("办公模式 2030年6月15日 星期六 8:00"), rows(main, R.id.scencelist));
		Cursor timers = MainActivity.database.rawQuery("SELECT NetId, SeqNo, SceneId FROM TBL_TimerOption", null);
		StringBuilder seen = new StringBuilder();
		while (timers.moveToNext()) {
			seen.append(timers.getInt(0)).append(':').append(timers.getInt(1)).append(':').append(timers.getInt(2)).append(' ');
		}
		timers.close();
		assertEquals("1:7:0 1:8:1 ", seen.toString());

		// the stored timer gives back the frame and the clock it came from
		int id = (int) DatabaseUtils.longForQuery(MainActivity.database, "SELECT Id FROM TBL_TimerOption WHERE SeqNo = 7", null);
		assertEquals("FAFA680108FF0D02" + "07" + "00" + "1E060F160006" + "10110100",
				CommandTransform.getSetNetByTimerCommand(MainActivity.database, 1, id).toUpperCase());
		assertEquals("2030年06月15日 星期六 22:00", CommandTransform.getTimerClockString(MainActivity.database, id));
		assertEquals("2030年06月15日 星期六 22:00", CommandTransform.getTimerClockStringOfYear(30, 6, 15, 22, 0, 6));
	}
}
