package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.example.clowire.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewTimerSceneTest extends GatewayTimers {

	@Test
	public void newSceneTimerThenItsViewDeletesIt() {
		// an equipment timer first (sequence number 1): 客厅灯 off at 22:00 on 2030-06-15, once
		gateway("0108FF0D02" + "0100" + "1E060F160006" + "10110100" + "00010000");
		List<String> equipment = List.of("客厅 客厅灯 关 2030年6月15日 星期六 22:00");
		MainActivity main = startMain();
		main.findViewById(R.id.selecttimer).performClick();
		assertTrue(await(() -> rows(main, R.id.tasklist).equals(equipment)));
		main.findViewById(R.id.timer_scenceadd).performClick();
		NewTimerScene timer = follow(main, NewTimerScene.class);
		clickRow((ListView) timer.findViewById(R.id.timer_scene_list), "休闲模式");
		assertEquals("休闲模式", ((TextView) timer.findViewById(R.id.timer_scene_name)).getText().toString());
		// a date changed and cancelled is not what the reopened dialog's 确定 commits
		TextView date = (TextView) timer.findViewById(R.id.timer_time_date);
		String today = date.getText().toString();
		timer.findViewById(R.id.timer_date_bt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2031, 0, 1);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		timer.findViewById(R.id.timer_date_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(today, date.getText().toString());
		timer.findViewById(R.id.timer_on).performClick();

		// one timer per action of scene 3, the last: sequence number 4, 客厅窗帘 (0x16) motor 1 open, equipment 7, action 3
		assertTrue(gatewayGot("FAFA680108FF0D0204"));
		assertTrue(await(() -> rows(main, R.id.scencelist).size() == 1 && gatewayTimers().size() == 4));
		assertTrue(rows(main, R.id.scencelist).get(0).startsWith("休闲模式 "));

		EditTimerScene view = longPress(main, R.id.scencelist, 0, EditTimerScene.class);
		assertEquals("休闲模式", ((TextView) view.findViewById(R.id.timer_scene_name)).getText().toString());
		assertEquals("仅执行一次", ((TextView) view.findViewById(R.id.timer_times_name)).getText().toString());
		view.findViewById(R.id.timer_off).performClick();
		assertTrue(await(() -> rows(main, R.id.scencelist).isEmpty()));
		assertEquals(List.of("01"), gatewayTimers());
		// the scene's three timers were the last rows: no fourth delete may reach past them
		sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(equipment, rows(main, R.id.tasklist));
	}
}
