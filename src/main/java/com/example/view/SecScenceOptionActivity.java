/*
 * Lets the user choose which devices in the rooms of one floor belong to a security scene, and
 * what state each should be driven to. It then saves that choice and sends a command. onCreate
 * reads every room of the floor and its equipment through DBHelper and builds two parallel lists:
 * result feeds the ListView with room header rows and device rows, while scene holds one map per
 * device with the button, param, state and select values that are later written. The adapter's
 * controls and the item click listener edit both lists in place, linked by an index tag. Pressing
 * return starts a thread that replaces the stored scene rows for this security id and type and
 * then sends a checksummed UDP command built by CommandTransform, while the activity finishes at
 * once.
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
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecScenceOptionActivity extends Activity {
	ImageButton returnbt;
	TextView titleView;
	/**
	 * Scene type from the "type" extra: 1 selects the linkage title and any other value selects
	 * the alarm title. The same type is passed to every DBHelper scene query and write.
	 */
	final int SCENEACTION = 1;
	final int SCENEWARNING = 2;
	/**
	 * Header texts of the room rows; the adapter treats any row whose text is in this list as a
	 * disabled header.
	 */
	List<String> title=new ArrayList<String>(); 
	/**
	 * One map per list row: headers hold only "equip", while device rows also hold "count",
	 * "panel", "select" and the control values the adapter draws.
	 */
	ArrayList<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	/**
	 * Device map being built in the current loop pass; each pass creates a new one before adding
	 * it to scene.
	 */
	Map<String, Integer> sceneItem;
	/**
	 * Number of room headers added so far; it is stored in each device row so the adapter can turn
	 * a list position into a scene index.
	 */
	int count = 0;
	/**
	 * Maps a stored 0 or 1 to a switch or checkbox value; any other index throws.
	 */
	boolean[] states = new boolean[]{false,true};
	int SecurityId, floorId,type,BrandId,btnTag;
	ListView optionlist;
	SQLiteDatabase database;
	/**
	 * One map per device in list order, without headers; the return thread reads it to write the
	 * scene rows.
	 */
	ArrayList<Map<String, Integer>> scene = new ArrayList<Map<String, Integer>>();
	int param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sceneoptionlayout);
		// If the intent carries no extras, getExtras returns null and this throws; a missing key
		// reads as 0.
		SecurityId = getIntent().getExtras().getInt("id");
		floorId = getIntent().getExtras().getInt("floor");
		type = getIntent().getExtras().getInt("type");
		BrandId = getIntent().getExtras().getInt("brand");
		btnTag = getIntent().getExtras().getInt("tag");
		optionlist = (ListView) findViewById(R.id.secen_equiplist);
		// The database is shared from MainActivity and is only passed on to CommandTransform here.
		database = MainActivity.database;

		titleView = (TextView) findViewById(R.id.scene_title);

		returnbt = (ImageButton) findViewById(R.id.scene_button_return);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Database writes and the socket send run off the main thread, and the finish call
				// below does not wait for them.
				new Thread() {
					@Override
					public void run() {
						// This local counter, not the header field, numbers the inserted rows from
						// 0 in insertion order.
						int count = 0;
						// Existing rows for this security id and type are removed first, so the
						// inserts replace the saved scene instead of adding to it.
						DBHelper.DoDelSecuritySceneBySceneId(String.valueOf(SecurityId), type);
						for (int i = 0; i < scene.size(); i++) {
							if (scene.get(i).get("select") == 1) {
								System.out.println(scene.get(i));
								// Only two-sided devices carry buttonId2; they produce two rows,
								// state 1 for the inner side and state 2 for the outer side, each
								// with its own number.
								if (scene.get(i).containsKey("buttonId2")) {
									DBHelper.DoInsertSecurityScene(
											String.valueOf(count),
											String.valueOf(SecurityId),
											String.valueOf(scene.get(i).get(
													"equipId")),
											String.valueOf(scene.get(i).get(
													"buttonId1")),
											String.valueOf(scene.get(i).get(
													"param1")),
											String.valueOf(scene.get(i).get(
													"state1")), type);
									count++;
									DBHelper.DoInsertSecurityScene(
											String.valueOf(count),
											String.valueOf(SecurityId),
											String.valueOf(scene.get(i).get(
													"equipId")),
											String.valueOf(scene.get(i).get(
													"buttonId2")),
											String.valueOf(scene.get(i).get(
													"param2")),
											String.valueOf(scene.get(i).get(
													"state2")), type);
									count++;
								} else {
									DBHelper.DoInsertSecurityScene(
											String.valueOf(count),
											String.valueOf(SecurityId),
											String.valueOf(scene.get(i).get(
													"equipId")),
											String.valueOf(scene.get(i).get(
													"buttonId")),
											String.valueOf(scene.get(i).get(
													"param")),
											String.valueOf(scene.get(i).get(
													"state")), type);
									count++;
								}

							}
						}
						// Any failure while building or sending the command is only printed; the
						// rows already written stay in place.
						try {
							// Socket, address and port come from MainActivity; the name is
							// resolved here on the worker thread because getByName may do a
							// network lookup.
							DatagramSocket sendSocket = MainActivity.sendSocket;
							String mes = CommandTransform.getSecurityCommand(database,
									btnTag, BrandId, SecurityId);
							// getData appends the checksum and terminator to the hex command
							// string.
							byte[] test = getData(mes);
							Log.i("mes", mes);
							InetAddress serverAddress = InetAddress
									.getByName(MainActivity.ip);
							DatagramPacket sendPacket = new DatagramPacket(
									test, test.length, serverAddress,
									MainActivity.port);
							sendSocket.send(sendPacket);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}.start();
				// The activity closes immediately; the thread still holds scene and the ids, so it
				// runs to its end after finish.
				SecScenceOptionActivity.this.finish();
			}
		});

		if (type == SCENEACTION) {
			titleView.setText("联动情景");
		} else {
			titleView.setText("报警情景");
		}
		// Rooms and their devices are appended in order, so each header is followed directly by
		// its room's devices.
		ArrayList<Map<String, String>> room = DBHelper
				.GetRoomNameByFloor(String.valueOf(floorId));
		for (int i = 0; i < room.size(); i++) {
			Map<String, Object> item1 = new HashMap<String, Object>();
			// The header text goes into both title and the row, which is how the adapter
			// recognises headers later.
			title.add("楼层" + room.get(i).get("Floor") + ":"
					+ room.get(i).get("Name"));
			item1.put("equip", "楼层" + room.get(i).get("Floor") + ":"
					+ room.get(i).get("Name"));
			count++;
			result.add(item1);
			ArrayList<Map<String, String>> allequip = DBHelper
					.GetEquipment(room.get(i).get("Id"));
			for (int j = 0; j < allequip.size(); j++) {
				ArrayList<Map<String, Integer>> selectequip;
				int equipId = Integer.parseInt(allequip.get(j).get("Id"));
				int state = Integer.parseInt(allequip.get(j).get("State"));
				Map<String, Object> item2 = new HashMap<String, Object>();
				// Headers seen so far, including this room's; subtracting it from the list
				// position gives this device's index in scene.
				item2.put("count", count);
				sceneItem = new HashMap<String, Integer>();
				sceneItem.put("equipId",
						Integer.parseInt(allequip.get(j).get("Id")));
				item2.put("equip", allequip.get(j).get("Name"));
				int temp = Integer.parseInt(allequip.get(j).get("PanelId"));
				// PanelId 14 is a two-sided device shown with inner and outer switches; it is the
				// only case that fills the numbered keys buttonId1/2, param1/2 and state1/2.
				if (temp == 14) {
					item2.put("panel", 3);
					selectequip = DBHelper.SelectEquipForSecurity(
							String.valueOf(SecurityId),
							allequip.get(j).get("Id"), type);
					int inbt, outbt, inpa, outpa;
					// Saved rows with State 1 fill the inner side and rows with State 2 fill the
					// outer side; a saved Param of 32 shows that switch on. Any saved row marks
					// the device selected.
					if (selectequip.size() > 0) {
						for (int m = 0; m < selectequip.size(); m++) {
							if (selectequip.get(m).get("State") == 1) {
								sceneItem.put("buttonId1",
										selectequip.get(m).get("ButtonId"));
								sceneItem.put("param1",
										selectequip.get(m).get("Param"));
								sceneItem.put("state1", 1);
								if (selectequip.get(m).get("Param") == 32) {
									item2.put("inner", states[1]);
								} else {
									item2.put("inner", states[0]);
								}
							} else if (selectequip.get(m).get("State") == 2) {
								sceneItem.put("buttonId2",
										selectequip.get(m).get("ButtonId"));
								sceneItem.put("param2",
										selectequip.get(m).get("Param"));
								sceneItem.put("state2", 2);
								if (selectequip.get(m).get("Param") == 32) {
									item2.put("outer", states[1]);
								} else {
									item2.put("outer", states[0]);
								}
							}
							sceneItem.put("select", 1);
							item2.put("select", true);
						}
					} else {
						// With no saved rows, the defaults come from the device, as the switches show
						// it. Param2 0 gives button 1 and param 16, otherwise button 3 and param 32.
						// The same applies to State for the inner side. Both values must be 0 or 1,
						// because they also index states.
						if (Integer.parseInt(allequip.get(j).get("Param2")) == 0) {
							outbt = 1;
							outpa = 16;
						} else {
							outbt = 3;
							outpa = 32;
						}
						if (Integer.parseInt(allequip.get(j).get("State")) == 0) {
							inbt = 1;
							inpa = 16;
						} else {
							inbt = 3;
							inpa = 32;
						}
						sceneItem.put("buttonId2", outbt);
						sceneItem.put("param2", outpa);
						sceneItem.put("state2", 2);
						sceneItem.put("buttonId1", inbt);
						sceneItem.put("param1", inpa);
						sceneItem.put("state1", 1);
						item2.put("inner", states[Integer.parseInt(allequip.get(
								j).get("State"))]);
						item2.put("outer", states[Integer.parseInt(allequip.get(
								j).get("Param2"))]);
						item2.put("select", false);
						sceneItem.put("select", 0);
					}
				} else if (temp == 17) {
					// PanelId 17 uses a single switch stored under "outer" with one row of state
					// 2; here a saved Param of 32 shows the switch off, the reverse of the
					// two-sided device.
					item2.put("panel", 4);
					selectequip = DBHelper.SelectEquipForSecurity(
							String.valueOf(SecurityId),
							allequip.get(j).get("Id"), type);
					if (selectequip.size() > 0) {
						sceneItem.put("buttonId",
								selectequip.get(0).get("ButtonId"));
						sceneItem.put("param", selectequip.get(0).get("Param"));
						sceneItem.put("state", 2);
						if (selectequip.get(0).get("Param") == 32) {
							item2.put("outer", states[0]);
						} else {
							item2.put("outer", states[1]);
						}
						sceneItem.put("select", 1);
						item2.put("select", true);
					} else {
						int outbt, outpa;
						// Unlike the two-sided default, a Param2 of 1 gives button 1 and param 16
						// here, and other values give button 3 and param 32. Param2 must still be
						// 0 or 1, because it indexes states.
						if (Integer.parseInt(allequip.get(j).get("Param2")) == 1) {
							outbt = 1;
							outpa = 16;
						} else {
							outbt = 3;
							outpa = 32;
						}
						sceneItem.put("buttonId", outbt);
						sceneItem.put("param", outpa);
						sceneItem.put("state", 2);
						item2.put("outer", states[Integer.parseInt(allequip.get(
								j).get("Param2"))]);
						item2.put("select", false);
						sceneItem.put("select", 0);
					}

				} else if (temp == 1) {
					// PanelId 1 devices with a command map flag are drawn as the light panel with
					// a seek bar; the others get a plain on/off switch.
					if (DBHelper.GetCommandMapFlagById(allequip.get(j).get(
							"Id"))) {
						item2.put("panel", 2);
						int Param1 = DBHelper.GetParam1(allequip.get(j).get(
								"Id"));
						selectequip = DBHelper.SelectEquipForSecurity(
								String.valueOf(SecurityId), allequip.get(j)
										.get("Id"), type);
						if (selectequip.size() > 0) {
							sceneItem.put("buttonId", selectequip.get(0).get(
									"ButtonId"));
							sceneItem.put("param", selectequip.get(0).get(
									"Param"));
							sceneItem.put("state", selectequip.get(0).get(
									"State"));
							// The bar shows the inverse of the stored value: a saved Param of 200
							// shows progress 55.
							item2.put("light", 255-selectequip.get(0).get("Param"));
							sceneItem.put("select", 1);
							item2.put("select", true);
						} else {
							sceneItem.put("buttonId", 0);
							// Without a saved row, the bar starts at GetParam1, while the param
							// comes from getParam with the device's current State.
							item2.put("light",Param1);
							sceneItem.put("param", getParam(Integer.parseInt(allequip.get(j).get("Id")), Integer.parseInt(allequip.get(j).get("State"))));
							sceneItem.put("state", Integer.parseInt(allequip.get(j).get("State")));
							item2.put("select", false);
							sceneItem.put("select", 0);
						}
					} else {
						item2.put("panel", 1);
						item2.put("iscurtain", false);
						selectequip = DBHelper.SelectEquipForSecurity(
								String.valueOf(SecurityId), allequip.get(j)
										.get("Id"), type);
						if (selectequip.size() > 0) {
							sceneItem.put("buttonId", selectequip.get(0).get(
									"ButtonId"));
							sceneItem.put("param", selectequip.get(0).get(
									"Param"));
							sceneItem.put("state", selectequip.get(0).get(
									"State"));
							sceneItem.put("select", 1);
							item2.put("select", true);
							// The saved State must be 0 or 1 here, because it indexes states.
							item2.put("state", states[selectequip.get(0).get("State")]);
						} else {
							sceneItem.put(
									"param",
									getParam(Integer.parseInt(allequip.get(j)
											.get("Id")), Integer
											.parseInt(allequip.get(j).get(
													"State"))));
							sceneItem.put("buttonId", 0);
							sceneItem.put("state", Integer.parseInt(allequip
									.get(j).get("State")));
							sceneItem.put("select", 0);
							item2.put("select", false);
							item2.put("state", states[Integer.parseInt(allequip
									.get(j).get("State"))]);
						}
					}
				} else {
					item2.put("panel", 1);
					// Other panels are looked up again by id; types 8 and 16 are driven like
					// curtains with button 3 or 1 instead of a getParam value.
					int panelType = DBHelper.GetPanelIdById(String.valueOf(equipId));
					selectequip = DBHelper.SelectEquipForSecurity(
							String.valueOf(SecurityId), allequip.get(j)
									.get("Id"), type);
					if (panelType == 8 || panelType == 16) {
						item2.put("iscurtain", true);
						if (selectequip.size() > 0) {
							sceneItem.put("buttonId", selectequip.get(0).get(
									"ButtonId"));
							sceneItem.put("param", selectequip.get(0).get(
									"Param"));
							sceneItem.put("state", selectequip.get(0).get(
									"State"));
							sceneItem.put("select", 1);
							item2.put("select", true);
							item2.put("state", states[selectequip.get(0).get("State")]);
							// For these devices the switch follows the saved button: button 3
							// shows on and any other button shows off, replacing the value set
							// just before.
							if(selectequip.get(0).get("ButtonId")==3){
								item2.put("state", states[1]);
							}else{
								item2.put("state", states[0]);
							}
						} else {
							// Defaults follow the device's current State: 1 gives button 3 with
							// param 32, anything else gives button 1 with param 16, and the stored
							// state is 1 in both cases.
							sceneItem.put("buttonId", state == 1 ? 3 : 1);
							sceneItem.put("param", state == 1 ? 32 : 16);
							sceneItem.put("state", 1);
							sceneItem.put("select", 0);
							item2.put("select", false);
							item2.put("state", states[Integer.parseInt(allequip.get(j).get("State"))]);
						}
					} else {
						item2.put("iscurtain", false);
						if (selectequip.size() > 0) {
							sceneItem.put("buttonId", selectequip.get(0).get(
									"ButtonId"));
							sceneItem.put("param", selectequip.get(0).get(
									"Param"));
							sceneItem.put("state", selectequip.get(0).get(
									"State"));
							sceneItem.put("select", 1);
							item2.put("select", true);
							item2.put("state", states[selectequip.get(0).get("State")]);
						} else {
							sceneItem.put("buttonId", 0);
							sceneItem.put("param",getParam(equipId, state));
							sceneItem.put("state", Integer.parseInt(allequip
									.get(j).get("State")));
							sceneItem.put("select", 0);
							item2.put("select", false);
							item2.put("state", states[Integer.parseInt(allequip.get(j).get("State"))]);
						}
					}
				}
				// Both lists get one entry per device in the same order, which the
				// position-minus-count index relies on.
				scene.add(sceneItem);
				result.add(item2);
			}
		}
		optionlist = (ListView) findViewById(R.id.secen_equiplist);
		// The adapter and listener read result and scene directly, so both lists must be complete
		// before this point.
		optionlist.setAdapter(new MyAdapter());
		optionlist.setOnItemClickListener(iteml);
	}
	public void onDestory(){		    
		for (int i = 0; i < scene.size(); i++) {
		    if (scene.get(i).get("select") == 1) {
		        System.out.println(scene.get(i));
		    }
		}

		super.onDestroy();
	}
	
	/**
	 * Row clicks toggle the row's checkbox and copy the choice into both lists: the checkbox tag
	 * gives the scene index and position gives the result row. The adapter disables header rows,
	 * so headers never arrive here.
	 */
	private AdapterView.OnItemClickListener iteml = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CheckBox t = (CheckBox) view.findViewById(R.id.scene_ischecked);
			int i = (Integer) t.getTag();
			if (t.isChecked()) {
				result.get(position).put("select", false);
				scene.get(i).put("select", 0);
				t.setChecked(false);
			} else {
				t.setChecked(true);
				scene.get(i).put("select", 1);
				result.get(position).put("select", true);
			}
		}
	};

	/**
	 * Derives the param to store from the device's type id, looked up through DBHelper. Types 1
	 * and 7 give 99 when state is 1 and 0 otherwise, type 3 gives the stored param whatever the
	 * state, and all other types give 0.
	 */
	private int getParam(int equipId,int state) {
		int param = 0;
		int[] equipparam = DBHelper.GetTypeIdAndParam(String.valueOf(equipId),
				String.valueOf(0));
		switch (equipparam[0]) {
		case 1:
			if (state == 1) {
				param = 99;
			} 
			break;
		case 3:
			param = equipparam[1];
			break;
		case 7:
			if (state == 1) {
				param = 99;
			}
			break;
		
		default:
			break;
		} 
		return param;
	}

	// Hex string to bytes, followed by a checksum of all bytes after the first two and a 0x16 terminator
	private static byte[] getData(String s) {
		// The input must be an even-length hex string; the output has one byte per pair, then the
		// checksum, then the terminator. For "AABB0102" the result is AA BB 01 02 03 16.
		byte[] b = new byte[s.length() / 2 + 2];
		int temp=0;
		for (int i = 0; i < s.length(); i+=2) {
			int j=Integer.decode("0x"+s.substring(i,i+2));
			// i counts characters, so i > 3 leaves the first two bytes out of the sum.
			if(i>3){
				temp+=j;
			}
			// Values above 127 are stored as their signed byte equivalent, so 0xAA becomes -86.
			if(j>127){
				b[i/2]=(byte) (j-256);
			}else 
				b[i/2]=(byte) j;
		}
			// Only the low 8 bits of the sum are kept: a sum of 0x1A3 gives 0xA3.
			temp=temp%256;
		if(temp>127)
			b[s.length() / 2]=(byte) (temp-256);
		else b[s.length() / 2]=(byte) (temp);
		b[s.length() / 2+1]=0x16;
		return b;
	}
	
	/**
	 * Draws result as the list. Rows whose text is a header get the title layout, and device rows
	 * get a layout chosen by "panel", with controls whose listeners write back into both lists.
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

		@Override
		public boolean isEnabled(int position) {
			// Headers are disabled, so they cannot be clicked or selected.
			if (title.contains(this.getItem(position)))
				return false;
			else {
				return super.isEnabled(position);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh layout rather than reusing convertView, so each call
			// attaches its own new listeners.
			View view = convertView;
			TextView t;
			CheckBox cb;
			Switch s1;
			Switch s2;
			if (title.contains(getItem(position))) {
				view = getLayoutInflater()
						.inflate(R.layout.roomlist_item_title, null);
				t = (TextView) view.findViewById(R.id.room_floorname);
				t.setText(this.getItem(position));
			} else {
				// tag[0] is the scene index, the position minus the headers above it, and tag[1]
				// is the list position. The first device of the second room sits at position 4
				// with count 2, so it maps to scene index 2.
				final int[] tag={
						(position - (Integer) result.get(position).get("count")),
						position};
				// 左右开关面板
				if ((Integer) result.get(position).get("panel") == 1) {
					view = getLayoutInflater().inflate(
							R.layout.scene_option_item, null);
					// Curtain-like devices store button 3 with param 32 when on and button 1 with
					// param 16 when off, always with state 1.
					if (((boolean) result.get(position).get("iscurtain"))) {
						t = (TextView) view
								.findViewById(R.id.scene_option_name);
						cb = (CheckBox) view.findViewById(R.id.scene_ischecked);
						cb.setTag(tag[0]);
						s1 = (Switch) view.findViewById(R.id.scene_switch);
						cb.setChecked((boolean) result.get(position).get(
								"select"));
						// The stored value is applied before the listener is attached, so drawing
						// the row does not rewrite scene.
						s1.setChecked((boolean) result.get(position).get(
								"state"));
						s1.setTag(tag);
						s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) { 
								int[] pos=(int[])buttonView.getTag();
								scene.get(pos[0]).put("state",1);
								if (isChecked) {
									scene.get(pos[0]).put("buttonId",3);
									scene.get(pos[0]).put("param", 32); 
									result.get(pos[1]).put("state", true);
									} 
									else {
										scene.get(pos[0]).put("buttonId",1);
										scene.get(pos[0]).put("param", 16);
										result.get(pos[1]).put("state", false);
									}
							}
						});
						t.setText(this.getItem(position));
					} else {
						t = (TextView) view
								.findViewById(R.id.scene_option_name);
						cb = (CheckBox) view.findViewById(R.id.scene_ischecked);
						cb.setTag(tag[0]);
						s1 = (Switch) view.findViewById(R.id.scene_switch);
						cb.setChecked((boolean) result.get(position).get(
								"select"));
						s1.setChecked((boolean) result.get(position).get(
								"state"));
						s1.setTag(tag);
						s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								int[] pos=(int[])buttonView.getTag();
								// Other switch devices store state 1 or 0 with the param that
								// getParam gives for that state.
								if (isChecked) {
									scene.get(pos[0]).put("state",1);
									scene.get(pos[0]).put("param", getParam(scene.get(pos[0]).get("equipId"), 1));
									result.get(pos[1]).put("state", true); 
								} else {
									scene.get(pos[0]).put("state",0);
			          				scene.get(pos[0]).put("param", getParam(scene.get(pos[0]).get("equipId"), 0));
									result.get(pos[1]).put("state", false); 
								}
							}
						});
						t.setText(this.getItem(position));
					}
				}
				// 灯光面板
				else if ((Integer) result.get(position).get("panel") == 2) {
					view = getLayoutInflater().inflate(
							R.layout.scene_option_item_light, null);
					t = (TextView) view.findViewById(R.id.scene_option_name);
					cb = (CheckBox) view.findViewById(R.id.scene_ischecked);
					cb.setTag(tag[0]);
					SeekBar light = (SeekBar) view.findViewById(R.id.seekBar1);
					cb.setChecked((boolean) result.get(position).get("select"));
					// Progress is set before the listener is attached, so redrawing does not
					// change the saved param.
					light.setProgress((int) result.get(position).get("light"));
					light.setTag(tag);
					light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {}
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {
							int[] pos=(int[])seekBar.getTag();
							// The stored param is the inverse of the bar: progress 55 stores 200.
							scene.get(pos[0]).put("param", 255-progress);
							result.get(pos[1]).put("light", progress);
						}
					});
					t.setText(this.getItem(position));
				}
				// 窗帘面板
				else if ((Integer) result.get(position).get("panel") == 3) {
					view = getLayoutInflater().inflate(
							R.layout.scene_option_item_curtain, null);
					t = (TextView) view.findViewById(R.id.scene_option_name);
					cb = (CheckBox) view.findViewById(R.id.scene_ischecked);
					cb.setTag(tag[0]);
					s1 = (Switch) view.findViewById(R.id.scene_curtain_in);
					s2 = (Switch) view.findViewById(R.id.scene_curtain_out);
					
					// The inner switch edits the state 1 keys and the outer switch edits the state
					// 2 keys; on means button 3 with param 32, off means button 1 with param 16.
					s1.setChecked((boolean) result.get(position).get(
							"inner"));
					s1.setTag(tag);
					s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int[] pos=(int[])buttonView.getTag();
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
					s2.setChecked((boolean) result.get(position).get(
							"outer"));
					s2.setTag(tag);
					s2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int[] pos=(int[])buttonView.getTag();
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
					t.setText(this.getItem(position));
					cb.setChecked((boolean) result.get(position).get("select"));
				} else if ((Integer) result.get(position).get("panel") == 4) {
					view = getLayoutInflater().inflate(
							R.layout.scene_option_item, null);
					t = (TextView) view.findViewById(R.id.scene_option_name);
					cb = (CheckBox) view.findViewById(R.id.scene_ischecked);
					cb.setTag(tag[0]);
					s2 = (Switch) view.findViewById(R.id.scene_switch);
					s2.setChecked((boolean) result.get(position).get("outer"));
					s2.setTag(tag);
					s2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int[] pos=(int[])buttonView.getTag();
							// For this panel the mapping is reversed: on stores button 1 with
							// param 16, and off stores button 3 with param 32.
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
					cb.setChecked((boolean) result.get(position).get("select"));
				}
			}
			return view;
		}
	}
}
