/*
 * Shows a power toggle for the equipment whose id comes in the "EquipId" intent extra. The on/off
 * state is read from the database at creation. A press sends a UDP command asking for the opposite
 * state, using the socket, address and port shared on MainActivity. The icon changes only when a
 * 0x123 message reaches the static handler and the state is read again. A right swipe or the
 * return button closes the panel.
 */
package com.example.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

@SuppressLint("HandlerLeak")
public class ComputerPanel extends Activity{
	public static Handler handler;
	ImageButton returnbt,power;
	int state;
	GestureDetector returngesture;
	GestureDetector.OnGestureListener returnlistener;
	/**
	 * Indexed by state, so the stored state must be 0 or 1.
	 */
	int[] powerStates = new int[]{R.drawable.button_panel_switch_off,R.drawable.button_panel_switch_on};
	SQLiteDatabase database;
	int equipId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.computerpanel);
		database = MainActivity.database;
		equipId = getIntent().getExtras().getInt("EquipId");
		state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
		power = (ImageButton) findViewById(R.id.panel_computer_power);
		power.setImageResource(powerStates[state]);
		power.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Network I/O runs on a new thread to stay off the UI thread; failures are only
				// printed.
				new Thread(){
					public void run() {
						try {
							
							DatagramSocket sendSocket = MainActivity.sendSocket;
				    		// Button 1 with 1-state asks for the opposite of the last state read,
				    		// e.g. 0 requests 1; state itself is not updated here.
				    		String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 1, 1-state);
				    		Log.i("mes",mes);
							  byte[] test = getData(mes);
							
								InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
								sendSocket.send(sendPacket);
					    			
							} catch (Exception e) {
								e.printStackTrace();
							}
					};
				}.start();
			}
		});
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_computer);
		returnbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ComputerPanel.this.finish();
				ComputerPanel.this.onDestroy();
			}
		});
		returnlistener = new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				// Needs more than 150 px of rightward travel and less than 30 px of upward travel;
				// downward travel is not limited by this test.
				if(e2.getX() - e1.getX() > 150 && e1.getY() - e2.getY() < 30)
				{	
					ComputerPanel.this.finish();
				}
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		};
		returngesture = new GestureDetector(this, returnlistener);
		handler = new Handler()
		{
			public void handleMessage(Message msg) {
				if(msg.what == 0x123)
				{
					Log.i("tag","send mes");
					// The icon follows the database, not the press, so a command's effect shows
					// only after this message arrives.
					state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
					power.setImageResource(powerStates[state]);
				}
			};
		};
	}
	public boolean onTouchEvent(MotionEvent me)
	{
		// Touches not consumed by child views arrive here and feed the swipe detector.
		return returngesture.onTouchEvent(me);
	}
	// Converts a hex string to bytes, then appends a checksum of all bytes after the first two and the end byte 0x16.
	private static byte[] getData(String s)
	{
		byte b[] = new byte[s.length()/2+2];
		
		int temp = 0;
		for(int i = 0; i < s.length(); i+=2)
		{
			// Each character pair is one byte, so s must have even length or substring throws;
			// "AABB0102" sums only 01 and 02, giving AA BB 01 02 03 16.
			int t = Integer.decode("0x" + s.substring(i, i + 2));
			if (i > 3) temp += t;
			if (t > 127)
				b[i/2] = (byte)(t - 256);
			else b[i/2] = (byte) t;
		}
		// Keeps the low byte, e.g. a sum of 500 becomes 244, stored as -12.
		temp %= 256;
		if (temp > 127)
			b[s.length()/2] = (byte)(temp - 256);
		else b[s.length()/2] = (byte)(temp);
		b[s.length()/2 + 1] = 0x16;
		return b;
	}
}
