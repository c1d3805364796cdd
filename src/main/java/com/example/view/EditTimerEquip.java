/*
 * Lets the user edit or delete one stored timer. It loads the timer's row by the sequence number
 * passed in the launching intent, shows its date, time, repeat count and target action, and sends
 * the result to the device as a UDP packet. Dialogs write into pending t-prefixed fields, and only
 * their confirm buttons copy those into the m-prefixed fields and into equipId, buttonId and
 * param, which the send buttons read. getEquipList fills a room and equipment tree, and picking an
 * equipment entry calls getActionList to build the action choices. Commands come from
 * CommandTransform as hex text, and getData turns them into bytes.
 */
package com.example.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class EditTimerEquip extends Activity {

	int seq;
	SQLiteDatabase database;
	TextView time, date, equip;
	ImageButton datebt, timebt, onbt, offbt, returnbt;
	Spinner times;
	/**
	 * Fields prefixed m hold the committed date and time, and equipId, buttonId, param and
	 * timesNum hold the committed target; the send buttons read these. Fields prefixed t,
	 * including tequipId, tbuttonId and tparam, are scratch values that an open dialog updates and
	 * that its confirm button copies over.
	 */
	int tHour, tMinute, tYear, tMonth, tDay, tWeek, buttonId, tequipId, param,
			timesNum, equipId, tbuttonId, tparam, ttimesNum, mWeek, timerId,
			mHour, mMinute, mYear, mMonth, mDay;
	ListView teimer_list, actions;
	final String TAG = "tag";
	DatePicker datepick;
	TimePicker timepick;
	Calendar t;
	ExpandableListView equiplist;
	ArrayList<Integer> Buttonlist, Paramlist;
	List<String> seqNo, RoomName, actionlist;
	ArrayList<List<String>> EquipName;
	ArrayList<List<Integer>> EquipId;
	ArrayAdapter<String> action_adapter;
	ArrayAdapter<CharSequence> times_adapter;
	List<Map<String, Object>> timer_list_data;
	List<String> list;
	String equipText, actionText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timerlayout_edit_equip);
		// The launching intent must carry extras; a missing SeqNum key reads as 0.
		seq = getIntent().getExtras().getInt("SeqNum");
		Log.i("ed5t", "seq" + seq);
		database = MainActivity.database;
		// Only the first row is used, and an empty result makes get(0) throw, so seq must match a
		// stored timer.
		ArrayList<Map<String, Integer>> data = DBHelper
				.GetTimerOptionBySeqNo(String.valueOf(seq));
		// The year is stored as an offset from 2000, so a stored 5 shows as 2005. The edit command
		// subtracts 2000 again.
		mYear = data.get(0).get("Year") + 2000;
		tYear = mYear;
		mMonth = data.get(0).get("Month");
		tMonth = mMonth;
		mDay = data.get(0).get("Day");
		tDay = mDay;
		mHour = data.get(0).get("Hour");
		tHour = mHour;
		mMinute = data.get(0).get("Minute");
		tMinute = mMinute;
		mWeek = data.get(0).get("Week");
		tWeek = mWeek;
		buttonId = data.get(0).get("ButtonId");
		equipId = data.get(0).get("EquipId");
		param = data.get(0).get("Param");
		timesNum = data.get(0).get("Times");
		// timerId is the row's Id, which the delete command uses, while the edit command is keyed
		// by seq.
		timerId = data.get(0).get("Id");
		Log.i("tagss", " " + timerId);
		time = (TextView) findViewById(R.id.timer_time_time);
		date = (TextView) findViewById(R.id.timer_time_date);
		equip = (TextView) findViewById(R.id.timer_equip_name);
		times = (Spinner) findViewById(R.id.timer_times_select);
		datebt = (ImageButton) findViewById(R.id.timer_date_bt);
		timebt = (ImageButton) findViewById(R.id.timer_time_bt);
		onbt = (ImageButton) findViewById(R.id.timer_on);
		offbt = (ImageButton) findViewById(R.id.timer_off);
		t = Calendar.getInstance();
		equiplist = (ExpandableListView) findViewById(R.id.timer_equip_list);
		equiplist.setGroupIndicator(null);
		getEquipList();
		times_adapter = ArrayAdapter.createFromResource(this, R.array.times,
				android.R.layout.simple_spinner_item);
		times_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		times.setAdapter(times_adapter);
		// The spinner position is the repeat value itself: the stored Times selects that index,
		// and any later pick writes its index back into timesNum.
		times.setSelection(timesNum);
		times.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				timesNum = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		// Minutes 0 to 9 get a leading zero, so 5 shows as 05; other values print as they are.
		if (mMinute < 0 || mMinute >= 10)
			time.setText(mHour + "时" + mMinute + "分");
		else
			time.setText(mHour + "时0" + mMinute + "分");

		date.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		// A sceneid of 0 makes getName build a room, equipment and state label from equipId,
		// buttonId and param.
		equip.setText(getName(equipId, 0, buttonId, param));
		datebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LayoutInflater in = getLayoutInflater();
				View layout = in.inflate(R.layout.datapick, null);
				datepick = (DatePicker) layout.findViewById(R.id.datePicker);
				// pending values start from the committed date the picker shows
				tYear = mYear;
				tMonth = mMonth;
				tDay = mDay;
				tWeek = mWeek;
				// the picker's month is 0-based, the stored month 1-based
				datepick.init(mYear, mMonth - 1, mDay,
						new DatePicker.OnDateChangedListener() {
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								tYear = year;
								tMonth = monthOfYear + 1;
								tDay = dayOfMonth;
								// Calendar months are 0-based, hence tMonth - 1. DAY_OF_WEEK runs
								// from 1 for Sunday to 7 for Saturday, so tWeek ends up 0 for
								// Sunday through 6 for Saturday.
								t.set(tYear, tMonth - 1, tDay, 0, 0, 0);
								tWeek = t.get(Calendar.DAY_OF_WEEK) - 1;
							}
						});
				new AlertDialog.Builder(EditTimerEquip.this)
						.setTitle("日期选择").setView(layout)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Cancel leaves the m-fields untouched because only this confirm
								// copies the pending values across, and reopening the dialog
								// resets them from the m-fields.
								mYear = tYear;
								mMonth = tMonth;
								mDay = tDay;
								mWeek = tWeek;
								date.setText(mYear + "年" + mMonth + "月" + mDay + "日");
							}

						}).setNegativeButton("取消", null).show();
			}
		});
		timebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LayoutInflater in = getLayoutInflater();
				View layout = in.inflate(R.layout.timepick, null);
				timepick = (TimePicker) layout.findViewById(R.id.timePicker);
				// Pending values start from the committed time, so confirming without moving the
				// picker keeps the stored hour and minute.
				tHour = mHour;
				tMinute = mMinute;
				timepick.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						tHour = hourOfDay;
						tMinute = minute;
					}
				});
				// 设置自定义的时间选取器
				new AlertDialog.Builder(EditTimerEquip.this)
						.setTitle("时间选择").setView(layout)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								mHour = tHour;
								mMinute = tMinute;
								if (mMinute >= 0 && mMinute < 10)
									time.setText(mHour + "时0" + mMinute + "分");
								else
									time.setText(mHour + "时" + mMinute + "分");
							}

						}).setNegativeButton("取消", null).show();
			}
		});
		onbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Socket work runs on a new thread because Android rejects network I/O on the main
				// thread. The fields are read when the thread runs, and failures are only printed.
				new Thread() {
					public void run() {
						try {
							DatagramSocket sendSocket = MainActivity.sendSocket;
							String mes = "";
							byte[] test;
							Log.i("tag", " " + mWeek + " " + equipId + " "
									+ buttonId + " " + param + " " + timesNum);
							// The year goes back to its offset-from-2000 form here, mirroring
							// onCreate.
							mes = CommandTransform.getEditTimerCommand(database,
									1, seq, mYear - 2000, mMonth, mDay, mHour,
									mMinute, mWeek, equipId, buttonId, param,
									timesNum, 0, 0);
							Log.i("mes", "mes" + mes + " ：length" + mes.length());
							test = getData(mes);
							Log.i("tag", " " + test.length);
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
				// The timer list is notified and the activity closes straight away, without
				// waiting for the send thread, so the packet may go out after finish.
				if (TimerLayoutFragment.handler != null)
					TimerLayoutFragment.handler.sendEmptyMessage(0x124);
				finish();
				onDestroy();

			}

		});
		offbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Thread() {
					public void run() {
						try {
							DatagramSocket sendSocket = MainActivity.sendSocket;
							String mes = "";
							// Deletion is addressed by timerId, the row Id read in onCreate, not
							// by seq.
							mes = CommandTransform.getDeleteTimerCommand(
									database, timerId);
							Log.i("mes", "mes" + mes + "length" + mes.length());
							byte[] test = getData(mes);
							Log.i("tag", " " + test.length);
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
				// This path pauses the calling thread for 500 ms before notifying the list and
				// closing. An interrupt just prints its trace and carries on.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (TimerLayoutFragment.handler != null)
					TimerLayoutFragment.handler.sendEmptyMessage(0x124);
				finish();
				onDestroy();
			}

		});
		returnbt = (ImageButton) findViewById(R.id.panel_button_return);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				onDestroy();
			}

		});

	}

	/**
	 * Each room from GetRoom becomes a group, and its equipment names and ids go into EquipName
	 * and EquipId at the same group index and in the same order. A (group, child) position
	 * therefore maps to both a label and an id. A room with no equipment still gets empty lists,
	 * which keeps the indices aligned.
	 */
	private void getEquipList() {
		RoomName = new ArrayList<String>();
		EquipName = new ArrayList<List<String>>();
		EquipId = new ArrayList<List<Integer>>();
		List<Map<String, Object>> roomdata = new ArrayList<Map<String, Object>>();
		roomdata = DBHelper.GetRoom();
		for (int i = 0; i < roomdata.size(); i++) {
			int roomId = (Integer) roomdata.get(i).get("Id");
			RoomName.add((String) roomdata.get(i).get("Name"));
			List<Map<String, Object>> equipmentdata = new ArrayList<Map<String, Object>>();
			equipmentdata = DBHelper.GetEquipmentByRoomId(String
					.valueOf(roomId));
			List<String> e = new ArrayList<String>();
			List<Integer> e1 = new ArrayList<Integer>();
			for (int j = 0; j < equipmentdata.size(); j++) {
				e.add((String) equipmentdata.get(j).get("Name"));
				e1.add((Integer) equipmentdata.get(j).get("Id"));
			}
			EquipName.add(e);
			EquipId.add(e1);
			Log.i("fuck2", seq + "2");

		}
		// The adapter reads RoomName and EquipName live and inflates a fresh view on every call.
		// All ids are 0 and hasStableIds is false, so the list relies on positions alone.
		ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

			@Override
			public Object getChild(int arg0, int arg1) {
				return EquipName.get(arg0).get(arg1);
			}

			@Override
			public long getChildId(int arg0, int arg1) {
				return 0;
			}

			@Override
			public View getChildView(int arg0, int arg1, boolean arg2,
					View arg3, ViewGroup arg4) {
				View root = getLayoutInflater().inflate(
						R.layout.timer_expandablelist_child, null);
				TextView t = (TextView) root.findViewById(R.id.timer_name);
				t.setText((String) getChild(arg0, arg1));
				return root;
			}

			@Override
			public int getChildrenCount(int arg0) {
				return EquipName.get(arg0).size();
			}

			@Override
			public Object getGroup(int arg0) {
				return RoomName.get(arg0);
			}

			@Override
			public int getGroupCount() {
				return RoomName.size();
			}

			@Override
			public long getGroupId(int arg0) {
				return 0;
			}

			@Override
			public View getGroupView(int arg0, boolean arg1, View arg2,
					ViewGroup arg3) {
				View root = getLayoutInflater().inflate(
						R.layout.timer_expandablelist_group, null);
				TextView t = (TextView) root.findViewById(R.id.timer_name);
				t.setText((String) getGroup(arg0));
				ImageView iv = (ImageView) root
						.findViewById(R.id.timer_selector);
				// arg1 is the expanded flag, and it picks the up or down arrow.
				if (arg1)
					iv.setImageResource(android.R.drawable.arrow_up_float);
				else
					iv.setImageResource(android.R.drawable.arrow_down_float);
				return root;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public boolean isChildSelectable(int arg0, int arg1) {
				return true;
			}
		};
		equiplist.setAdapter(adapter);
		equiplist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Every other room is collapsed, so only the tapped room stays open.
				for (int i = 0; i < RoomName.size(); i++) {
					if (i != groupPosition)
						parent.collapseGroup(i);
				}
				tequipId = EquipId.get(groupPosition).get(childPosition);
				// This is set while the action list is built because getActionList and getParam
				// read the equipId field to decide which actions to offer. It goes back afterwards:
				// only 确定 with an action chosen keeps the new equipment.
				int lastEquipId = equipId;
				equipId = tequipId;
				Log.i("EquipId", "id" + tequipId);
				// actionText is reset so the confirm button can tell whether an action was tapped
				// in this dialog; a choice left over from an earlier dialog cannot carry over.
				equipText = EquipName.get(groupPosition).get(childPosition);
				actionText = null;
				LayoutInflater in = getLayoutInflater();
				View layout = in.inflate(R.layout.timer_actionlist, null);
				list = getActionList();
				equipId = lastEquipId;
				action_adapter = new ArrayAdapter<String>(EditTimerEquip.this,
						android.R.layout.simple_expandable_list_item_1, list);
				for (int i = 0; i < list.size(); i++)
					System.out.println(list.get(i));
				actions = (ListView) layout.findViewById(R.id.timer_action_list);
				actions.setAdapter(action_adapter);

				actions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The tapped row index reads Paramlist and Buttonlist at the same
								// position as the label, so this relies on getActionList keeping
								// the three lists aligned.
								tparam = Paramlist.get(arg2);
								tbuttonId = Buttonlist.get(arg2);
								actionText = list.get(arg2);
							}

						});
				new AlertDialog.Builder(EditTimerEquip.this)
						.setTitle("操作选择").setView(layout)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// With no row tapped, the dialog closes without changing anything,
								// so equipment and action are always committed together.
								if (actionText == null)
									return;
								equipId = tequipId;
								param = tparam;
								buttonId = tbuttonId;
								equip.setText(equipText + " " + actionText);
							}

						}).setNegativeButton("取消", null).show();
				// Returning true marks the child click as handled.
				return true;
			}
		});
	}

	/**
	 * Fills actionlist, Buttonlist and Paramlist so that index i of each describes one action: its
	 * label, the button id sent, and the param sent. The branch depends on the panel id of the
	 * equipId field, which the caller sets temporarily. A panel not listed leaves all three lists
	 * empty, so the dialog shows no rows and confirm changes nothing.
	 */
	private List<String> getActionList() {
		actionlist = new ArrayList<String>();
		Buttonlist = new ArrayList<Integer>();
		Paramlist = new ArrayList<Integer>();
		List<Map<String, Object>> actiondata = new ArrayList<Map<String, Object>>();
		int panel = DBHelper.GetPanelIdById(String.valueOf(equipId));
		switch (panel) {
		case 1:
			// Panel 1 splits on type: type 1 offers on and off with getParam values, type 5 offers
			// four brightness levels, and other types add nothing.
			int type = DBHelper.GetTypeIdByEquipId(String.valueOf(equipId));
			if (type == 1) {
				actionlist.add("开启");
				actionlist.add("关闭");
				Buttonlist.add(1);
				Buttonlist.add(1);
				Paramlist.add(getParam(equipId, 1));
				Paramlist.add(getParam(equipId, 0));
			} else if (type == 5) {
				actionlist.add("75亮度");
				actionlist.add("50亮度");
				actionlist.add("25亮度");
				actionlist.add("0亮度");
				Buttonlist.add(1);
				Buttonlist.add(1);
				Buttonlist.add(1);
				Buttonlist.add(1);
				// These are the brightness params for 75, 50, 25 and 0 percent. getName maps the
				// same four values back to labels, so both places must change together.
				Paramlist.add(64);
				Paramlist.add(128);
				Paramlist.add(192);
				Paramlist.add(255);
			}
			break;
		case 3:
		case 4:
		case 5:
		case 9:
		case 13:
			// Each stored panel row becomes an action that uses its own Id as the button id, and
			// all of them share the state-0 param from getParam.
			actiondata = DBHelper.GetPanel(String.valueOf(panel));
			for (int i = 0; i < actiondata.size(); i++) {
				actionlist.add((String) actiondata.get(i).get("Name"));
				Buttonlist.add((Integer) actiondata.get(i).get("Id"));
				Paramlist.add(getParam(equipId, 0));
			}
			break;
		case 7:
		case 6:
			// Rows after the first come from the panel table. Row 0 is replaced by the fixed on
			// and off pair, both with button id 1.
			actiondata = DBHelper.GetPanel(String.valueOf(panel));
			actionlist.add("开启");
			actionlist.add("关闭");
			Buttonlist.add(1);
			Buttonlist.add(1);
			Paramlist.add(getParam(equipId, 1));
			Paramlist.add(getParam(equipId, 0));
			for (int i = 1; i < actiondata.size(); i++) {
				actionlist.add((String) actiondata.get(i).get("Name"));
				Buttonlist.add((Integer) actiondata.get(i).get("Id"));
				Paramlist.add(getParam(equipId, 0));
			}
			break;
		case 8:
		case 14:
		case 16:
		case 17:
			actiondata = DBHelper.GetPanel(String.valueOf(panel));
			for (int i = 0; i < actiondata.size(); i++) {
				actionlist.add((String) actiondata.get(i).get("Name"));
				Buttonlist.add((Integer) actiondata.get(i).get("Id"));
			}
			// Params here are fixed by position rather than read per row: the first action gets
			// 16, the second 48 and the third 32.
			Paramlist.add(16);
			Paramlist.add(48);
			Paramlist.add(32);
			break;
		case 11:
		case 12:
			actionlist.add("开启");
			actionlist.add("关闭");
			Buttonlist.add(1);
			Buttonlist.add(1);
			Paramlist.add(getParam(equipId, 1));
			Paramlist.add(getParam(equipId, 0));
			break;
		case 2:
			actionlist.add("开启");
			actionlist.add("关闭");
			Buttonlist.add(1);
			Buttonlist.add(1);
			Paramlist.add(getParam(equipId, 1));
			Paramlist.add(getParam(equipId, 0));
			break;
		}
		return actionlist;
	}

	/**
	 * Each pair of hex digits becomes one byte, so s must have even length and only hex digits, or
	 * substring or Integer.decode throws. The checksum adds the bytes from the third one onward
	 * (character index 4 and up), modulo 256. For example, "AABB0102" gives AA BB 01 02, the sum
	 * 1+2=3 follows, and the result is AA BB 01 02 03 16.
	 */
	private static byte[] getData(String s) { // 将十六进制字符串转换成byte，并追加校验和与结束符0x16
		byte[] bytes = new byte[s.length() / 2 + 2];
		int sum = 0;
		for (int i = 0; i < s.length(); i += 2) {
			int value = Integer.decode("0x" + s.substring(i, i + 2));
			if (i > 3)
				sum += value;
			// Values 128 to 255 are shifted into Java's signed byte range, so 200 becomes -56, the
			// same bits the plain cast gives.
			if (value > 127)
				bytes[i / 2] = (byte) (value - 256);
			else
				bytes[i / 2] = (byte) value;
		}
		// A sum of 300, for example, keeps 44.
		sum = sum % 256;
		if (sum > 127)
			bytes[s.length() / 2] = (byte) (sum - 256);
		else
			bytes[s.length() / 2] = (byte) sum;
		bytes[s.length() / 2 + 1] = 0x16;
		return bytes;
	}

	/**
	 * Reads the equipment's TypeId and param columns, and an empty result makes get(0) throw. Type
	 * 3 returns the stored Param2 whatever the state. Types 4 and unlisted types return 0. Types 1
	 * and 7 return 99 for state 1 and 0 otherwise. The equipId parameter shadows the field of the
	 * same name.
	 */
	private int getParam(int equipId, int state) {
		ArrayList<Map<String, Integer>> equipparam = new ArrayList<Map<String, Integer>>();
		equipparam = DBHelper.GetTypeIdAndParam(String.valueOf(equipId));
		int param = 0;
		switch (equipparam.get(0).get("TypeId")) {
		case 3:
			param = equipparam.get(0).get("Param2");
			break;
		case 4:
			break;
		case 1:
		case 7:
			if (state == 1)
				param = 99;
			else
				param = 0;
			break;
		}
		return param;
	}

	/**
	 * For sceneid 0 it joins the room name, the equipment name and a state word chosen by panel.
	 * Any other sceneid returns the scene name only. Panels not listed, and panel 1 params outside
	 * the listed cases, leave state empty, so the label ends in a space.
	 */
	private String getName(int equipid, int sceneid, int buttonId, int param) {
		String name, state = "", roomna;
		if (sceneid == 0) {
			ArrayList<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
			temp = DBHelper.GetEquip(String.valueOf(equipid));
			name = (String) temp.get(0).get("name");
			int room = (Integer) temp.get(0).get("room");
			int panel = (Integer) temp.get(0).get("panel");
			roomna = DBHelper.GetRoomNameById(String.valueOf(room));
			switch (panel) {
			case 2:
			case 11:
			case 12:
				// On or off is inferred by comparing with the state-0 param: any other value
				// counts as on, so param 99 for a type-1 device shows 开启.
				if (param == getParam(equipid, 0))
					state = "关闭";
				else
					state = "开启";
				break;
			case 3:
			case 5:
			case 9:
			case 13:
				state = DBHelper.GetState(String.valueOf(panel),
						String.valueOf(buttonId));
				break;
			case 4:
				// Button ids 31 and 47 map straight to off and on, and other ids are looked up in
				// the database by equipment, button and panel.
				if (buttonId == 31)
					state = "关闭";
				else if (buttonId == 47)
					state = "开启";
				else
					state = DBHelper.GetStateNameByParam(String.valueOf(equipid),
							String.valueOf(buttonId), String.valueOf(panel));
				break;
			case 6:
			case 7:
				// Button 1 is the on action that getActionList adds for these panels, and other
				// ids come from the panel's state table.
				if (buttonId == 1)
					state = "开启";
				else
					state = DBHelper.GetState(String.valueOf(panel),
							String.valueOf(buttonId));
				break;
			case 8:
			case 14:
			case 17:
				state = DBHelper.GetState(String.valueOf(panel),
						String.valueOf(buttonId));
				break;
			case 1:
				int type = DBHelper.GetTypeId(String.valueOf(equipid));
				if (type == 1) {
					if (param == 0)
						state = "关";
					else
						state = "开";
				} else if (type == 5) {
					// These labels match the four params that getActionList offers for type 5.
					if (param == 64)
						state = "75亮度";
					else if (param == 128)
						state = "50亮度";
					else if (param == 192)
						state = "25亮度";
					else if (param == 255)
						state = "0亮度";
				}
				break;
			}
			name = roomna + " " + name + " " + state;
		} else {
			name = DBHelper.GetSceneNameById(String.valueOf(sceneid));
		}

		return name;
	}
}
