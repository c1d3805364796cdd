/*
 * Checks that the scene editor's return button stores the ticked equipment's actions in
 * TBL_SceneAction and that tapping the scene afterwards sends exactly those actions. configure
 * edits the configuration on external storage before startMain lets the app copy it, so curtain
 * switches start in a known state. Scene 1 on floor 1 is edited by ticking rows only, and its
 * stored rows and frame are checked; scene 4 on floor 2 is then edited through each row's own
 * switch, seek bar and curtain button.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class SceneOptionTest extends ClowireTest {

	@Test
	public void returnSavesTheActionsThatTheSceneThenSends() {
		// Must run before startMain: configure writes the file on external storage, and later
		// changes would not reach the copy the app uses.
		configure("UPDATE TBL_Equipment SET State = 0, Param2 = 1 WHERE Id = 20"); // 主卧窗帘 inner off, outer on
		configure("UPDATE TBL_Equipment SET State = 1 WHERE Id = 16"); // 水阀 (a curtain row) on
		MainActivity main = startMain();
		main.findViewById(R.id.selectmodel).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// ticked curtains without a stored action save what their switches show
		View floor1 = ((ListView) main.findViewById(R.id.floor_model)).getChildAt(0);
		floor1.findViewById(R.id.model_bt_01).performLongClick(); // 办公模式, scene 1
		ScenceOptionActivity office = follow(main, ScenceOptionActivity.class);
		// Ticking a row with no stored action saves what its switches currently show, which is why
		// the two configure calls above matter.
		clickRow((ListView) office.findViewById(R.id.secen_equiplist), "水阀");
		clickRow((ListView) office.findViewById(R.id.secen_equiplist), "主卧窗帘");
		office.findViewById(R.id.scene_button_return).performClick();
		// Waits because saving may lag the click; the subquery's ORDER BY Id keeps group_concat in
		// insertion order, and 主卧窗帘 yields two rows, one per button.
		assertTrue(await(() -> "1/0/99/1,2/0/0/1,7/3/32/1,16/3/32/1,20/1/16/1,20/3/32/2".equals(DatabaseUtils.stringForQuery(
				MainActivity.database, "SELECT group_concat(EquipId || '/' || ButtonId || '/' || Param || '/' || State) FROM"
						+ " (SELECT * FROM TBL_SceneAction WHERE SceneId = ? ORDER BY Id)", new String[] { "1" }))));
		floor1.findViewById(R.id.model_bt_01).performClick();
		// Six four-byte groups, one per stored row of scene 1, in the same order as the rows
		// checked above.
		assertTrue(gatewayGot("10110163" + "11220100" + "16440120" + "1F440120" + "23440110" + "23440220"));
		View floor2 = ((ListView) main.findViewById(R.id.floor_model)).getChildAt(1);
		floor2.findViewById(R.id.model_bt_01).performLongClick(); // 娱乐模式, scene 4
		ScenceOptionActivity option = follow(main, ScenceOptionActivity.class);
		assertEquals("娱乐模式", ((TextView) option.findViewById(R.id.scene_title)).getText().toString());

		ListView list = (ListView) option.findViewById(R.id.secen_equiplist);
		clickRow(list, "书房灯");
		// row builds a fresh view bound to the screen's listeners, so clicking its switch changes
		// the screen's data even though it is not the view on display.
		row(list, "书房灯").findViewById(R.id.scene_switch).performClick();
		((SeekBar) row(list, "客厅筒灯").findViewById(R.id.seekBar1)).setProgress(200);
		row(list, "主卧窗帘").findViewById(R.id.scene_curtain_out).performClick();
		option.findViewById(R.id.scene_button_return).performClick();
		assertTrue(option.isFinishing());
		// Five rows for scene 4 after return: the ticked and changed rows plus those it already
		// held.
		assertTrue(await(() -> DatabaseUtils.queryNumEntries(MainActivity.database, "TBL_SceneAction",
				"SceneId = ?", new String[] { "4" }) == 5));

		// 客厅筒灯 level 200, 主卧灯 on, 主卧窗帘 inner closed and outer open, 书房灯 on
		floor2.findViewById(R.id.model_bt_01).performClick();
		// Five groups after the header, matching the five actions listed in the comment above.
		assertTrue(gatewayGot("FAFA680078FF14" + "11220137" + "20110163" + "23440110" + "23440220" + "26110163"));
	}

}
