/*
 * Decodes an incoming frame, given as an int array of byte values, and mirrors what it reports
 * into the local SQLite tables or into public string fields. FeedBackProcess tests the frame
 * against a chain of header patterns in order, and only the first pattern that matches is handled,
 * so a frame fitting two patterns goes to the earlier branch. Most branches map a device address
 * to equipment ids through TBL_CommandMap and then update TBL_Equipment, TBL_TimerOption,
 * TBL_Door, TBL_Options or TBL_Security. The timer, system-time and security branches also post
 * message codes to the static handlers of TimerLayoutFragment and SafeActivity when those handlers
 * are set. The sensor fields hold the last reading for other code to read.
 */
package com.example.command;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.example.dbhelper.DBHelper;
import com.example.view.SafeActivity;
import com.example.view.TimerLayoutFragment;

import java.util.Calendar;

public class FeedBack {
	public FeedBack(String ip, int port, int netId) {
		this.ip = ip;
		this.port = port;
		this.netId = netId;
	}

	int netId = 1;
	String ip;
	int port;
	/**
	 * Sensor readings are kept as decimal strings and stay empty until a 温湿度 frame arrives; air
	 * starts at "100" and changes only through setAir.
	 */
	public String wet = "";
	public String tem = "";
	public String co = "";
	public String ch = "";
	public String hcho = "";
	public String air = "100";

	/**
	 * Returns true only when datas is null; every other frame returns false, whether or not any
	 * branch matched it. Every pattern starts with 250, 250, 104 and puts its length test before
	 * any index it reads, so a short frame falls through to the next test without an
	 * ArrayIndexOutOfBoundsException. SQL failures from rawQuery or execSQL are not caught here
	 * and reach the caller.
	 */
	@SuppressLint("DefaultLocale")
	public final boolean FeedBackProcess(SQLiteDatabase db, int[] datas)
			throws InterruptedException {
		boolean stop = false;

		if (null == datas) {
			stop = true;
		}

		// 温湿度
		else if (datas.length > 11 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 136 == datas[4]
				&& 238 == datas[5] && 4 == datas[7]) {
			// Raw byte values become decimal text, so datas[8] = 25 gives tem "25".
			tem = String.valueOf(datas[8]);
			wet = String.valueOf(datas[9]);
			// 空气质量
			if (0 == datas[10] || 0 == datas[11]) {
				co = "00";
				ch = "00";
				hcho = "00";
			} else {
				// Readings are stored as 100 minus the byte. For datas[10] = 90 and datas[11] =
				// 80, co is "10" and ch is "20".
				co = String.valueOf(100 - datas[10]);
				ch = String.valueOf(100 - datas[11]);
				hcho = String.valueOf(100 - datas[11]);
				// Air is the sum of the two bytes minus 100. The example above gives "70", and a
				// sum below 100 gives a negative value, so 30 and 40 give "-30".
				setAir(String.valueOf(datas[10] + datas[11] - 100));
			}

		}
		else if (datas.length > 13 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 254 == datas[3]
				&& 104 == datas[4] && 239 == datas[5] && 7 == datas[6]) {
			// Six channel bytes follow the address, at datas[8] through datas[13]. Any nonzero
			// byte collapses to state 1, and channel number i (1 to 6) is matched against Param2
			// of the mapping.
			int addr = datas[7];
			int param = 0;

			for (int i = 1; i <= 6; i++) {
				// equipId is declared inside the loop, so a channel with no mapping stays at 0 and
				// skips the update instead of reusing the previous channel's id.
				int equipId = 0;
				param = datas[i + 7];
				if (param > 0) {
					param = 1;
				}
				Cursor cursor = db
						.rawQuery(
								"SELECT EquipId FROM TBL_CommandMap WHERE Param1 = ? AND Param2 = ? AND (TypeId = 1 OR TypeId = 2)",
								new String[] { String.valueOf(addr),
										String.valueOf(i) });
				// If several mapping rows match, the last one read wins.
				while (cursor.moveToNext()) {
					equipId = cursor.getInt(0);
				}
				if (0 != equipId) {
					String sql = "UPDATE TBL_Equipment SET State = ? WHERE Id = ?";
					db.execSQL(sql, new String[] { String.valueOf(param),
							String.valueOf(equipId) });
				}
				cursor.close();
			}
		}
		else if (datas.length > 9 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 104 == datas[4]
				&& 239 == datas[5] && 3 == datas[6] && 51 == datas[7]) {
			// Here the address comes from datas[3]. The subcommand in datas[8] selects which
			// parameters are written, and a value of 255 in datas[9] writes nothing but is still
			// logged. Subcommand 1 touches panels 18 and 19, while 2 and 3 touch only panel 18;
			// any other subcommand updates nothing.
			int addr = datas[3];
			int param1 = 0;
			int param2 = 0;
			int subcmd = datas[8];
			String sql = "";
			if (datas[9] != 255) {
				if (subcmd == 1) {
					param1 = datas[9];
					sql = "UPDATE TBL_Equipment SET Param1 = ? WHERE Address = ? AND (PanelId = 18 or PanelId = 19)";
					db.execSQL(sql, new String[] { String.valueOf(param1),
							String.valueOf(addr) });
				} else if (subcmd == 2) {
					param2 = datas[9];
					sql = "UPDATE TBL_Equipment SET Param2 = ? WHERE Address = ? AND PanelId = 18";
					db.execSQL(sql, new String[] { String.valueOf(param2),
							String.valueOf(addr) });
				} else if (subcmd == 3) {
					param1 = param2 = datas[9];
					sql = "UPDATE TBL_Equipment SET Param1 = ?, Param2 = ? WHERE Address = ? AND PanelId = 18";
					db.execSQL(sql, new String[] { String.valueOf(param1),
							String.valueOf(param2), String.valueOf(addr) });
				}
			}
			Log.i("db", "addr:" + addr + "way:" + subcmd + "param1:" + param1
					+ "param2:" + param2);
		}
		else if (datas.length > 9 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 104 == datas[4]
				&& 239 == datas[5] && 3 == datas[6] && 34 == datas[8]) {
			// This branch is reached only when the subcommand-51 test above failed. Param1 stores
			// 255 minus the byte, so 200 gives 55, and 255 gives Param1 0 with state 0.
			int state = 1;
			if (datas[9] == 255) {
				state = 0;
			}
			String sql = "UPDATE TBL_Equipment SET State = ?, Param1 = ? WHERE Address = ? AND PanelId = 1";
			db.execSQL(sql, new String[] { String.valueOf(state),
					String.valueOf(255 - datas[9]), String.valueOf(datas[3]) });
		// 定时模式
		} else if (datas.length > 5 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 8 == datas[4]
				&& 238 == datas[5]) {
			int sequenceNumber;
			int address;
			int paramCount;
			int command1;
			int command2;
			int command3;
			int year;
			int month;
			int day;
			int hour;
			int minute;
			int week;
			int equipId;
			int sceneId;
			int numberInScene;
			// Each timer record is 16 bytes long, starting at index 7. A 41-byte frame holds (41 -
			// 9) / 16 = 2 records. A frame shorter than 25 bytes holds none, because Java integer
			// division truncates toward zero, so 6 bytes give -3 / 16 = 0.
			int numberOfTimer = (datas.length - 9) / 16;
			int netId = 0;
			int buttonId = 0;
			int param = 0;
			int timerId = 1;
			// The net id is looked up from the frame address and stays 0 when no TBL_NetControl
			// row matches.
			Cursor cursor = db.rawQuery(
							"SELECT Id FROM TBL_NetControl WHERE Address = ?",
							new String[] { String.valueOf(datas[3]) });
			while (cursor.moveToNext()) {
				netId = cursor.getInt(0);
			}
			cursor.close();
			// Existing timers for this net are deleted first, so the frame replaces the whole
			// list. A frame with zero records simply clears it.
			db.execSQL("DELETE FROM TBL_TimerOption WHERE NetId = ?",
					new String[] { String.valueOf(netId) });
			Log.i("timer", "numberOfTimer:" + numberOfTimer);
			for (int i = 0; i < numberOfTimer; i++) {
				sequenceNumber = datas[i * 16 + 7];
				address = datas[i * 16 + 8];
				paramCount = datas[i * 16 + 9];
				command1 = datas[i * 16 + 10];
				command2 = datas[i * 16 + 11];
				command3 = datas[i * 16 + 12];
				year = datas[i * 16 + 13];
				month = datas[i * 16 + 14];
				day = datas[i * 16 + 15];
				hour = datas[i * 16 + 16];
				minute = datas[i * 16 + 17];
				week = datas[i * 16 + 18];
				// The equipment id spans two bytes, high byte first, so 1 and 2 give 258.
				equipId = datas[i * 16 + 19] * 256 + datas[i * 16 + 20];
				sceneId = datas[i * 16 + 21];
				numberInScene = datas[i * 16 + 22];

				// command1 decides how buttonId and param are derived. For a command1 outside the
				// five cases, both keep their values from the previous record, or 0 on the first
				// record.
				if (17 == command1) {
					buttonId = 0;
					Cursor cursor2 = db
							.rawQuery(
									"SELECT ButtonId FROM TBL_CommandMap WHERE EquipId = ? AND Param1 = ? AND Param2 = ? AND TypeId = 1",
									new String[] { String.valueOf(equipId),
											String.valueOf(address),
											String.valueOf(command2) });
					while (cursor2.moveToNext()) {
						buttonId = cursor2.getInt(0);
					}
					param = command3;
					cursor2.close();
				} else if (5 == command1) {
					buttonId = 0;
					int panelId = 0;
					Cursor cursor3 = db
							.rawQuery(
									"SELECT PanelId FROM TBL_Equipment WHERE Id = ?",
									new String[] { String.valueOf(equipId) });
					while (cursor3.moveToNext()) {
						panelId = cursor3.getInt(0);
					}
					if (4 == panelId || 15 == panelId) {
						buttonId = command3;
					} else {
						Cursor cursor2 = db
								.rawQuery(
										"SELECT ButtonId FROM TBL_CommandMap WHERE EquipId = ? AND Param1 = ? AND Param2 = ? AND TypeId = 3 AND ButtonId <> 0",
										new String[] { String.valueOf(equipId),
												String.valueOf(address),
												String.valueOf(command3) });
						while (cursor2.moveToNext()) {
							buttonId = cursor2.getInt(0);
						}
						cursor2.close();
					}

					param = 0;
					cursor3.close();

				} else if (34 == command1) {
					buttonId = 2;
					param = command3;
				} else if (68 == command1) {
					param = command3;
					if (equipId == 33) {
						if(command3==16){
							buttonId=1;
						}else if(command3==32){
							buttonId=3;
						}else{
							buttonId=2;
						}
						
					} else {
						if (command3 == 16) {
							buttonId = 1;
						} else if (command3 == 32) {
							buttonId = 3;
						} else {
							buttonId = 2;
						}

					}
				} else if (85 == command1) {
					buttonId = 1;
					param = command3;
				}

				// The insert is positional, so it depends on the column order of TBL_TimerOption,
				// and the thirteenth column is always written as 0. timerId restarts at 1 for
				// every frame.
				String sql = "INSERT INTO TBL_TimerOption VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?)";
				db.execSQL(sql, new String[] { String.valueOf(timerId++),
						String.valueOf(netId), String.valueOf(sequenceNumber),
						String.valueOf(year), String.valueOf(month),
						String.valueOf(day), String.valueOf(hour),
						String.valueOf(minute), String.valueOf(week),
						String.valueOf(equipId), String.valueOf(buttonId),
						String.valueOf(param), String.valueOf(paramCount),
						String.valueOf(sceneId), String.valueOf(numberInScene) });
				Log.i("timer", "sql insert ： timerId " + (timerId - 1));
			}
			// The refresh message is sent once, after all records are inserted, and only if the
			// fragment's handler has been set.
			if (TimerLayoutFragment.handler != null) {
				TimerLayoutFragment.handler.sendEmptyMessage(291);
				Log.i("timer", "has sent to refresh");
			}
		}
		// 单地址控制返回
		else if (datas.length > 9 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 104 == datas[4]
				&& 238 == datas[5] && 3 == datas[6] && 5 == datas[7]
				&& 2 == datas[8]) {
			int equipId = 0;
			int panelId = 0;
			int curtainValue = 0;
			// The frame address and datas[9] pick a TypeId 3 mapping, and its panel is read next.
			// equipId and panelId stay 0 when nothing matches.
			Cursor c = db.rawQuery("SELECT EquipId FROM TBL_CommandMap WHERE Param1 = ? AND Param2 = ? AND TypeId = 3",
							new String[] { String.valueOf(datas[3]), String.valueOf(datas[9]) });
			while (c.moveToNext()) {
				equipId = c.getInt(0);
			}
			Cursor cursor3 = db.rawQuery("SELECT PanelId FROM TBL_Equipment WHERE Id = ?",
							new String[] { String.valueOf(equipId) });
			while (cursor3.moveToNext()) {
				panelId = cursor3.getInt(0);
			}
			// curtainValue becomes 1 for 47 and 0 for 31. If the panel is not in the list or the
			// byte is neither value, it stays 0, so the two address-wide updates below still write
			// 0.
			if ((panelId == 3 || panelId == 4 || panelId == 5 || panelId == 9 || panelId == 13)&&((datas[9]==47)||(datas[9]==31))) {
				curtainValue=datas[9]==47?1:0;
				db.execSQL("UPDATE TBL_Equipment SET Param7 = ? WHERE Id = ?",
						new String[] { String.valueOf(curtainValue),
								String.valueOf(equipId) });
				Log.i("equipId", String.valueOf(equipId));
			}
			c.close();
			cursor3.close();
			// These run for every frame in this branch. They write Param3 on panel 6 and Param1 on
			// every other panel at the address.
			db.execSQL("UPDATE TBL_Equipment SET Param3 = ? WHERE Address = ? AND PanelId = 6",
					new String[] { String.valueOf(curtainValue), String.valueOf(datas[3]) });
			db.execSQL("UPDATE TBL_Equipment SET Param1 = ? WHERE Address = ? AND PanelId <> 6",
					new String[] { String.valueOf(curtainValue), String.valueOf(datas[3]) });
			Cursor cursor = db.rawQuery("SELECT Id,PanelId FROM TBL_Equipment WHERE Address = ?",
					new String[] { String.valueOf(datas[3]) });
			while (cursor.moveToNext()) {
				equipId = cursor.getInt(0);
				panelId = cursor.getInt(1);
				// Each panel 4 row at the address gets Param7 again, using the same 47 to 1 and 31
				// to 0 rule.
				if (panelId == 4&&((datas[9]==47)||(datas[9]==31))) {
				curtainValue=datas[9]==47?1:(datas[9]==31?0:255);
					db.execSQL("UPDATE TBL_Equipment SET Param7 = ? WHERE Id = ?",
									new String[] { String.valueOf(curtainValue), String.valueOf(equipId) });

				}
				
			}
			cursor.close();
		}
		else if (datas.length > 9 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 104 == datas[4]
				&& 239 == datas[5] && 3 == datas[6] && 5 == datas[8]) {
			// Any nonzero datas[9] gives 1. The value is then written to Param3 for panel 6, to
			// Param7 for panels 3, 4, 5, 9 and 13, and to Param1 for every panel but 6.
			int curtainValue=datas[9]>0?1:0;
			
			db.execSQL("UPDATE TBL_Equipment SET Param3 = ? WHERE Address = ? AND PanelId = 6",
							new String[] {String.valueOf(curtainValue), String.valueOf(datas[3]) });
			db.execSQL("UPDATE TBL_Equipment SET Param7 = ? WHERE Address = ? AND PanelId = 4",
							new String[] {String.valueOf(curtainValue), String.valueOf(datas[3]) });
			db.execSQL("UPDATE TBL_Equipment SET Param7 = ? WHERE Address = ? AND PanelId = 3",
					new String[] {String.valueOf(curtainValue), String.valueOf(datas[3]) });
			db.execSQL("UPDATE TBL_Equipment SET Param7 = ? WHERE Address = ? AND PanelId = 5",
					new String[] {String.valueOf(curtainValue), String.valueOf(datas[3]) });
			db.execSQL("UPDATE TBL_Equipment SET Param7 = ? WHERE Address = ? AND PanelId IN (9, 13)",
					new String[] {String.valueOf(curtainValue), String.valueOf(datas[3]) });
			db.execSQL("UPDATE TBL_Equipment SET Param1 = ? WHERE Address = ? AND PanelId <> 6",
							new String[] {String.valueOf(curtainValue), String.valueOf(datas[3]) });
		} else if (datas.length > 8 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 104 == datas[4]
				&& 239 == datas[5] && 3 == datas[6] && 5 == datas[7]) {
			// Frames with datas[8] equal to 5 were taken by the branch above. Here a byte above
			// 238 means 1, and the state is written to every equipment row at the address.
			int state = datas[8] > 238 ? 1 : 0;
			db.execSQL("UPDATE TBL_Equipment SET State = ? WHERE Address = ?", new String[] { String.valueOf(state),
									String.valueOf(datas[3]) });
		} else if (datas.length > 9 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 104 == datas[4]
				&& 239 == datas[5] && 3 == datas[6] && 85 == datas[7]) {
			// Any nonzero value collapses to state 1.
			int param = datas[9];
			if (param > 0) {
				param = 1;
			}
			db.execSQL("UPDATE TBL_Equipment SET State = ? WHERE Address = ?",
					new String[] { String.valueOf(param),
							String.valueOf(datas[3]) });

		}
		// 系统时间的
		else if (datas.length > 13 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 152 == datas[4]
				&& 238 == datas[5] && 7 == datas[6] && 0 == datas[7]) {
			int year = datas[8];
			int month = datas[9];
			int day = datas[10];
			int hour = datas[11];
			int minute = datas[12];
			int week = datas[13];
			Calendar ca = Calendar.getInstance();
			// The frame holds a two-digit year, so it is compared against the device year minus
			// 2000. The week is compared as 0 to 6 with Sunday 0, because Calendar.SUNDAY is 1.
			int nyear = ca.get(Calendar.YEAR);
			int nmonth = ca.get(Calendar.MONTH) + 1;
			int nday = ca.get(Calendar.DAY_OF_MONTH);
			int nhour = ca.get(Calendar.HOUR_OF_DAY);
			int nminute = ca.get(Calendar.MINUTE);
			int nweek = ca.get(Calendar.DAY_OF_WEEK) - 1;
			// A minute gap of 2 or more triggers the message, so a frame showing 10:14 against a
			// device time of 10:15 sends nothing, while one showing 10:13 sends the frame's own
			// values under code 293.
			if (nyear - 2000 != year || nmonth != month || nday != day
					|| nhour != hour || nweek != week
					|| Math.abs(nminute - minute) >= 2) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("year", datas[8]);
				data.putInt("month", datas[9]);
				data.putInt("day", datas[10]);
				data.putInt("hour", datas[11]);
				data.putInt("minute", datas[12]);
				data.putInt("week", datas[13]);
				msg.setData(data);
				msg.what = 293;
				if (TimerLayoutFragment.handler != null)
					TimerLayoutFragment.handler.sendMessage(msg);
			}
		} else if (datas.length > 9 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 72 == datas[4]
				&& 238 == datas[5] && 3 == datas[6] && 68 == datas[7]) {
			// Only 16 and 32 cause a write, giving 0 and 1. When datas[8] is 1, State is set for
			// panels 8, 14, 16 and 17. Otherwise Param2 is set and panel 17 gets the inverse, so
			// 32 stores 1 on the others and 0 on panel 17.
			int param = 0;
			if (datas[9] == 32) {
				param = 1;
			}
			if (datas[9] == 16 || datas[9] == 32) {
				if (datas[8] == 1) {
					db.execSQL(
							"UPDATE TBL_Equipment SET State = ? WHERE Address = ? AND (PanelId = 14 OR PanelId = 8 or PanelId = 16 or PanelId = 17)",
							new String[] { String.valueOf(param),
									String.valueOf(datas[3]) });
				} else {
					db.execSQL(
							"UPDATE TBL_Equipment SET Param2 = ? WHERE Address = ? AND (PanelId = 14 OR PanelId = 8 or PanelId = 16)",
							new String[] { String.valueOf(param),
									String.valueOf(datas[3]) });
					db.execSQL(
							"UPDATE TBL_Equipment SET Param2 = ? WHERE Address = ? AND PanelId = 17",
							new String[] { String.valueOf(1 - param),
									String.valueOf(datas[3]) });
				}
			}
		//设备状态返回存储
		} else if (datas.length > 10 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 136 == datas[4]
				&& 238 == datas[5] && 4 == datas[6] && 6 == datas[7]) {
			int equipId = 0;

			// The address maps to a TypeId 8 equipment row, and the last match wins.
			Cursor cursor = db
							.rawQuery("SELECT EquipId FROM TBL_CommandMap WHERE Param1 = ? AND TypeId = 8",
											new String[] { String.valueOf(datas[3]) });
			while (cursor.moveToNext()) {
				equipId = cursor.getInt(0);
			}
			cursor.close();

			// Values 1 and 2 store 0 and 1 into State, Param1 and Param3.
			if (datas[10] == 1 || datas[10] == 2) {
				db.execSQL(
						"UPDATE TBL_Equipment SET State = ?, Param1 = ? WHERE Id = ?",
						new String[] { String.valueOf(datas[10] - 1),
								String.valueOf(datas[10] - 1),
								String.valueOf(equipId) });
				db.execSQL("UPDATE TBL_Equipment SET Param3 = ? WHERE Id = ?",
						new String[] { String.valueOf(datas[10] - 1), String.valueOf(equipId) });
			} else if (datas[10] == 7 || datas[10] == 8 || datas[10] == 9) {
				// Values 7 and 8 both store 0 in Param1, and 9 stores 1.
				int param = datas[10] - 8;
				if (datas[10] == 7) {
					param = 0;
				}
				db.execSQL("UPDATE TBL_Equipment SET Param1 = ? WHERE Id = ?",
						new String[] { String.valueOf(param),
								String.valueOf(equipId) });

			} else if (datas[10] == 10 || datas[10] == 11) {
				// Values 10 and 11 store 0 and 1 in Param2.
				db.execSQL("UPDATE TBL_Equipment SET Param2 = ? WHERE Id = ?",
						new String[] { String.valueOf(datas[10] - 10),
								String.valueOf(equipId) });
				Log.i("tag", "param " + datas[10]);
				Log.i("tag", "im in");
			}
		} else if (datas.length > 15 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 136 == datas[4]
				&& 238 == datas[5] && 9 == datas[6] && 255 == datas[7]
				&& 42 == datas[8] && 174 == datas[15]) {
			Log.i("tag", "im in yin yue");
			int param = 0;
			int param1 = 0;
			// datas[13] and datas[14] together select the update. With 16, a second byte of 15
			// clears Param1 and Param3, and any other second byte sets Param3 to 1 while Param1 is
			// written as 0.
			if (datas[13] == 16) {
				if (datas[14] == 15) {
					param1 = 0;
					param = 0;
				} else {
					param1 = 1;
				}
				db.execSQL("UPDATE TBL_Equipment SET Param1 = ?,Param3 = ? WHERE Address = ?",
						new String[] { String.valueOf(param),
								String.valueOf(param1),
								String.valueOf(datas[3]) });
			} else if (datas[13] == 80
					&& (datas[14] == 160 || datas[14] == 10)) {
				// With 80, a second byte of 160 sets Param1 to 1 and 10 sets it to 0, while 176 or
				// 11 in the next test also set it to 1.
				if (datas[14] == 160) {
					param = 1;
				} else if (datas[14] == 10) {
					param = 0;
				}

				db.execSQL(
						"UPDATE TBL_Equipment SET Param1 = ? WHERE Address = ?",
						new String[] { String.valueOf(param),
								String.valueOf(datas[3]) });
			} else if (datas[13] == 80
					&& (datas[14] == 176 || datas[14] == 11)) {
				param = 1;
				db.execSQL(
						"UPDATE TBL_Equipment SET Param1 = ? WHERE Address = ?",
						new String[] { String.valueOf(param),
								String.valueOf(datas[3]) });
			} else if (!(datas[13] == 96 && datas[14] == 0)
					&& (datas[13] == 32 & datas[14] == 18)) {
				param1 = 1;
				db.execSQL(
						"UPDATE TBL_Equipment SET Param3 = ? WHERE Address = ?",
						new String[] { String.valueOf(param1),
								String.valueOf(datas[3]) });
			}
			// 门锁的数据处理
		} else if (datas.length > 13 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 136 == datas[4]
				&& 238 == datas[5] && 9 == datas[6] && 170 == datas[7]
				&& 7 == datas[8]) {
			int state = 0;// 开关状态
			int energy = 0;
			String Num = "";
			// Each byte becomes hex without zero padding. The bytes 10, 27, 3 and 255 give
			// "a1b3ff", which is matched against Number in both lower and upper case.
			String b = Integer.toHexString(datas[10]);
			String c = Integer.toHexString(datas[11]);
			String d = Integer.toHexString(datas[12]);
			String e = Integer.toHexString(datas[13]);
			Num = b + c + d + e;
			Log.i("jingbo", Num);
			int stateNum = datas[9];
			// Bit 0 set means state 1, and bit 1 clear means energy 1. Values 49 to 52 then
			// override the state with 2, so 50 gives state 2 with energy 0.
			if ((stateNum & 1) == 1) {
				state = 1;
			}
			if ((stateNum & 2) == 0) {
				energy = 1;
			}
			if ((stateNum >= 49) && (stateNum <= 52)) {
				Log.i("jingbo", "jingbao");
				state = 2;
			}

			db.execSQL(
					"UPDATE TBL_Door SET State = ? ,Energy = ? WHERE Number = ? OR Number = ?",
					new String[] { String.valueOf(state),
							String.valueOf(energy), Num, Num.toUpperCase() });
			Log.i("mensuo", state + "," + energy + "," + Num + ","
					+ Num.toUpperCase());

			// 安防主机处理
		
		} else if (datas.length > 4 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 255 == datas[3]
				&& 88 == datas[4]) {
			int state = 0; // 0撤防，1离家，2外出，3不用处理
			Log.i("Seccurity", "Seccurity");
			// For the host frame, byte 8 gives the mode: 17 is 1, 34 is 0 and 51 is 2. Code 68
			// notifies SafeActivity with 292, and any other value means 3, which writes nothing.
			if (datas.length > 8 && 238 == datas[5] && 2 == datas[7]) { // 主机
				switch (datas[8]) {
				case 17:
					state = 1;
					break;
				case 34:
					state = 0;
					break;
				case 51:
					state = 2;
					break;
				case 68:
					if (SafeActivity.handler != null)
						SafeActivity.handler.sendEmptyMessage(292);
					state = 3;
					break;
				default:
					state = 3;
					Log.i("Sec state", String.valueOf(datas[8]));
					break;
				}
				// The mode is written to SecurityState when DBHelper reports that column exists,
				// and to SecurityParam otherwise.
				if (DBHelper.checkColumnExist("TBL_Options", "SecurityState")) {
					if (state < 3) {
						db.execSQL(
								"UPDATE TBL_Options SET SecurityState = ? WHERE Id = 1",
								new String[] { String.valueOf(state) });
					}
				} else {
					if (state < 3) {
						db.execSQL(
								"UPDATE TBL_Options SET SecurityParam = ? WHERE Id = 1",
								new String[] { String.valueOf(state) });
					}
				}
				
			} else if (datas.length > 9 && 239 == datas[5] && 3 == datas[7]) {
				// For a zone frame, datas[8] names the zone, and its state is 1 only when datas[9]
				// is 17, otherwise 0. A frame matching neither inner pattern changes nothing.
				int area = datas[8];
				if (datas[9] == 17) {
					state = 1;
				}
				db.execSQL(
						"UPDATE TBL_Security SET State = ? WHERE Number = ?",
						new String[] { String.valueOf(state),
								String.valueOf(area) });
			}

			// 暖通
		} else if (datas.length > 19 && 250 == datas[0] && 250 == datas[1]
				&& 104 == datas[2] && 104 == datas[4]
				&& 238 == datas[5] && 126 == datas[7] && 17 == datas[9]
				&& 5 == datas[10]) {
			int temperature=0;
			int model=0;
			int windSpeed=0;
			int windDirection=0;
			
			temperature = datas[11];
			int myState=datas[17];
			// Mode codes 96, 97, 98, 99 and 103 map to 6, 4, 1, 3 and 2, and anything else stores
			// 0.
			switch (datas[18]) {
			case 96:
				model=6;
				break;
			case 97:
				model=4;
				break;
			case 98:
				model=1;
				break;
			case 99:
				model=3;
				break;
			case 103:
				model=2;
				break;
			default:
				break;
			}
			// Byte 19 packs two nibbles, so 0x35 gives wind speed 3 and direction 5.
			windSpeed = (datas[19] & 240) >> 4;
			windDirection = datas[19] & 15;
			// Only rows at the address with Param5 equal to 1 are updated.
			String sql = "UPDATE TBL_Equipment SET State = ?, Param1 = ?, Param2 = ?, Param3 = ?, Param4 = ? WHERE Address = ? AND Param5 = 1";
			db.execSQL(sql, new String[] { String.valueOf(myState), String.valueOf(model),
					String.valueOf(temperature), String.valueOf(windSpeed),
					String.valueOf(windDirection), String.valueOf(datas[3]) });
		}

		return stop;
	}

	/**
	 * Parses a hex string two characters at a time into a fixed 256-byte buffer. An odd trailing
	 * character and anything past 512 characters are ignored, and unfilled bytes stay 0. Values
	 * above 127 are stored in the signed range, so "FF" becomes -1, and a non-hex pair makes
	 * Integer.decode throw NumberFormatException.
	 */
	private byte[] getData(String messageText) {
		byte[] data = new byte[256];
		for (int i = 0; i + 1 < messageText.length() && i / 2 < data.length; i += 2) {
			int x = Integer.decode("0x" + messageText.substring(i, i + 2));
			if (x > 127) {
				data[i / 2] = (byte) (x - 256);
			} else {
				data[i / 2] = (byte) x;
			}
		}
		return data;

	}

	public void setAir(String air) {
		this.air = air;
	}

}
