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
		MainActivity main = startMain();
		main.findViewById(R.id.selectmodel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View floor2 = ((ListView) main.findViewById(R.id.floor_model)).getChildAt(1);
		floor2.findViewById(R.id.model_bt_01).performLongClick(); // 娱乐模式, scene 4
		ScenceOptionActivity option = follow(main, ScenceOptionActivity.class);
		assertEquals("娱乐模式", ((TextView) option.findViewById(R.id.scene_title)).getText().toString());

		ListView list = (ListView) option.findViewById(R.id.secen_equiplist);
		clickRow(list, "书房灯");
		row(list, "书房灯").findViewById(R.id.scene_switch).performClick();
		((SeekBar) row(list, "客厅筒灯").findViewById(R.id.seekBar1)).setProgress(200);
		row(list, "主卧窗帘").findViewById(R.id.scene_curtain_out).performClick();
		option.findViewById(R.id.scene_button_return).performClick();
		assertTrue(option.isFinishing());
		assertTrue(await(() -> DatabaseUtils.queryNumEntries(MainActivity.database, "TBL_SceneAction",
				"SceneId = ?", new String[] { "4" }) == 5));

		// 客厅筒灯 level 200, 主卧灯 on, 主卧窗帘 inner closed and outer open, 书房灯 on
		floor2.findViewById(R.id.model_bt_01).performClick();
		assertTrue(gatewayGot("FAFA680078FF14" + "11220137" + "20110163" + "23440110" + "23440220" + "26110163"));
	}

}
