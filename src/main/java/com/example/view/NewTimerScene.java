/*
 * Creates a timed scene task. It lists scenes from the database, lets the user pick a date, a time
 * and a repeat option, and on confirm sends one UDP packet for each action of the chosen scene to
 * MainActivity's ip and port. Picker dialogs write pending t* fields, and only the positive button
 * copies them into the committed m* fields. It then posts message 291 to the static handler, which
 * redraws the date and time labels. Each packet is built by CommandTransform and framed by
 * getData. After every packet is sent, message 292 goes to TimerLayoutFragment's handler if one is
 * set.
 */
package com.example.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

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

@SuppressWarnings("deprecation")
public class NewTimerScene extends Activity {

	List<Map<String, Object>> timer_list_data;
	ListView scenelist;
	SQLiteDatabase database;

	TextView time;
	TextView date;
	TextView scene;// 选中场景的栏目
	Spinner times;
	ArrayAdapter<CharSequence> times_adapter;
	ImageButton datebt;
	ImageButton timebt;
	ImageButton onbt; // 确定新建定时任务
	ImageButton offbt;// 不创建新任务
	DatePicker datepick;
	TimePicker timepick;
	/**
	 * t* fields hold values while a picker dialog is open; m* fields are committed values shown in
	 * the labels and sent in commands. mMonth is 1-based, and the week fields use
	 * Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
	 */
	int tYear, mYear;
	int tMonth, mMonth;
	int tDay, mDay;
	int tHour, mHour;// 时间
	int tMinute, mMinute;// 分钟
	int tWeek, mWeek;// 周几

	ImageButton returnbt;
	ArrayList<String> SceneName;
	Calendar calendar;
	/**
	 * This is the 1-based position in the scene list, not an id read from the database; the
	 * default of 1 matches the first scene shown at startup.
	 */
	int sceneId = 1;
	/**
	 * Index of the selected entry in R.array.times, sent as-is in each command.
	 */
	int timesNum = 0;
	List<String> list;

	/**
	 * Static, and replaced on every onCreate; the dialog buttons post 291 to it.
	 */
	public static Handler handler = null;

	List<String> seqNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timerlayout_new_scene);

		database = MainActivity.database;

		Calendar c = Calendar.getInstance();
		tYear = mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		// tMonth holds the 0-based month as reported by the date picker
		tMonth = mMonth - 1;
		tDay = mDay = c.get(Calendar.DAY_OF_MONTH);// 日
		tHour = mHour = c.get(Calendar.HOUR_OF_DAY);// 获取当前小时
		tMinute = mMinute = c.get(Calendar.MINUTE);// 获取当前分钟
		tWeek = mWeek = c.get(Calendar.DAY_OF_WEEK);// 周几
        
		time = (TextView) findViewById(R.id.timer_time_time);
		date = (TextView) findViewById(R.id.timer_time_date);
		scene = (TextView) findViewById(R.id.timer_scene_name);
		times = (Spinner) findViewById(R.id.timer_times_select);
		datebt = (ImageButton) findViewById(R.id.timer_date_bt);
		timebt = (ImageButton) findViewById(R.id.timer_time_bt);
		onbt = (ImageButton) findViewById(R.id.timer_on);
		offbt = (ImageButton) findViewById(R.id.timer_off);
		calendar = Calendar.getInstance();
		scenelist = (ListView) findViewById(R.id.timer_scene_list);
		getSceneList();
		// With no scenes, none of the spinner, date, time, confirm or cancel listeners are
		// attached, so those buttons do nothing; the labels below are still filled in.
		if (!SceneName.isEmpty()) {
			scene.setText(SceneName.get(0));
			times_adapter = ArrayAdapter.createFromResource(this,
					R.array.times, android.R.layout.simple_spinner_item);// 系统默认布局
			times_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			times.setAdapter(times_adapter);
			times.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					timesNum = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			datebt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.datapick, null);
					datepick = (DatePicker) layout
							.findViewById(R.id.datePicker);
					// pending values start from the committed date the picker shows
					tYear = mYear;
					tMonth = mMonth - 1;
					tDay = mDay;
					tWeek = mWeek;
					datepick.init(mYear, mMonth - 1, mDay,
							new OnDateChangedListener() {

								@Override
								public void onDateChanged(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									tYear = year;
									tMonth = monthOfYear;
									tDay = dayOfMonth;
									// The 0-based month matches Calendar.set, so the weekday of
									// the picked date can be read back from calendar.
									calendar.set(tYear, tMonth, tDay, 0, 0, 0);
									tWeek = calendar.get(Calendar.DAY_OF_WEEK);
								}
							});
					new AlertDialog.Builder(NewTimerScene.this).setTitle("日期选择")
							.setView(layout)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Converts the month back to 1-based on commit. Cancel
											// leaves m* untouched, and the next open resets t*
											// from m*.
											mYear = tYear;
											mMonth = tMonth + 1;
											mDay = tDay;
											mWeek = tWeek;
											handler.sendEmptyMessage(291);// TEXTCHANGE
										}
									}).setNegativeButton("取消", null).show();

				}
			});
			timebt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.timepick, null);
					timepick = (TimePicker) layout
							.findViewById(R.id.timePicker);
					// Resetting the pending values means that pressing OK without touching the
					// picker keeps the committed time.
					tHour = mHour;
					tMinute = mMinute;
					timepick
							.setOnTimeChangedListener(new OnTimeChangedListener() {

								@Override
								public void onTimeChanged(TimePicker view,
										int hourOfDay, int minute) {
									tHour = hourOfDay;
									tMinute = minute;
								}
							});

					new AlertDialog.Builder(NewTimerScene.this).setTitle("时间选择")
							.setView(layout)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mHour = tHour;
											mMinute = tMinute;
											handler.sendEmptyMessage(291);// TEXTCHANGE
										}
									}).setNegativeButton("取消", null).show();

				}
			});
			onbt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The empty list is replaced at once by the database result.
					List<String> iseqNo = new ArrayList<String>();
					iseqNo = DBHelper.GetSeqNo();
					seqNo = new ArrayList<String>();
					// Builds the strings "1" to "255", then removes every number already in use,
					// so the free numbers remain in ascending order. For example, if "1" and "3"
					// are used, seqNo begins "2", "4", "5". A duplicate used number removes
					// nothing the second time.
					for (int i = 0; i < 255; i++) {
						seqNo.add(String.valueOf(i + 1));
					}
					for (int k = 0; k < iseqNo.size(); k++) {
						seqNo.remove(iseqNo.get(k));
					}
					// Sending runs off the UI thread, and finish() below runs at once without
					// waiting for it.
					new Thread() {// new thread
						public void run() {
							try {
								DatagramSocket sendSocket = MainActivity.sendSocket;
								ArrayList<Map<String, Integer>> list = DBHelper
										.GetSceneActionById(String
												.valueOf(sceneId));//获取的是action表中的相同id
								// n is the 1-based action index, and action n takes the n-th free
								// sequence number. If there are more actions than free numbers,
								// seqNo.get throws, which ends the loop through the catch below.
								for (int i = 0, n = 1; i < list.size(); i++,n++) {
									String message;
									
										// The year is sent as an offset from 2000, the month
										// 1-based, and the weekday 0-based (Sunday is 0).
										message = CommandTransform
											.getSetNetByTimerCommand(
													database, 1,
													Integer.valueOf(seqNo.get(n-1)),
													mYear - 2000, mMonth,
													mDay, mHour, mMinute,
													mWeek - 1, list.get(i)
															.get("EquipId"),
													list.get(i).get("ButtonId"),
													list.get(i).get("Param"),
													timesNum, sceneId, n);
									byte[] send = getData(message);
									// 目的主机
									InetAddress serverAddress = InetAddress
											.getByName(MainActivity.ip);
									DatagramPacket sendPacket = new DatagramPacket(
											send, send.length, serverAddress,
											MainActivity.port);
									sendSocket.send(sendPacket);

								}
								// 292 is posted only after the loop finishes without an exception.
								if (TimerLayoutFragment.handler != null) {
									TimerLayoutFragment.handler.sendEmptyMessage(292);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					finish();
				}
			});
			offbt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		date.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		// Minutes below 10 are zero-padded and hours are not, so 9:05 shows as "9时05分".
		if (mMinute >= 0 && mMinute < 10)
			time.setText(mHour + "时0" + mMinute + "分");
		else
			time.setText(mHour + "时" + mMinute + "分");
		// Created after the button listeners, but they use it only on click, by which time it
		// exists.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 291) {
					date.setText(mYear + "年" + mMonth + "月" + mDay + "日");
					if (mMinute >= 0 && mMinute < 10)
						time.setText(mHour + "时0" + mMinute + "分");
					else
						time.setText(mHour + "时" + mMinute + "分");
				}
			}
		};

		returnbt = (ImageButton) findViewById(R.id.panel_button_return);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onDestroy is called directly here after finish().
				finish();
				onDestroy();
			}
		});
	}
	private void getSceneList() {
		SceneName = new ArrayList<String>();
		// The new empty list is replaced by the database result, which getCount and getView read
		// directly.
		SceneName = DBHelper.GetSceneName();
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return SceneName.size();
			}

			@Override
			public Object getItem(int position) {
				return SceneName.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Item ids are 1-based to match sceneId.
				return position + 1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call and convertView is ignored.
				convertView = getLayoutInflater().inflate(
						R.layout.timer_scenelist_item, null);
				TextView name = (TextView) convertView.findViewById(R.id.timer_scene_name);
				name.setText(SceneName.get(position));
				return convertView;
			}

		};
		scenelist.setAdapter(adapter);
		scenelist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				scene.setText(SceneName.get(position));
				// Updates the scene used by the confirm button; it takes effect only for sends
				// started after this click.
				sceneId = position + 1;
			}
		});
	}
	/**
	 * Converts a hex string into bytes, then appends a checksum (sum of all
	 * bytes after the first two, modulo 256) and the terminator 0x16.
	 */
	private static byte[] getData(String data) {
		// The array holds one byte per hex pair plus two slots for the checksum and the
		// terminator. An odd-length string makes substring throw on its last pair.
		byte[] tmpbyte = new byte[data.length() / 2 + 2];
		int sum = 0;
		int checksum = 0;
		for (int i = 0; i < data.length(); i += 2) {
			String hex = data.substring(i, i + 2);
			int value = Integer.decode("0x" + hex);
			// i is a character offset, so i > 3 skips the first two bytes (i = 0 and 2). For
			// example, "AABB0102" gives a sum of 1 + 2 = 3 and the bytes AA BB 01 02 03 16.
			if (i > 3) {
				sum = sum + value;
			}
			// Values above 127 are mapped into the signed byte range, so 0xAA (170) is stored as
			// -86.
			if (value > 127) {
				tmpbyte[(i / 2)] = (byte) (value - 256);
			} else {
				tmpbyte[(i / 2)] = (byte) value;
			}
		}
		// The checksum keeps only the low eight bits of the sum, so a sum of 300 gives 44.
		checksum = sum % 256;
		if (checksum > 127) {
			tmpbyte[(data.length() / 2)] = (byte) (checksum - 256);
		} else {
			tmpbyte[(data.length() / 2)] = (byte) checksum;
		}
		tmpbyte[(data.length() / 2) + 1] = 0x16;
		return tmpbyte;
	}
}
