/*
 * Drives a curtain through open, close and stop buttons and a touch area. Each action sends a UDP
 * command built from the equipment id and a mode value, param. Param starts from the "Param"
 * intent extra; the in and out buttons switch it to 1 or 2 and swap their icons, and every later
 * command carries the chosen value. Commands are built by CommandTransform, framed by getData and
 * sent on a new thread through MainActivity's shared socket, address and port. The static handler
 * accepts messages but acts on none.
 */
package com.example.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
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

public class Curtain2Panel extends Activity{
	public static Handler handler;
	ImageButton returnbt;
	ImageButton open,close,stop,in,out,power;
	RelativeLayout touchLayout;
	/**
	 * Sent with every command: 1 or 2 once the in or out button is pressed, otherwise the intent's
	 * value, or 0 if that extra is missing.
	 */
	int param;
	int equipId;
	SQLiteDatabase database;
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// In and out only change param and the icons; no command is sent for them.
			if(v.getId() == R.id.panel_curtain_in)
			{
				param = 1;
				in.setImageResource(R.drawable.button_panel_curtain_selected_in);
				out.setImageResource(R.drawable.button_panel_curtain_out);
				Log.i("param", "param"+param);
			}
			else if(v.getId() == R.id.panel_curtain_out)
			{
				param = 2;
				in.setImageResource(R.drawable.button_panel_curtain_in);
				out.setImageResource(R.drawable.button_panel_curtain_selected_out);
				Log.i("param", "param"+param);
			}
			else
			{
			// Any other button must carry a numeric string tag naming the command button, or
			// Integer.valueOf throws on the UI thread.
			final int bt =Integer.valueOf( (String) v.getTag());
			// Param is read when the thread runs, so the command uses the value current at that
			// moment.
			new Thread(){
				public void run() {
					try {
						
						DatagramSocket sendSocket = MainActivity.sendSocket;
			    		String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, bt, param);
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
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curtain2panel);
		database = MainActivity.database;
		equipId = getIntent().getExtras().getInt("EquipId");
		param = getIntent().getExtras().getInt("Param");
		open = (ImageButton)findViewById(R.id.panel_curtain_open);
		close = (ImageButton)findViewById(R.id.panel_curtain_close);
		stop = (ImageButton)findViewById(R.id.panel_curtain_stop);
		in = (ImageButton)findViewById(R.id.panel_curtain_in);
		out = (ImageButton)findViewById(R.id.panel_curtain_out);
		in.setOnClickListener(clickListener);
		out.setOnClickListener(clickListener);
		open.setOnClickListener(clickListener);
		close.setOnClickListener(clickListener);
		stop.setOnClickListener(clickListener);
		touchLayout = (RelativeLayout)findViewById(R.id.curtain_touch);
		// Pinch in/out sends command 1/3 on release, a plain tap sends 2, a left swipe closes the panel.
		touchLayout.setOnTouchListener(new View.OnTouchListener() {
			// Gesture state lives in the listener and persists across events: mode counts fingers
			// down, way records the pinch direction, and x1/y1 hold the first finger's start
			// point.
			float oldDist = 0.0f;
			float newDist = 0.0f;
			int mode = 0;
			int way = 0;
			float x1= 0.0f;
			float y1 = 0.0f;
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Masking the action strips the pointer index, so a second finger's down and up
				// events match the POINTER cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {				
					case MotionEvent.ACTION_UP:					
						// The last finger lifting picks the command from way; way 1 and 2 are
						// reset to 0 afterwards so the next touch is treated as a plain tap.
						switch (way) {
							case 0:
								new Thread(){
									public void run() {
										try {
											
											DatagramSocket sendSocket = MainActivity.sendSocket;
								    		String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 2, param);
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
								break;
							case 1:
								Log.i("tag 444", "new dist");
								new Thread(){
									public void run() {
										try {
											
											DatagramSocket sendSocket = MainActivity.sendSocket;
								    		String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 1, param);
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
								way = 0;
								break;
							case 2:
								Log.i("tag 555", "new dist");
								new Thread(){
									public void run() {
										try {
											
											DatagramSocket sendSocket = MainActivity.sendSocket;
								    		String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, 3, param);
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
								way = 0;
								break;
							default:
								break;
						}
						mode = 0;
						break;					
					case MotionEvent.ACTION_DOWN:
						x1 = event.getX();
						y1 = event.getY();
						mode = 1;
						Log.i("tag 333", "new dist");					
						break;					
					case MotionEvent.ACTION_POINTER_UP:
						mode--;
						Log.i("tag 666", "new dist");
						break;					
					case MotionEvent.ACTION_POINTER_DOWN:
						// The spread of the first two pointers when another finger lands is the
						// baseline for pinch detection; a third finger resets this baseline.
						float x = event.getX(0) - event.getX(1);					
						float y = event.getY(0) - event.getY(1);					
						oldDist = FloatMath.sqrt(x*x+y*y);
						Log.i("tag","dis " + oldDist);						
						mode++;						
						Log.i("tag", "mode " + mode);					
						break;					
					case MotionEvent.ACTION_MOVE:
						// A pinch is judged only with two or more fingers down, against a 70 px
						// margin: a start distance of 300 sets way 1 below 230 and way 2 above
						// 370. Moving back into that band leaves way unchanged.
						if (mode >= 2) {
							float x2 = event.getX(0) - event.getX(1);						
							float y2 = event.getY(0) - event.getY(1);						
							newDist = FloatMath.sqrt(x2*x2+y2*y2);						
							Log.i("tag", "new dist" + newDist);						
							if(newDist < oldDist - 70) {
								Log.i("tag 111", "new dist");
								way = 1;
							} else if (newDist > oldDist + 70) {
								Log.i("tag 222", "new dist");
								way = 2;
							}
						}
						// A one-finger leftward move over 150 px with under 30 px of vertical
						// drift finishes the panel during the move, before release.
						if(mode == 1 && x1 - event.getX() > 150 && Math.abs(y1-event.getY()) < 30)
							Curtain2Panel.this.finish();
						break;					
				}				
				// Returning true claims the ACTION_DOWN, which the move and up events of the same
				// gesture need in order to reach this listener.
				return true;			
			}			
		});
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_curtain_2);
		returnbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Curtain2Panel.this.finish();
				Curtain2Panel.this.onDestroy();
			}
		});
		// The handler has no cases, so posted messages are ignored.
		handler = new Handler()
		{
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch (what) {
				
				default:
					break;
				}
			};
		};
	}
	// Converts a hex string to bytes, then appends a checksum of all bytes after the first two and the end byte 0x16.
	private static byte[] getData(String s)
	{
		byte b[] = new byte[s.length()/2+2];
		
		int temp = 0;
		for(int i = 0; i < s.length(); i+=2)
		{
			// Bytes above 127 are stored as their signed equivalent, e.g. 0xC8 = 200 becomes -56,
			// which keeps the same bit pattern; an empty string yields only checksum 0 and 0x16.
			int t = Integer.decode("0x" + s.substring(i, i + 2));
			if (i > 3) temp += t;
			if (t > 127)
				b[i/2] = (byte)(t - 256);
			else b[i/2] = (byte) t;
		}
		temp %= 256;
		if (temp > 127)
			b[s.length()/2] = (byte)(temp - 256);
		else b[s.length()/2] = (byte)(temp);
		b[s.length()/2 + 1] = 0x16;
		return b;
	}
}
