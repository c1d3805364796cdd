/*
 * Walks through creating an equipment timer from the main screen's timer tab. OK is refused before
 * anything is chosen, and the date and time dialogs then set the schedule. The room and equipment
 * lists and an action dialog then pick 客厅灯 开启, after which OK sends one timer frame. The test
 * finally checks the task list row and the timer list from gatewayTimers. Both rows and
 * gatewayTimers come from the superclass.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.clowire.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewTimerEquipTest extends GatewayTimers {

	@Test
	public void newEquipmentTimerIsSentAndListedAfterTheGatewaysAnswer() {
		MainActivity main = startMain();
		main.findViewById(R.id.selecttimer).performClick();
		// The task list must be empty before any timer is added.
		assertTrue(await(() -> rows(main, R.id.tasklist).isEmpty()));
		main.findViewById(R.id.timer_taskadd).performClick();
		NewTimerEquip timer = follow(main, NewTimerEquip.class);

		// OK before an equipment and its action are chosen: refused, the screen stays
		timer.findViewById(R.id.timer_on).performClick();
		assertEquals("未选中可用的设备或时间，请确认选择", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(timer.isFinishing());

		timer.findViewById(R.id.timer_date_bt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2030, 5, 15);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// a date changed and cancelled is not what the reopened dialog's 确定 commits
		timer.findViewById(R.id.timer_date_bt).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2031, 0, 1);
		// The picker was changed to 2031-01-01 and then cancelled, so the next dialog must not
		// carry that date.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		timer.findViewById(R.id.timer_date_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The date shown is still 2030-06-15, the one confirmed first.
		assertEquals("2030年6月15日", ((TextView) timer.findViewById(R.id.timer_time_date)).getText().toString());
		timer.findViewById(R.id.timer_time_bt).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(8);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(5);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((Spinner) timer.findViewById(R.id.timer_times_select)).setSelection(1);
		ListView rooms = (ListView) timer.findViewById(R.id.timer_equip_list);
		// The first click on this ListView opens the room. The second click, on the same list,
		// picks its equipment and opens the action dialog.
		clickRow(rooms, "客厅");
		clickRow(rooms, "客厅灯");
		clickRow((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timer_action_list), "开启");
		// another equipment tapped, its actions cancelled: the timer keeps 客厅灯 开启
		clickRow(rooms, "客厅筒灯");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("客厅灯 开启", ((TextView) timer.findViewById(R.id.timer_equip_name)).getText().toString());
		// With date, time, equipment and action all set, OK now closes the screen.
		timer.findViewById(R.id.timer_on).performClick();

		assertTrue(timer.isFinishing());
		// seq 1, every day, 2030-06-15 8:05 Saturday, 客厅灯 (0x10) relay channel 1 on, equipment 1
		assertTrue(gatewayGot("FAFA680108FF0D02" + "0101" + "1E060F080506" + "10110163" + "00010000"));
		assertTrue(await(() -> rows(main, R.id.tasklist).equals(List.of("客厅 客厅灯 开 2030年6月15日 星期六 8:05"))));
		// The gateway ends with a single timer, 01, which matches the single listed row.
		assertEquals(List.of("01"), gatewayTimers());
	}
}
