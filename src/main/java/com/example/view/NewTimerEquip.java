/*
 * Builds one timed device action on an Android screen and sends it to a device over UDP. onCreate
 * seeds a committed date and time (the m-fields) from the current clock. The date and time dialogs
 * edit pending t-fields, which are copied into the committed ones only when the user confirms.
 * getEquipList fills an expandable list of rooms and their equipment from DBHelper, and tapping an
 * equipment opens a dialog whose entries come from getActionList; picking one sets equipid,
 * buttonId and param. The on button picks the lowest free sequence number, builds a hex command
 * with CommandTransform on a background thread, turns it into bytes with getData, sends it through
 * MainActivity's shared socket, notifies TimerLayoutFragment's handler and finishes.
 */
package com.example.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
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

public class NewTimerEquip extends Activity {

	SQLiteDatabase database;
	TextView time, date, equip;
	Spinner times;
	DatePicker datepick;
	TimePicker timepick;
	ImageButton datebt, timebt, onbt, offbt, returnbt;
	ArrayAdapter<CharSequence> times_adapter;
	ArrayAdapter<String> action_adapter;
	ListView actions;
	AlertDialog actionDialog;
	/**
	 * The m-fields are the committed values that the labels show and the command sends; the
	 * t-fields hold dialog edits until confirmed. mMonth is 1-based while tMonth is 0-based like
	 * Calendar and DatePicker, and both week fields hold Calendar.DAY_OF_WEEK values, where Sunday
	 * is 1.
	 */
	int mYear, mMonth, mDay, mHour, mMinute, tYear, tMonth, tDay, tHour,
			tMinute, mWeek, tWeek;
	/**
	 * timesNum is the spinner position, and equipid, buttonId and param describe the selected
	 * action that goes into the command; before any pick they stay at equipment 1, button 1 and
	 * that equipment's off value.
	 */
	int timesNum, equipid = 1, buttonId, param;
	/**
	 * seqNo holds the sequence numbers 1 to 255, as strings, that the database does not already
	 * use; list and actionlist hold the labels of the action dialog.
	 */
	List<String> seqNo, RoomName, list, actionlist;
	String equipText, actionText;
	ExpandableListView equiplist;
	ListView teimer_list;
	/**
	 * Both lists run parallel to actionlist by index, so entry i of each describes the same
	 * action; getActionList rebuilds all three together.
	 */
	ArrayList<Integer> Buttonlist, Paramlist;
	/**
	 * Indexed first by room, then by equipment, parallel to RoomName and to each other, so one
	 * group and child position gives both the id and the name.
	 */
	ArrayList<List<Integer>> EquipId;
	ArrayList<List<String>> EquipName;
	List<Map<String, Object>> timer_list_data;
	/**
	 * Reused only to compute the weekday of a date picked in the dialog.
	 */
	Calendar t;
	
	final String TAG = "tag";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timerlayout_new_equip);
		database = MainActivity.database;

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1; // Java中-1月
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		mWeek = c.get(Calendar.DAY_OF_WEEK);

		tYear = mYear;
		tMonth = mMonth - 1; // tMonth 与 DatePicker 一致，从 0 开始
		tDay = mDay;
		tHour = mHour;
		tMinute = mMinute;
		tWeek = mWeek;

		time = (TextView) findViewById(R.id.timer_time_time);
		date = (TextView) findViewById(R.id.timer_time_date);
		equip = (TextView) findViewById(R.id.timer_equip_name);
		times = (Spinner) findViewById(R.id.timer_times_select);

		datebt = (ImageButton) findViewById(R.id.timer_date_bt);
		timebt = (ImageButton) findViewById(R.id.timer_time_bt);
		onbt = (ImageButton) findViewById(R.id.timer_on);
		offbt = (ImageButton) findViewById(R.id.timer_off);
		buttonId = 1;
		param = getParam(equipid, 0);
		t = Calendar.getInstance();

		equiplist = (ExpandableListView) findViewById(R.id.timer_equip_list);
		// The default indicator is hidden because each group view draws its own up or down arrow.
		equiplist.setGroupIndicator(null);
		getEquipList();

		times_adapter = ArrayAdapter.createFromResource(this, R.array.times,
				android.R.layout.simple_spinner_item);
		times_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		times.setAdapter(times_adapter);
		times.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 重写选择处理事件
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The raw index into R.array.times is what the command receives, not the item
				// text.
				timesNum = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		date.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		time.setText(mHour + "时" + mMinute + "分");

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				View layout = getLayoutInflater().inflate(R.layout.datapick,
						null);
				datepick = (DatePicker) layout.findViewById(R.id.datePicker);
				// pending values start from the committed date the picker shows
				tYear = mYear;
				tMonth = mMonth - 1;
				tDay = mDay;
				tWeek = mWeek;
				// DatePicker months are 0-based, so the committed 1-based month is lowered by one
				// here and raised again on confirm.
				datepick.init(mYear, mMonth - 1, mDay,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								tYear = year;
								tMonth = monthOfYear;
								tDay = dayOfMonth;

								// The time is set to midnight and DAY_OF_WEEK is read back, so the
								// weekday follows the picked date; if the date is never changed,
								// tWeek keeps the committed weekday copied just before.
								t.set(tYear, tMonth, tDay, 0, 0, 0);
								tWeek = t.get(Calendar.DAY_OF_WEEK);

							}
						});

				new AlertDialog.Builder(NewTimerEquip.this).setTitle("日期选择")
						.setView(layout)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only confirming copies the pending values, so cancelling leaves
								// the committed date and its label unchanged.
								mYear = tYear;
								mMonth = tMonth + 1; // JAVA中-1月
								mDay = tDay;
								mWeek = tWeek;

								date.setText(mYear + "年" + mMonth + "月" + mDay + "日");
							}
						}).setNegativeButton("取消", null).show();
			}
		};
		datebt.setOnClickListener(listener);

		View.OnClickListener listener_time = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				View layout_time = getLayoutInflater().inflate(
						R.layout.timepick, null);

				timepick = (TimePicker) layout_time
						.findViewById(R.id.timePicker);
				// The pending values are reset to the committed time, so confirming without moving
				// the picker keeps that time.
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

				new AlertDialog.Builder(NewTimerEquip.this).setTitle("时间选择")
						.setView(layout_time)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								mHour = tHour;
								mMinute = tMinute;

								// Minutes below ten are padded, so a minute of 5 shows as 05.
								if (mMinute >= 0 && mMinute < 10)
									time.setText(mHour + "时0" + mMinute + "分");
								else
									time.setText(mHour + "时" + mMinute + "分");
							}
						}).setNegativeButton("取消", null).show();
			}
		};
		timebt.setOnClickListener(listener_time);

		onbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Proceeds only when the label text is not the literal Name; the label changes
				// once an action is picked in the action dialog.
				if (!"Name".equals(equip.getText().toString())) {

					List<String> temp = new ArrayList<String>();
					temp = DBHelper.GetSeqNo();

					// The free list is built fresh on each press: 1 to 255 minus every number
					// GetSeqNo returns. If "1" and "2" are in use, seqNo.get(0) is "3". If all 255
					// are taken, get(0) throws inside the thread, the catch prints it, and nothing
					// is sent.
					seqNo = new ArrayList<String>();
					for (int i = 0; i < 255; i++) {
						seqNo.add(String.valueOf(i + 1));
					}

					for (int i = 0; i < temp.size(); i++) {
						seqNo.remove(temp.get(i));
					}

					new Thread() {

						public void run() {
							try {
								DatagramSocket sendSocket = MainActivity.sendSocket;

								// The year goes out as years after 2000, the month 1-based, and
								// mWeek - 1 moves Calendar's Sunday = 1 scale to Sunday = 0.
								String mes = CommandTransform
										.getSetNetByTimerCommand(database, 1,
												Integer.valueOf(seqNo.get(0)),
												mYear - 2000, mMonth, mDay,
												mHour, mMinute, mWeek - 1,
												equipid, buttonId, param,
												timesNum, 0, 0);

								Log.i("mes", mes);
								// getData turns the hex text into bytes and adds the checksum and
								// end byte.
								byte test[] = getData(mes);
								InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);

								DatagramPacket sendPacket = new DatagramPacket(
										test, test.length, serverAddress,
										MainActivity.port);
								// Any failure in lookup or send is only printed; the screen has
								// already closed and the user is not told.
								sendSocket.send(sendPacket);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}.start();

					// The handler is notified from the UI thread without waiting for the send
					// thread to finish.
					if (TimerLayoutFragment.handler != null) {
						TimerLayoutFragment.handler
								.sendEmptyMessage(292);
					}

					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NewTimerEquip.this);
					builder.setTitle("定时计划错误");
					builder.setMessage("未选中可用的设备或时间，请确认选择");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create();
					builder.show();
				}
			}
		});

		// Closes the screen without sending anything.
		offbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		returnbt = (ImageButton) findViewById(R.id.panel_button_return);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				onDestroy();
			}
		});

	}

	/**
	 * Makes one DBHelper query for the rooms, then one per room for its equipment. Each row's "Id"
	 * is cast to Integer and its "Name" to String, so the three lists stay aligned by position.
	 */
	private void getEquipList() {

		RoomName = new ArrayList<String>();
		EquipName = new ArrayList<List<String>>();
		EquipId = new ArrayList<List<Integer>>();
		ArrayList<Map<String, Object>> getRoom = new ArrayList<Map<String, Object>>();
		getRoom = DBHelper.GetRoom();

		int roomID;
		Log.i("getRoom.size()", getRoom.size() + "");
		for (int i = 0; i < getRoom.size(); i++) {
			roomID = (Integer) getRoom.get(i).get("Id");

			RoomName.add((String) getRoom.get(i).get("Name"));
			ArrayList<Map<String, Object>> getEquipment = new ArrayList<Map<String, Object>>();
			getEquipment = DBHelper.GetEquipmentByRoomId(roomID + "");

			List<String> e = new ArrayList<String>();
			List<Integer> e1 = new ArrayList<Integer>();
			for (int j = 0; j < getEquipment.size(); j++) {
				e.add((String) getEquipment.get(j).get("Name"));
				e1.add((Integer) getEquipment.get(j).get("Id"));
			}
			EquipName.add(e);
			EquipId.add(e1);
		}

		// Every row is inflated anew without reusing convertView, and all ids are 0 with
		// hasStableIds false, so the list relies on positions alone.
		ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return EquipName.get(groupPosition).get(childPosition);
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return 0;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {

				convertView = getLayoutInflater().inflate(
						R.layout.timer_expandablelist_child, null);
				TextView t = (TextView) convertView.findViewById(R.id.timer_name);
				t.setText((String) getChild(groupPosition, childPosition));
				return convertView;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return EquipName.get(groupPosition).size();
			}

			@Override
			public Object getGroup(int groupPosition) {

				return RoomName.get(groupPosition);
			}

			@Override
			public int getGroupCount() {
				return RoomName.size();
			}

			@Override
			public long getGroupId(int groupPosition) {
				return 0;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {

				convertView = getLayoutInflater().inflate(
						R.layout.timer_expandablelist_group, null);
				TextView t = (TextView) convertView.findViewById(R.id.timer_name);
				t.setText((String) getGroup(groupPosition));
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.timer_selector);
				// The arrow shows whether this room is expanded.
				if (isExpanded)
					iv.setImageResource(R.drawable.arrow_up_float);
				else
					iv.setImageResource(R.drawable.arrow_down_float);
				return convertView;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public boolean isChildSelectable(int groupPosition,
					int childPosition) {
				return true;
			}
		};

		equiplist.setAdapter(adapter);

		equiplist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Every other room is collapsed, so only the room of the tapped equipment stays
				// open.
				for (int i = 0; i < RoomName.size(); i++) {
					if (i != groupPosition) {
						parent.collapseGroup(i);
					}
				}

				// equipid must be set before getActionList(), which reads it to look up the panel
				// and the params. It goes back afterwards: only an action picked keeps the new one.
				int lastEquipid = equipid;
				equipid = EquipId.get(groupPosition).get(childPosition);
				equipText = EquipName.get(groupPosition).get(childPosition);

				View layout = getLayoutInflater().inflate(
						R.layout.timer_actionlist, null);

				list = getActionList();
				equipid = lastEquipid;
				action_adapter = new ArrayAdapter<String>(NewTimerEquip.this,
						android.R.layout.simple_expandable_list_item_1, list);

				actions = (ListView) layout.findViewById(R.id.timer_action_list);
				actions.setAdapter(action_adapter);
				actions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// equipid is set again here because it was restored after the action list
						// was built; the position indexes Paramlist and Buttonlist built for this
						// equipment.
						equipid = EquipId.get(groupPosition).get(childPosition);
						param = Paramlist.get(position);
						buttonId = Buttonlist.get(position);
						actionText = list.get(position);

						equip.setText(equipText + " " + actionText);
						// actionDialog is already assigned by the time a row can be tapped, since
						// the dialog is shown before any item click can arrive.
						actionDialog.dismiss();
					}
				});

				// Cancelling keeps the previous selection, because only an item click changes
				// equipid, param and buttonId.
				actionDialog = new AlertDialog.Builder(NewTimerEquip.this).setTitle("操作选择").setView(layout).setNegativeButton("取消", null).show();

				// Returning true marks the child click as handled.
				return true;
			}
		});

	}

	/**
	 * Rebuilds the labels, button ids and params for the current equipid, choosing by the panel id
	 * from GetPanelIdById. A panel id that matches no case leaves all three lists empty. The
	 * returned list is the same object stored in actionlist.
	 */
	private List<String> getActionList() {
		actionlist = new ArrayList<String>();
		Buttonlist = new ArrayList<Integer>();
		Paramlist = new ArrayList<Integer>();

		int panel = DBHelper.GetPanelIdById(equipid + "");

		switch (panel) {

		case 1:

			// Type 5 gets four fixed labels on button 1, with params 64, 128, 192 and 255 paired
			// to them in order.
			if (DBHelper.GetTypeIdByEquipId(equipid + "") == 5) {

				actionlist.add("75亮度");
				actionlist.add("50亮度");
				actionlist.add("25亮度");
				actionlist.add("0亮度");

				Buttonlist.add(1);
				Buttonlist.add(1);
				Buttonlist.add(1);
				Buttonlist.add(1);

				Paramlist.add(64);
				Paramlist.add(128);
				Paramlist.add(192);
				Paramlist.add(255);

			} else{
				actionlist.add("开启");
				actionlist.add("关闭");
				
				Buttonlist.add(1);
				Buttonlist.add(1);

				// Entry 0 is on, using getParam with state 1, and entry 1 is off, using state 0;
				// both use button 1.
				Paramlist.add(getParam(equipid, 1));
				Paramlist.add(getParam(equipid, 0));
			}

			break;

		case 2:
		case 11:
		case 12:
		
			actionlist.add("开启");
			actionlist.add("关闭");
			
			Buttonlist.add(1);
			Buttonlist.add(1);

			Paramlist.add(getParam(equipid, 1));
			Paramlist.add(getParam(equipid, 0));

			break;

		case 3:
		case 4:
		case 5:
		case 9:
		case 13:

			ArrayList<Map<String, Object>> getPanel = new ArrayList<Map<String, Object>>();
			// Each panel row gives one action, with its name as the label and its Id as the
			// button; the param is always the equipment's off value.
			getPanel = DBHelper.GetPanel(panel + "");

			for (int i = 0; i < getPanel.size(); i++) {
				actionlist.add((String) getPanel.get(i).get("Name"));
				Buttonlist.add((Integer) getPanel.get(i).get("Id"));
				Paramlist.add(getParam(equipid, 0));

			}

			break;

		case 6:
		case 7:
			ArrayList<Map<String, Object>> getPanel1= new ArrayList<Map<String, Object>>();
			
			getPanel1 = DBHelper.GetPanel(panel +"");
			
			actionlist.add("开启");
			actionlist.add("关闭");
			
			Buttonlist.add(1);
			Buttonlist.add(1);
			
			Paramlist.add(getParam(equipid, 1));
			Paramlist.add(getParam(equipid, 0));
			
			// Starts at 1, so the first panel row is left out and the fixed on and off pair takes
			// its place. For example, three panel rows give four actions.
			for(int i = 1; i < getPanel1.size(); i++) {
				actionlist.add((String) getPanel1.get(i).get("Name"));
				Buttonlist.add((Integer) getPanel1.get(i).get("Id"));
				Paramlist.add(getParam(equipid, 0));
			}
			break;
			
		case 8:
		case 14:
		case 16:
		case 17:
			
			ArrayList<Map<String, Object>> getPanel2= new ArrayList<Map<String, Object>>();
			getPanel2 = DBHelper.GetPanel(panel + "");
			for(int i = 0; i < getPanel2.size(); i++) {
				actionlist.add((String) getPanel2.get(i).get("Name"));
				Buttonlist.add((Integer) getPanel2.get(i).get("Id"));
				
			}
			// Exactly three fixed params are added whatever the row count, and they pair with the
			// first three rows by position.
			Paramlist.add(16);
			Paramlist.add(48);
			Paramlist.add(32);
			
			break;

		}

		return actionlist;
	}

	// 将十六进制字符串转为字节，追加校验和（第 3 字节起累加）与结束符 0x16
	private static byte[] getData(String mes) {
		// The input must hold an even number of hex digits. The array has one byte per digit pair
		// plus two more for the checksum and the 0x16 end byte. For "0102030405" the result is 01
		// 02 03 04 05 0C 16, because the checksum is 03 + 04 + 05.
		int temp = 0;

		byte b[] = new byte[mes.length() / 2 + 2];

		for (int i = 0; i < mes.length(); i = i + 2) {
			String s = mes.substring(i, i + 2);
			int c = Integer.decode("0x" + s);
			// i counts characters, so i > 3 leaves the first two bytes, at offsets 0 and 2, out of
			// the sum.
			if (i > 3) {
				temp += c;
			}

			// Values above 127 are moved into Java's signed byte range; for example 0xC8, which is
			// 200, is stored as -56.
			if (c > 127) {
				b[i / 2] = (byte) (c - 256);
			} else {
				b[i / 2] = (byte) (c);
			}
		}
		// Keeping only the low eight bits of the sum gives a one-byte checksum, which is then
		// signed the same way.
		temp = temp % 256;
		if (temp > 127) {
			b[mes.length() / 2] = (byte) (temp - 256);
		} else {
			b[mes.length() / 2] = (byte) (temp);
		}
		b[mes.length() / 2 + 1] = 0x16;
		return b;
	}

	/**
	 * Reads only the first row of GetTypeIdAndParam. Type 3 returns its stored Param2 whatever the
	 * state. Types 1 and 7 return 99 for state 1 and 0 otherwise. Any other type, or no row at
	 * all, returns 0.
	 */
	private int getParam(int equipid, int state) {
		int param = 0;
		ArrayList<Map<String, Integer>> equipparam = new ArrayList<Map<String, Integer>>();
		equipparam = DBHelper.GetTypeIdAndParam(equipid + "");
		if (equipparam.size() > 0) {
			int id = equipparam.get(0).get("TypeId");

			switch (id) {

			case 3:
				param = equipparam.get(0).get("Param2");
				break;

			case 1:
			case 7:

				if (state == 1)
					param = 99;
				else
					param = 0;

				break;
			}
		}
		return param;
	}
}
