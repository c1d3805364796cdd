package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class SecuritySceneTest extends ClowireTest {

	@Test
	public void returnSavesTheAlarmAndLinkageScenesAndSendsThem() {
		// These configure calls must precede startMain, which copies the configuration into the
		// app's database.
		configure("UPDATE TBL_Security SET State = 1 WHERE Id = 1"); // 客厅红外 alarms
		configure("UPDATE TBL_Equipment SET State = 0, Param2 = 1 WHERE Id = 20"); // 主卧窗帘 inner off, outer on
		configure("UPDATE TBL_Equipment SET State = 1 WHERE Id = 16"); // 水阀 (a curtain row) on
		MainActivity main = startMain();
		clickRow((ListView) main.findViewById(R.id.safe_list), "客厅红外");
		SafeActivity safe = follow(main, SafeActivity.class);
		TextView state = (TextView) safe.findViewById(R.id.tv_safe_state);
		assertEquals("当前状态：警报", state.getText().toString());

		// alarm scene: 客厅灯 stays, 餐厅灯 out, 厨房灯 on, 水阀 and 主卧窗帘 ticked as their switches show
		safe.findViewById(R.id.btn_safe_scenewarning).performClick();
		SecScenceOptionActivity alarm = follow(safe, SecScenceOptionActivity.class);
		assertEquals("报警情景", ((TextView) alarm.findViewById(R.id.scene_title)).getText().toString());
		ListView list = (ListView) alarm.findViewById(R.id.secen_equiplist);
		clickRow(list, "餐厅灯");
		clickRow(list, "厨房灯");
		// Clicks the switch of a freshly built row bound to the screen, turning 厨房灯 on for the
		// saved action.
		row(list, "厨房灯").findViewById(R.id.scene_switch).performClick();
		clickRow(list, "水阀");
		clickRow(list, "主卧窗帘");
		alarm.findViewById(R.id.scene_button_return).performClick();
		// Five four-byte groups after the header, one per saved row.
		assertTrue(gatewayGot("FAFA68FF58FF160001" + "10110163" + "1C110163" + "1F440120" + "23440110" + "23440220"));
		// 主卧窗帘 appears twice because its two buttons are stored as separate rows.
		assertEquals("1,13,16,20,20", equipIds("TBL_SecAlertScene"));
		// the host answers the zone's state: normal
		assertTrue(await(() -> "当前状态：安全".equals(state.getText().toString())));

		// linkage scene: 客厅灯 stays, 客厅筒灯 at level 100
		safe.findViewById(R.id.btn_safe_action).performClick();
		SecScenceOptionActivity linkage = follow(safe, SecScenceOptionActivity.class);
		assertEquals("联动情景", ((TextView) linkage.findViewById(R.id.scene_title)).getText().toString());
		list = (ListView) linkage.findViewById(R.id.secen_equiplist);
		clickRow(list, "客厅筒灯");
		((SeekBar) row(list, "客厅筒灯").findViewById(R.id.seekBar1)).setProgress(100);
		linkage.findViewById(R.id.scene_button_return).performClick();
		assertTrue(gatewayGot("FAFA68FF58FF0A0065" + "10110163" + "1122019B"));
		// Only the two ticked rows are saved, in Id order.
		assertEquals("1,2", equipIds("TBL_SecCombineScene"));
	}

	/**
	 * The table name is concatenated into the SQL, so only the constant names used in this test
	 * should be passed.
	 */
	private static String equipIds(String table) {
		return DatabaseUtils.stringForQuery(MainActivity.database, "SELECT group_concat(EquipId) FROM (SELECT EquipId FROM "
				+ table + " WHERE SecurityId = ? ORDER BY Id)", new String[] { "1" });
	}

}
