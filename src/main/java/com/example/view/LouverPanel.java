/*
 * Shows a control panel for one louver device and turns button presses and vertical swipes into
 * command strings, which CommandTransform builds from the shared database and the device id taken
 * from the launching intent. Each command is hex-decoded and framed by getData, then sent as one
 * UDP datagram on a new background thread through the socket, host and port held statically by
 * MainActivity. Buttons and swipes follow the same path: pick a button value and a second value,
 * build the string, frame it, send it. The static handler is set in onCreate and cleared in
 * onDestroy.
 */
package com.example.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.clowire.R;
import com.example.command.CommandTransform;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class LouverPanel extends Activity{
	ImageButton up,down,stop,uplight,downlight,power,returnbt;
	RelativeLayout touchLayout;
	SQLiteDatabase database;
	public static Handler handler;
	/**
	 * Second argument of each button command. It starts from the intent, and a click sets it to 1
	 * for the two light buttons and to 2 for any other button before sending.
	 */
	int param = 1;
	int equipId;
	@Override
	public void onCreate(Bundle savedInatanceState) {
		super.onCreate(savedInatanceState);
		setContentView(R.layout.louver);
		database = MainActivity.database;
		// Both extras come from getExtras(), so the launching intent must carry a bundle; a
		// missing key reads as 0.
		equipId = getIntent().getExtras().getInt("EquipId");
		param = getIntent().getExtras().getInt("Param");
		uplight = (ImageButton)findViewById(R.id.panel_louver_uplight);
		downlight = (ImageButton)findViewById(R.id.panel_louver_downlight);
		up = (ImageButton)findViewById(R.id.panel_louver_up);
		stop = (ImageButton)findViewById(R.id.panel_louver_stop);
		down = (ImageButton)findViewById(R.id.panel_louver_down);
		uplight.setOnClickListener(clickListener);
		downlight.setOnClickListener(clickListener);
		up.setOnClickListener(clickListener);
		stop.setOnClickListener(clickListener);
		down.setOnClickListener(clickListener);
		touchLayout = (RelativeLayout)findViewById(R.id.louver_touch);
		// Turns one vertical gesture on the touch area into one command. y holds the ACTION_DOWN
		// position until the matching ACTION_UP is compared against it.
		touchLayout.setOnTouchListener(new View.OnTouchListener(){
			float y = 0;
			int way = 0;
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction()){
				case MotionEvent.ACTION_UP:
					// A movement of more than 200 pixels counts as a swipe. Example: down at y=100
					// and up at y=350 gives 250 > 200, so way is 2 and button value 3 is sent. Up
					// at y=150 gives 50, so the release is a tap and button value 2 is sent.
					if(arg1.getY()-y > 200){
						way = 2;//下滑
					}else if(y-arg1.getY() > 200){
						way = 1;//上滑
					}else{
						way = 0;//点击
					}
					switch(way){
					case 2:
						// Network I/O runs off the UI thread because Android rejects socket sends
						// on the main thread. Failures are only printed, with no retry and no
						// notice to the user.
						new Thread(){
							public void run(){
				        		try {
				        			DatagramSocket sendSocket = MainActivity.sendSocket;
				        			String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 3, 2);
					        		Log.i("mes",mes);
					        		byte[] test = getData(mes);
				        			InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
				        			DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
				        			sendSocket.send(sendPacket);	
				        		} catch (Exception e) {
				        			e.printStackTrace();
				        		}
							}
						}.start();
						way = 0;
						return true;
					case 1:
						// Swipe up sends button value 1, the same value the up-light button sends,
						// with 2 as the second value.
						new Thread(){
							public void run(){
				        		try {
				        			DatagramSocket sendSocket = MainActivity.sendSocket;
				        			String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 1, 2);
					        		Log.i("mes",mes);
					        		byte[] test = getData(mes);
				        			InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
				        			DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
				        			sendSocket.send(sendPacket);	
				        		} catch (Exception e) {
				        			e.printStackTrace();
				        		}
							}
						}.start();
						way = 0;
						return true;
					case 0:
						// A tap sends button value 2 with 2 as the second value.
						new Thread(){
							public void run(){
				        		try {
				        			DatagramSocket sendSocket = MainActivity.sendSocket;
				        			String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 2, 2);
					        		Log.i("mes",mes);
					        		byte[] test = getData(mes);
				        			InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
				        			DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
				        			sendSocket.send(sendPacket);	
				        		} catch (Exception e) {
				        			e.printStackTrace();
				        		}
							}
						}.start();
						return true;
					}
					return true;
				// Returning true on ACTION_DOWN keeps this listener receiving the rest of the
				// gesture, including the ACTION_UP that picks the command.
				case MotionEvent.ACTION_DOWN:
					y = arg1.getY();
					return true;
				}
				return true;
			}
		});
		returnbt = (ImageButton)findViewById(R.id.panel_button_return_louver);
		returnbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				onDestroy();
			}
		});
		
		// handleMessage does nothing, so any message posted through the static field is dropped.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
			}
			
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the static field does not keep a handler for a destroyed screen.
		handler = null;
	}
	
	/**
	 * Handles all five buttons. The two light buttons are matched by id, send with second value 1
	 * and return early. Every other button must carry a numeric string tag, which becomes the
	 * button value sent with second value 2.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			int bt;
			if(v.getId() == R.id.panel_louver_downlight){
	    		param = 1;
	    		// A copy: a later click may change the field before the thread runs.
	    		final int p = param;
	    		new Thread(){
					public void run(){
		        		try {
		        			DatagramSocket sendSocket = MainActivity.sendSocket;
		        			String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 3, p);
			        		Log.i("mes",mes);
			        		byte[] test = getData(mes);
		        			InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
		        			DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
		        			sendSocket.send(sendPacket);	
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
					}
				}.start();
	    		Log.i("param","param"+param);
	    		return;
	    	}
	    	
	    	if(v.getId() == R.id.panel_louver_uplight){
	    		param = 1;
	    		final int p = param;
	    		new Thread(){
					public void run(){
		        		try {
		        			DatagramSocket sendSocket = MainActivity.sendSocket;
		        			String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 1, p);
			        		Log.i("mes",mes);
			        		byte[] test = getData(mes);
		        			InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
		        			DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
		        			sendSocket.send(sendPacket);	
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
					}
				}.start();
	    		Log.i("param","param"+param);
	    		return;
	    	}
			// A tag that is missing or not a decimal string throws here on the UI thread, before
			// anything is sent.
			bt = Integer.valueOf((String) v.getTag());
			param = 2;
			final int p = param;
			new Thread(){
				public void run(){
	        		try {
	        			DatagramSocket sendSocket = MainActivity.sendSocket;
	        			String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, bt, p);
		        		Log.i("mes",mes);
		        		byte[] test = getData(mes);
	        			InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
	        			DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
	        			sendSocket.send(sendPacket);	
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
				}
			}.start();
		}
	};
	/**
	 * Decodes s as hex byte pairs, then appends a checksum byte and a 0x16 trailer. s must have
	 * even length and contain only hex digits, or substring or decode throws. Example: "AABB0102"
	 * gives AA BB 01 02. The bytes from index 2 on sum to 1+2=3, so the result is AA BB 01 02 03
	 * 16.
	 */
	private static byte[] getData(String s){
		byte[] b = new byte[s.length()/2 + 2];
		int temp = 0;
		for(int i=0;i<s.length();i+=2){
			int intValue = Integer.decode("0x"+s.substring(i, i+2));
			// i>3 skips string offsets 0 and 2, so the first two bytes are left out of the
			// checksum.
			if(i>3){
				temp += intValue;
			}
			// Maps 0..255 into Java's signed byte range; for example, 0xAA = 170 is stored as -86.
			if(intValue > 127){
				b[i/2] = (byte) (intValue-256);
			}else{
				b[i/2] = (byte) (intValue);
			}
		}
		// Keeps only the low eight bits of the sum, so a sum of 300 becomes 44.
		temp %= 256;
		if(temp>127){
			b[s.length()/2] = (byte) (temp-256);
		}else{
			b[s.length()/2] = (byte) (temp);
		}
		b[s.length()/2+1] = 0x16;
		return b;
	}
}
