/*
 * Builds an editing screen for one scene. On creation it reads the scene id and floor from the
 * intent extras, loads each room on that floor and each room's equipment through DBHelper, and
 * fills two parallel lists: result, the rows shown in the list (room title rows and device rows),
 * and scene, one action record per device holding button id, parameter, state and a select flag.
 * Stored scene actions fill a record and mark it selected; without them, defaults are taken from
 * the device's own record. The adapter's checkboxes, switches and seek bars write every change
 * into both lists, a row click toggles selection, and the return button deletes the scene's
 * actions and inserts one or two per selected record on a background thread.
 */
package com.example.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenceOptionActivity extends Activity {

	/**
	 * Taken from the "id" extra; every DBHelper scene lookup and the rewrite on return are keyed
	 * by it.
	 */
	int scenceId;
	int floorId;
	ListView optionlist;
	SQLiteDatabase database;
	TextView titleView;
	ImageButton returnbt;
	/**
	 * Labels of the room title rows; the adapter tells a title row from a device row by whether
	 * the row's text is in this list.
	 */
	List<String> title = new ArrayList<String>();
	/**
	 * One map per list row in display order: title rows hold only "equip", device rows also hold
	 * "count", "panel" and the widget state keys ("select", "state", "inner", "outer", "light").
	 */
	ArrayList<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	/**
	 * Title rows added so far while onCreate runs; each device row stores the value so that its
	 * list position minus this number is its index in scene.
	 */
	int count = 0;
	/**
	 * Turns a 0/1 state into a switch position; it is indexed directly, so a state outside 0..1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	boolean states[] = { false, true };
	int param;
	/**
	 * Action records in the same order as the device rows in result, with no entries for title
	 * rows.
	 */
	ArrayList<Map<String, Integer>> scene=new ArrayList<Map<String,Integer>>();
	/**
	 * Record being built for the current device in the loop; a new map is assigned for each device
	 * before it is added to scene.
	 */
	Map<String, Integer> sceneItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sceneoptionlayout);
		// getExtras() returns null when the intent carries no extras, so starting this activity
		// without them throws here.
		scenceId = this.getIntent().getExtras().getInt("id");
		floorId = this.getIntent().getExtras().getInt("floor");
		optionlist = (ListView) findViewById(R.id.secen_equiplist);
		// The database handle is shared from MainActivity; all queries below go through DBHelper's
		// static methods.
		database = MainActivity.database;
		titleView = (TextView) findViewById(R.id.scene_title);
		returnbt = (ImageButton) findViewById(R.id.scene_button_return);
		returnbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rewrite the scene's actions from the selected items
				new Thread() {
					public void run() {
						// Numbers the inserted actions from 0 within this scene and is passed as
						// the first argument of each insert; it is separate from the field of the
						// same name.
						int count=0;
						// Deleting first means a device left unselected ends with no action in the
						// scene. The thread is started and finish() follows at once, so the
						// rewrite can still be running after the screen closes.
						DBHelper.DoDelSceneActionBySceneId(String
								.valueOf(scenceId));
						for (int i = 0; i < scene.size(); i++) {
							// Every record gets a "select" entry in onCreate, so the unboxing here
							// does not meet a missing key.
							if (scene.get(i).get("select") == 1) {
								// Records with buttonId2 come from panel id 14 devices and give
								// two actions: inner (state1 = 1) and outer (state2 = 2). Example:
								// a selected panel 14 device first gets ids 0 and 1, and the next
								// selected single-action device gets id 2.
								if(scene.get(i).containsKey("buttonId2")){
									DBHelper.DoInsertSceneAction(
											String.valueOf(count),
											String.valueOf(scenceId),
											String.valueOf(scene.get(i).get(
													"equipId")),
											String.valueOf(scene.get(i).get(
													"buttonId1")),
											String.valueOf(scene.get(i).get(
													"param1")),
											String.valueOf(scene.get(i).get(
													"state1")));
									count++;
									DBHelper.DoInsertSceneAction(
											String.valueOf(count),
											String.valueOf(scenceId),
											String.valueOf(scene.get(i).get(
													"equipId")),
											String.valueOf(scene.get(i).get(
													"buttonId2")),
											String.valueOf(scene.get(i).get(
													"param2")),
											String.valueOf(scene.get(i).get(
													"state2")));
									count++;
								}else{
									DBHelper.DoInsertSceneAction(
											String.valueOf(count),
											String.valueOf(scenceId),
											String.valueOf(scene.get(i).get(
													"equipId")),
											String.valueOf(scene.get(i).get(
													"buttonId")),
											String.valueOf(scene.get(i).get(
													"param")),
											String.valueOf(scene.get(i).get(
													"state")));
									count++;
								}
							}
						}
					}
				}.start();
				ScenceOptionActivity.this.finish();
			}
		});
		String SceneName = DBHelper.GetSceneNameById(String.valueOf(scenceId));
		titleView.setText(SceneName);
		// Each room adds one title row, then one row per piece of its equipment.
		ArrayList<Map<String, String>> room = DBHelper.GetRoomNameByFloor(String.valueOf(floorId));
		for (int i = 0; i < room.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// The label is a fixed prefix plus floor and room name. The same string is stored as
			// the row text, which is what lets the adapter match it against title.
			title.add("\u697c\u5c42" + room.get(i).get("Floor") + ":"
					+ room.get(i).get("Name"));
			item.put("equip", "\u697c\u5c42" + room.get(i).get("Floor")
					+ ":" + room.get(i).get("Name"));
			// Counted once per title row, after the label is added, so the room's own devices see
			// the new total.
			count++;
			result.add(item);

			ArrayList<Map<String, String>> allequip = DBHelper
					.GetEquipment(room.get(i).get("Id"));
			for (int j = 0; j < allequip.size(); j++) {
				// Id and State are parsed as ints; a non-numeric value throws
				// NumberFormatException and aborts onCreate.
				int equipId = Integer.parseInt(allequip.get(j).get("Id"));
				int state = Integer.parseInt(allequip.get(j).get("State"));
				Map<String, Object> item1 = new HashMap<String, Object>();
				// number of title rows so far, used to map list position to scene index
				item1.put("count", count);
				sceneItem=new HashMap<String, Integer>();
				sceneItem.put("equipId", Integer.parseInt(allequip.get(j).get(
						"Id")));
				item1.put("equip", allequip.get(j).get("Name"));

				// PanelId chooses the row layout through "panel": 14 gives 3 (two switches), 17
				// gives 4 (one switch), 1 gives 2 (seek bar) or 1, and any other value gives 1.
				int temp = Integer.parseInt(allequip.get(j).get("PanelId"));
				ArrayList<Map<String, Integer>> selectequip;
				if (temp == 14) {
					item1.put("panel", 3);
					// SelectEquip returns this scene's stored actions for the device; a non-empty
					// result means the device is already in the scene.
					selectequip = DBHelper.SelectEquip(String.valueOf(scenceId),
							allequip.get(j).get("Id"));
					if (selectequip.size() > 0) {
						for (int n = 0; n < selectequip.size(); n++) {
							// A stored State 1 fills the inner keys and State 2 the outer keys; a
							// stored Param of 32 shows that switch on, and any other value shows
							// it off.
							if (selectequip.get(n).get("State") == 1) {

								sceneItem.put("buttonId1",
										selectequip.get(n).get("ButtonId"));
								sceneItem.put("param1",
										selectequip.get(n).get("Param"));
								sceneItem.put("state1", 1);

								if (selectequip.get(n).get("Param") == 32) {
									item1.put("inner", states[1]);

								} else {
									item1.put("inner", states[0]);
								}

							} else if (selectequip.get(n).get("State") == 2) {

								sceneItem.put("buttonId2",
										selectequip.get(n).get("ButtonId"));
								sceneItem.put("param2",
										selectequip.get(n).get("Param"));
								sceneItem.put("state2", 2);
								if (selectequip.get(n).get("Param") == 32) {
									item1.put("outer", states[1]);

								} else {
									item1.put("outer", states[0]);
								}
							}
							sceneItem.put("select", 1);
							item1.put("select", true);
						}

					} else {
						// There is no stored action, so defaults come from the device record, as the
						// switches show it: 0 (off) maps to button 1 / param 16, 1 to button 3 / param 32.
						int outButtonId, outParam;
						if (Integer.parseInt(allequip.get(j).get("Param2")) == 0) {
							outButtonId = 1;
							outParam = 16;
						} else {
							outButtonId = 3;
							outParam = 32;
						}
						int innerButtonId, innerParam;
						if (Integer.parseInt(allequip.get(j).get("State")) == 0) {
							innerButtonId = 1;
							innerParam = 16;
						} else {
							innerButtonId = 3;
							innerParam = 32;
						}
						sceneItem.put("buttonId2",
								outButtonId);
						sceneItem.put("param2", outParam);
						sceneItem.put("state2", 2);
						sceneItem.put("buttonId1",
								innerButtonId);
						sceneItem.put("param1", innerParam);
						sceneItem.put("state1", 1);
						// Inner follows the device's State and outer its Param2, so both must be 0
						// or 1 to index states.
						item1.put("inner",
								states[Integer.parseInt(allequip.get(j)
										.get("State"))]);
						item1.put("outer",
								states[Integer.parseInt(allequip.get(j)
										.get("Param2"))]);
						item1.put("select", false);
						sceneItem.put("select", 0);
					}
				}

				else if (temp == 17) {
					// Panel 17 devices keep one outer action whose state is always 2. A stored
					// Param of 32 shows the switch off and anything else on, the reverse of the
					// panel 14 mapping.
					item1.put("panel", 4);
					selectequip = DBHelper.SelectEquip(String.valueOf(scenceId),
							allequip.get(j).get("Id"));
					if (selectequip.size() > 0) {

						sceneItem.put("buttonId",
								selectequip.get(0).get("ButtonId"));
						sceneItem.put("param", selectequip.get(0).get("Param"));
						sceneItem.put("state", 2);
						if (selectequip.get(0).get("Param") == 32) {
							item1.put("outer", states[0]);
						} else {
							item1.put("outer", states[1]);
						}
						sceneItem.put("select", 1);
						item1.put("select", true);
					} else {
						int outButtonId, outParam;
						// Param2 of 1 maps to button 1 / param 16 and anything else to button 3 /
						// param 32. The switch then shows states[Param2], so a checked switch goes
						// with param 16, matching what this row's switch listener writes.
						if (Integer.parseInt(allequip.get(j).get("Param2")) == 1) {
							outButtonId = 1;
							outParam = 16;
						} else {
							outButtonId = 3;
							outParam = 32;
						}
						sceneItem.put("buttonId", outButtonId);
						sceneItem.put("param", outParam);
						sceneItem.put("state", 2);
						item1.put("outer",
								states[Integer.parseInt(allequip.get(j)
										.get("Param2"))]);
						item1.put("select", false);
						sceneItem.put("select", 0);

					}
				} else if (temp == 1) {
					// Panel id 1 devices split on the command-map flag: true gives a seek bar row
					// (panel 2), false a plain switch row (panel 1).
					if (DBHelper.GetCommandMapFlagById(allequip.get(j).get("Id"))) {
						item1.put("panel", 2);

						// Used only as the starting seek bar position when the scene has no stored
						// action for the device.
						int Param1 = DBHelper.GetParam1(allequip.get(j).get("Id"));

						selectequip = DBHelper.SelectEquip(String.valueOf(scenceId),
								allequip.get(j).get("Id"));
						if (selectequip.size() > 0) {

							sceneItem.put("buttonId",
									selectequip.get(0).get("ButtonId"));
							sceneItem.put("param",
									selectequip.get(0).get("Param"));

							sceneItem.put("state", selectequip.get(0).get("State"));
							sceneItem.put("select", 1);
							// The seek bar shows 255 minus the stored param, the same inversion
							// its listener applies; a stored param of 55 shows progress 200.
							item1.put("light",
									255 - selectequip.get(0).get("Param"));
							item1.put("select", true);
						} else {
							// The default button id is 0 and the param comes from getParam for the
							// device's current state.
							sceneItem.put("buttonId", 0);

							item1.put("light", Param1);

							sceneItem.put("param",getParam(Integer.parseInt(allequip.get(j).get("Id")),Integer.parseInt(
											allequip.get(j).get("State"))));
							sceneItem.put("state",
									Integer.parseInt(allequip.get(j)
											.get("State")));
							item1.put("select", false);
							sceneItem.put("select", 0);

						}

					} else {
						item1.put("panel", 1);
						item1.put("iscurtain", false);
						selectequip = DBHelper.SelectEquip(String.valueOf(scenceId),
								allequip.get(j).get("Id"));

						if (selectequip.size() > 0) {

							sceneItem.put("buttonId",
									selectequip.get(0).get("ButtonId"));
							sceneItem.put("param",
									selectequip.get(0).get("Param"));
							sceneItem.put("state", selectequip.get(0).get("State"));
							sceneItem.put("select", 1);
							item1.put("select", true);
							// Indexing states with the stored State requires it to be 0 or 1.
							item1.put("state",
									states[selectequip.get(0).get("State")]);

						} else {
							sceneItem.put("param",getParam(Integer.parseInt(allequip.get(j).get("Id")),Integer.parseInt(
											allequip.get(j).get("State"))));
							sceneItem.put("buttonId", 0);
							sceneItem.put("state",
									Integer.parseInt(allequip.get(j)
											.get("State")));
							sceneItem.put("select", 0);
							item1.put("select", false);
							item1.put("state", states[Integer.parseInt(allequip
									.get(j).get("State"))]);

						}

					}
				} else {
					item1.put("panel", 1);

					// For the remaining PanelIds the panel type is read again by device id; 8 or
					// 16 marks a curtain row.
					int panelType = DBHelper.GetPanelIdById(String.valueOf(equipId));

					selectequip = DBHelper.SelectEquip(String.valueOf(scenceId),
							allequip.get(j).get("Id"));
					if (panelType == 8 || panelType == 16) {
						item1.put("iscurtain", true);
						if (selectequip.size() > 0) {
							sceneItem.put("buttonId",
									selectequip.get(0).get("ButtonId"));
							sceneItem.put("param",
									selectequip.get(0).get("Param"));
							sceneItem.put("state",
									selectequip.get(0).get("State"));
							sceneItem.put("select", 1);
							item1.put("select", true);
							item1.put("state",
									states[selectequip.get(0).get("State")]);
							// The curtain switch position follows the stored ButtonId (3 is on,
							// anything else off), replacing the value put just before.
							if(selectequip.get(0).get("ButtonId")==3){
								item1.put("state", states[1]);
							}else{
								item1.put("state", states[0]);
							}

						} else {
							// Defaults come from the device state: 1 gives button 3 / param 32,
							// anything else button 1 / param 16; state is always 1, as the curtain
							// listener also writes.
							sceneItem.put("buttonId",state==1?3:1);
							sceneItem.put("param",state==1?32:16);
							sceneItem.put("state",1);
							sceneItem.put("select", 0);
							item1.put("select", false);
							item1.put("state", states[Integer.parseInt(allequip
									.get(j).get("State"))]);

						}

					} else {
						item1.put("iscurtain", false);
						if (selectequip.size() > 0) {

							sceneItem.put("buttonId",
									selectequip.get(0).get("ButtonId"));
							sceneItem.put("param",
									selectequip.get(0).get("Param"));
							sceneItem.put("state",
									selectequip.get(0).get("State"));
							sceneItem.put("select", 1);
							item1.put("select", true);
							item1.put("state",
									states[selectequip.get(0).get("State")]);

						} else {

							sceneItem.put("buttonId", 0);
							sceneItem.put("param",getParam(equipId,state));
							sceneItem.put("state",Integer.parseInt(allequip.get(j).get("State")));
							sceneItem.put("select", 0);
							item1.put("select", false);
							item1.put("state", states[Integer.parseInt(allequip
									.get(j).get("State"))]);

						}
					}

				}

				
				// Both lists grow here only for device rows, which keeps scene index = list
				// position minus the stored title count.
				scene.add(sceneItem);
				result.add(item1);

			}

		}
		optionlist = (ListView) findViewById(R.id.secen_equiplist);
		// The adapter is set only after both lists are complete, because getView indexes them by
		// position.
		optionlist.setAdapter(new MyAdapter());
		optionlist.setOnItemClickListener(iteml);

	}

	public void onDestory() {
		for (int i = 0; i < scene.size(); i++) {
			if (scene.get(i).get("select") == 1) {
				System.out.println(scene.get(i));
			}
		}
		super.onDestroy();
	}

	/**
	 * Each call to getView inflates a new layout, so tags and listeners are always rebound for the
	 * current position rather than left over from a recycled view.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public String getItem(int position) {
			return (String) result.get(position).get("equip");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Title rows are disabled so they ignore clicks; the click handler reads a checkbox tag
		 * that only device rows have.
		 */
		public boolean isEnabled(int position) {
			if (title.contains(getItem(position))) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (title.contains(getItem(position))) {
				convertView = getLayoutInflater().inflate(
						R.layout.roomlist_item_title, null);
				TextView t = (TextView) convertView
						.findViewById(R.id.room_floorname);
				t.setText(getItem(position));
			} else {
				// tag[0]: index in scene, tag[1]: index in result
				int[] tag={position-(Integer) result.get(position).get("count"),position};
				
				// Example: room A's title at 0 with devices at 1 and 2 (count 1), then room B's
				// title at 3 with a device at 4 (count 2) gives scene indexes 0, 1 and 2.
				if ((Integer) result.get(position).get("panel") == 1) {
					convertView = getLayoutInflater().inflate(
							R.layout.scene_option_item, null);

					if ((Boolean) result.get(position).get("iscurtain") == true) {

						TextView t = (TextView) convertView
								.findViewById(R.id.scene_option_name);

						CheckBox cb = (CheckBox) convertView
								.findViewById(R.id.scene_ischecked);

						// The click handler reads this tag to find the record in scene.
						cb.setTag(tag[0]);

						Switch s1 = (Switch) convertView
								.findViewById(R.id.scene_switch);

						cb.setChecked((Boolean) result.get(position).get(
								"select"));
						s1.setChecked((Boolean) result.get(position).get(
								"state"));
						s1.setTag(tag);
						s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								int[] pos = (int[]) buttonView.getTag();
								Log.i("tags", "is curtain" + pos);
								// A curtain action always has state 1. On writes button 3 / param
								// 32, off writes button 1 / param 16, and result is updated too,
								// so a re-created row shows the same position after scrolling.
								scene.get(pos[0]).put("state", 1);
								if (isChecked) {

									scene.get(pos[0]).put("buttonId", 3);
									scene.get(pos[0]).put("param", 32);
									result.get(pos[1]).put("state", true);
								} else {
									scene.get(pos[0]).put("buttonId", 1);
									scene.get(pos[0]).put("param", 16);
									result.get(pos[1]).put("state", false);
								}
							}
						});
						t.setText(getItem(position));
						} else {
							TextView t = (TextView) convertView
									.findViewById(R.id.scene_option_name);

							CheckBox cb = (CheckBox) convertView
									.findViewById(R.id.scene_ischecked);

							cb.setTag(tag[0]);

							Switch s1 = (Switch) convertView
									.findViewById(R.id.scene_switch);

							cb.setChecked((Boolean) result.get(position).get(
									"select"));
							s1.setChecked((Boolean) result.get(position).get(
									"state"));
							s1.setTag(tag);
							s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {

									int[] pos = (int[]) buttonView.getTag();
									// A plain switch sets state to 1 or 0 and recomputes param
									// through getParam; buttonId is left as it was.
									if (isChecked) {
										scene.get(pos[0]).put("state", 1);
										scene.get(pos[0])
												.put("param",
														getParam(scene
																.get(pos[0])
																.get("equipId"),
																1));
										result.get(pos[1])
												.put("state", true);

									} else {
										scene.get(pos[0]).put("state", 0);
										scene.get(pos[0])
												.put("param",
														getParam(scene
																.get(pos[0])
																.get("equipId"),
																0));
										result.get(pos[1]).put("state", false);
									}

								}
							});
							t.setText(getItem(position));
						}
				} else if ((Integer) result.get(position).get("panel") == 2) {
					convertView = getLayoutInflater().inflate(
							R.layout.scene_option_item_light, null);
					TextView t = (TextView) convertView
							.findViewById(R.id.scene_option_name);

					CheckBox cb = (CheckBox) convertView
							.findViewById(R.id.scene_ischecked);

					cb.setTag(tag[0]);

					SeekBar light = (SeekBar) convertView
							.findViewById(R.id.seekBar1);
					cb.setChecked((Boolean) result.get(position).get("select"));
					light.setProgress((Integer) result.get(position).get(
							"light"));
					light.setTag(tag);
					light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							int pos[] = (int[]) seekBar.getTag();
							// Progress p is stored as param 255 minus p, so progress 0 stores 255.
							scene.get(pos[0]).put("param", 255 - progress);
							result.get(pos[1]).put("light", progress);
						}
					});
					t.setText(getItem(position));
				} else if ((Integer) result.get(position).get("panel") == 3) {
					convertView = getLayoutInflater().inflate(
							R.layout.scene_option_item_curtain, null);
					TextView t = (TextView) convertView
							.findViewById(R.id.scene_option_name);

					CheckBox cb = (CheckBox) convertView
							.findViewById(R.id.scene_ischecked);

					cb.setTag(tag[0]);

					Switch s1 = (Switch) convertView
							.findViewById(R.id.scene_curtain_in);

					Switch s2 = (Switch) convertView
							.findViewById(R.id.scene_curtain_out);

					s1.setChecked((Boolean) result.get(position).get("inner"));
					s1.setTag(tag);
					s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {

							// The inner switch writes the keys ending in 1 and the outer switch
							// those ending in 2; on writes 3 / 32 and off writes 1 / 16.
							int[] pos = (int[]) buttonView.getTag();
							if (isChecked) {
								scene.get(pos[0]).put("param1", 32);
								scene.get(pos[0]).put("buttonId1", 3);
								result.get(pos[1]).put("inner", true);
							} else {
								scene.get(pos[0]).put("param1", 16);
								scene.get(pos[0]).put("buttonId1", 1);
								result.get(pos[1]).put("inner", false);
							}
						}
					});

					s2.setChecked((Boolean) result.get(position).get("outer"));
					s2.setTag(tag);
					s2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							int[] pos = (int[]) buttonView.getTag();
							if (isChecked) {
								scene.get(pos[0]).put("param2", 32);
								scene.get(pos[0]).put("buttonId2", 3);
								result.get(pos[1]).put("outer", true);
							} else {
								scene.get(pos[0]).put("param2", 16);
								scene.get(pos[0]).put("buttonId2", 1);
								result.get(pos[1]).put("outer", false);
							}
						}

					});
					t.setText(getItem(position));
					// The checkbox is filled from result; clicks on it are handled by the list's
					// click listener, not here.
					cb.setChecked((Boolean) result.get(position).get("select"));
				} else if ((Integer) result.get(position).get("panel") == 4) {
					convertView = getLayoutInflater().inflate(
							R.layout.scene_option_item, null);
					TextView t = (TextView) convertView
							.findViewById(R.id.scene_option_name);
					CheckBox cb = (CheckBox) convertView
							.findViewById(R.id.scene_ischecked);

					cb.setTag(tag[0]);

					Switch s2 = (Switch) convertView
							.findViewById(R.id.scene_switch);

					s2.setChecked((Boolean) result.get(position).get("outer"));
					s2.setTag(tag);
					s2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							int[] pos = (int[]) buttonView.getTag();
							// On this single-switch row a checked switch writes param 16 / button
							// 1, the reverse of the other switches, matching how these rows were
							// filled.
							if (isChecked) {
								scene.get(pos[0]).put("param", 16);
								scene.get(pos[0]).put("buttonId", 1);
								result.get(pos[1]).put("outer", true);
							} else {
								scene.get(pos[0]).put("param", 32);
								scene.get(pos[0]).put("buttonId", 3);
								result.get(pos[1]).put("outer", false);
							}
						}

					});

					t.setText(getItem(position));

					cb.setChecked((Boolean) result.get(position).get("select"));
				}
			}
			return convertView;
		}

	}

	private AdapterView.OnItemClickListener iteml = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CheckBox ischecked = (CheckBox) view
					.findViewById(R.id.scene_ischecked);

			// The tag is the index in scene, while position indexes result; the new selection is
			// the opposite of the checkbox's current state and goes into both lists.
			int i = (Integer) ischecked.getTag();
			if(ischecked.isChecked()){
				result.get(position).put("select", false);
				scene.get(i).put("select", 0);
				ischecked.setChecked(false);
			}else{
				ischecked.setChecked(true);
				scene.get(i).put("select", 1);
				result.get(position).put("select",true);
			}
			
		}
	};
	/**
	 * Looks up the device's type id and param, with "0" as the second argument. Types 1 and 7 give
	 * 99 for state 1 and 0 otherwise, type 3 gives the stored param, and any other type gives 0.
	 * Example: type 7 with state 1 gives 99.
	 */
	private int getParam(int Id, int state){
		int param=0;
		// For type 3 the returned array needs at least two elements; only the first is read for
		// other types.
		int equipparam[]=DBHelper.GetTypeIdAndParam(String.valueOf(Id),String.valueOf(0));
		switch (equipparam[0]) {
		case 1:
		case 7:
			if(state==1){
				param=99;
			}else{
				param=0;
			}
			break;
		case 3:
			param=equipparam[1];
			break;
		}
		
		return param;
	}
}
