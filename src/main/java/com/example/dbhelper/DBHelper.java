/*
 * Static helpers that read and write a SQLite database through queries on tables such as TBL_Room,
 * TBL_Equipment, TBL_Scene, TBL_SceneAction, TBL_TimerOption, TBL_Door, TBL_Security and
 * TBL_Options. Most query methods follow the same path: they run rawQuery on the shared handle,
 * copy row values into ints, strings, small arrays or lists of maps with fixed keys, close the
 * cursor and return. Most writes use execSQL on a separate writable handle. Both handles are
 * copied from MainActivity once, when the class is first loaded, so MainActivity must set them
 * before any method here runs. The checkTableExist, checkColumnExist and JuggPwdFlag probes let
 * callers and lookups such as GetMusicBrandIdPort adapt to databases that lack a table or column,
 * and AddPwdFlag adds the LoginPwd column when it is missing.
 */
package com.example.dbhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.view.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class  DBHelper {
	/**
	 * Copied from MainActivity.database once, during class initialization, so later reassignments
	 * of that field are not seen here. Every query in this class reads through this handle, and
	 * DoModPsw and DoModAdminPsw also write through it.
	 */
	private  static SQLiteDatabase database = MainActivity.database;
	private  static MyDataBaseHelper dbHelper = MainActivity.dbHelper;
	/**
	 * Built from dbHelper during class initialization, so MainActivity.dbHelper must already be
	 * set when this class is first touched. If it is null, initialization throws and the class
	 * cannot be used. Most write methods go through this handle.
	 */
	private static SQLiteDatabase wrdatabase=dbHelper.getWritableDatabase();
	/**
	 * Selector for the security-scene methods. A flag equal to SCENEACTION picks
	 * TBL_SecCombineScene, and any other value, SCENEWARNING included, picks TBL_SecAlertScene.
	 */
	static final int SCENEACTION = 1;
	static final int SCENEWARNING = 2;
	/**
	 * Returns the Temper value of the first TBL_Room row whose Temper is non-zero. It returns -1
	 * when there is no such row, so a caller can tell "none" apart from any stored value.
	 */
	public static int getTemperFlag(){
		int flag = -1;
		String sql = "select Temper from TBL_Room where temper <> 0";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor.moveToNext()){
			flag = cursor.getInt(0);
		}
		cursor.close();
		return flag;
	}
	/**
	 * 数据库查询操作，查询TBL_NetControl中的网络设置，并把数据存放在map中
	 * @return List<Map<String, Object>> <br/>
	 */
	public static List<Map<String, Object>> GetNet() {
		Cursor net = database.rawQuery(
				"select IPAddress,Port,Domain,NetSelect FROM TBL_NetControl", null);
		List<Map<String, Object>> netcache = new ArrayList<Map<String, Object>>();
		// One map is reused for every row, so with several rows each key ends up holding the last
		// row's value. With an empty table the returned list still holds one map, and that map is
		// empty. Port and NetSelect are parsed from text, so a null or non-numeric value makes
		// parseInt throw NumberFormatException.
		Map<String, Object> map = new HashMap<String, Object>();
		while (net.moveToNext()) {
			map.put("in", net.getString(0));
			map.put("port", Integer.parseInt(net.getString(1)));
			map.put("Domain", net.getString(2));
			map.put("netselect", Integer.parseInt(net.getString(3)));// 取出数据库表字段为NetSelect的数据
		}
		netcache.add(map);
		net.close();
		return netcache;
	}
	
	/**
	 * 数据库查询操作，查询TBL_Options表中的城市名称，并返回其值
	 * @return String <br/>
	 */
	public static String GetCityName() {
		// The last row read wins; the result is null when TBL_Options has no rows.
		String cityString = null;
		Cursor city = database.rawQuery("select City FROM TBL_Options", null);
		while (city.moveToNext()) {
			cityString = city.getString(0);
		}
		city.close();
		return cityString;
	}

	/**
	 * 数据库查询操作，查询options表中是否有数据，并返回其值
	 * @return String <br/>
	 */
	public static String GetPsw() {
		// Stays null when there is no TBL_Options row with Id 1.
		String tpassword = null;
		Cursor select = database.rawQuery("select Password from TBL_Options where Id=1",
				null);
		while (select.moveToNext()) {
			tpassword = select.getString(0);
		}
		select.close();
		return tpassword;
	}
	
	public static int GetPswFlag(){
		// Stays 0 when the Id 1 row is missing. ChangePwdFlag writes the same column.
		int LoginPwd = 0;
		Cursor select = database.rawQuery("select LoginPwd from TBL_Options where Id=1",
				null);
		while (select.moveToNext()) {
			LoginPwd = select.getInt(0);
		}
		select.close();
		return LoginPwd;
	}
	public static void ChangePwdFlag(int pwdFlag){
		// Needs the LoginPwd column; AddPwdFlag creates it on databases that lack it.
		wrdatabase.execSQL("UPDATE TBL_Options SET LoginPwd=? WHERE ID=1",new String[]{String.valueOf(pwdFlag)});
	}
	/**
	 * 数据库查询操作，检查TBL_Options表中是否存在LoginPwd字段，防止数据库无此数据时，程序崩溃 <br/>
	 * @return boolean <br/>
	 */
	public static boolean JuggPwdFlag() {
		boolean result = false;
		String columnName = "LoginPwd";
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
			// getColumnIndex gives -1 exactly when LoginPwd is absent. Any exception, such as a
			// missing TBL_Options, is logged and leaves the result false.
			cursor = database
					.rawQuery("SELECT *  FROM TBL_Options LIMIT 0", null);
			if (cursor != null
					&& (cursor.getColumnIndex(columnName) != -1)) {
				result = true;
			}
		} catch (Exception e) {
			Log.e("TAG", "checkColumnExists1..." + e.getMessage());
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}
	/**
	 * Runs ALTER TABLE only when JuggPwdFlag reports the column missing, so repeated calls do not
	 * add it twice. Existing rows get the default 1. An ALTER failure is only logged, and both
	 * branches return true, so the result does not report whether the column now exists.
	 */
	public static boolean AddPwdFlag(){
		boolean flag = JuggPwdFlag();
		if(flag){
			Log.i("oo", "oo1");
		}else{
			try{
				Log.i("oo", "oo");
					String sql = "ALTER TABLE TBL_Options ADD COLUMN LoginPwd integer NOT NULL DEFAULT 1";
					wrdatabase.execSQL(sql);
					Log.i("oo", "oo2");
			}catch(Exception e) {
					Log.e("TAG", "checkColumnExists1..." + e.getMessage());
			} 
		}
		return true;
	}
	/**
	 * 判断门禁是否存在
	 * @return boolean <br/>
	 */
	public static boolean DoorLock(){
		boolean result = false;
		// The && short-circuits, so checkDataExist, whose count query throws on a missing table,
		// only runs after checkTableExist has found the table.
		if(checkTableExist("TBL_Door") && checkDataExist("TBL_Door")){
			result = true;
		}
		return result;
	}
	/**
	 * 判断安防是否存在
	 * @return boolean <br/>
	 */
	public static boolean SafeFlag(){
		String tableName = "TBL_Security";
		String columnName = "BrandId";
		boolean result = false;
		// checkDataNotNULL tests only the first row's BrandId; later rows do not affect the
		// result.
		if(checkTableExist(tableName) && checkDataNotNULL(tableName,columnName)){
			result = true;
		}
		return result;
	}
	/**
	 * 获取门禁列表
	 * @return List<Map<String, Object>> <br/>
	 */
	public static ArrayList<Map<String, Object>> GetLockList() {
		ArrayList<Map<String, Object>> listCache = new ArrayList<Map<String, Object>>();
		String sql = "SELECT * FROM TBL_Door";
		// Columns are read by position from SELECT *, so this relies on TBL_Door's column order:
		// Id, Name, Number, State, BrandId, Address, Energy.
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("Id", cursor.getInt(0));
			map.put("Name", cursor.getString(1));
			map.put("Number", cursor.getString(2));
			map.put("State", cursor.getInt(3));// 取出数据库表字段为state的数据
			map.put("BrandId", cursor.getInt(4));
			map.put("Address", cursor.getInt(5));
			map.put("Energy", cursor.getInt(6));
			listCache.add(map);
		}
		cursor.close();
		return listCache;
	}

	/**
	 * 获取安防列表
	 * @return ArrayList<Map<String, Object>> <br/>
	 */	
	public static ArrayList<Map<String, Object>> GetSecurutyList() {
		ArrayList<Map<String, Object>> listCache = new ArrayList<Map<String, Object>>();
		// The inner join on RoomId leaves out any security row whose RoomId matches no room, as
		// well as rows with BrandId 0. Position 5 is the room's Name, separate from the security
		// Name at position 1.
		String sql = "SELECT TBL_Security.Id,TBL_Security.Name,State,Number,Type,TBL_Room.Name,NetId,BrandId FROM TBL_Room,TBL_Security WHERE TBL_Security.RoomId=TBL_Room.Id AND BrandId <> 0";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("SecurityId", cursor.getInt(0));
			map.put("SecurityName", cursor.getString(1));
			map.put("SecurityState", cursor.getInt(2));// 取出数据库表字段为state的数据
			map.put("SecurityNumber", cursor.getInt(3));
			map.put("SecurityType", cursor.getString(4));
			map.put("RoomName", cursor.getString(5));
			map.put("NetId", cursor.getInt(6));
			map.put("BrandId", cursor.getInt(7));
			listCache.add(map);
		}
		cursor.close();
		return listCache;
	}
	/**
	 * 获取安防的地址码
	 * @return int <br/>
	 */	
	public static int getSecurityAddress(){
		int num = 0;
		// Takes the first TBL_Options row whatever its Id, whereas GetSecParamById picks the row
		// by Id. Returns 0 when the table is empty.
		String sql = "SELECT SecurityParam FROM TBL_Options";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor.moveToNext()){
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;
	}

	/**
	 * 数据库查询操作，查询scene数据中的楼层
	 * @return int <br/>
	 */
	public static int GetFloor() {
		Log.i("static", "count1");
		int floor = 0;
		// With several floors, the result is the FloorId of the last row the cursor returns; it is
		// 0 when TBL_Scene is empty.
		Cursor cursor = database.rawQuery(
				"select DISTINCT FloorId from TBL_Scene", null);// 数据库查询操作，查询scene数据中楼层
		while (cursor.moveToNext()) {
			floor = cursor.getInt(0);
		}
		cursor.close();
		return floor;
	}

	/**
	 * 数据库查询操作，查询宏的相关参数 <br/>
	 * @param modelbutton  宏的参数<br/>
	 * @return List<Map<String, Object>>  <br/>
	 */	
	public static List<Map<String, Object>> GetItem(int modelbutton[]) {
		// Builds one map per distinct FloorId. The key floornum holds a fixed prefix plus the
		// floor. Each scene on that floor, in NumInFloor order, adds three keys suffixed by its
		// position p. For example, the third scene (p = 2) stores its name under model_na_02, its
		// button under model_bt_02 and its Id under Id2.
		Log.i("static", "count2");
		Cursor floors = database.rawQuery(
				"select DISTINCT FloorId from TBL_Scene", null);// 数据库查询操作，查询scene数据中楼层
		int p = 0;
		String name = "model_na_0";
		String buttonName = "model_bt_0";
		String idName = "Id";
		int buttonId = 1;
		List<Map<String, Object>> itemcache = new ArrayList<Map<String, Object>>();
		while (floors.moveToNext()) {
			// p restarts at 0 for each floor, so key suffixes count from zero within every floor's
			// map.
			p = 0;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("floornum", "楼层" + floors.getString(0));
			Cursor data = database
					.rawQuery(
							"select Name,ImageId,Id from TBL_Scene where FloorId = ? order by NumInFloor",
							new String[] { floors.getString(0) });
			while (data.moveToNext()) {
				map.put(name + p, data.getString(0));
				// ImageId is 1-based: an ImageId of 3 selects modelbutton[2]. An ImageId of 0, a
				// non-numeric value, or one greater than modelbutton.length throws.
				buttonId = modelbutton[Integer.valueOf(data.getString(1)) - 1];
				map.put(buttonName + p, buttonId);
				map.put(idName + p, data.getInt(2));
				++p;
			}
			itemcache.add(map);
			data.close();
		}
		floors.close();
		return itemcache;
	}
	
	/**
	 * 数据库查询操作，查询宏楼层的关系参数 <br/>
	 * @param tag  宏的id<br/>
	 * @return int <br/>
	 */		
	public static int GetFloorByTag(int tag) {
		Log.i("static", "count1");
		int floor = 0;
		// tag is a TBL_Scene Id. The result is that scene's FloorId, or 0 when no scene has the
		// Id.
		Cursor cursor = database.rawQuery(
				"select FloorId from TBL_Scene where Id=?", new String[]{String.valueOf(tag)});// 数据库查询操作，查询scene数据中楼层
		while (cursor.moveToNext()) {
			floor = cursor.getInt(0);
		}
		cursor.close();
		return floor;
	}

	/**
	 * 数据库操作，更新TBL_NetControl表，将其网络设置为0 <br/>
	 */
	public static void DoUpdataNetToIn() {
		// There is no WHERE clause, so every TBL_NetControl row is switched to 0, while SaveNet
		// touches only Id 1. GetNet reports this column under the key netselect.
		wrdatabase.execSQL("update TBL_NetControl set NetSelect=?", new String[] {
				String.valueOf(0) });
	}

	/**
	 * 数据库操作，更新TBL_NetControl表，将其网络设置为1
	 */
	public static void DoUpdataNetToOut() {
		// Same as DoUpdataNetToIn but stores 1 in every row.
		wrdatabase.execSQL("update TBL_NetControl set NetSelect=?", new String[] {
				String.valueOf(1) });
	}

	/**
	 * 数据库操作，更新NetControl表，将用户保存的内网端口及域名保存
	 * @param in  内网<br/>
	 * @param port  端口<br/>
	 * @param domain  域名<br/>
	 */	
	public static void SaveNet(String in, String port, String domain) {
		// Port is written as text and GetNet parses it back with parseInt, so a non-numeric port
		// saved here makes GetNet throw later.
		wrdatabase.execSQL(
				"update TBL_NetControl set IPAddress =? ,Port =?,Domain = ? where Id=1",
				new String[] { in, port, domain });
	}

	/**
	 * 数据库查询操作，管理员密码的查询 <br/>
	 * @return String  <br/>
	 */
	public static String GetAdminPsw() {
		String tpassword = null;
		// Reads every TBL_Options row and keeps the last AdminPwd, null when the table is empty.
		// GetPsw, by contrast, filters on Id 1.
		Cursor adminpw = database.rawQuery("select AdminPwd from TBL_Options", null);
		while (adminpw.moveToNext()) {
			tpassword = adminpw.getString(0);
		}
		adminpw.close();
		return tpassword;
	}

	/**
	 * 数据库查询操作，查询房间表中楼层的名称
	 * @return ArrayList<String>  <br/>
	 */
	public static ArrayList<String> GetFloorTitle() {
		// Each distinct Floor value becomes the fixed prefix followed by that value. The two
		// GetRoomName methods that take the list back strip the prefix again.
		ArrayList<String> title = new ArrayList<String>();
		Cursor ti = database.rawQuery(
				"select Distinct Floor from TBL_Room", null);
		if (ti.moveToFirst()) {// 将游标移到第一行，表为空时跳过
			do {
				// 将表中名为"Floor"的列中的值取出,并加入到数组中
				title.add("楼层" + ti.getString(0));
			} while (ti.moveToNext());
		}
		ti.close();
		return title;
	}
	
	/**
	 * 数据库查询操作，查询情景模式下标题的参数
	 * @param title  宏的参数<br/>
	 * @return ArrayList<Map<String, String>>   <br/>
	 */	
	public static ArrayList<Map<String, String>> GetRoomNameByFloor(ArrayList<String> title) {
		Cursor cursor = null;
		ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// Output is one flat list: for each title, a header map whose name is the prefix plus the
		// floor, followed by one map per room on that floor.
		for (int i = 0; i < title.size(); i++) {
			// Only the last character of each title is used as the floor value, so a title ending
			// in 3 queries Floor = '3'. An empty title makes substring throw
			// StringIndexOutOfBoundsException.
			String t1 = title.get(i).substring(title.get(i).length() - 1);
			cursor = database.rawQuery(
					"select Name,Id from TBL_Room where Floor = ?",
					new String[] { t1 });
			Map<String, String> floorname = new HashMap<String, String>();
			Log.i("楼层", title.get(i));
			floorname.put("name", "楼层" + t1);
			result.add(floorname);
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				// The room name is read as a blob and decoded as UTF-8, not fetched with
				// getString.
				String s = EncodingUtils.getString(cursor.getBlob(0), "utf-8");
				map.put("name", s);
				result.add(map);
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 数据库查询操作，查询情景模式下标题的Id参数
	 * @param title  宏的参数<br/>
	 * @return ArrayList<Map<String, String>>   <br/>
	 */		
	public static ArrayList<Map<String, String>> GetRoomNameForId(ArrayList<String> title) {
		Cursor cursor = null;
		ArrayList<Map<String, String>> Idresult = new ArrayList<Map<String, String>>();
		// Uses the same flat layout as GetRoomNameByFloor(ArrayList): a header map per floor, then
		// one map per room. Here each room map holds only its Id, as text. The two lists line up
		// index by index as long as both queries return rooms in the same order.
		for (int i = 0; i < title.size(); i++) {
			String t1 = title.get(i).substring(title.get(i).length() - 1);
			cursor = database.rawQuery(
					"select Name,Id from TBL_Room where Floor = ?",
					new String[] { t1 });
			Map<String, String> floorname = new HashMap<String, String>();
			floorname.put("name", "楼层" + t1);
			Idresult.add(floorname);
			while (cursor.moveToNext()) {
				Map<String, String> roomId = new HashMap<String, String>();
				Map<String, String> map = new HashMap<String, String>();
				String s = EncodingUtils.getString(cursor.getBlob(0), "utf-8");
				map.put("name", s);
				roomId.put("Id", String.valueOf(cursor.getInt(1)));
				Idresult.add(roomId);
			}
			cursor.close();
		}
		return Idresult;
	}
	
	/**
	 * 数据库查询操作，查询情景模式中设备的名称，所在房间，所在面板
	 * @param equipId  设备Id<br/>
	 * @return ArrayList<Map<String,Object>>   <br/>
	 */	
	public static ArrayList<Map<String,Object>> GetEquip(String equipId){
		ArrayList<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		Cursor temp = database.rawQuery("select Name,RoomId,PanelId from TBL_Equipment where Id=?",
				new String[] { equipId });
		// One map is filled in place. With no matching equipment the list holds one empty map;
		// with several rows the last row's values win.
		Map<String,Object> map = new HashMap<String,Object>();
		while(temp.moveToNext()){
			map.put("name", temp.getString(0));
			map.put("room", temp.getInt(1));
			map.put("panel", temp.getInt(2));
		}
		temp.close();
		result.add(map);
		return result;
	}
	
	/**
	 * 数据库查询操作，查询房间名称
	 * @param roomId  房间Id<br/>
	 * @return String   <br/>
	 */	
	public static String GetRoomNameById(String roomId){
		String RoomName = null;
		Cursor temp2 = database.rawQuery("select Name from TBL_Room where Id=?",
				new String[] { roomId });
		// Takes the first matching row; null when the room Id is unknown.
		if (temp2.moveToNext()) {
			RoomName = temp2.getString(0);
		}
		temp2.close();
		return RoomName;
	}
	
	/**
	 * 数据库查询操作，查询某设备的typeId
	 * @param equipId  设备Id参数<br/>
	 * @return int   <br/>
	 */	
	public static int GetTypeId(String equipId){
		// The ButtonId 0 command row carries the equipment's TypeId. The last matching row wins,
		// and the result is 0 when there is none. GetTypeIdByEquipId and GetNameAIdById run the
		// same query.
		Cursor cursor = database.rawQuery("select TypeId from TBL_CommandMap where EquipId=? and ButtonId=0", 
				new String[]{equipId});
		int type = 0;
		while(cursor.moveToNext()){
			type = cursor.getInt(0);
		}
		cursor.close();
		return type ;
	}
	
	/**
	 * 数据库查询操作，查询情景模式中设备的状态名称
	 * @param panelId  面板Id参数<br/>
	 * @param buttonId  按钮Id参数<br/>
	 * @return String   <br/>
	 */		
	public static String GetState(String panelId,String buttonId){
		Cursor cursor = database.rawQuery("select Name from TBL_PanelButton where PanelId=? and Id=?",
				new String[] { panelId,buttonId });
		// Null when the panel has no button with that Id.
		String state = null;
		while (cursor.moveToNext()) {
			state = cursor.getString(0);
		}
		cursor.close();
		return state;
	}
	
	/**
	 * 数据库查询操作，查询情景模式中设备的模式
	 * @param equipId  设备Id参数<br/>
	 * @param param2   设备param2参数 <br/>
	 * @param panelId  设备panelId参数  <br/>
	 * @return String   <br/>
	 */		
	public static String GetStateNameByParam(String equipId,String param2,String panelId){
		// Two-step lookup. It first finds the ButtonId of the TypeId 3 command whose Param2
		// matches, then looks up that button's name on the given panel. Without a matching
		// command, ButtonId stays 0. Without a matching button, the fixed default label below is
		// returned.
		Cursor cursor = database.rawQuery("SELECT ButtonId FROM TBL_CommandMap WHERE EquipId = ?  AND Param2 = ? AND TypeId = 3 AND ButtonId <> 0", 
				new String[]{equipId,param2});
		int ButtonId = 0;
		if(cursor.moveToNext()){
			ButtonId = cursor.getInt(0);
		}
		cursor.close();
		cursor = database.rawQuery("select Name from TBL_PanelButton where PanelId=? and Id=?",
				new String[] { panelId,String.valueOf(ButtonId) });
		String state = "自定义模式";
		while (cursor.moveToNext()) {
			state = cursor.getString(0);
		}
		cursor.close();
		return state;
	}
		
	/**
	 * 数据库查询操作，查询情景模式中名称
	 * @param sceneId  情景Id参数<br/>
	 * @return String   <br/>
	 */			
	public static String GetSceneNameById(String sceneId){
		Cursor scene = database.rawQuery("select Name from TBL_Scene where Id=?",
				new String[] { sceneId });
		String name = null;
		while(scene.moveToNext()){
			name = scene.getString(0);
		}
		scene.close();
		return name;
	}

	/**
	 * 数据库查询操作，查询定时模式中的内容
	 * @return ArrayList<Map<String,Integer>>   <br/>
	 */			
	public static ArrayList<Map<String,Integer>> GetTimerOption(){
		// Columns 0 to 15 are read by position from SELECT *, so TBL_TimerOption must keep this
		// order. GetTimerOptionBySeqNo and GetTimerOptionById copy the same layout.
		Cursor timer = database.rawQuery("select * from TBL_TimerOption", null);
		ArrayList<Map<String,Integer>> result = new ArrayList<Map<String,Integer>>();
		while (timer.moveToNext()) {
			Map<String,Integer> map = new HashMap<String,Integer>();
			map.put("Id", timer.getInt(0));
			map.put("NetId", timer.getInt(1));
			map.put("SeqNo", timer.getInt(2));
			map.put("Year", timer.getInt(3));
			map.put("Month", timer.getInt(4));
			map.put("Day", timer.getInt(5));
			map.put("Hour", timer.getInt(6));
			map.put("Minute", timer.getInt(7));
			map.put("Week", timer.getInt(8));
			map.put("EquipId", timer.getInt(9));
			map.put("ButtonId", timer.getInt(10));
			map.put("Param", timer.getInt(11));
			map.put("State", timer.getInt(12));
			map.put("Times", timer.getInt(13));
			map.put("SceneId", timer.getInt(14));
			map.put("NumInScene", timer.getInt(15));
			result.add(map);
		}
		timer.close();
		return result;
	}
	

	/**
	 * 数据库查询操作，查询设备的typeId以及param2
	 * @param equipId  设备Id参数<br/>
	 * @return ArrayList<Map<String,Integer>>   <br/>
	 */			
	public static ArrayList<Map<String,Integer>> GetTypeIdAndParam(String equipId){
		// The break keeps only the first row, so the list holds zero or one map.
		Cursor equipparam = database.rawQuery("select TypeId,Param2 from TBL_CommandMap"
				+ " where EquipId = ? and ButtonId=0", new String[]{equipId});
		ArrayList<Map<String,Integer>> result = new ArrayList<Map<String,Integer>>();
		while(equipparam.moveToNext()){
			Map<String,Integer> map = new HashMap<String,Integer>();
			map.put("TypeId", equipparam.getInt(0));
			map.put("Param2", equipparam.getInt(1));
			result.add(map);
			break;
		}
		equipparam.close();
		return result;
	}	
	
	/**
	 * 数据库查询操作，查询设备的状态参数
	 * @param equipId  设备Id参数<br/>
	 * @return ArrayList<Map<String,Integer>>   <br/>
	 */			
	public static ArrayList<Map<String,Integer>> GetStateAndParam(String equipId){
		// Param1 to Param4 are returned under the keys Model, temperature, windSpeed and
		// windDirection. The list is empty when the Id is unknown.
		Cursor con = database.rawQuery("select State,Param1,Param2,Param3,Param4,PanelId From TBL_Equipment"
				+ " where Id = ?", new String[]{equipId});	
		ArrayList<Map<String,Integer>> result = new ArrayList<Map<String,Integer>>();
		while(con.moveToNext()){
			Map<String,Integer> map = new HashMap<String, Integer>();
			map.put("state", con.getInt(0));
			map.put("Model", con.getInt(1));
			map.put("temperature", con.getInt(2));
			map.put("windSpeed", con.getInt(3));
			map.put("windDirection", con.getInt(4));
			map.put("PanelId", con.getInt(5));
			result.add(map);
		}
		con.close();
		return result;
	}	
	
	/**
	 * 数据库修改操作，修改密码
	 * @param password  密码<br/>
	 */			
	public static void DoModPsw(String password) {
		// Runs through database, not wrdatabase, and has no WHERE, so every TBL_Options row gets
		// the new password, while GetPsw reads only row Id 1.
		database.execSQL("UPDATE TBL_Options set Password = ?", new String[] { password });
	}

	/**
	 * 数据库修改操作，修改管理员密码
	 * @param adminPwd  密码<br/>
	 */			
	public static void DoModAdminPsw(String adminPwd) {
		// Also updates every TBL_Options row; GetAdminPsw returns the last row's value.
		database.execSQL("UPDATE TBL_Options set AdminPwd = ?", new String[] { adminPwd });
	}
	
	/**
	 * 数据库查询操作，查询设备状态
	 * @param equipId  设备Id<br/>
	 * @return int     <br/>
	 */	
	public static int GetEquipmentStateById(String equipId){
		// 0 when no equipment has the Id.
		Cursor t = database.rawQuery("select State From TBL_Equipment where Id=?",
				new String[]{equipId});
		int state = 0;
		while(t.moveToNext()){
			state = t.getInt(0);
		}
		t.close();
		return state;
	}
	
	/**
	 * 数据库查询操作，查询空调等设备状态
	 * @param equipId  设备Id<br/>
	 * @return int     <br/>
	 */		
	public static int GetElecStateById(String equipId){
		Cursor t = database.rawQuery("select PanelId,Param1,Param3,Param7 From TBL_Equipment where Id=?",
				new String[]{equipId});
		int state = 0;
		while(t.moveToNext()){
			// The column is chosen by PanelId. Panel 6 reads Param3; panels 3, 4, 5, 9 and 13 read
			// Param7; any other panel reads Param3. For example, PanelId 9 returns Param7 and
			// PanelId 7 returns Param3. The result is 0 when the Id is unknown.
			if(t.getInt(0) == 6){
				state = t.getInt(2);
			}else if(t.getInt(0) == 4 || t.getInt(0) == 3 || t.getInt(0) == 5 || t.getInt(0) == 9 || t.getInt(0) == 13){
				state = t.getInt(3);
			}else{
				state = t.getInt(2);
			}
		}
		t.close();
		Log.i("son of", state+"");
		return state;
	}	
	
	/**
	 * 数据库查询操作，查询设备的状态及参数1
	 * @param equipId  设备Id<br/>
	 * @return int[]     <br/>
	 */		
	public static int[] GetEquipmentStateParamById(String equipId){
		Cursor cur1 = database.rawQuery("SELECT State, Param1 FROM TBL_Equipment"
				+ " WHERE Id = ?",new String[]{equipId});  
		// Holds [State, Param1]; both slots stay 0 when the Id is unknown.
		int[] SP = new int[2];
		while(cur1.moveToNext()){
			SP[0] = cur1.getInt(0);
			SP[1] = cur1.getInt(1);
		}
		cur1.close();
		return SP;
	}	
	
	/**
	 * 数据库查询操作，查询是否有点动按钮
	 * @param equipId  设备Id<br/>
	 * @return boolean     <br/>
	 */		
	public static boolean GetCommandMapFlagById(String equipId){
		// True when any command row for this equipment has ButtonId 2.
		Cursor cur = database.rawQuery("select * from TBL_CommandMap where EquipId=? and ButtonId=2",
				new String[]{ equipId });
		boolean flag = false;
		if(cur.moveToNext()){
			flag = true;
		}
		cur.close();
		return flag;
	}
	
	/**
	 * 数据库查询操作，查询设备名称
	 * @param equipId  设备Id<br/>
	 * @return String     <br/>
	 */		
	public static String GetEquipmentNameById(String equipId){
		Cursor cur1 = database.rawQuery("SELECT Name FROM TBL_Equipment"
				+ " WHERE Id = ?",new String[]{equipId});  
		String equipName = null;
		while(cur1.moveToNext()){
			equipName = cur1.getString(0);
		}
		cur1.close();
		return equipName;
	}	
	
	/**
	 * 数据库查询操作，查询摄像头登录信息
	 * @param equipId  设备Id<br/>
	 * @return String[]     <br/>
	 */	
	public static String[] GetCameraInfoById(String equipId){
		String sql = "select CameraID,LoginName,Password From TBL_Camera"
				+ " where EquipId=?";
		Cursor cur1 = database.rawQuery(sql,new String[]{equipId});  
		// Slots hold CameraID, LoginName and Password. All three stay null when no camera row has
		// this EquipId.
		String[] CLP = new String[3];
		while(cur1.moveToNext()){
			
			CLP[0] = cur1.getString(0);
			CLP[1] = cur1.getString(1);
			CLP[2] = cur1.getString(2);
		}
		cur1.close();
		return CLP;
	}	
	
	/**
	 * 数据库查询操作，查询设备状态及param1 以及Param2
	 * @param equipId  设备Id<br/>
	 * @return int[]     <br/>
	 */		
	public static int[] GetEquipmentStateParam2ById(String equipId){
		Cursor cur1 = database.rawQuery("select State,Param1,Param2 From TBL_Equipment"
				+ " where Id=?",new String[]{equipId});  
		// Holds [State, Param1, Param2]; zeros when the Id is unknown.
		int[] SPP = new int[3];
		while(cur1.moveToNext()){
			SPP[0] = cur1.getInt(0);
			SPP[1] = cur1.getInt(1);
			SPP[2] = cur1.getInt(2);
		}
		cur1.close();
		return SPP;
	}		
	
	/**
	 * 数据库查询操作，查询设备所在房间的音乐品牌Id
	 * @param equipId  设备Id<br/>
	 * @return int     <br/>
	 */		
	public static int GetBrandId(String equipId){
		// Two lookups: equipment to RoomId, then that room's MusicBrand. An unknown equipment
		// leaves roomId at 0, so the second query looks for room 0, and brandId stays 0 unless
		// such a room exists.
		int roomId = 0,brandId = 0;
		Cursor cur1 = database.rawQuery("SELECT RoomId FROM TBL_Equipment"
				+ " WHERE Id = ?",new String[]{String.valueOf(equipId)});
		while(cur1.moveToNext()){
			roomId = cur1.getInt(0);
		}
		Cursor newcur1 = database.rawQuery("SELECT MusicPort,MusicBrand FROM TBL_Room"
				+ " WHERE Id = ?",new String[]{String.valueOf(roomId)});
		while(newcur1.moveToNext()){
			brandId = newcur1.getInt(1);
		}
		cur1.close();
		newcur1.close();
		return brandId;
	}
	
	/**
	 * 数据库查询操作，查询中央空调品牌及地址码
	 * @param equipId  设备Id<br/>
	 * @return int[]     <br/>
	 */		
	public static int[] GetCenterAirBrandIdPort(String equipId){
		int roomId = 0;
		// The source depends on the schema. When TBL_Room has an AirBrand column, values come from
		// the equipment's room: slot 0 is AirParam and slot 1 is AirBrand. Otherwise they come
		// from the equipment row itself: slot 0 is Param6 and slot 1 is Param5. Slots stay 0 when
		// nothing matches.
		boolean flag = checkColumnExist("TBL_Room","AirBrand");
		int[] parm = new int[2];
		if(flag){
			Cursor cur1 = database.rawQuery("SELECT RoomId FROM TBL_Equipment"
					+ " WHERE Id = ?",new String[]{String.valueOf(equipId)});
			while(cur1.moveToNext()){
				roomId = cur1.getInt(0);
			}
			Cursor newcur1 = database.rawQuery("SELECT AirParam,AirBrand FROM TBL_Room"
					+ " WHERE Id = ?",new String[]{String.valueOf(roomId)});
			while(newcur1.moveToNext()){
				parm[0] = newcur1.getInt(0);
				parm[1] = newcur1.getInt(1);
			}
			cur1.close();
			newcur1.close();
		}else{
			Cursor newcur1 = database.rawQuery("SELECT Param6,Param5 FROM TBL_Equipment"
					+ " WHERE Id = ?",new String[]{String.valueOf(equipId)});
			while(newcur1.moveToNext()){
				parm[0] = newcur1.getInt(0);
				parm[1] = newcur1.getInt(1);
			}
			newcur1.close();
		}
		return parm;
	}
	
	/**
	 * 数据库查询操作，查询音乐品牌及地址码
	 * @param equipId  设备Id<br/>
	 * @return int[]     <br/>
	 */	
	
	public static int[] GetMusicBrandIdPort(String equipId){
		// Slot 0 is the room's MusicPort in both branches. Slot 1 is the room's MusicBrand when
		// TBL_Room has that column, and otherwise the MusicBrand of TBL_Options row 1.
		boolean flag = checkColumnExist("TBL_Room","MusicBrand");
		Log.i("flag", flag+"");
		int roomId = 0;
		Cursor cur1 = database.rawQuery("SELECT RoomId FROM TBL_Equipment"
				+ " WHERE Id = ?",new String[]{String.valueOf(equipId)});
		while(cur1.moveToNext()){
			roomId = cur1.getInt(0);
		}
		int[] parm = new int[2];
		if(flag){
			Cursor newcur1 = database.rawQuery("SELECT MusicPort,MusicBrand FROM TBL_Room"
					+ " WHERE Id = ?",new String[]{String.valueOf(roomId)});
			while(newcur1.moveToNext()){
				parm[0] = newcur1.getInt(0);
				parm[1] = newcur1.getInt(1);
			}
			newcur1.close();
		}else{
			Cursor newcur1 = database.rawQuery("SELECT MusicPort FROM TBL_Room"
					+ " WHERE Id = ?",new String[]{String.valueOf(roomId)});
			while(newcur1.moveToNext()){
				parm[0] = newcur1.getInt(0);
			}
			Cursor newcur2 = database.rawQuery("SELECT MusicBrand FROM TBL_Options"
					+ " WHERE Id = 1" ,null);
			while(newcur2.moveToNext()){
				parm[1] = newcur2.getInt(0);
			}
			newcur1.close();
			newcur2.close();
		}
		cur1.close();
		return parm;
	}	
	
	/**
	 * 数据库查询操作，查询定时模式中的内容
	 * @param seqNo  seqNo<br/>
	 * @return ArrayList<Map<String,Integer>>   <br/>
	 */	
	public static ArrayList<Map<String,Integer>> GetTimerOptionBySeqNo(String seqNo){
		// One map per timer with the given SeqNo, keyed the same way as in GetTimerOption.
		Cursor timer = database.rawQuery("select * from TBL_TimerOption where SeqNo=?", 
				new String[]{seqNo});
		ArrayList<Map<String,Integer>> result = new ArrayList<Map<String,Integer>>();
		while (timer.moveToNext()) {
			Map<String,Integer> map = new HashMap<String,Integer>();
			map.put("Id", timer.getInt(0));
			map.put("NetId", timer.getInt(1));
			map.put("SeqNo", timer.getInt(2));
			map.put("Year", timer.getInt(3));
			map.put("Month", timer.getInt(4));
			map.put("Day", timer.getInt(5));
			map.put("Hour", timer.getInt(6));
			map.put("Minute", timer.getInt(7));
			map.put("Week", timer.getInt(8));
			map.put("EquipId", timer.getInt(9));
			map.put("ButtonId", timer.getInt(10));
			map.put("Param", timer.getInt(11));
			map.put("State", timer.getInt(12));
			map.put("Times", timer.getInt(13));
			map.put("SceneId", timer.getInt(14));
			map.put("NumInScene", timer.getInt(15));
			result.add(map);
		}
		timer.close();
		return result;
	}
	
	/**
	 * 数据库查询操作，查询房间
	 * @return ArrayList<Map<String, Object>>   <br/>
	 */	
	public static ArrayList<Map<String, Object>> GetRoom() {
		ArrayList<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// One map per room with its integer Id and its Name.
		Cursor room = database.rawQuery(
				"select Id,Name from TBL_Room ", null);
		while(room.moveToNext()){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("Id", room.getInt(0));
			map.put("Name", room.getString(1));
			result.add(map);
		}
		room.close();
		return result;
	}
	
	/**
	 * 数据库查询操作，查询某房间设备
	 * @param roomId  房间Id<br/>
	 * @return ArrayList<Map<String,Object>>   <br/>
	 */	
	public static ArrayList<Map<String,Object>> GetEquipmentByRoomId(String roomId){
		// One map per equipment in the room, with its Name and integer Id; empty for an unknown
		// room.
		Cursor equip = database.rawQuery("select Name,Id from TBL_Equipment where RoomId=?",
				new String[]{roomId});		
		ArrayList<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		while(equip.moveToNext()){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("Name", equip.getString(0));
			map.put("Id", equip.getInt(1));
			result.add(map);
		}
		equip.close();
		return result;
		}
	
	/**
	 * 数据库查询操作，查询某设备panelId
	 * @param equipId  设备Id<br/>
	 * @return int   <br/>
	 */	
	public static int GetPanelIdById(String equipId){
		Cursor action = database.rawQuery("select PanelId from TBL_Equipment where Id=?",
				new String[]{equipId});
		// 0 when no equipment has the Id.
		int panel = 0;
		while(action.moveToNext()){
			panel = action.getInt(0);
		}
		action.close();
		return panel;
		}
	
	/**
	 * 数据库查询操作，查询设备typeId
	 * @param equipId  设备Id<br/>
	 * @return int   <br/>
	 */	
	public static int GetTypeIdByEquipId(String equipId){
		Cursor cursor = database.rawQuery("select TypeId from TBL_CommandMap where EquipId=? and ButtonId=0", 
				new String[]{equipId});
		int result = 0;
		while(cursor.moveToNext()){
			result = cursor.getInt(0);
		}
		cursor.close();
		return result ;
	}
	
	/**
	 * 数据库查询操作，查询某设备typeId
	 * @param equipId  设备Id<br/>
	 * @return int   <br/>
	 */	
	public static int GetNameAIdById(String equipId){
		Cursor cursor = database.rawQuery("select TypeId from TBL_CommandMap where EquipId=? and ButtonId=0", 
				new String[]{equipId});
		int result = 0;
		while(cursor.moveToNext()){
			result = cursor.getInt(0);
		}
		cursor.close();
		return result ;
	}
	
	/**
	 * 数据库查询操作，查询面板按钮的名称及Id
	 * @param panelId  panelId<br/>
	 * @return ArrayList<Map<String,Object>>   <br/>
	 */	
	public static ArrayList<Map<String,Object>> GetPanel(String panelId){
		ArrayList<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		Cursor cursor = database.rawQuery("select Name,Id from TBL_PanelButton where PanelId=?",
				new String[] { panelId });
		// Panel "4" is special-cased: its button Id 13 is replaced, in place, by two fixed entries
		// with Ids 31 and 47, and other buttons pass through. For any other panel every button is
		// copied as is. panelId must be non-null, because equals is called on it.
		if(!panelId.equals("4")){
			Log.i("timers.size()", "fdgd");
			while (cursor.moveToNext()) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("Name", cursor.getString(0));
				map.put("Id", cursor.getInt(1));
				result.add(map);
			}
		}else{
			while (cursor.moveToNext()) {
				if(cursor.getInt(1) != 13){
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("Name", cursor.getString(0));
					map.put("Id", cursor.getInt(1));
					result.add(map);
				}else{
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("Name", "关");
					map.put("Id", 31);
					result.add(map);
					Map<String,Object> map1 = new HashMap<String,Object>();
					map1.put("Name", "开");
					map1.put("Id", 47);
					result.add(map1);	
				}
			}
		}
		cursor.close();
		return result;
	}
	
	/**
	 * 数据库查询操作，定时模式任务列表查询
	 * @param id  id<br/>
	 * @return ArrayList<Map<String,Integer>>   <br/>
	 */	
	public static ArrayList<Map<String,Integer>> GetTimerOptionById(String id){
		// Zero or more maps keyed as in GetTimerOption; normally at most one, since the filter is
		// on Id.
		Cursor timer = database.rawQuery("select * from TBL_TimerOption where Id=?",
				new String[]{id});
		ArrayList<Map<String,Integer>> result = new ArrayList<Map<String,Integer>>();
		while (timer.moveToNext()) {
			Map<String,Integer> map = new HashMap<String, Integer>();
			map.put("Id", timer.getInt(0));
			map.put("NetId", timer.getInt(1));
			map.put("SeqNo", timer.getInt(2));
			map.put("Year", timer.getInt(3));
			map.put("Month", timer.getInt(4));
			map.put("Day", timer.getInt(5));
			map.put("Hour", timer.getInt(6));
			map.put("Minute", timer.getInt(7));
			map.put("Week", timer.getInt(8));
			map.put("EquipId", timer.getInt(9));
			map.put("ButtonId", timer.getInt(10));
			map.put("Param", timer.getInt(11));
			map.put("State", timer.getInt(12));
			map.put("Times", timer.getInt(13));
			map.put("SceneId", timer.getInt(14));
			map.put("NumInScene", timer.getInt(15));
			result.add(map);
		}
		timer.close();
		return result;			
	}
	
	/**
	 * 数据库查询操作，查询定时模式SeqNo
	 * @return List<String>    <br/>
	 */	
	public static List<String> GetSeqNo(){
		List<String> result = new ArrayList<String>();
		// One SeqNo per timer row, as text, with duplicates kept.
		Cursor temp = database.rawQuery("select SeqNo from TBL_TimerOption", null);
		while(temp.moveToNext()){
			result.add(temp.getString(0));
		}
		temp.close();
		return result;
	}
	/**
	 * 数据库查询操作，查询情景动作
	 * @param sceneId  情景id<br/>
	 * @return ArrayList<Map<String,Integer>>    <br/>
	 */	
	public static ArrayList<Map<String,Integer>> GetSceneActionById(String sceneId){
		ArrayList<Map<String,Integer>> result = new ArrayList<Map<String,Integer>>();
		// Only positions 2 to 4 of SELECT * are read, as EquipId, ButtonId and Param. Positions 0,
		// 1 and 5, which SelectEquip reads as Id, SceneId and State, are dropped.
		Cursor cur = database.rawQuery("select * from TBL_SceneAction where SceneId=?",
				new String[]{sceneId});
		while(cur.moveToNext()){
			Map<String,Integer> map = new HashMap<String, Integer>();
			map.put("EquipId", cur.getInt(2));
			map.put("ButtonId", cur.getInt(3));
			map.put("Param", cur.getInt(4));
			result.add(map);
		}
		cur.close();
		return result;
	}
	
	/**
	 * 数据库查询操作，查询情景名称
	 * @return ArrayList<String>     <br/>
	 */	
	public static ArrayList<String> GetSceneName(){
		Cursor scenecur = database.rawQuery("select Name from TBL_Scene", null);
		ArrayList<String> SceneName = new ArrayList<String>();
		while(scenecur.moveToNext()){ 
			SceneName.add(scenecur.getString(0));
		}
		scenecur.close();
		return SceneName;
	}
	
	/**
	 * 数据库查询操作，情景批量修改查设备
	 * @param roomId  房间id<br/>
	 * @return Cursor     <br/>
	 */	
	public static Cursor GetList(String roomId){
		// Returns the cursor still open: the caller owns it and must close it. Columns are Id,
		// Name, State, PanelId, Param2, Param3, Param7, Param1, in that order.
		Cursor equips = database.rawQuery("select Id,Name,State,PanelId,Param2,Param3,Param7,Param1 from TBL_Equipment where RoomId = ?",
				new String[]{roomId});
		return equips;
	}
	
	/**
	 * 数据库查询操作，情景批量修改查设备参数1
	 * @param equipId  设备id<br/>
	 * @return int     <br/>
	 */	
	public static int GetParam1(String equipId){
		// 0 when the equipment Id is unknown.
		Cursor temp = database.rawQuery("select Param1 from TBL_Equipment where Id = ?"
				,new String[]{equipId});
		int para = 0;
		while(temp.moveToNext()){
			para = temp.getInt(0);
		}
		temp.close();
		return para;
	}
	
	/**
	 * 数据库查询操作，情景批量修改查设备参数2
	 * @param equipId  设备id<br/>
	 * @return int     <br/>
	 */		
	public static int GetParam2(String equipId){
		// 0 when the equipment Id is unknown.
		Cursor temp = database.rawQuery("select Param2 from TBL_Equipment where Id = ?"
				,new String[]{equipId});
		int para = 0;
		while(temp.moveToNext()){
			para = temp.getInt(0);
		}
		temp.close();
		return para;
	}
	
	/**
	 * 数据库删除操作，情景修改删除数据库内容
	 * @param sceneId  情景id<br/>
	 */		
	public static void DoDelSceneActionBySceneId(String sceneId) {
		// Removes every action of the scene. DoInsertSceneAction adds rows back one at a time.
		wrdatabase.execSQL(
				"delete from TBL_SceneAction where SceneId=?", new String[] { sceneId });
	}
	
	/**
	 * 数据库插入操作，情景修改向数据库插入情景
	 * @param Id  id
	 * @param sceneId  情景id
	 * @param equipId  设备id
	 * @param buttonId  按钮id
	 * @param param  设备参数
	 * @param state  设备状态
	 */		
	public static void DoInsertSceneAction(String Id,String sceneId,String equipId,String buttonId,String param,String state) {
		// Takes six positional values, so TBL_SceneAction must have exactly six columns in the
		// order Id, SceneId, EquipId, ButtonId, Param, State, which is the order SelectEquip reads
		// back. String.valueOf on a null argument yields the text "null".
		wrdatabase.execSQL(
				"INSERT INTO TBL_SceneAction VALUES (?,?,?,?,?,?)", new String[] { String.valueOf(Id),
						String.valueOf(sceneId),String.valueOf(equipId),String.valueOf(buttonId),String.valueOf(param),String.valueOf(state)

				});

	}
	
	/**
	 * 数据库查询操作，情景修改查控制设备所在的房间
	 * @param floor 楼层
	 * @return ArrayList<Map<String, String>>    <br/>
	 */		
	public static ArrayList<Map<String, String>> GetRoomNameByFloor(String floor) {
		ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// One map per TBL_Room row, with Id, Name and Floor all read as text.
		Cursor room = database.rawQuery("select Id,Name,Floor from TBL_Room",
				null);
		while(room.moveToNext()){
			Map<String, String> map = new HashMap<String, String>();
			map.put("Id", room.getString(0));
			map.put("Name", room.getString(1));
			map.put("Floor", room.getString(2));
			result.add(map);
		}
		room.close();
		return result;
	}
	
	/**
	 * 数据库查询操作，情景修改查房间内的设备
	 * @param roomId 房间id
	 * @return ArrayList<Map<String, String>>    <br/>
	 */		
	public static ArrayList<Map<String, String>> GetEquipment(String roomId){
		ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// Equipment on panels 10 and 6 is left out. Every value is read with getString, so numeric
		// columns come back in text form.
		Cursor allequip = database
				.rawQuery(
						"select Id,Name,State,PanelId,Param1,Param2 from TBL_Equipment where RoomId = ? AND PanelId <> 10 AND PanelId <> 6 ",
						new String[] { roomId });
		while (allequip.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Id", allequip.getString(0));
			map.put("Name", allequip.getString(1));
			map.put("State", allequip.getString(2));
			map.put("PanelId", allequip.getString(3));
			map.put("Param1", allequip.getString(4));
			map.put("Param2", allequip.getString(5));
			result.add(map);
		}
		allequip.close();
		return result;
}
	
	/**
	 * 数据库查询操作，情景修改查设备的类型和参数2
	 * @param equipId 设备id
	 * @param buttonId 按钮id
	 * @return int[]    <br/>
	 */		
	public static int[] GetTypeIdAndParam(String equipId,String buttonId){
		int[] result = new int[2];
		// The break keeps only the first row, giving [TypeId, Param2]; zeros when no command
		// matches.
		Cursor equipparam = database.rawQuery("select TypeId,Param2 from TBL_CommandMap where EquipId = ? and ButtonId=?",
				new String[]{equipId,buttonId});
		while(equipparam.moveToNext()){
			result[0] = equipparam.getInt(0);
			result[1] = equipparam.getInt(1);
			break;
		}
		equipparam.close();
		return result;
	}
	
	/**
	 * 数据库查询操作，情景修改查SceneAction是否有该设备
	 * @param sceneId 情景id
	 * @param equipId 设备id
	 * @return ArrayList<Map<String,Integer>>    <br/>
	 */		
	public static ArrayList<Map<String,Integer>> SelectEquip(String sceneId, String equipId){
		ArrayList<Map<String,Integer>> result = new ArrayList<Map<String,Integer>>();
		// Full TBL_SceneAction rows for this scene and equipment. An empty list means the
		// equipment is not yet part of the scene.
		Cursor selectequip = database
				.rawQuery(
						"select * from TBL_SceneAction where SceneId = ? and EquipId=?",
						new String[] { sceneId, equipId });
		while (selectequip.moveToNext()) {
			Map<String,Integer> map = new HashMap<String,Integer>();
			map.put("Id", selectequip.getInt(0));
			map.put("SceneId", selectequip.getInt(1));
			map.put("EquipId", selectequip.getInt(2));
			map.put("ButtonId", selectequip.getInt(3));
			map.put("Param", selectequip.getInt(4));
			map.put("State", selectequip.getInt(5));
			result.add(map);
		}
		selectequip.close();
		return result;
	}

	/**
	 * 数据库查询操作，获取门禁的状态
	 * @param Number 门禁Number
	 * @return int   <br/>
	 */		
	public static int getDoorState(String Number){
		int result = 0;
		// State of the first door with that Number; 0 when none matches.
		Cursor cursor = database.rawQuery("select State from TBL_Door Where Number = ?",
				new String[]{Number});
		if(cursor.moveToNext()){
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * 数据库查询操作，检查TBL表中是否存在某一数据名，防止数据库无此数据时，程序崩溃
	 * @param tableName  存在的表名<br/>
	 * @param columnName  存在的字段 <br/>
	 * @return boolean <br/>
	 */
	public static boolean checkColumnExist(String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// Same LIMIT 0 probe as JuggPwdFlag, but the table name is concatenated into the SQL,
			// so it must be a bare table name. A missing table throws inside the try and yields
			// false.
			cursor = database
					.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			if (cursor != null
					&& (cursor.getColumnIndex(columnName) != -1)) {
				result = true;
			}
		} catch (Exception e) {
			Log.e("TAG", "checkColumnExists1..." + e.getMessage());
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * Tests only the first row: true when its column value is non-zero, false for an empty table.
	 * Unlike checkColumnExist it catches nothing, so a missing table or column throws out of the
	 * method; SafeFlag therefore calls it only after checkTableExist succeeds.
	 */
	private static boolean checkDataNotNULL(String tableName, String columnName){
		boolean result = false;
		Cursor cursor = database.rawQuery("SELECT "+ columnName + " FROM "+ tableName, null);
		if(cursor.moveToNext()){
			if(cursor.getInt(0) != 0){
				result = true;
			}
		}
		cursor.close();
		return result;
	}
	/**
	 * 判断数据库中是否存在表
	 * @param tableName 表名
	 * @return 表存在时为true
	 */
	private static boolean checkTableExist(String tableName){
		boolean result = false;
		// sqlite_master lists schema objects, so the count is non-zero exactly when a table of
		// that name exists. The name is bound as a parameter rather than concatenated.
		Cursor cursor = database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
		if(cursor.moveToNext()){
			if(cursor.getInt(0) != 0){
				result = true;
			}
		}
		cursor.close();
		return result;
	}
	/**
	 * 判断表中是否存在数据
	 * @param tableName 表名
	 * @return 表中有数据时为true
	 */
	private static boolean checkDataExist(String tableName){
		boolean result = false;
		// Throws if the table does not exist, which is why DoorLock calls checkTableExist first.
		Cursor cursor = database.rawQuery("SELECT count(*) FROM "+ tableName, null);
		if(cursor.moveToNext()){
			if(cursor.getInt(0) != 0){
				result = true;
			}
		}
		cursor.close();
		return result;
		}	

	
	/**
	 * 数据库删除操作，删除安防情景内容
	 * @param securityId  安防id<br/>
	 * @param flag  查找表<br/>
	 */		
	public static void DoDelSecuritySceneBySceneId(String securityId,int flag) {
		
		// A flag of 1 (SCENEACTION) deletes from TBL_SecCombineScene; 2 or any other value deletes
		// from TBL_SecAlertScene. Every row for the security Id is removed.
		String tablename = SCENEACTION == flag ? "TBL_SecCombineScene":"TBL_SecAlertScene";
		wrdatabase.execSQL(
				"delete from "+tablename+" where SecurityId=?", new String[] { securityId });
	}
	
	/**
	 * 数据库插入操作，向数据库插入安防情景
	 * @param Id  id
	 * @param securityId  安防id
	 * @param equipId  安防子设备id
	 * @param buttonId  按钮id
	 * @param param  安防子设备参数
	 * @param state  安防子设备状态
	 * @param flag  插入表
	 */		
	public static void DoInsertSecurityScene(String Id,String securityId,String equipId,String buttonId,String param,String state,int flag) {
		// Uses the same table choice as the delete. The table must have six columns in the order
		// Id, SecurityId, EquipId, ButtonId, Param, State, which is how SelectEquipForSecurity
		// reads them back.
		String tablename = SCENEACTION == flag ? "TBL_SecCombineScene":"TBL_SecAlertScene";
		wrdatabase.execSQL(
				"INSERT INTO "+tablename+" VALUES (?,?,?,?,?,?)", new String[] { String.valueOf(Id),
						String.valueOf(securityId),String.valueOf(equipId),String.valueOf(buttonId),String.valueOf(param),String.valueOf(state)

				});

	}
	
	/**
	 * 数据库查询操作，查安防情景表中是否有该设备
	 * @param securityId 安防id
	 * @param equipId 安防子设备id
	 * @param flag 查找表
	 * @return ArrayList<Map<String,Integer>>    <br/>
	 */		
	public static ArrayList<Map<String,Integer>> SelectEquipForSecurity(String securityId, String equipId,int flag){
		// An empty list means the equipment is not yet in that security scene table.
		String tablename = SCENEACTION == flag ? "TBL_SecCombineScene":"TBL_SecAlertScene";
		ArrayList<Map<String,Integer>> result = new ArrayList<Map<String,Integer>>();
		Cursor selectequip = database
				.rawQuery(
						"select * from "+ tablename +" where SecurityId = ? and EquipId=?",
						new String[] { securityId, equipId });
		while (selectequip.moveToNext()) {
			Map<String,Integer> map = new HashMap<String,Integer>();
			map.put("Id", selectequip.getInt(0));
			map.put("SecurityId", selectequip.getInt(1));
			map.put("EquipId", selectequip.getInt(2));
			map.put("ButtonId", selectequip.getInt(3));
			map.put("Param", selectequip.getInt(4));
			map.put("State", selectequip.getInt(5));
			result.add(map);
		}
		selectequip.close();
		return result;
	}
	
	/**
	 * 数据库查询操作，通过id获取安防地址码
	 * @param id 安防id
	 * @return int    <br/>
	 */			
	public static int GetSecParamById(int id){
		// SecurityParam of the TBL_Options row with the given Id; 0 when there is no such row.
		Cursor cur = database.rawQuery("SELECT SecurityParam FROM TBL_Options WHERE Id = ?",
				new String[]{String.valueOf(id)});
		int param = 0;
		while(cur.moveToNext()){
			param = cur.getInt(0);
		}
		cur.close();
		return param;
	}
	
	/**
	 * Reads SecurityState from the TBL_Options row with the given Id, unlike GetSecStateById,
	 * which reads TBL_Security. Returns 0 when there is no such row.
	 */
	public static int GetSecStateByIdFromOption(int id){
		Cursor cur = database.rawQuery("SELECT SecurityState FROM TBL_Options WHERE Id = ?",
				new String[]{String.valueOf(id)});
		int state = 0;
		while(cur.moveToNext()){
			state = cur.getInt(0);
		}
		cur.close();
		return state;
	}
	/**
	 * State of one TBL_Security row; 0 when no row has that Id.
	 */
	public static int GetSecStateById(int id){
		Cursor cur = database.rawQuery("SELECT State FROM TBL_Security WHERE Id = ?",
				new String[]{String.valueOf(id)});
		int state = 0;
		while(cur.moveToNext()){
			state = cur.getInt(0);
		}
		cur.close();
		return state;
	}
		
}
