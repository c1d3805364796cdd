/*
 * Turns rows of the app's SQLite tables into hex-string frames for the control bus, and a few
 * timer rows into display text. Most builders follow one path: read the equipment's Address from
 * TBL_Equipment, read the TBL_CommandMap row for that equipment and button, return null unless
 * that row's Param1 equals the address, then pick a frame layout from the row's TypeId. Every
 * frame starts with FAFA68 in one letter case or the other, and each variable field is padded to
 * two hex digits by getH or its twin getDD. No mutable state lives here, but the air-conditioner
 * builders and the panel-15 button path write to TBL_Equipment before building. Other code read
 * here includes MainActivity.database, EquipListActivity.equiphandler and the DBHelper brand and
 * port lookups. Most lookup loops keep the values of the last matching row.
 */
package com.example.command;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.dbhelper.DBHelper;
import com.example.view.EquipListActivity;
import com.example.view.MainActivity;

/**
 * All members are static; the only fields are brand and scale constants used to choose a frame
 * layout or transform a value.
 */
public final class CommandTransform {

	enum DoorLockBrand{
		ClowireDoorLockBrandHAOLISHI,
	}
	enum SecurityBrand{
		ClowireSecurityBrandJIAJIE,
	}
	enum BackgroundMusic{
		ClowireBackgroundMusicBOSHEN,
		ClowireBackgroundMusicYOUZHUAN
	}
    enum CenterAirConditioner{
		ClowireCenterAirConditionerBrandHitachi
	}
	
	/**
	 * These brand ids are compared with values read from the database.
	 */
	static final int ClowireDoorLockBrandHAOLISHI = 1;
	static final int ClowireSecurityBrandJIAJIE = 1;
	/**
	 * Center-air brand ids, compared with index 1 of the array from
	 * DBHelper.GetCenterAirBrandIdPort; each id selects a different frame layout in
	 * getAirCenterCommand and getCenterAirConditionorByModelCommand.
	 */
	static final int ClowireCenterAirConditionerBrandHitachi = 1;
	final static int ClowireCenterAirConditionerBrandDAJIN = 2;
	
	/**
	 * Top of the lightness scale. getSetLightCommand sends 255 minus the requested value, so a
	 * button state of 1 (255 after scaling) goes out as 00 and a state of 0 goes out as ff.
	 */
	static final int MAX_LIGHTNESS = 255;
	/**
	 * Background-music brand ids, compared with index 1 of DBHelper.GetMusicBrandIdPort; the
	 * second id switches case 8 of getEquipeByButtonStateCommand to a frame with a four-digit
	 * port.
	 */
	public static final int ClowireBackgroundMusicBOSHEN = 1;
	public static final int ClowireBackgroundMusicYOUZHUAN = 2;
	
	
	/**
	 * Lowercase hex with a leading zero below 16, e.g. 10 gives "0a". A field stays one byte only
	 * for 0..255: 300 gives "12c" and a negative value gives eight digits, either of which
	 * lengthens the frame.
	 */
	private static String getH(int t) {
		String s = Integer.toHexString(t);
		if(s.length() < 2) {
			s = "0" + s;
		}
		return s;
	}
	
	
	/**
	 * Pads to at least four hex digits, e.g. port 3 gives "0003"; used where the music port takes
	 * two bytes.
	 */
	private static String getH4(int t) {
		String s = Integer.toHexString(t);
		while(s.length() < 4) {
			s = "0" + s;
		}
		return s;
	}
	/**
	 * Returns null when no net-control row has this id; otherwise the row's Address becomes the
	 * one-byte address field.
	 */
	public static final String getSyncWithNetCommand(SQLiteDatabase db, int netId){
		String command = null;
		Cursor cursor = db.rawQuery("SELECT Address FROM TBL_NetControl WHERE Id = ?", new String[]{String.valueOf(netId)});
		if(!cursor.moveToNext()) {
			cursor.close();
			return null;
		}

		int add = cursor.getInt(0);
		String s = Integer.toHexString(add);
		if(s.length() < 2) {
			s = "0" + s;
		}
		command = "FAFA68"+s+"18FF03000000";
		
		cursor.close();
		return command;
	}
	
	/**
	 * The netId argument itself is written as the address byte, with no table lookup, e.g. netId 3
	 * gives FAFA680388FF03040000.
	 */
	public static final String getofTemperatureofRoomCommand(SQLiteDatabase db,int netId){
		String s = Integer.toHexString(netId);
		if(s.length() < 2) {
			s = "0" + s;
		}
		String command = "FAFA68"+s+"88FF03040000";
		Log.v("command", command);
		return command;
	}
	
	
	/**
	 * Builds one frame for pressing button btnId on an equipment with a target state. Panel 15
	 * goes to the center-air builder, and panel 6 can return a fixed music frame. Button 0xFF
	 * answers before the address check, and every other case needs a matching command-map row. An
	 * unknown TypeId returns the empty string rather than null.
	 */
	public static final String getEquipeByButtonStateCommand(SQLiteDatabase db, int equipId, int btnId, int state) {
		String command = "";
		int Addr = 0;
		int stateVal = 0;
		int panelId = 0,
			Param1 = 0, TypeId = 0, Param2 = 0, Param3 = 0;

		int brandId = 0, port = 0;
		int play = 0, silence = 0;
		// Any positive state becomes 99, which getH writes as 63; zero or a negative state gives
		// 00.
		if (state > 0) stateVal = 99;

		Cursor cursor = db.rawQuery("SELECT Address, PanelId,RoomId,Param5 FROM TBL_Equipment WHERE Id = ?",
				new String[] { String.valueOf(equipId) });
		// A missing equipment row leaves Addr and panelId at 0, so none of the panel branches
		// below apply.
		while (cursor.moveToNext()) {
			Addr = cursor.getInt(0);
			panelId = cursor.getInt(1);
		}
		cursor.close();
		if(panelId == 15)
		{
			// The new state is stored before the frame is built. The list screen's handler, when
			// set, then gets message 291.
			db.execSQL("UPDATE TBL_Equipment SET State = ? WHERE Id = ?", new String[] { String.valueOf(state), String.valueOf(equipId) });
			command= getAirCenterCommand(db,state,String.valueOf(equipId));
			if(EquipListActivity.equiphandler != null)
			{
				EquipListActivity.equiphandler.sendEmptyMessage(291);
			}
			return command;
		}
		// background music: port and brand come from the music settings
		if(panelId == 6) {
			int[] para = DBHelper.GetMusicBrandIdPort(String.valueOf(equipId));
			port = para[0];
			brandId = para[1];
			// Button 100 on a music panel skips the command map and sends a fixed frame carrying
			// the port as four hex digits.
			if(btnId == 100) {
				command = "FAFA68" + getH(Addr) + "88ff09ff250000" + getH4(port) + "2012ae";
				Log.i("command11", command);
				return command;
			}
		}
		// SELECT * is read by position, so columns 3 to 6 must stay TypeId, Param1, Param2 and
		// Param3 in the table definition.
		Cursor cur1 = db.rawQuery("SELECT * FROM TBL_CommandMap WHERE EquipId = ? AND ButtonId = ?",
				new String[]{String.valueOf(equipId), String.valueOf(btnId)});
		while(cur1.moveToNext()) {
			TypeId = cur1.getInt(3);
			Param1 = cur1.getInt(4);
			Param2 = cur1.getInt(5);
			Param3 = cur1.getInt(6);
		}
		cur1.close();
		// Button 0xFF sends FF for state 1 and EE for any other state; it needs no command-map
		// row.
		if(btnId == 0xFF) {
			int eleState = 0xEE;
			if(1 == state) {
				eleState = 0xFF;
			}
			Log.i("state",String.valueOf(state));
			command = "FAFA68"+getH(Addr)+"68FF0305"+getH(eleState)+"00";
			return command;
		}
		// A missing map row leaves Param1 at 0, so any equipment with a nonzero address returns
		// null here.
		if(Param1 != Addr) return null;
		switch (TypeId) {
			case 1:
				// Example: Addr 0x12, Param2 3, state 1 gives FAFA681268FF03110363.
				command = "FAFA68" + getH(Addr) + "68FF0311" + getH(Param2) + getH(stateVal);
				break;
			case 2:
				command = "FAFA68" + getH(Addr) + "68FF0433" + getH(Param2) + getH(stateVal) + getH(Param3);
				break;
			case 3:
				// Panel 4 uses the fixed 2F/1F on/off codes also sent by
				// getAirConditionorByStateCommand; other panels send the map's Param2.
				if (panelId == 4) {
					if (1 == state) {
						command = "FAFA68" + getH(Addr) + "68FF0305022F";
					} else {
						command = "FAFA68" + getH(Addr) + "68FF0305021F";
					}
				}
				else {
					command = "FAFA68" + getH(Addr) + "68FF030502" + getH(Param2);
				}
				break;
			case 5:
				// Delegates to getSetLightCommand, which checks the address again against the map
				// row for button 2, type 5; a state of 1 asks for full lightness 255.
				command = getSetLightCommand(db, equipId, state*MAX_LIGHTNESS);
				break;
			case 6:
				// Unlike cases 1, 2 and 7, the raw state is sent here, not the 0/99 value.
				command = "FAFA68" + getH(Addr) + "48FF0344" + getH(state) + getH(Param2);
				break;
			case 7:
				command = "FAFA68" + getH(Addr) + "68FF035500" + getH(stateVal);
				break;
			case 8:
				// The equipment's own Param1 and Param2 act as the current play and silence flags,
				// which decide the code sent below.
				Cursor music_cur = db.rawQuery("SELECT Param1, Param2 FROM TBL_Equipment WHERE Id = ?", new String[]{String.valueOf(equipId)});
				while (music_cur.moveToNext()) {
					play = music_cur.getInt(0);
					silence = music_cur.getInt(1);
				}
				music_cur.close();
				// For this brand, buttons 0 and 1 and button 2 replace Param2 with a two-byte
				// value, so getH writes four digits, e.g. 0x100F gives "100f". Other buttons keep
				// the one-byte map value.
				if(brandId == ClowireBackgroundMusicYOUZHUAN) {
					if( btnId ==1||btnId ==0){
						if(state == 0){
							Param2 = 0x100F;
						}else{
							Param2 = 0x10F0;
						}
					}
					else if(btnId ==2){
						// With play 0 the code 0x50A0 is sent, and with play 1 the code 0x500A;
						// any other play value keeps Param2 from the map.
						if(play==0)Param2 = 0x50A0;
						else if(play==1)Param2 = 0x500A;
					}
					command = "FAFA68" + getH(Addr) + "88ff09ff250000"+getH4(port)+getH(Param2) + "ae";
					Log.i("mis",String.valueOf(port));
				}else {
					// the next code in the map is the opposite action
					if (((btnId == 1 || btnId == 0) && state == 1)
							|| (btnId == 11 && silence == 0)
							|| (btnId == 2 && play == 0)) {
						// Example: button 2 while play is 0 with map Param2 0x20 sends 0x21; in
						// the other cases the map code goes out unchanged.
						Param2 = Param2 + 1;
						System.out.println("param2" + Param2);
					}
					// Brand and port are each one byte in this layout, unlike the four-digit port
					// used by the other brand.
					command = "FAFA68" + getH(Addr) + "88FF0406" + getH(brandId) + getH(port) + getH(Param2);
				}
				Log.i("command22", String.valueOf(command));
				break;
			default:
				break;
		}
		return command;
	}
		/**
		 * Packs every action of a scene into one frame. Each action that produces output adds a
		 * 4-byte entry of address, opcode and two value bytes, and length counts those bytes.
		 * Returns null when the scene has no actions.
		 */
		public static final String getSceneCommand(SQLiteDatabase db, int sceneId) {

			String newcmd = "";
			int length = 0, tmpEquipId, tmpbtnId, tmpParam, tmpstate,
			equipState = 0, equipAddress = 0,
			 typeId, param1, param2;
		    int PanelId = 0;
			Log.i("sceneId",String.valueOf(sceneId));
			Cursor scene = db.rawQuery("SELECT EquipId, ButtonId, Param, State FROM TBL_SceneAction WHERE SceneId = ? ORDER BY Id",
			new String[] { String.valueOf(sceneId) });		
			// The do-while runs only after the first moveToNext succeeds, so the first row is not
			// skipped.
			if (scene.moveToNext()) {
				do{
					Log.i("EquipId", scene.getString(0));
					Log.i("ButtonId", scene.getString(1));
					Log.i("Param", scene.getString(2));
					Log.i("State", scene.getString(3));

					tmpEquipId = scene.getInt(0);
					tmpbtnId = scene.getInt(1);
					tmpParam = scene.getInt(2);
					tmpstate = scene.getInt(3);
					// The address, state and panel variables live outside the loop, so an action
					// whose equipment row is missing reuses the previous action's values.
					Cursor tmpcur = db.rawQuery("SELECT Address, State,PanelId FROM TBL_Equipment WHERE Id = ?",
                    new String[]{String.valueOf(tmpEquipId)});
					while (tmpcur.moveToNext()) {
						equipAddress = tmpcur.getInt(0);
						equipState = tmpcur.getInt(1);
						PanelId = tmpcur.getInt(2);
					}
					tmpcur.close();
					Cursor tmpcur1 = db.rawQuery("SELECT TypeId, Param1, Param2 FROM TBL_CommandMap WHERE EquipId = ? AND ButtonId = ?",
                    new String[]{String.valueOf(tmpEquipId), String.valueOf(tmpbtnId)});
					while (tmpcur1.moveToNext()) {
						typeId = tmpcur1.getInt(0);
						param1 = tmpcur1.getInt(1);
						param2 = tmpcur1.getInt(2);
						// This break leaves the row loop, not the switch, so any remaining map
						// rows for this action are skipped.
						if (param1 != equipAddress)
						break;
						switch (typeId) {
						case 1:
						case 2: {
							String s1 = Integer.toHexString(equipAddress);
							Log.i("woshideng2",s1);
							if (s1.length() < 2)
							s1 = "0" + s1;
							String s2 = Integer.toHexString(param2);
							if (s2.length() < 2)
							s2 = "0" + s2;
							String s3 = null;
							// Only state 1 gives 63 (99, as in the single-button frame); every
							// other state gives 00.
							if (1 == tmpstate) {
								s3= "63";
							}else{
								s3= "00";}
							Log.i("woshideng2",s1 + " " + s2 + " " + s3);
							newcmd = newcmd + s1 + "11" + s2 + s3;
							length += 4;
							break;
						}
						case 3: {
							Log.i("woshideng3","woshideng3");
							// Panel 4 ignores the stored Param and sends the fixed 2F/1F on/off
							// code, matching case 3 of getEquipeByButtonStateCommand.
							if(PanelId ==4){

								 if(1 == tmpstate){
								     tmpParam = 0x2F;
								 }else{
								     tmpParam = 0x1F;
							 }
							String s1 =Integer.toHexString(equipAddress);
							if(s1.length()<2)
								s1 ="0"+s1;
							String s2 = Integer.toHexString(tmpParam);
							if(s2.length()<2)
								s2 ="0"+s2;
							 newcmd = newcmd +s1+"0502"+s2;
							 length += 4;
							break;
							}

							else if(PanelId ==3 || PanelId == 5)
						    {
							String s1 = Integer.toHexString(equipAddress);
							if(s1.length()<2)
							    s1 ="0"+s1;
							String s2 = Integer.toHexString(tmpParam);
							if(s2.length()<2)
								s2 = "0"+s2;

						     newcmd = newcmd +s1+"0502" + s2;
						     length += 4;

					           break;

						    }
							    // Other panels add an entry only when the stored equipment state
							    // differs from the target state, so a device already in that state
							    // contributes no bytes.
							    if(equipState != tmpstate){
							    	String s1 = Integer.toHexString(equipAddress);
									if(s1.length()<2)
										s1 ="0"+s1;
									String s2 = Integer.toHexString(tmpParam);
									if(s2.length()<2)
										s2 = "0"+s2;
							    	newcmd = newcmd +s1+"0502" + s2;
							    	length += 4;
							    }
								break;
						}
						case 5: {
							String s1 =Integer.toHexString(equipAddress);
							if(s1.length()<2)
								s1 ="0"+s1;
							String s2 = Integer.toHexString(tmpParam);
							if(s2.length()<2)
								s2 = "0"+s2;
							// The scene's Param is written as stored, with no 255-minus step
							// applied here.
							newcmd = newcmd +s1+"2201"+s2;
							length += 4;
							break;
						}
						case 6: {
							String s3 =Integer.toHexString(equipAddress);
							if(s3.length()<2)
								s3 ="0"+s3;
							String s4 = Integer.toHexString(tmpParam);
							if(s4.length()<2)
								s4 = "0"+s4;
							String s5= Integer.toHexString(tmpstate);
							if(s5.length()<2)
								s5 = "0"+s5;
							newcmd =newcmd + s3 +"44"+ s5 + s4;
							length += 4;
							break;
						}
						case 7: {
							String se1 =Integer.toHexString(equipAddress);
							if(se1.length()<2)
								se1 ="0"+se1;
							String se2 = Integer.toHexString(tmpParam);
							if(se2.length()<2)
								se2 = "0"+se2;
							newcmd = newcmd +se1+"5500"+ se2;
					        length += 4;
							break;
						}
						default:
							break;
						}
					}
					tmpcur1.close();
				}while(scene.moveToNext());
				// The length byte counts entry bytes, e.g. two entries give 08. From 64 entries on
				// (256 bytes), getH writes three digits.
				String le = Integer.toHexString(length);
				if(le.length() <2)
					le = "0"+le;
				String command = "FAFA680078FF"+le+newcmd ; 
				Log.i("command","command");
				scene.close();
				return command;
			}
			return null;
		}
		
	/**
	 * Timed variant of a type-2 button, using the map row for button 3 and type 2. Example: Addr
	 * 0x12, Param2 1, State 1, time 30 gives FAFA681268FF043301631e. Returns null when the map
	 * row's Param1 differs from the address.
	 */
	public static final String getSetStateByDelayTimeCommand(SQLiteDatabase db,
			int equipId, int State, int time){
		String cmd = null;
		int Addr = 0;
		Cursor equipCursor = db.rawQuery("SELECT Address FROM TBL_Equipment WHERE Id = ?", new String[]{String.valueOf(equipId)});
		while(equipCursor.moveToNext()) {
			Addr = equipCursor.getInt(0);
		}
		int Param1 = 0,Param2 = 0;
			Cursor oneclickSet = db.rawQuery("SELECT Param1, Param2 FROM TBL_CommandMap WHERE EquipId = ? " +
					"AND ButtonId = 3 AND TypeId = 2", new String[]{String.valueOf(equipId)});
			while(oneclickSet.moveToNext()) {
				Param1 = oneclickSet.getInt(0);
				Param2 = oneclickSet.getInt(1);
			}
			int stateVal = 0;
			if(State > 0) stateVal = 99;
			equipCursor.close();
			oneclickSet.close();
			if(Param1 != Addr) return null;

		cmd = "FAFA68"+getH(Addr)+"68FF0433"+getH(Param2)+getH(stateVal)+getH(time);
		return cmd;
	}
		
	/**
	 * Uses the map row for button 2 and type 5 as the address check and returns null on a
	 * mismatch. The byte sent is 255 minus lightness, e.g. 100 gives 155, written "9b". A value
	 * outside 0..255 does not fit one byte.
	 */
	public static final String getSetLightCommand(SQLiteDatabase db, int equipId, int lightness){
		String command = null;
		int Addr = 0;

		Cursor equipCursor = db.rawQuery("SELECT Address FROM TBL_Equipment WHERE Id = ?", new String[]{String.valueOf(equipId)});
		while(equipCursor.moveToNext()) {
			Addr = equipCursor.getInt(0);
		}
		int Param1 = 0;

			Cursor setLight_cur = db.rawQuery("SELECT Param1 FROM TBL_CommandMap WHERE EquipId = ? " +
					"AND ButtonId = 2 AND TypeId = 5", new String[]{String.valueOf(equipId)});
			while(setLight_cur.moveToNext()) {
				Param1 = setLight_cur.getInt(0);

			}
			equipCursor.close();
			setLight_cur.close();
			if(Addr != Param1) return null;

		String Addrint = Integer.toHexString(Addr);
		if(Addrint.length() < 2) Addrint = "0" + Addrint;
		// the device expects the inverted lightness
		String lightHex= Integer.toHexString(MAX_LIGHTNESS  - lightness);
	   if(lightHex.length() < 2) lightHex = "0" + lightHex;


			command = "FAFA68"+Addrint+"68FF032201"+lightHex;

		return command;
	}
	/**
	 * No command-map check here: a missing equipment row just gives address 00.
	 */
	public static final String getSetCurtainCommand(SQLiteDatabase db,
			int equipId, int way, int width) {
		String command = null;
		int Addr = 0;

		Cursor equipCursor = db.rawQuery("SELECT Address FROM TBL_Equipment WHERE Id = ?", new String[]{String.valueOf(equipId)});
		while(equipCursor.moveToNext()) {
			Addr = equipCursor.getInt(0);
		}
		String Addrint = Integer.toHexString(Addr);
		if(Addrint.length() < 2) Addrint = "0" + Addrint;
		String widthint = Integer.toHexString(width);
		if(widthint.length() < 2) widthint = "0"+ widthint;
		// way always gets one leading zero, so it stays one byte only for 0..15, e.g. way 1 and
		// width 50 give 0132.
		String wayint = "0"+Integer.toHexString(way);
		command = "FAFA68"+Addrint+"68FF0333"+wayint+widthint;
		equipCursor.close();
		return command;
	}
	
		/**
		 * onOrOff 1 sends 2F and every other value sends 1F; there is no command-map check.
		 */
		public static final String getAirConditionorByStateCommand(SQLiteDatabase db,
				int equipId, int onOrOff){
			int Addr = 0;
			Cursor sqlAddr = db.rawQuery("SELECT Address FROM TBL_Equipment WHERE Id = ?",
					new String[]{String.valueOf(equipId)});
			while(sqlAddr.moveToNext()){
				Addr = sqlAddr.getInt(0);
			}
			String Addrint = Integer.toHexString(Addr);
			if(Addrint.length() < 2) Addrint = "0" + Addrint;
			String command = null;
			if(onOrOff == 1){
				command = "FAFA68"+Addrint+"68FF0305022F";
			}
			else {
				command = "FAFA68"+Addrint+"68FF0305021F";
			}

			sqlAddr.close();
			return command;
		}

	/**
	 * Builds a timer frame from a stored TBL_TimerOption row and the timer's equipment. The byte
	 * after 0D is 02 here, 07 in getEditTimerCommand, 03 in getDeleteTimerCommand and 01 in
	 * getTimerByNetIdCommand. This overload ends at the Param byte, without the four trailing
	 * bytes the other overloads append.
	 */
	public static final String getSetNetByTimerCommand(SQLiteDatabase db, int netId, int timerId){
		int seqNo = 0;
		int Year = 0, Month = 0, Day = 0, Hour = 0, Minute = 0, Week = 0, 
		EquipId = 0, ButtonId = 0, Param = 0, Times = 0; 
		int netAddress = 0, TypeId = 0, Param1 = 0, Param2 = 0, equipAddress = 0;
		Cursor cursor1 = db.rawQuery("SELECT Address FROM TBL_NetControl WHERE Id = ?",
		new String[] { String.valueOf(netId) });
		while (cursor1.moveToNext()) {
			netAddress = cursor1.getInt(0);
		}
		// The timer row is read by column position: 2 seqNo, 3 to 8 the clock fields, 9 EquipId,
		// 10 ButtonId, 11 Param, 13 Times; column 12 is not read.
		Cursor cursor2 = db.rawQuery("SELECT * FROM TBL_TimerOption WHERE Id = ?",
		new String[] { String.valueOf(timerId) });
		while (cursor2.moveToNext()) {
			seqNo = cursor2.getInt(2);
			Year = cursor2.getInt(3);
			Month = cursor2.getInt(4);
			Day = cursor2.getInt(5);
			Hour = cursor2.getInt(6);
			Minute = cursor2.getInt(7);
			Week = cursor2.getInt(8);
			EquipId = cursor2.getInt(9);
			ButtonId = cursor2.getInt(10);
			Param = cursor2.getInt(11);
			Times = cursor2.getInt(13);
		}
		Cursor cursor3 = db.rawQuery("SELECT Address FROM TBL_Equipment WHERE Id = ?",
		new String[] { String.valueOf(EquipId) });
		while (cursor3.moveToNext()) {
			equipAddress = cursor3.getInt(0);
		}
		Cursor cursor4 = db.rawQuery("SELECT TypeId, Param1, Param2, Param3 FROM " +
		"TBL_CommandMap WHERE EquipId = ? AND ButtonId = ?", new String[] { String.valueOf(EquipId), String.valueOf(ButtonId) });
		while (cursor4.moveToNext()) {
			TypeId = cursor4.getInt(0);
			Param1 = cursor4.getInt(1);
			Param2 = cursor4.getInt(2);
		}
		cursor1.close();
		cursor2.close();
		cursor3.close();
		cursor4.close();
		if (Param1 != equipAddress) return null;
		// Map types become the opcodes used in scene entries. Type 3 moves the map's Param2 into
		// the value byte with 02 before it, so the entry matches the 0502xx shape of direct type-3
		// frames. A default type keeps TypeId unchanged.
		switch (TypeId) {
		case 1:
		case 2:
			TypeId = 0x11;
			break;
		case 3:
			TypeId = 0x05;
			Param = Param2;
			Param2 = 0x02;
			break;
		case 5:
			TypeId = 0x22;
			Param2 = 0x01;
			break;
		case 6:
			TypeId = 0x44;
			Param2 = 0x01;
			break;
		case 7:
			TypeId = 0x55;
			Param2 = 0x00;
			break;
		default:
			break;
		}
		
		String command = "FAFA68"+getH(netAddress)+"08FF0D02"+getH(seqNo)+getH(Times)+getH(Year)+getH(Month)+getH(Day)
		+getH(Hour)+getH(Minute)+getH(Week)+getH(equipAddress)+getH(TypeId)+getH(Param2)+getH(Param);
		return command;
		
	}
	
	/**
	 * Same frame as the timerId overload, but the timer fields come from the arguments. The
	 * trailer adds equipId as a high and a low byte, then id and numInScene, e.g. equipId 300
	 * gives 01 2c.
	 */
	public static final String getSetNetByTimerCommand(SQLiteDatabase db, int netId,
	int seqNo, int Year, int Month, int Day, int Hour, int Minute, int Week, 
	int equipId, int buttonId, int Param, int Times,int id,int numInScene){
		int netAddress = 0, TypeId = 0, Param1 = 0, Param2 = 0, equipAddress = 0;
		int PanelId = 0;
		Cursor cursor1 = db.rawQuery("SELECT Address FROM TBL_NetControl WHERE Id = ?",
		new String[] { String.valueOf(netId) });
		while (cursor1.moveToNext()) {
			netAddress = cursor1.getInt(0);
		}
		Cursor cursor2 = db.rawQuery("SELECT Address,PanelId FROM TBL_Equipment WHERE Id = ?",
		new String[] { String.valueOf(equipId) });
		while (cursor2.moveToNext()) {
			equipAddress = cursor2.getInt(0);
			PanelId = cursor2.getInt(1);
		}

		// air conditioner: the button id carries the on/off code
		if(PanelId ==4){
		Cursor cursor3 = db.rawQuery("SELECT TypeId, Param1, Param2, Param3 FROM " +
		"TBL_CommandMap WHERE EquipId = ? AND ButtonId = ?", new String[] {
		String.valueOf(equipId), String.valueOf(13) });
			while (cursor3.moveToNext()) {
				TypeId = cursor3.getInt(0);
				Param1 = cursor3.getInt(1);
		    }
		cursor3.close();
		if(buttonId == 0x1F ||buttonId == 0x2F){
			Param2 = buttonId;
		}
		}
		else{
		Cursor cursor3 = db.rawQuery("SELECT TypeId, Param1, Param2, Param3 FROM " +
		"TBL_CommandMap WHERE EquipId = ? AND ButtonId = ?", new String[] {
		String.valueOf(equipId), String.valueOf(buttonId) });
		while (cursor3.moveToNext()) {
			TypeId = cursor3.getInt(0);
			Param1 = cursor3.getInt(1);
			Param2 = cursor3.getInt(2);
		}
		cursor3.close();
		}
		cursor1.close();
		cursor2.close();
		if (Param1 != equipAddress) return null;
		switch (TypeId) {
		case 1:

		case 2:
			TypeId = 0x11;
			break;
		case 3:
			TypeId = 0x05;
			Param = Param2;
			Param2 = 0x02;
			break;
		case 5:
			TypeId = 0x22;
			Param2 = 0x01;
			break;
		case 6:
			TypeId = 0x44;
			Param2 = 0x01;
			// Param1 equals equipAddress once the check above passes, so this picks 02 only for
			// equipment at address 19.
			if(Param1 ==19)
			Param2 = 0x02;
			break;
		case 7:
			TypeId = 0x55;
			Param2 = 0x00;
			break;
		default:
			break;
		}
		
		String command = "FAFA68"+getH(netAddress)+"08FF0D02"+getH(seqNo)+getH(Times)+getH(Year)+getH(Month)+getH(Day)
		+getH(Hour)+getH(Minute)+getH(Week)+getH(equipAddress)+getH(TypeId)+getH(Param2)+getH(Param)
		+getH(equipId/256)+getH(equipId%256)+getH(id)+getH(numInScene);
		
		Log.i("Timer task", "seqNo:"+seqNo+"|times:"+Times+"|year:"+Year+"|month:"+Month+"|day:"+Day+"|hour:"
		+Hour+"|minute:"+Minute+"|week:"+Week+"|equipAddress:"+equipAddress+"|typeId:"+TypeId+"|param2:"
		+Param2+"|param:"+Param+"|equipId:"+equipId+"|sceneId:"+id+"|numInScene:"+numInScene);
		return command;
		
	}
	
	/**
	 * Same layout and type mapping as the argument overload of getSetNetByTimerCommand, with 07
	 * after 0D, and without the panel-4 special case.
	 */
	public static final String getEditTimerCommand(SQLiteDatabase db, int netId,
	           int seqNo, int Year, int Month, int Day, int Hour, int Minute, int Week, 
			int equipId, int buttonId, int Param, int Times, int id, int numInScene){
				int netAddress = 0, TypeId = 0, Param1 = 0, Param2 = 0, 
				equipAddress = 0;
				Cursor cursor1 = db.rawQuery("SELECT Address FROM TBL_NetControl WHERE Id = ?",
				new String[] { String.valueOf(netId) });
				while (cursor1.moveToNext()) {
				netAddress = cursor1.getInt(0);
				}
				Cursor cursor2 = db.rawQuery("SELECT Address FROM TBL_Equipment WHERE Id = ?",
				new String[] { String.valueOf(equipId) });
				while (cursor2.moveToNext()) {
				equipAddress = cursor2.getInt(0);
				}
				Cursor cursor3 = db.rawQuery("SELECT TypeId, Param1, Param2, Param3 FROM " +
				"TBL_CommandMap WHERE EquipId = ? AND ButtonId = ?", new String[] {
				String.valueOf(equipId), String.valueOf(buttonId) });
				while (cursor3.moveToNext()) {
				TypeId = cursor3.getInt(0);
				Param1 = cursor3.getInt(1);
				Param2 = cursor3.getInt(2);
				}
				cursor1.close();
				cursor2.close();
				cursor3.close();
				if (equipAddress != Param1) return null;
				switch (TypeId) {
				case 1:

				case 2:
					TypeId = 0x11;
					break;
				case 3:
					TypeId = 0x05;
					Param = Param2;
					Param2 = 0x02;
					break;
				case 5:
					TypeId = 0x22;
					Param2 = 0x01;
					break;
				case 6:
					TypeId = 0x44;
					Param2 = 0x01;
					if(Param1 ==19)
					Param2 = 0x02;
					break;
				case 7:
					TypeId = 0x55;
					Param2 = 0x00;
					break;
				default:
					break;
				}
				Log.i("command param", " "+getH(seqNo)+" "+getH(Times)+" "+getH(Year)+
						" "+getH(Month)+" "+getH(Day)+" "+getH(Hour)+" "+getH(Minute)
						+" "+getH(Week)+" "+getH(equipAddress)+" "+getH(TypeId)+" "
						+getH(Param2)+" "+getH(Param)+" "+getH(equipId/256)+" "+
						getH(equipId%256)+" "+getH(id)+" "+getH(numInScene));
				
				String command = "FAFA68"+getH(netAddress)+"08FF0D07"+getH(seqNo)+getH(Times)+getH(Year)+getH(Month)+getH(Day)
				+getH(Hour)+getH(Minute)+getH(Week)+getH(equipAddress)+getH(TypeId)+getH(Param2)+getH(Param)
				+getH(equipId/256)+getH(equipId%256)+getH(id)+getH(numInScene);
				return command;
				
	}
	
	/**
	 * Rebuilds the frame of a stored timer with 03 after 0D. Every field comes from the
	 * TBL_TimerOption row, including netId at column 1, id at 14 and numInScene at 15. Case 6
	 * always sends 01 here.
	 */
	public static final String getDeleteTimerCommand(SQLiteDatabase db, int timerId){
		int netId = 0, seqNo = 0,
		Year = 0, Month = 0, Day = 0, Hour = 0, Minute = 0, Week = 0, 
		EquipId = 0, ButtonId = 0, Param = 0, Times = 0, 
		netAddress = 0, TypeId = 0, Param1 = 0, Param2 = 0, 
		equipAddress = 0;
		int id = 0,numInScene = 0;
		
		Cursor cursor1 = db.rawQuery("SELECT * FROM TBL_TimerOption WHERE Id = ?",
		new String[] { String.valueOf(timerId) });
		while (cursor1.moveToNext()) {
		netId = cursor1.getInt(1);
		seqNo = cursor1.getInt(2);
		Year = cursor1.getInt(3);
		Month = cursor1.getInt(4);
		Day = cursor1.getInt(5);
		Hour = cursor1.getInt(6);
		Minute = cursor1.getInt(7);
		Week = cursor1.getInt(8);
		EquipId = cursor1.getInt(9);
		ButtonId = cursor1.getInt(10);
		Param = cursor1.getInt(11);
		Times = cursor1.getInt(13);
		id = cursor1.getInt(14);
		numInScene = cursor1.getInt(15);
		}

		Cursor cur2 = db.rawQuery("SELECT Address FROM TBL_NetControl WHERE Id = ?",
		new String[] { String.valueOf(netId) });
		while (cur2.moveToNext()) {
		netAddress = cur2.getInt(0);
		}

		Cursor cur3 = db.rawQuery("SELECT Address FROM TBL_Equipment WHERE Id = ?",
		new String[] { String.valueOf(EquipId) });
		while (cur3.moveToNext()) {
		equipAddress = cur3.getInt(0);
		}

		Cursor cur4 = db.rawQuery("SELECT TypeId, Param1, Param2, Param3 FROM " +
		"TBL_CommandMap WHERE EquipId = ? AND ButtonId = ?", new String[] { 
		String.valueOf(EquipId), String.valueOf(ButtonId) });
		while(cur4.moveToNext()) {
		TypeId = cur4.getInt(0);
		Param1 = cur4.getInt(1);
		Param2 = cur4.getInt(2);
		}

		cursor1.close();
		cur2.close();
		cur3.close();
		cur4.close();
		if (equipAddress != Param1) return null;
		switch (TypeId) {
		case 1:

		case 2:
			TypeId = 0x11;

			break;
		case 3:
			TypeId = 0x05;
			Param = Param2;
			Param2 = 0x02;
			break;
		case 5:
			TypeId = 0x22;
			Param2 = 0x01;
			break;
		case 6:
			TypeId = 0x44;
			Param2 = 0x01;
			break;
		case 7:
			TypeId = 0x55;
			Param2 = 0x00;
			break;
		default:
			break;
		}
		
		String command = "FAFA68"+getH(netAddress)+"08FF0D03"+getH(seqNo)+getH(Times)+getH(Year)+getH(Month)+getH(Day)
		+getH(Hour)+getH(Minute)+getH(Week)+getH(equipAddress)+getH(TypeId)+getH(Param2)+getH(Param)
		+getH(EquipId/256)+getH(EquipId%256)+getH(id)+getH(numInScene);
		return command;
	}
	
	
	/**
	 * Fixed query frame addressed to the net controller; a missing row gives address 00.
	 */
	public static final String getTimeFromNetCommand(SQLiteDatabase db, int netId){
		int Address = 0; 
		Cursor address = db.rawQuery("SELECT Address FROM TBL_NetControl WHERE Id = ?", 
				new String[]{String.valueOf(netId)});
		while(address.moveToNext()) {
			Address = address.getInt(0);
		}
		String command = "FAFA68"+getH(Address)+"98FF0403000000";
		address.close();
		return command;
	}
	/**
	 * Produces exactly the same frame as getTimeFromNetCommand.
	 */
	public static final String getSetTimeCommand(SQLiteDatabase db, int netId){
		int Address = 0; 
		Cursor address = db.rawQuery("SELECT Address FROM TBL_NetControl WHERE Id = ?", 
				new String[]{String.valueOf(netId)});
		while(address.moveToNext()) {
			Address = address.getInt(0);
		}
		String command = "FAFA68"+getH(Address)+"98FF0403000000";
		address.close();
		return command;
	}
	/**
	 * Year is an offset from 2000, as getTimerClockString shows by adding 2000 back; each clock
	 * field is one byte.
	 */
	public static final String getSetTimeCommand(SQLiteDatabase db, int netId, int Year,
	int Month, int Day, int Hour, int Minute, int Week){
		int Address = 0; 
		Cursor address = db.rawQuery("SELECT Address FROM TBL_NetControl WHERE Id = ?", 
				new String[]{String.valueOf(netId)});
		while(address.moveToNext()) {
			Address = address.getInt(0);
		}
		String command = "FAFA68"+getH(Address)+"98FF0701"+getH(Year)+
			getH(Month)+getH(Day)+getH(Hour)+getH(Minute)+getH(Week);
		address.close();
		return command;
	}
	
	/**
	 * Fixed request with 01 after 0D and an all-zero payload, addressed to the net controller.
	 */
	public static final String getTimerByNetIdCommand(SQLiteDatabase db, int netId){
		int Address = 0; 
		Cursor address = db.rawQuery("SELECT Address FROM TBL_NetControl WHERE Id = ?", 
				new String[]{String.valueOf(netId)});
		while(address.moveToNext()) {
			Address = address.getInt(0);
		}
		String command = "FAFA68"+getH(Address)+"08FF0D01000000000000000000000000";
		address.close();
		return command;
	}
	
	/**
	 * Builds a label of room name, equipment name and button name for a timer. Missing rows leave
	 * empty strings, so the label never includes "null".
	 */
	public static final String getTimerTitle(SQLiteDatabase db, int timerId){
		int TypeId = 0, Param = 0;
		int EquipId = 0, ButtonId = 0, RoomId = 0, PanelId = 0;
		String roomName = "", equipName = "", buttonName = "";
		Cursor command = db.rawQuery("SELECT EquipId, ButtonId, Param FROM TBL_TimerOption WHERE Id = ?",
		new String[]{String.valueOf(timerId)});
		while(command.moveToNext()) {
			EquipId = command.getInt(0);
			ButtonId = command.getInt(1);
			Param = command.getInt(2);
		}
		Cursor equipment = db.rawQuery("SELECT Name, RoomId, PanelId FROM TBL_Equipment WHERE Id = ?", 
				new String[]{String.valueOf(EquipId)});
		while(equipment.moveToNext()) {
			equipName = equipment.getString(0);
			RoomId = equipment.getInt(1);
			PanelId = equipment.getInt(2);
			
		}
		// Panel 8 timers store a code in Param instead of a button; 0x10, 0x20 and 0x30 map to
		// buttons 1, 3 and 2 for the name lookup.
		if(PanelId == 8)
        {
            switch (Param) {
                case 0x10:
                    ButtonId = 0x01;
                    break;
                case 0x20:
                    ButtonId = 0x03;
                    break;
                case 0x30:
                    ButtonId = 0x02;
                    break;
            default:
                break;
            }
        }

		Cursor room = db.rawQuery("SELECT Name FROM TBL_Room WHERE Id = ?", 
				new String[]{String.valueOf(RoomId)});
		while(room.moveToNext()) {
			roomName = room.getString(0);
		}
		if(PanelId != 4) {
			Cursor panelbutton = db.rawQuery("SELECT Name FROM TBL_PanelButton WHERE PanelId = ?" +
				" AND Id = ?", new String[]{String.valueOf(PanelId), String.valueOf(ButtonId)});

			while(panelbutton.moveToNext()) {
				buttonName = panelbutton.getString(0);
			}
			panelbutton.close();
		}
		else {
			// air conditioner: the button id encodes mode, temperature, wind speed and direction
			if(ButtonId == 0x1F) buttonName = "关";
			else if(ButtonId == 0x2F) buttonName = "开";
			else {
				// Decodes the bit layout built by getAirConditionorByModelCommand. Example: 0x9A
				// has mode bits 0x10 (the cooling label), low nibble 10 + 16 = 26, bit 7 set for
				// high wind speed and bit 6 clear for static direction.
				switch (ButtonId & 0x30) {
				case 0x00:
					buttonName = "自动模式";
					break;
				case 0x10:
					buttonName = "制冷模式";
					break;
				case 0x20:
					buttonName = "制热模式";
					break;
				case 0x30:
					buttonName = "除湿模式";
					break;
				}
				buttonName += ((ButtonId &0x0F) + 16);
				if((ButtonId & 0x80) == 0) buttonName += " 风速小";
				else buttonName += " 风速大";
				if((ButtonId & 0x40) == 0) 
				buttonName += " 风向静止";
				else buttonName += " 风向摆风";
			}
		}
		// The loop stops at the first type-5 row, so any lightness row marks the equipment as a
		// dimmer; otherwise the last row's type is kept.
		Cursor cur1 = db.rawQuery("SELECT TypeId FROM TBL_CommandMap WHERE EquipId = ?", 
		new String[]{String.valueOf(EquipId)});
		while(cur1.moveToNext()) {
			TypeId = cur1.getInt(0);
			if(TypeId == 5) break;
		}

		// On/off panels replace the button name with an on or off label chosen by whether Param is
		// zero.
		if((PanelId == 1 && TypeId != 5)|| PanelId == 2 || PanelId == 11 || PanelId == 12) {
			if(Param == 0) buttonName = "关";
			else buttonName = "开";
		}

		else if (PanelId == 1 && TypeId == 5)
			buttonName = "亮度" + (MAX_LIGHTNESS-Param);

		String timerTitle = roomName + equipName + buttonName;
		
		command.close();
		equipment.close();
		room.close();
		cur1.close();
		return timerTitle;
	}
	
	/**
	 * Formats a stored timer's time as a date, a weekday and HH:mm. Week 0 is Sunday through 6 for
	 * Saturday. Any other value adds no weekday and no spaces, so the date and time run together.
	 */
	public static final String getTimerClockString(SQLiteDatabase db, int timerId){
		int Year = 0, Month = 0, Day = 0, Hour = 0, Minute = 0, Week = 0;
		Cursor timeOpt = db.rawQuery("SELECT Year, Month, Day, Hour, Minute, Week FROM " +
			"TBL_TimerOption WHERE Id = ?", new String[]{String.valueOf(timerId)});
		while(timeOpt.moveToNext()) {
			Year = timeOpt.getInt(0);
			Month = timeOpt.getInt(1);
			Day = timeOpt.getInt(2);
			Hour = timeOpt.getInt(3);
			Minute = timeOpt.getInt(4);
			Week = timeOpt.getInt(5);
		}
		String time = String.format("%d年%02d月%02d日", Year + 2000, Month, Day);
		switch (Week) {
		case 0:
			time += " 星期天 ";
			break;
		case 1:
			time += " 星期一 ";
			break;
		case 2:
			time += " 星期二 ";
			break;
		case 3:
			time += " 星期三 ";
			break;
		case 4:
			time += " 星期四 ";
			break;
		case 5:
			time += " 星期五 ";
			break;
		case 6:
			time += " 星期六 ";
			break;
		default:
			break;
		}
		time += String.format("%02d:%02d", Hour, Minute);
		timeOpt.close();
		return time;
	}

	/**
	 * Rebuilds an air-conditioner frame from the stored mode, temperature and wind speed (Param1
	 * to Param3), with wind direction 0. It passes MainActivity.database to the model builder.
	 * equipId must parse as an int.
	 */
	public static  final String getAirConditionorByStateCommand(SQLiteDatabase db, int state, String equipId) {
		String sqlStr = "SELECT Address, Param1, Param2, Param3, Param4, Param5, Param6 FROM " +
				"TBL_Equipment WHERE Id = ?";
		
		int Param1 = 0, Param2 = 0, Param3 = 0;
		Cursor cur = db.rawQuery(sqlStr, new String[]{equipId});
		while (cur.moveToNext()) {
			Param1 = cur.getInt(1);
			Param2 = cur.getInt(2);
			Param3 = cur.getInt(3);
		}
		return getAirConditionorByModelCommand(MainActivity.database, Integer.parseInt(equipId),
				Param1, Param2, Param3, 0);
	}

	
	/**
	 * Clamps temperature to 19..30 and stores mode, temperature, wind speed and direction in
	 * Param1 to Param4 before building, so later reads from the table see the clamped values. The
	 * frame carries one flag byte.
	 */
	public static final String getAirConditionorByModelCommand(SQLiteDatabase db,
															   int equipId,
															   int model,
															   int temper,
															   int windNum,
															   int windDir)
	{
		int Addr = 0;
		if (temper < 19){
			temper = 19;
		}else if (temper > 30){
			temper = 30;
		}
		String sql1 = "UPDATE TBL_Equipment SET Param1=?,Param2=?,Param3=?,Param4=? WHERE Id = ?";
		db.execSQL(sql1, new String[] { String.valueOf(model), String.valueOf(temper), String.valueOf(windNum), String.valueOf(windDir), String.valueOf(equipId) });
		Cursor cursor1 = db.rawQuery("SELECT Address FROM TBL_Equipment WHERE Id = ?",
		new String[] { String.valueOf(equipId) });
		while (cursor1.moveToNext()) {
			Addr = cursor1.getInt(0);
		}
		
		// bits 4-5 mode, bits 0-3 temperature - 16, bit 6 wind direction, bit 7 wind speed
		int modelFlag = 0;
		// Mode 1 sets 0x10, mode 2 sets 0x30 and mode 4 sets 0x20; any other mode leaves bits 4
		// and 5 clear.
		if (model == 1){
			modelFlag |= 0x10;
		}
		else if (model == 2){
			modelFlag |= 0x30;
		}
		else if (model == 4){
			modelFlag |= 0x20;
		}

		// temper - 16 is 3..14 after clamping, so it fits the low nibble. windNum and windDir must
		// be 0 or 1, or the shifts spill outside one byte. Example: mode 1, 26 degrees, windNum 1,
		// windDir 0 gives 0x10 | 0x0A | 0x80 = 0x9A.
		modelFlag |= temper - 16;
		modelFlag |= windNum << 7;
		modelFlag |= windDir << 6;
		
		String Addrint = Integer.toHexString(Addr);
		if(Addrint.length() < 2)
			Addrint ="0" + Addrint;
		String modelFlagHex = Integer.toHexString(modelFlag);
		if (modelFlagHex.length() < 2)
			modelFlagHex ="0" + modelFlagHex;
		
		String command = "FAFA68"+ Addrint +"68FF030502"+ modelFlagHex;
		cursor1.close();
		return command;
	}

	/**
	 * Builds a center-air on/off frame from the stored mode, temperature and wind speed. DBHelper
	 * supplies the port at index 0 and the brand at index 1. A brand other than the two known ids
	 * returns the empty string.
	 */
	public static  final String getAirCenterCommand(SQLiteDatabase db, int stateNum, String equipId) {
		String command = "";

		int onOrOffFlag = 0;
		if(stateNum == 0) {
			onOrOffFlag = 0x00;

		}else {
			onOrOffFlag = 0x10;
		}

		String sqlStr = "SELECT Address, Param1, Param2, Param3, Param4, Param5, Param6 FROM " +
				"TBL_Equipment WHERE Id = ?";
		
		int Addr = 0, Param1 = 0, Param2 = 0, Param3 = 0;
		Cursor cur = db.rawQuery(sqlStr, new String[]{equipId});
		while (cur.moveToNext()) {
			Addr = cur.getInt(0);
			Param1 = cur.getInt(1);
			Param2 = cur.getInt(2);
			Param3 = cur.getInt(3);
		}
		cur.close();
        int[] para = DBHelper.GetCenterAirBrandIdPort(equipId);
		int brand = para[1];
		int port = para[0];
		if (brand == ClowireCenterAirConditionerBrandHitachi){
	
			int model = 0, temper = 0, windNum = 0;
			if (Param2 < 19)
				Param2 = 19;
			else if (Param2 > 30)
				Param2 = 30;
			temper = Param2;

			// Stored modes 1 to 4 map to 0, 2, 1 and 3 on the wire; every other mode, including 5
			// and 6, sends 1.
			if (Param1 == 1) model = 0;

			else if (Param1 == 2) model = 2;
			
			else if (Param1 == 3) model = 1;
			
			else if (Param1 == 4) model = 3;
			
			else if (Param1 == 5) model = 1;
			
			else if (Param1 == 6) model = 1;
			
			else model = 1;
			// Stored wind speeds 0, 1 and 2 become 1, 2 and 3; any other value sends 1.
			if (Param3 == 0) windNum = 0x01;
			else if (Param3 == 1) windNum = 0x02;
			else if (Param3 == 2) windNum = 0x03;
			else windNum = 0x01;
			
		
			// Checksum is the byte sum of the payload fields mod 256. Example: port 1, on (0x10),
			// mode 2, speed 0 (1), 26 degrees gives 1+253+1+16+2+1+26 = 300, and 300 mod 256 = 44,
			// written "2c".
			int checkMark = (port+0xfd+0x01+0x00+0x00+onOrOffFlag+model+windNum+0x00+0x00+temper+0x00+0x00)%256;
			Log.i("airss",getH(onOrOffFlag));

			command = "FAFA68"+getH(Addr)+"88FF15AA5530BC0011"+getH(port)+"010000"+getH(onOrOffFlag)+
						getH(model)+ getH(windNum)+"0000"+getH(temper)+"0000"+getH(checkMark)+"0D0D";
		}else if(brand == ClowireCenterAirConditionerBrandDAJIN){
			// The second brand sends only the on/off value. Its checksum is 3+4+6+port+value, e.g.
			// port 1 and on give 15, written "0f".
			int cmdSte = stateNum == 0 ? 0 : 1;
			int checkMark = (3+4+6+port + cmdSte)%256;
			command = "FAFA68"+getH(Addr)+"88FF087E"+getH(port)
                    +"030406"+getH(cmdSte)+getH(checkMark)+"0D";

		}
		return command;
	}

	/**
	 * Stores the new settings, then builds a center-air frame. The update stores temperature as
	 * given; the clamping below affects only the frame. Returns null for an unknown brand or, with
	 * the second brand, an unknown modelSelect.
	 */
	public static final String getCenterAirConditionorByModelCommand(
			SQLiteDatabase db,
			int equipId,
			int mode,
			int temperature,
			int windSpeed,
			int windDirection,
			int modelSelect)
	{
		String command = null;

		String sql1 = "UPDATE TBL_Equipment SET Param1=?,Param2=?,Param3=?,Param4=? WHERE Id = ?";
		db.execSQL(sql1, new String[] { String.valueOf(mode), String.valueOf(temperature), String.valueOf(windSpeed), String.valueOf(windDirection), String.valueOf(equipId) });
		int Addr = 0;
		String sqlStr = "SELECT Address, Param5, Param6 FROM " +
				"TBL_Equipment WHERE Id = ?";
		Cursor cur = db.rawQuery(sqlStr, new String[]{String.valueOf(equipId)});
		while (cur.moveToNext()) {
			Addr = cur.getInt(0);
		}
		cur.close();
		int para[] = DBHelper.GetCenterAirBrandIdPort(String.valueOf(equipId));
		int brand = para[1];
		int port = para[0];
		if (brand == ClowireCenterAirConditionerBrandHitachi){

			int airmodel = 0, windspeed = 0;
			if (temperature < 19)
				temperature = 19;
			else if (temperature > 30)
				temperature = 30;

			if (mode == 1) airmodel = 0;
			else if (mode == 2) airmodel = 2;
			else if (mode == 3) airmodel = 1;
			else if (mode == 4) airmodel = 3;
			else if (mode == 5) airmodel = 1;
			else if (mode == 6) airmodel = 1;
			else airmodel = 1;
			if (windSpeed == 0) windspeed = 0x01;
			else if (windSpeed == 1) windspeed = 0x02;
			else if (windSpeed == 2) windspeed = 0x03;
			else windspeed = 0x01;

			int checkMark = (port+0xfd+0x01+0x00+0x00+0x10+airmodel+windspeed+0x00+0x00+temperature+0x00+0x00)%256;
			// The first brand always sends the on flag 16 with the full settings; modelSelect has
			// no effect on this branch.
			command = "FAFA68"+getH(Addr)+"88FF15AA5530BC0011"+getH(port)+"010000"+getH(16)+
						getH(airmodel)+ getH(windspeed)+"0000"+getH(temperature)+"0000"+getH(checkMark)+"0D0D";

		}else if(brand == ClowireCenterAirConditionerBrandDAJIN) {
			int windDirectionFlag = 0;
			if (temperature < 19)
				temperature = 19;
			else if (temperature > 30)
				temperature = 30;
			// The second brand sends one setting per frame, chosen by modelSelect. Each checksum
			// is 3+4+code+port+value mod 256, e.g. temperature 24 on port 2 gives 3+4+9+2+24 = 42,
			// written "2a".
			switch (modelSelect) {
				case 0:
					// Case 0 sends a shorter fixed request whose check byte is port+1+5.
					int s = port+1+5;
					command = "FAFA68"+getH(Addr)+"88FF067E"+getH(port)
							+"0105"+getH(s)+"0D";
					Log.i("this","this");
					break;
				case 1:
					// Modes 1 to 4 become 2, 7, 3 and 1; any other mode sends 3.
					if (mode == 1) mode = 2;
					else if (mode == 2) mode = 7;
					else if (mode == 3) mode = 3;
					else if (mode == 4) mode = 1;
					else mode = 3;
					int checkMark = (3+4+8+port+mode)%256;
					command = "FAFA68"+getH(Addr)+"88FF087E"+getH(port)+"030408"+getH(mode)+getH(checkMark)+"0D";
					break;
				case 2:
					checkMark = (3+4+9+port+temperature)%256;
					command = "FAFA68"+getH(Addr)+"88FF087E"+getH(port)+"030409"+getH(temperature)+getH(checkMark)+"0D";
					break;
				case 3:
					// Speeds 0, 1 and 2 become 1, 3 and 5; any other value sends 1.
					if (windSpeed == 0) windSpeed = 1;
					else if (windSpeed == 1) windSpeed = 3;
					else if (windSpeed == 2) windSpeed = 5;
					else windSpeed = 1;
					checkMark = (3+4+10+port + windSpeed)%256;
					command = "FAFA68"+getH(Addr)+"88FF087E"+getH(port)
							+"03040A"+getH(windSpeed)+getH(checkMark)+"0D";
					break;
				case 4:
					// Direction 0 sends 2 and 1 sends 6; any other value leaves the flag at 0.
					if (windDirection == 0) windDirectionFlag = 2;
					else if (windDirection == 1) windDirectionFlag = 6;
					checkMark = (3+4+11+port + windDirectionFlag)%256;
					command = "FAFA68"+getH(Addr)+"88FF087E"+getH(port)
							+"03040B"+getH(windDirectionFlag)+getH(checkMark)+"0D";
					break;
				default:
					break;
			}
		}

		return command;
	}

	/**
	 * Same formatting as getTimerClockString, taking the fields as arguments instead of reading a
	 * timer row.
	 */
	public static final String getTimerClockStringOfYear(int year, int month, int day, int hour, int minits, int week){
		String time = String.format("%d年%02d月%02d日", year + 2000, month, day);
		switch (week) {
			case 0:
				time += " 星期天 ";
				break;
			case 1:
				time += " 星期一 ";
				break;
			case 2:
				time += " 星期二 ";
				break;
			case 3:
				time += " 星期三 ";
				break;
			case 4:
				time += " 星期四 ";
				break;
			case 5:
				time += " 星期五 ";
				break;
			case 6:
				time += " 星期六 ";
				break;
			default:
				break;
		}
		time += String.format("%02d:%02d", hour, minits);

		return time;
	}

	/**
	 * For the matching brand, tags 1 to 5 pick a message byte; any other tag or brand leaves 00.
	 * Number is inserted as given and also covered by the check byte. It must be pairs of hex
	 * digits: an odd last digit is left out of the check, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static final String getDoorLockCommand(SQLiteDatabase db, int btnTag, int BrandId, int Address, String Number) {
		String command = null;
		int mes= 0;
		if (BrandId == ClowireDoorLockBrandHAOLISHI) {
			switch (btnTag) {
				case 1:
					mes = 0x24;
					break;
				case 2:
					mes = 0x26;
					break;
				case 3:
					mes = 0x25;
					break;
				case 4:
					mes = 0x27;
					break;
				case 5:
					mes = 0x28;
					break;
			}
		}
			String mark = "07"+getH(mes)+Number;
			String checkMark = toIntHex(mark);
		Log.i("checkMark",checkMark);
			command = "fafa68"+getH(Address)+"88ff09aa07"+getH(mes)+Number+checkMark+"bb";

		return command;
	}

	// CRC-8 (reflected, polynomial 0x8C) as two hex digits
	private static String crc_8n(int test[]){
		int crc = 0;
		char poly = 0x8c;
		int len = test.length;

		for(char i = 0;i < len;i++) {
			crc ^= test[i];
			for(char j = 0;j<8;j++) {
				if((crc & 0x01) == 1) {
					crc = (crc>>1)^poly;
				}
				else{
					crc = crc>>1;
				}
			}
		}
		String crcStr = Integer.toHexString(crc);
		if(crcStr.length() < 2) {
			crcStr = "0" + crcStr;
		}
		return crcStr;
	}

	/**
	 * Splits a hex string into byte values two digits at a time for crc_8n. A null string gives
	 * "00", and an odd trailing digit is left out.
	 */
	private static String toIntHex(String s) {
		int [] bs;
		if(s == null)
			bs = new int[0];
		else
			bs = new int[s.length() / 2];
		for (int i = 0; i < bs.length ; i++) {
			String hex = s.substring(i*2, i*2+2);
			Log.i("hex",hex);
			int num1 = Integer.parseInt(hex, 16);
			Log.i("hex1",String.valueOf(num1));
			bs[i] = num1;
			Log.i("hex1",String.valueOf(bs[i]));
		}
		return crc_8n(bs);
	}

	/**
	 * Reads the security entry's Number, then maps tags 1 to 5 to message bytes for the matching
	 * brand. Tags 6 and 7 return a scene frame instead, and any other tag sends 00. A non-matching
	 * brand returns the empty string.
	 */
	public static final String getSecurityCommand(SQLiteDatabase db, int btnTag, int BrandId, int SecurityId){
		String command = "";
		int mes = 0;
		int Number = 0;
		Cursor sec = db.rawQuery("SELECT Number FROM TBL_Security WHERE " +
				"Id = ? ", new String[]{String.valueOf(SecurityId)});
		if(sec.moveToNext()) {
			Number = sec.getInt(0);
		}
		if (BrandId == ClowireSecurityBrandJIAJIE) {
			switch (btnTag) {
				case 1:
					mes = 0x11;
					break;
				case 2:
					mes = 0x22;
					break;
				case 3:
					mes = 0x33;
					break;
				case 4:
					mes = 0x44;
					break;
				case 5:
					mes = 0x55;
					break;
				case 6:
					return getSecuritySceneWarningCommand(db, SecurityId, Number);
				case 7:
					return getSecuritySceneActionCommand(db, SecurityId, Number);
			}
			command = "fafa68ff58ff0201"+getH(mes);
		}
		return command;
	}

	/**
	 * Builds the alert-scene frame from TBL_SecAlertScene with the same 4-byte entries as
	 * getSceneCommand. Type-3 entries are added only when the stored equipment state is nonzero,
	 * and no panel is checked. With no actions a fixed frame carries only the Number.
	 */
	public static final String getSecuritySceneWarningCommand(SQLiteDatabase db, int SecurityId, int Number) {
		String command = "";
		String newcmd = "";
		int length = 0, tmpEquipId, tmpbtnId, tmpParam, tmpstate,
		equipState = 0, equipAddress = 0,
		 typeId, param1, param2;

		Cursor scene = db.rawQuery("SELECT EquipId, ButtonId, Param, State FROM TBL_SecAlertScene WHERE " +
				"SecurityId = ? ORDER BY Id", new String[] { String.valueOf(SecurityId) });
		if (scene.moveToNext()) {
			do{
				tmpEquipId = scene.getInt(0);
				tmpbtnId = scene.getInt(1);
				tmpParam = scene.getInt(2);
				tmpstate = scene.getInt(3);
				Cursor tmpcur = db.rawQuery("SELECT Address, State FROM TBL_Equipment WHERE Id = ?",
				new String[]{String.valueOf(tmpEquipId)});
				while (tmpcur.moveToNext()) {
					equipAddress = tmpcur.getInt(0);
					equipState = tmpcur.getInt(1);
				}
				tmpcur.close();
				Cursor tmpcur1 = db.rawQuery("SELECT TypeId, Param1, Param2 FROM TBL_CommandMap WHERE EquipId = ? AND ButtonId = ?",
				new String[]{String.valueOf(tmpEquipId), String.valueOf(tmpbtnId)});
				while (tmpcur1.moveToNext()) {
					typeId = tmpcur1.getInt(0);
					param1 = tmpcur1.getInt(1);
					param2 = tmpcur1.getInt(2);
					if (param1 != equipAddress)
					break;
					switch (typeId) {
					case 1:
					case 2: {
							String s1 = Integer.toHexString(equipAddress);
							if (s1.length() < 2)
							s1 = "0" + s1;
							String s2 = Integer.toHexString(param2);
							if (s2.length() < 2)
							s2 = "0" + s2;
							String s3 = null;
							if (1 == tmpstate) {
								s3= "63";
							}else{
								s3= "00";
							}
							newcmd = newcmd + s1 + "11" + s2 + s3;
							length += 4;
						break;
					}
					case 3:
						if(equipState != 0){
							String s1 = Integer.toHexString(equipAddress);
							if(s1.length()<2)
								s1 ="0"+s1;
							String s2 = Integer.toHexString(tmpParam);
							if(s2.length()<2)
								s2 = "0"+s2;
							newcmd = newcmd +s1+"0502" + s2;
					    	length += 4;
					    }
						break;
					case 5: {
						String s1 =Integer.toHexString(equipAddress);
						if(s1.length()<2)
							s1 ="0"+s1;
						String s2 = Integer.toHexString(tmpParam);
						if(s2.length()<2)
							s2 = "0"+s2;
						newcmd = newcmd +s1+"2201"+s2;
						length += 4;
						break;
					}
					case 6: {
						String s3 =Integer.toHexString(equipAddress);
						if(s3.length()<2)
							s3 ="0"+s3;
						String s4 = Integer.toHexString(tmpParam);
						if(s4.length()<2)
							s4 = "0"+s4;
						String s5= Integer.toHexString(tmpstate);
						if(s5.length()<2)
							s5 = "0"+s5;
						newcmd =newcmd + s3 +"44"+ s5 + s4;
						length += 4;
						break;
					}
					case 7: {
						String se1 =Integer.toHexString(equipAddress);
						if(se1.length()<2)
							se1 ="0"+se1;
						String se2 = Integer.toHexString(tmpParam);
						if(se2.length()<2)
							se2 = "0"+se2;
						newcmd = newcmd +se1+"5500"+ se2;
				        length += 4;
						break;
					}
					default:
						break;
					}
				}
				tmpcur1.close();
			}while(scene.moveToNext());
			// Two bytes are added for the 00 and Number bytes ahead of the entries, e.g. three
			// entries give 12 + 2 = 14, written "0e".
			String le = Integer.toHexString(length + 2);
			if(le.length() <2)
				le = "0"+le;
			command = "FAFA68FF58FF"+le+"00"+ getDD(Number)+newcmd ;
			scene.close();
		}else {
			command = "FAFA68FF58FF0204"+ getDD(Number);
		}
		return command;
	}

	/**
	 * Same as getSecuritySceneWarningCommand but reads TBL_SecCombineScene.
	 */
	public static  String getSecuritySceneActionCommand(SQLiteDatabase db, int SecurityId, int Number) {
		String command = "";
		String newcmd = "";
		int length = 0, tmpEquipId, tmpbtnId, tmpParam, tmpstate,
		equipState = 0, equipAddress = 0,
		 typeId, param1, param2;

		Log.i("sceneId",String.valueOf(SecurityId));
		Cursor scene = db.rawQuery("SELECT EquipId, ButtonId, Param, State  FROM TBL_SecCombineScene WHERE " +
				"SecurityId = ? ORDER BY Id", new String[] { String.valueOf(SecurityId) });
		if (scene.moveToNext()) {
			do{
				tmpEquipId = scene.getInt(0);
				tmpbtnId = scene.getInt(1);
				tmpParam = scene.getInt(2);
				tmpstate = scene.getInt(3);
				Cursor tmpcur = db.rawQuery("SELECT Address, State FROM TBL_Equipment WHERE Id = ?",
				new String[]{String.valueOf(tmpEquipId)});
				while (tmpcur.moveToNext()) {
					equipAddress = tmpcur.getInt(0);
					equipState = tmpcur.getInt(1);
				}
				tmpcur.close();
				Cursor tmpcur1 = db.rawQuery("SELECT TypeId, Param1, Param2 FROM TBL_CommandMap WHERE EquipId = ? AND ButtonId = ?",
				new String[]{String.valueOf(tmpEquipId), String.valueOf(tmpbtnId)});
				while (tmpcur1.moveToNext()) {
					typeId = tmpcur1.getInt(0);
					param1 = tmpcur1.getInt(1);
					param2 = tmpcur1.getInt(2);
					if (param1 != equipAddress)
					break;
					switch (typeId) {
					case 1:
					case 2: {
							String s1 = Integer.toHexString(equipAddress);
							if (s1.length() < 2)
							s1 = "0" + s1;
							String s2 = Integer.toHexString(param2);
							if (s2.length() < 2)
							s2 = "0" + s2;
							String s3 = null;
							if (1 == tmpstate) {
								s3= "63";
							}else{
								s3= "00";}
							newcmd = newcmd + s1 + "11" + s2 + s3;
							length += 4;
						break;
					}
					case 3:
						if(equipState != 0){
							String s1 = Integer.toHexString(equipAddress);
							if(s1.length()<2)
								s1 ="0"+s1;
							String s2 = Integer.toHexString(tmpParam);
							if(s2.length()<2)
								s2 = "0"+s2;
							newcmd = newcmd +s1+"0502" + s2;
					    	length += 4;
				            }
						break;
					case 5: {
						String s1 =Integer.toHexString(equipAddress);
						if(s1.length()<2)
							s1 ="0"+s1;
						String s2 = Integer.toHexString(tmpParam);
						if(s2.length()<2)
							s2 = "0"+s2;
						newcmd = newcmd +s1+"2201"+s2;
						length += 4;
						break;
					}
					case 6: {
						String s3 =Integer.toHexString(equipAddress);
						if(s3.length()<2)
							s3 ="0"+s3;
						String s4 = Integer.toHexString(tmpParam);
						if(s4.length()<2)
							s4 = "0"+s4;
						String s5= Integer.toHexString(tmpstate);
						if(s5.length()<2)
							s5 = "0"+s5;
						newcmd =newcmd + s3 +"44"+ s5 + s4;
						length += 4;
						break;
					}
					case 7: {
						String se1 =Integer.toHexString(equipAddress);
						if(se1.length()<2)
							se1 ="0"+se1;
						String se2 = Integer.toHexString(tmpParam);
						if(se2.length()<2)
							se2 = "0"+se2;
						newcmd = newcmd +se1+"5500"+ se2;
				        length += 4;
						break;
					}
					default:
						break;
					}
				}
				tmpcur1.close();
			}while(scene.moveToNext());
			String le = Integer.toHexString(length + 2);
			if(le.length() <2)
				le = "0"+le;
			// combined scenes are numbered from 100 up
			int sceneNumber = Number + 100;
			command = "FAFA68FF58FF"+le+"00"+  getDD(sceneNumber) +newcmd ;
			Log.i("command",command + "," + sceneNumber);
			scene.close();
		}else {
			command = "FAFA68FF58FF0204"+ getDD( Number + 100);
		}
		return command;
	}

	/**
	 * Same padding as getH: a leading zero below 16, and three or more digits from 256.
	 */
	private static String getDD(int t) {
		String s = Integer.toHexString(t);
		if(s.length() < 2) {
			s = "0" + s;
		}
		return s;
	}

}
