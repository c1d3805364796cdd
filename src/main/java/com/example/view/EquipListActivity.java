/*
 * Shows the equipment of one room as a list and lets the user switch devices by sending UDP
 * commands. onCreate reads the room from the "RoomId" extra, loads its rows through DBHelper, and
 * getlist turns them into display maps. getlist also fills four lists that share the row position
 * as their index: equipId, state, stateOut and panel. The adapter, the button listeners and the
 * item listener all read those lists, and each button tap builds a hex command with
 * CommandTransform on a new thread and sends it to MainActivity.ip and port over
 * MainActivity.sendSocket. A 0x123 message to the static equiphandler reloads the list, and a
 * rightward swipe or the return button closes the screen.
 */
package com.example.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

@SuppressLint("HandlerLeak")
public class EquipListActivity extends Activity 
{

	ListView eqlist;
	MyAdapter adapter;
	SQLiteDatabase database;
	/**
	 * Result code that onActivityResult checks for before it asks equiphandler to reload the list.
	 */
	int EquipInt=0x102;
	boolean flag=false;
	String roomna=null;
	TextView title;

	int id;
	TextView equipname;
	ImageButton power;
	ImageButton powerOut;
	List<Map<String,Object>> list;
	/**
	 * Index 0 is the off icon and index 1 is the on icon. Any cursor value used as an index here
	 * must be 0 or 1, or the lookup throws.
	 */
	int[] states ={R.drawable.button_room_power,R.drawable.button_room_power_on};
	List<Integer> state;
	List<Integer> stateOut;
	List<Integer> panel;
	ImageButton returnbt;
	GestureDetector returngesture;
	GestureDetector.OnGestureListener returnlistener;
	/**
	 * Static so other code can post a reload without a reference to this activity. onDestroy sets
	 * it back to null.
	 */
	public static Handler equiphandler;

	List<Integer> equipId=new ArrayList<Integer>();
	int pos;
	/**
	 * Set by the row-button thread for panel types 8, 16 and 17, and read when a type-14 row is
	 * opened. It starts at 0 and keeps the value from the last such tap.
	 */
	int para;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.equipmentlayout);

		// getExtras() must not be null. If "RoomId" is absent, getInt returns 0.
		id=getIntent().getExtras().getInt("RoomId");

		eqlist=(ListView)findViewById(R.id.equip_list);
		title=(TextView) findViewById(R.id.equip_title);
		returnbt=(ImageButton) findViewById(R.id.equip_button_return);

		// Uses the database that MainActivity opened, so MainActivity must have set it before this
		// screen starts.
		database=MainActivity.database;
		roomna=DBHelper.GetRoomNameById(String.valueOf(id));
		title.setText(roomna);
		Cursor equips=DBHelper.GetList(String.valueOf(id));
		list= getlist(equips);

		adapter =new MyAdapter();
		eqlist.setAdapter(adapter);

		returnlistener=new GestureDetector.OnGestureListener()
		{

			@Override
			public boolean onDown(MotionEvent arg0) {
				return false;
			}

			// Ends the screen on a fling that moves more than 150 px to the right while rising
			// less than 30 px.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,
					float arg3) {
				if(e2.getX()-e1.getX()>150&&e1.getY()-e2.getY()<30)
				{
					finish();
				}


				return false;
			}

			@Override
			public void onLongPress(MotionEvent arg0) {

			}

			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
					float arg2, float arg3) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent arg0) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;

			}
		};
		returngesture=new GestureDetector(this,returnlistener);

		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		eqlist.setOnItemClickListener(new MylistListener());

		// Swipe detection happens directly on the list. Because the listener returns false, the
		// list still scrolls and receives item clicks.
		eqlist.setOnTouchListener(new View.OnTouchListener() {

			int mode=0;
			float x1=0, y1=0, x2=0, y2=0;

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					x1=arg1.getX();
					y1=arg1.getY();

					// mode 1 means a finger is down, so MOVE events are compared against that down
					// point.
					mode=1;	
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					mode=0;

					break;
				case MotionEvent.ACTION_MOVE:
					if(mode==1)
					{
						x2=arg1.getX();
						y2=arg1.getY();
						// A drag more than 150 px right with less than 30 px vertical drift
						// finishes the screen. For example, from (10,200) to (170,215) closes it.
						if(x2-x1>150&&Math.abs(y2-y1)<30)
						{
							finish();

						}
					}
					break;
				}
				return false;
			}
		});

		// Created on the UI thread, so the reload touches views safely. getlist rebuilds the
		// parallel lists before notifyDataSetChanged, which keeps them aligned with list.
		equiphandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				if(msg.what==0x123)
				{
					String roomna=DBHelper.GetRoomNameById(String.valueOf(id));
					title.setText(roomna);
					Cursor equips=DBHelper.GetList(String.valueOf(id));
					list=getlist(equips);

					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * Reads cursor column 0 as the equipment id, column 1 as the UTF-8 name blob and column 3 as
	 * the panel type. Columns 2, 4, 5, 6 and 7 hold state values whose meaning depends on the
	 * type. The method replaces state, panel and stateOut, clears equipId, and closes the cursor
	 * when done.
	 */
	protected ArrayList<Map<String, Object>> getlist(Cursor cursor) 
	{
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		state=new ArrayList<Integer>();
		panel=new ArrayList<Integer>();
		stateOut=new ArrayList<Integer>();
		// equipId is cleared in place rather than replaced, so it always holds only the current
		// rows.
		equipId.clear();

		while(cursor.moveToNext())
		{
			Map<String, Object> map=new HashMap<String,Object>();

			equipId.add(cursor.getInt(0));

			byte[] ba=cursor.getBlob(1);
			String s=EncodingUtils.getString(ba, "UTF-8");

			map.put("name", s);
			
			// The panel type picks which column drives the row icon. Type 6 uses column 5, type 17
			// uses column 4, types 3 to 5 use column 6, types 18 and 19 use column 7 read as a
			// yes/no, and every other type uses column 2.
			if(cursor.getInt(3)==6)
			{
				map.put("state", states[cursor.getInt(5)]);
			}
			else if(cursor.getInt(3)==17)
			{
				map.put("state", states[cursor.getInt(4)]);
			}

			else if(cursor.getInt(3)==4||cursor.getInt(3)==3||cursor.getInt(3)==5)
			{
				map.put("state", states[cursor.getInt(6)]);
			}
			else if(cursor.getInt(3)==18)
			{
				// Column 7 may be any number for these types, so any positive value shows the on
				// icon. For example, 45 gives index 1.
				map.put("state", states[(cursor.getInt(7)>0)?1:0]);
			}
			else if(cursor.getInt(3)==19)
			{
				map.put("state", states[(cursor.getInt(7)>0)?1:0]);
			}

			else
			{
				map.put("state", states[cursor.getInt(2)]);
			}
			
			// Only types 14 and 18 get a second button. For other types, 0 is stored but never
			// drawn.
			if(cursor.getInt(3)==14)
			{
				map.put("stateOut", states[cursor.getInt(4)]);
			}
			else if(cursor.getInt(3)==18)
			{
				map.put("stateOut", states[(cursor.getInt(4)>0)?1:0]);
			}
			else
			{
				map.put("stateOut", 0);
			}

			// Repeats the column choice above but stores the raw value. The click handler tests it
			// against 0, so for a type-18 row with column 7 at 45, state holds 45 and a tap sends
			// the close command.
			if(cursor.getInt(3)==6)
			{
				state.add(cursor.getInt(5));
			}
			else if(cursor.getInt(3)==17)
			{
				state.add(cursor.getInt(4));
			}
			else if(cursor.getInt(3)==4||cursor.getInt(3)==3||cursor.getInt(3)==5)
			{
				state.add(cursor.getInt(6));
			}
			else if(cursor.getInt(3)==18)
			{
				state.add(cursor.getInt(7));
			}
			else if(cursor.getInt(3)==19)
			{
				state.add(cursor.getInt(7));
			}

			else 
			{
				state.add(cursor.getInt(2));
			}
			panel.add(cursor.getInt(3));
			stateOut.add(cursor.getInt(4));

			data.add(map);
		}
		cursor.close();

		return data;
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Only the 0x102 result code triggers a reload, and the reload runs on the handler rather
		// than inline.
		if(EquipInt==resultCode)
		{
			equiphandler.sendEmptyMessage(0x123);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Every row is backed by list, with panel at the same position deciding which layout the row
	 * gets.
	 */
	private class MyAdapter extends  BaseAdapter
	{
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v;
			// A fresh row is inflated on each call because convertView is not reused. The power
			// and powerOut fields are overwritten here, so the listeners read the row position
			// back from the view tag.
			if(panel.get(position)==14)
			{

				v=getLayoutInflater().inflate(R.layout.equiplayout_double_item, null);
				
				power=(ImageButton)v.findViewById(R.id.equip_state);
				power.setImageResource((Integer)list.get(position).get("state"));
				power.setTag(position);

				powerOut=(ImageButton)v.findViewById(R.id.equip_state2);
				powerOut.setImageResource((Integer)list.get(position).get("stateOut"));
				powerOut.setTag(position);

				powerOut.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View v) 
					{
						// The position comes from the tag set above, so it indexes the parallel
						// lists for that row.
						final int pos=(Integer)v.getTag();

						new Thread()
						{
							public void run()
							{
								try
								{
									DatagramSocket sendSocket=MainActivity.sendSocket;
									int equip=equipId.get(pos);
									// This branch reads the current second parameter from the
									// database instead of the cached state list. It sends 3 when
									// that parameter is 0 and 1 otherwise, with 2 as the last
									// argument.
									int tempState=DBHelper.GetParam2(String.valueOf(equip));
									String mes;

									if(tempState==0)
									{
										mes=CommandTransform.getEquipeByButtonStateCommand(database, equip, 3, 2);
									}
									else
									{
										mes=CommandTransform.getEquipeByButtonStateCommand(database, equip, 1, 2);
									}

									Log.i("mes", mes);
									byte[] test=getData(mes);
									InetAddress serverAddress=InetAddress.getByName(MainActivity.ip);
									DatagramPacket sendPacket=new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
									sendSocket.send(sendPacket);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}.start();

					}
				});
			}
			
			else if(panel.get(position)==18)
			{
				v=getLayoutInflater().inflate(R.layout.equiplayout_double_item, null);
				
				power=(ImageButton)v.findViewById(R.id.equip_state);
				power.setImageResource((Integer)list.get(position).get("state"));
				power.setTag(position);

				powerOut=(ImageButton)v.findViewById(R.id.equip_state2);
				powerOut.setImageResource((Integer)list.get(position).get("stateOut"));
				powerOut.setTag(position);

				powerOut.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View v) 
					{
						final int pos=(Integer)v.getTag();

						new Thread()
						{
							public void run()
							{
								try
								{
									DatagramSocket sendSocket=MainActivity.sendSocket;

									int equip=equipId.get(pos);

									// Uses the same fresh database read as the type-14 branch. A
									// value of 0 sends the curtain command with 100, and anything
									// else sends it with 0.
									int tempState=DBHelper.GetParam2(String.valueOf(equip));

									String mes;
									
									if(tempState==0)
									{
										mes=CommandTransform.getSetCurtainCommand(database,equip, 2, 100);
									}
									else
									{
										mes=CommandTransform.getSetCurtainCommand(database,equip, 2, 0);
									}

									Log.i("mes", mes);
									byte[] test=getData(mes);
									InetAddress serverAddress=InetAddress.getByName(MainActivity.ip);
									DatagramPacket sendPacket=new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
									sendSocket.send(sendPacket);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}.start();

					}
				});
			}
			else
			{
				v=getLayoutInflater().inflate(R.layout.equiplayout_item, null);
			
				power=(ImageButton)v.findViewById(R.id.equip_state);
				power.setImageResource((Integer)list.get(position).get("state"));
				power.setTag(position);
			}
			
			equipname=(TextView)v.findViewById(R.id.equip_name);
			equipname.setText((String)list.get(position).get("name"));

			power.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// state holds the value from the last load, so repeated taps send the same
					// command until equiphandler reloads the list.
					final int pos=(Integer)v.getTag();

					new Thread()
					{
						public void run()
						{
							try
							{
								DatagramSocket sendSocket=MainActivity.sendSocket;
								int equip=equipId.get(pos);
								Log.i("equip111", String.valueOf(equip));
								Log.i("button in state", " "+String.valueOf(state.get(pos)));

								String mes;
								// Types 8 and 16 send 3 when off and 1 when on, with para 1.
								if(panel.get(pos)==8||panel.get(pos)==16)
								{
									para=1;
									if(state.get(pos)==0)
									{
										mes=CommandTransform.getEquipeByButtonStateCommand(database, equip, 3, para);
									}
									else
									{
										mes=CommandTransform.getEquipeByButtonStateCommand(database, equip, 1, para);
									}

								}
								
								else if(panel.get(pos)==17)
								{
									para=2;
									Log.i("state.get(pos)",""+String.valueOf(state.get(pos)));
									if(state.get(pos)==0)
									{
										mes=CommandTransform.getEquipeByButtonStateCommand(database, equip, 1, para);
									}
									else
									{
										mes=CommandTransform.getEquipeByButtonStateCommand(database, equip, 3, para);
									}

								}
								else if(panel.get(pos)==6)
								{
									// 1-state flips a 0/1 value. For example, state 0 sends 1 and
									// state 1 sends 0.
									mes=CommandTransform.getEquipeByButtonStateCommand(database,equip,0,1-state.get(pos));
								}
								
								
								else if(panel.get(pos)==14)
								{
									if(state.get(pos)==0)
									{
										mes=CommandTransform.getEquipeByButtonStateCommand(database, equip, 3, 1);
									}
									else
									{
										mes=CommandTransform.getEquipeByButtonStateCommand(database, equip, 1, 1);
									}

								}
								else if(panel.get(pos)==19||panel.get(pos)==18)
								{

									if(state.get(pos)==0)
									{

										mes=CommandTransform.getSetCurtainCommand(database,equip, 1, 100);
									}
									else
									{

										mes=CommandTransform.getSetCurtainCommand(database,equip, 1, 0);
									}

								}
								else
								{
									mes=CommandTransform.getEquipeByButtonStateCommand(database,equip,0,1-state.get(pos));
									
								}
								Log.i("mes", mes);
								byte[] test=getData(mes);
								InetAddress serverAddress=InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket=new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
								
								// For a type-6 row that is off, the packet is sent once, the
								// thread waits 50000 ms, and then the send at 557 repeats the same
								// packet. Errors in the first send are swallowed, so the second
								// send still runs.
								if(panel.size()>pos&&panel.get(pos)==6&&state.get(pos)==0)
								{

									try{
										sendSocket.send(sendPacket);
										sleep(50000);
										
									}catch(Exception e)
									{
									}

								}
								sendSocket.send(sendPacket);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
			return v;
		}
	}

	private class MylistListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			Intent intent = null;
			// The row's panel type chooses the detail screen, which always receives the row's
			// equipment id as "EquipId". Types 4 and 15 both open AirPanel.
			switch(panel.get(arg2)) 
			{
			case 1:
				
				intent = new Intent(EquipListActivity.this, LightPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 2:
				intent = new Intent(EquipListActivity.this, KettlePanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 10:
				intent = new Intent(EquipListActivity.this, CameraConnect.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 3:
				intent = new Intent(EquipListActivity.this, TVPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 4:
				intent = new Intent(EquipListActivity.this, AirPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 5:
				intent = new Intent(EquipListActivity.this, CinemaPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 6:
				intent = new Intent(EquipListActivity.this, MusicPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 7:
				intent= new Intent(EquipListActivity.this, FlashPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 8:
				intent= new Intent(EquipListActivity.this, CurtainPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 9:
				intent = new Intent(EquipListActivity.this, KTVPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 11:
				intent= new Intent(EquipListActivity.this, ComputerPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 12:
				intent= new Intent(EquipListActivity.this, DispenserPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 13:
				intent= new Intent(EquipListActivity.this, ProjectorPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 14:
				intent = new Intent(EquipListActivity.this, Curtain2Panel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				// Passes the para value left by the most recent row-button tap, which is 0 if no
				// such tap has happened yet.
				intent.putExtra("Param",para);
				break;
			case 15:
				intent = new Intent(EquipListActivity.this, AirPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 16:
				intent=new Intent(EquipListActivity.this,WaterPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
				
			case 17:
				intent=new Intent(EquipListActivity.this,LouverPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 18:
				intent=new Intent(EquipListActivity.this,AdjustCurtainPanel2.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
				
			case 19:
				intent=new Intent(EquipListActivity.this,AdjustCurtainPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			case 20:
				intent=new Intent(EquipListActivity.this,RobotPanel.class);
				intent.putExtra("EquipId",equipId.get(arg2));
				break;
			default:
				break;
			}
			// Opened with startActivity, so no result comes back from this launch.
			startActivity(intent);
		}
	}

	// Converts a hex string into bytes, then appends a checksum of the bytes after the first two and a trailing 22.
	private static byte[] getData(String data) 
	{
		// Expects an even-length string of hex digit pairs and reserves two extra bytes, one for
		// the checksum and one for the end marker. An odd length makes substring throw.
		byte[] b = new byte[data.length() / 2+2];
		int temp = 0;
		for (int i = 0; i < data.length(); i += 2) 
		{
			int sb =Integer.decode("0x" + data.substring(i, i + 2)) ;
			// Pairs at i = 0 and 2 are stored but left out of the sum. For example, with
			// "AABBCC01" only CC (204) and 01 (1) are added, giving 205.
			if (i > 3)
			{
				temp += sb;
			}
			// Values above 127 are shifted into Java's signed byte range, so 204 is stored as -52,
			// which is the same bit pattern.
			if (sb > 127)
			{
				b[i / 2] = (byte) (sb - 256);
			} else
				b[i / 2] = (byte) sb;
		}

		// The checksum is the sum modulo 256. In the example, 205 is stored as -51 at index 4 and
		// 22 at index 5, giving 6 bytes.
		temp = temp % (256);
		if (temp > 127) 
		{
			b[data.length() / 2] = (byte) (temp - 256);
		}
		else
			b[data.length() / 2] = (byte) temp;
		b[data.length() / 2 + 1] = 22;
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so the finished activity is no longer reachable through it.
		equiphandler = null;
	}
}
