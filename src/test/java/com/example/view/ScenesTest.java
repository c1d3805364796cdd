package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScenesTest extends ClowireTest {

	@Test
	public void aTapRunsTheSceneAndTheDatabaseFollowsTheGateway() {
		MainActivity main = startMain();
		main.findViewById(R.id.selectmodel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView floors = (ListView) main.findViewById(R.id.floor_model);
		View floor1 = floors.getChildAt(0), floor2 = floors.getChildAt(1);
		assertEquals("楼层1:情景模式", text(floor1, R.id.model_floornum));
		assertEquals("离开模式", text(floor1, R.id.model_na_02));
		assertEquals("会议模式", text(floor2, R.id.model_na_02));
		assertEquals(R.drawable.button_scence01, icon(floor1, R.id.model_bt_02));
		assertEquals(R.drawable.button_scence14, icon(floor2, R.id.model_bt_02));

		// 离开模式: 客厅灯 off, 客厅筒灯 level 0, 客厅窗帘 closed, 餐厅灯 off
		floor1.findViewById(R.id.model_bt_02).performClick();
		assertTrue(gatewayGot("FAFA680078FF10" + "10110100" + "112201FF" + "16440110" + "19110100"));
		// Polls because the states change only after the gateway's answer is handled, not on the
		// click itself.
		assertTrue(await(() -> state(1) == 0 && state(2) == 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The tip is the first child of the dialog's LinearLayout content view.
		TextView tip = (TextView) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
		assertTrue(tip.getText().toString().contains("开启离开模式"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Resource id the button's drawable was created from, as Robolectric records it.
	 */
	private static int icon(View row, int id) {
		return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int state(int equipId) {
		Cursor c = MainActivity.database.rawQuery("SELECT State FROM TBL_Equipment WHERE Id = ?",
				new String[] { String.valueOf(equipId) });
		// Assumes the equipment row exists; with no row, getInt on the cursor throws.
		c.moveToFirst();
		int state = c.getInt(0);
		c.close();
		return state;
	}
}
