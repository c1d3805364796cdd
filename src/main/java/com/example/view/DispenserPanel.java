/*
 * Shows a one-switch control panel for the equipment whose id arrives in the "EquipId" extra. The
 * switch image comes from the state stored in the database. A tap sends a UDP command asking for
 * the opposite state, using the socket, address and port held in MainActivity. The tap does not
 * change the image: it is redrawn only when message 291 reaches the static handler, which rereads
 * the state. A rightward fling closes the screen.
 */
package com.example.view;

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

public class DispenserPanel extends Activity{
	
	/**
	 * Indexed by the stored state, so that state must be 0 or 1; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] powerStates = new int[] { R.drawable.button_panel_switch_off, R.drawable.button_panel_switch_on };
	ImageButton power,returnbt;
	GestureDetector returngesture;
	GestureDetector.OnGestureListener returnlistener;
	public static Handler handler;
	SQLiteDatabase database;
	int equipId,state;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dispenserpanel);
		
		database =  MainActivity.database;
		
		equipId = this.getIntent().getExtras().getInt("EquipId");
		
		state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
		
		power = (ImageButton) this.findViewById(R.id.panel_dispenser_power);
		
		power.setImageResource(powerStates[state]);
		
		
		power.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The send runs on its own thread because Android refuses socket I/O on the main
				// thread.
				new Thread(){
					public void run()
					{
						try{
							DatagramSocket sendSocket =  MainActivity.sendSocket;
							
							// 1-state asks for the opposite of the last state read, so 0 gives 1.
							// Only the handler refreshes state, so two quick taps both ask for the
							// same value.
							String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 1, 1-state);
							
							Log.i("mes",mes);
							
							byte[] test = getData(mes);
						
							InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
						
							DatagramPacket sendPacket = new DatagramPacket(test,test.length,serverAddress,MainActivity.port);
							
							sendSocket.send(sendPacket);
							
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}.start();
			}
		});	 
		
		returnbt = (ImageButton) this.findViewById(R.id.panel_button_return_dispenser);

        returnbt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DispenserPanel.this.finish();
				DispenserPanel.this.onDestroy();
			}
		});
		
		
    	// Static so it can be reached without a reference to this activity; onDestroy sets it back
    	// to null.
    	handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	if(msg.what == 291)
            	{
            		state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
            		
            		power.setImageResource(powerStates[state]);
            	}
            }
        };
		
		
		returnlistener = new GestureDetector.OnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A fling counts when the finger moves more than 150 pixels right and rises less
				// than 30 pixels; downward drift is not bounded.
				if (( e2.getX() - e1.getX() ) > 150
						&& ( e1.getY() - e2.getY()) < 30  ) {

					finish();

				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
		};
		returngesture = new GestureDetector(this,returnlistener);
		
	}
	
	public boolean onTouchEvent(MotionEvent me)
	{
		return returngesture.onTouchEvent(me);
	}
	
	protected void onDestroy() {
		
		super.onDestroy();
		handler = null;
	}
	
	/**
	 * Turns a string of hex digit pairs into bytes, then appends a checksum and a final 0x16. The
	 * checksum is the sum of every byte from index 2 on, modulo 256, so "AABB0102" gives AA BB 01
	 * 02 03 16. The string must have even length, or substring throws.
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
