/*
 * Edits and deletes equipment timers held by the gateway through EditTimerEquip, which a long
 * press on a task-list row opens. Two timers are first placed straight on the gateway. The test
 * then changes the light's action and checks that cancelled dialogs or a device confirmed without
 * an action change nothing. It also changes the dimmer's level and deletes the light's timer. Each
 * step checks the frame sent, the rows shown and what the gateway keeps.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.clowire.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class EditTimerEquipTest extends GatewayTimers {

	@Test
	public void longPressEditsThenDeletesAnEquipmentTimer() {
		// 客厅灯 on at 8:05 on 2030-06-15 (a Saturday), once, sequence number 5; 客厅筒灯 at level 0x40 (75%), 6
		gateway("0108FF0D02" + "0500" + "1E060F080506" + "10110163" + "00010000");
		// The two frames differ only in sequence, device bytes and level byte, 63 against 40.
		gateway("0108FF0D02" + "0600" + "1E060F080506" + "11220140" + "00020000");
		// Row template for the dimmer's timer; only the level text varies in the later checks.
		String dimmer = "客厅 客厅筒灯 %s 2030年6月15日 星期六 8:05";
		MainActivity main = startMain();
		main.findViewById(R.id.selecttimer).performClick();
		assertTrue(await(() -> rows(main, R.id.tasklist).equals(List.of("客厅 客厅灯 开 2030年6月15日 星期六 8:05",
				String.format(dimmer, "75亮度")))));

		// Row 0 is the light's timer, so the screen opens showing its current name and action.
		EditTimerEquip edit = longPress(main, R.id.tasklist, 0, EditTimerEquip.class);
		assertEquals("客厅 客厅灯 开", ((TextView) edit.findViewById(R.id.timer_equip_name)).getText().toString());
		ListView rooms = (ListView) edit.findViewById(R.id.timer_equip_list);
		// Choosing a room and then a device opens the action dialog for that device.
		clickRow(rooms, "客厅");
		clickRow(rooms, "客厅灯");
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		clickRow((ListView) actions.findViewById(R.id.timer_action_list), "关闭");
		actions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the name set by the dialog's button is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("客厅灯 关闭", ((TextView) edit.findViewById(R.id.timer_equip_name)).getText().toString());
		// choices not confirmed change nothing: 客厅筒灯 cancelled, then confirmed without an action;
		// a date and a time changed and cancelled, then their dialogs reopened and confirmed as shown
		clickRow(rooms, "客厅筒灯");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		clickRow(rooms, "客厅筒灯");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.timer_date_bt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2031, 0, 1);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		edit.findViewById(R.id.timer_time_bt).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker);
		// Moves the hour by one and wraps 23 to 0, so cancelling is checked against a real change.
		picker.setHour((picker.getHour() + 1) % 24);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		edit.findViewById(R.id.timer_date_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.timer_time_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("客厅灯 关闭", ((TextView) edit.findViewById(R.id.timer_equip_name)).getText().toString());
		// The date keeps the timer's own day, not the 2031 date picked before cancel.
		assertEquals("2030年6月15日", ((TextView) edit.findViewById(R.id.timer_time_date)).getText().toString());
		edit.findViewById(R.id.timer_on).performClick();
		// The edit frame uses 0D07 where the stored timer used 0D02, and keeps sequence, date and
		// time; only the level byte drops from 63 to 00 for off.
		assertTrue(gatewayGot("FAFA680108FF0D07" + "0500" + "1E060F080506" + "10110100" + "00010000"));
		List<String> off = List.of("客厅 客厅灯 关 2030年6月15日 星期六 8:05", String.format(dimmer, "75亮度"));
		assertTrue(await(() -> rows(main, R.id.tasklist).equals(off)));

		// the dimmer's timer is named as the list names it; 25亮度 is level 0xC0
		edit = longPress(main, R.id.tasklist, 1, EditTimerEquip.class);
		assertEquals("客厅 客厅筒灯 75亮度", ((TextView) edit.findViewById(R.id.timer_equip_name)).getText().toString());
		rooms = (ListView) edit.findViewById(R.id.timer_equip_list);
		clickRow(rooms, "客厅");
		clickRow(rooms, "客厅筒灯");
		actions = ShadowAlertDialog.getLatestAlertDialog();
		clickRow((ListView) actions.findViewById(R.id.timer_action_list), "25亮度");
		actions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.timer_on).performClick();
		// The dimmer's edit keeps sequence 06 and sends level byte C0.
		assertTrue(gatewayGot("FAFA680108FF0D07" + "0600" + "1E060F080506" + "112201C0" + "00020000"));
		assertTrue(await(() -> rows(main, R.id.tasklist).get(1).equals(String.format(dimmer, "25亮度"))));

		edit = longPress(main, R.id.tasklist, 0, EditTimerEquip.class);
		edit.findViewById(R.id.timer_off).performClick();
		// timer_off sends the same 0D03 form that clearTimers uses to delete, with the light's
		// sequence 05.
		assertTrue(gatewayGot("FAFA680108FF0D03" + "0500" + "1E060F080506" + "10110100" + "00010000"));
		assertTrue(await(() -> rows(main, R.id.tasklist).equals(List.of(String.format(dimmer, "25亮度")))));
		assertEquals(List.of("06"), gatewayTimers());
	}
}
