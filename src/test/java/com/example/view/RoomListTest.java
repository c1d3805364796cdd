/*
 * Opens the room list and checks its floor headers and rooms. It then opens the 主卧 equipment list
 * and presses row buttons, checking each frame, the on image and the stored state. press ties a
 * row click to its frame and image. row finds a row by its trimmed name among the ListView's
 * children, and image reads the drawable's resource id.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RoomListTest extends ClowireTest {

	@Test
	public void roomsByFloorOpenTheirEquipmentWhoseRowButtonsSwitch() {
		MainActivity main = startMain();
		main.findViewById(R.id.selectroombt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rooms = (ListView) main.findViewById(R.id.floor_room);
		List<String> shown = new ArrayList<String>();
		// Each adapter item is cast to String and trimmed before it is compared.
		for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
			shown.add(((String) rooms.getAdapter().getItem(i)).trim());
		}
		assertEquals(Arrays.asList("楼层1", "客厅", "餐厅", "厨房", "楼层2", "主卧", "书房"), shown);
		// Position 4 is the 楼层2 header, which the adapter reports as disabled.
		assertFalse(rooms.getAdapter().isEnabled(4));

		EquipListActivity list = openRoom(main, "主卧");
		assertEquals("主卧", ((TextView) list.findViewById(R.id.equip_title)).getText().toString().trim());
		// 主卧 lists six pieces of equipment.
		assertEquals(6, ((ListView) list.findViewById(R.id.equip_list)).getAdapter().getCount());
		gatewayLog();
		// one-button row (relay), then the two-button rows of PanelId 14 (curtain motors) and 18 (positions)
		press(list, "主卧灯", R.id.equip_state, "FAFA682068FF03110163");
		// Equipment 17's state is 1 after the relay's answer.
		assertEquals(1, DBHelper.GetEquipmentStateById("17"));
		press(list, "主卧窗帘", R.id.equip_state, "FAFA682348FF03440120");
		press(list, "主卧窗帘", R.id.equip_state2, "FAFA682348FF03440220");
		// The second curtain button sets Param2 of equipment 20 to 1.
		assertEquals(1, DBHelper.GetParam2("20"));
		press(list, "主卧调光窗帘", R.id.equip_state, "FAFA682568FF03330164");
		press(list, "主卧调光窗帘", R.id.equip_state2, "FAFA682568FF03330264");
		// Both position frames end in 64, which is 100 in hex, and that is the Param1 stored for
		// equipment 22.
		assertEquals(100, DBHelper.GetParam1("22"));
	}

	/** Clicks a row's button, checks the frame sent and that the button shows "on" after the answer. */
	private static void press(EquipListActivity list, String name, int button, String frame) {
		// The button must show off before the click, so a button that is already on fails here.
		assertEquals(R.drawable.button_room_power, image(list, name, button));
		((ImageButton) row(list, name).findViewById(button)).performClick();
		assertTrue(frame, gatewayGot(frame));
		assertTrue(name, await(() -> image(list, name, button) == R.drawable.button_room_power_on));
	}

	private static int image(EquipListActivity list, String name, int button) {
		return shadowOf(((ImageButton) row(list, name).findViewById(button)).getDrawable()).getCreatedFromResId();
	}

	private static View row(EquipListActivity list, String name) {
		ListView rows = (ListView) list.findViewById(R.id.equip_list);
		// Only the ListView's child views are searched, which are the rows laid out on screen
		// rather than every adapter item.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.equip_name);
			if (name.equals(text.getText().toString().trim())) {
				return rows.getChildAt(i);
			}
		}
		// A name with no visible row fails the test with that name in the message, rather than
		// with a null.
		throw new AssertionError("no row shows " + name);
	}
}
