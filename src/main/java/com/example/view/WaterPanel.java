/*
 * Shows the water panel for one device, whose id comes from the EquipId intent extra, with open,
 * close and stop buttons. All three share one listener that reads a button code from the pressed
 * view's tag, builds a command through CommandTransform from the database, that id and a param of
 * 1, frames it with getData and sends it by UDP to the gateway on a new thread. The return button
 * ends the activity.
 */
package com.example.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.example.clowire.R;
import com.example.command.CommandTransform;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class WaterPanel extends Activity{
	SQLiteDatabase database;
	int equipId;
	int param = 1;
	public static Handler handler;	
	ImageButton open;
	ImageButton close;
	ImageButton stop;
	ImageButton power;
	ImageButton returnbt;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waterpanel);
		findview();
		
		
		returnbt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				onDestroy();
			}
		});
	}
	
	private void findview() {
		
		database = MainActivity.database;

		Bundle myBundle = this.getIntent().getExtras(); // 获取到前一个activity传给本activity的数据

		// If the EquipId key is absent, getInt gives 0.
		equipId = myBundle.getInt("EquipId");
		open = (ImageButton) findViewById(R.id.panel_water_open);
		close = (ImageButton) findViewById(R.id.panel_water_close);
		stop = (ImageButton) findViewById(R.id.panel_water_stop);
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_water);
		
		open.setOnClickListener(clickListener);
		close.setOnClickListener(clickListener);
		stop.setOnClickListener(clickListener);	
		
	}
	
	
	View.OnClickListener clickListener=new View.OnClickListener() {		
		public void onClick(View v) {
			// The tag must be a String holding a decimal number, which becomes the button code in
			// the command; any other tag makes the cast or valueOf throw.
			final int bt = Integer.valueOf((String) v.getTag());		
			// The send runs off the UI thread because it does network I/O; failures are only
			// printed.
			new Thread() {
				@Override
				public void run() {				
					try {
						DatagramSocket sendSocket =	MainActivity.sendSocket;
						String mes=CommandTransform.getEquipeByButtonStateCommand(database, equipId, bt, param);
						Log.i("mes", mes);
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
	 * Converts hex digit pairs to bytes and appends a checksum byte, the low 8 bits of the sum of
	 * the bytes from the third on, then 0x16; "AABB0102" becomes AA BB 01 02 03 16.
	 */
	private static byte[] getData(String s) {
		byte[] b = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0; i < s.length(); i = i + 2) {
			String s1 = "0x" + s.substring(i, i + 2);
			int g = Integer.decode(s1);
			// The first two bytes are left out of the checksum.
			if(i>3) temp += g;
			if (g > 127) {
				b[i / 2] = (byte) (g - 256);
			} else {
				b[i / 2] = (byte) g;
			}
		}
		temp = temp % 256;

		if (temp > 127) {
			b[s.length() / 2] = (byte) (temp - 256);
		} else {
			b[s.length() / 2] = (byte) temp;
		}
		b[s.length() / 2 + 1] = 0x16;
		return b;
	}

}
