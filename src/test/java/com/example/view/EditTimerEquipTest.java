package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.clowire.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class EditTimerEquipTest extends GatewayTimers {

	@Test
	public void longPressEditsThenDeletesAnEquipmentTimer() {
		// 客厅灯 on at 8:05 on 2030-06-15 (a Saturday), once, sequence number 5
		gateway("0108FF0D02" + "0500" + "1E060F080506" + "10110163" + "00010000");
		MainActivity main = startMain();
		main.findViewById(R.id.selecttimer).performClick();
		assertTrue(await(() -> rows(main, R.id.tasklist).equals(List.of("客厅 客厅灯 开 2030年6月15日 星期六 8:05"))));

		EditTimerEquip edit = longPress(main, R.id.tasklist, 0, EditTimerEquip.class);
		assertEquals("客厅 客厅灯 开", ((TextView) edit.findViewById(R.id.timer_equip_name)).getText().toString());
		ListView rooms = (ListView) edit.findViewById(R.id.timer_equip_list);
		clickRow(rooms, "客厅");
		clickRow(rooms, "客厅灯");
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		clickRow((ListView) actions.findViewById(R.id.timer_action_list), "关闭");
		actions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("客厅灯 关闭", ((TextView) edit.findViewById(R.id.timer_equip_name)).getText().toString());
		edit.findViewById(R.id.timer_on).performClick();
		assertTrue(gatewayGot("FAFA680108FF0D07" + "0500" + "1E060F080506" + "10110100" + "00010000"));
		assertTrue(await(() -> rows(main, R.id.tasklist).equals(List.of("客厅 客厅灯 关 2030年6月15日 星期六 8:05"))));

		edit = longPress(main, R.id.tasklist, 0, EditTimerEquip.class);
		edit.findViewById(R.id.timer_off).performClick();
		assertTrue(gatewayGot("FAFA680108FF0D03" + "0500" + "1E060F080506" + "10110100" + "00010000"));
		assertTrue(await(() -> rows(main, R.id.tasklist).isEmpty()));
		assertEquals(List.of(), gatewayTimers());
	}
}
