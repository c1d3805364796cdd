/*
 * Shows one stored scene timer and lets the user keep it or delete it. The timer row is read from
 * the database by the "SeqNum" extra, and its date, time, repeat mode and scene name are
 * displayed. Keeping only tells TimerLayoutFragment to refresh through message 292, then closes.
 * Deleting sends one UDP delete frame for each of count consecutive timer ids on a background
 * thread, then sends the same refresh message and closes. The static handler redraws the date and
 * time on message 291.
 */
package com.example.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditTimerScene extends Activity {
	int timerId,buttonId,mYear,mMonth,mDay,mHour,mMinute,param,timesNum,mWeek,tYear,tDay,tMonth,tHour,tWeek,count,tMinute;
	ImageButton returnbt,onbt,offbt;
	SQLiteDatabase database;
	TextView time,date,scene,times;
	int equipId,sceneId;
	String SceneName;
	ListView scenelist;
	List<String> list;
	List<String> seqNo;
	public static Handler handler;
	final String TAG = "tag";
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.timerlayout_edit_scene);
		
		// count is the number of consecutive ids, counting up from timerId, that the delete button
		// removes.
		timerId = this.getIntent().getExtras().getInt("SeqNum");
		count = this.getIntent().getExtras().getInt("count");
		Log.i(TAG," "+timerId+" "+count);
		database = MainActivity.database;
		
		time = (TextView) this.findViewById(R.id.timer_time_time);
		date = (TextView) this.findViewById(R.id.timer_time_date);
		scene = (TextView) this.findViewById(R.id.timer_scene_name);
		times = (TextView) this.findViewById(R.id.timer_times_name);
		onbt = (ImageButton) this.findViewById(R.id.timer_on);
		offbt = (ImageButton) this.findViewById(R.id.timer_off);
		
		// Only the first row is used; an empty result throws IndexOutOfBoundsException.
		ArrayList<Map<String, Integer>> data = DBHelper.GetTimerOptionById(String.valueOf(timerId));
		
		// The year is stored as an offset from 2000, so a stored 24 is shown as 2024; the t fields
		// keep copies of each value.
		tYear = mYear = data.get(0).get("Year")+2000;
		tMonth = mMonth = data.get(0).get("Month");
		tDay = mDay = data.get(0).get("Day");
		tHour = mHour = data.get(0).get("Hour");
		tMinute = mMinute = data.get(0).get("Minute");
		tWeek = mWeek = data.get(0).get("Week");
		buttonId = data.get(0).get("ButtonId");	
		equipId = data.get(0).get("EquipId");
		param = data.get(0).get("Param");
		timesNum = data.get(0).get("Times");
		// timerId is replaced by the row's Id, and the delete loop counts up from this value.
		timerId = data.get(0).get("Id");
		sceneId = data.get(0).get("SceneId");
		
		String timesName = "";
		
		// A Times value outside 0 to 3 leaves the label empty.
		switch(timesNum)
		{
		case 0: timesName = "仅执行一次";break;
		case 1: timesName = "每天一次";break;
		case 2: timesName = "每周一次";break;
		case 3: timesName = "每月一次";break;
		}
		
		SceneName = DBHelper.GetSceneNameById(String.valueOf(sceneId));
		
		scene.setText(SceneName);
		times.setText(timesName);
		date.setText(mYear+"年"+mMonth+"月"+mDay+"日");
		// Minutes under 10 get a leading zero, so minute 5 is shown as 05.
		if(mMinute >=0 && mMinute<10)
			time.setText(mHour+"时"+"0"+mMinute+"分");
		else
			time.setText(mHour+"时"+mMinute+"分");
		
		onbt.setOnClickListener(new ImageButton.OnClickListener(){
			public void onClick(View v) {
				
					if(TimerLayoutFragment.handler != null)
						TimerLayoutFragment.handler.sendEmptyMessage(292);
				
				EditTimerScene.this.finish();
				EditTimerScene.this.onDestroy();
				
			}

		});	
		
		offbt.setOnClickListener(new ImageButton.OnClickListener(){
			public void onClick(View v) {
				// 先读出全部删除帧再发送：网关对每条删除的应答会重排TBL_TimerOption的Id
				final String[] frames = new String[count];
				// For example, timerId 7 with count 3 builds frames for ids 7, 8 and 9; a count of
				// 0 sends nothing.
				for(int i =0;i<count;i++)
					frames[i] = CommandTransform.getDeleteTimerCommand(database, timerId + i);
				new Thread(){
					public void run()
					{
						// One try block covers the whole loop, so an exception on one frame skips
						// all later frames.
						try{
							for(int i =0;i<count;i++)
							{							
								DatagramSocket sendSocket =  MainActivity.sendSocket;
						
								String mes = frames[i];
						
								Log.i("timerId","timerId"+(timerId+i));
								Log.i("mes","mes"+mes+"length"+mes.length());
							
								byte[] test = getData(mes);
							
								Log.i(TAG," "+test.length);
							
								InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
							
								DatagramPacket sendPacket = new DatagramPacket(test,test.length,serverAddress,MainActivity.port);
								
								sendSocket.send(sendPacket);
							}							
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}.start();
				
				// The refresh is posted right after the thread starts, not after the sends finish,
				// so the list may redraw before the gateway has answered.
				if(TimerLayoutFragment.handler != null)
					TimerLayoutFragment.handler.sendEmptyMessage(292);

				
				EditTimerScene.this.finish();
				EditTimerScene.this.onDestroy();
			}

		});	
		
		// Redraws from the m fields, which nothing in this class changes after onCreate.
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	if(msg.what == 291)
            	{
            		date.setText(mYear+"年"+mMonth+"月"+mDay+"日");
            		if(mMinute >=0 && mMinute<10)
            			time.setText(mHour+"时"+"0"+mMinute+"分");
            		else
            			time.setText(mHour+"时"+mMinute+"分");
            	}
            	}
        	};
		
		
		 returnbt = (ImageButton) this.findViewById(R.id.panel_button_return);

	        returnbt.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					EditTimerScene.this.finish();
					EditTimerScene.this.onDestroy();
					
					
				}
			});
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}
	
	/**
	 * Frames the command the same way as the other getData copies. For example, "FFFF80FF" gives
	 * bytes FF FF 80 FF, then the checksum (0x80+0xFF) mod 256 = 0x7F, then 0x16.
	 */
	private static byte [] getData(String s){
		byte[] b = new byte[s.length() / 2 + 2];
		int temp = 0;
		for(int i=0;i<s.length();i=i+2){
			int t = Integer.decode("0x" + s.substring(i,i+2));
			if(i > 3)
				temp += t;
			if(t>127)
			{
				b[i/2] = (byte)(t-256);	
			}else
				b[i/2] = (byte)t;

		}
		temp = temp % 256;
		if(temp > 127)
			b[s.length() / 2] = (byte)(temp-256);
		else
			b[s.length() / 2] = (byte)temp;
		
		b[s.length() / 2 + 1] = 0x16;
		return b;
	}
	

}
