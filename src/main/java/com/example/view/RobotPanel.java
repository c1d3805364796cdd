/*
 * Robot control screen: six buttons, tagged 1 to 6 in btId order, each send a UDP command built by
 * CommandTransform from the equipment id, the button number and the opposite of a shared on/off
 * value. Sending happens on a new thread, with getData adding a checksum and end byte, and the
 * shared value flips after each successful send.
 */
package com.example.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.example.clowire.R;
import com.example.command.CommandTransform;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class RobotPanel extends Activity{
	SQLiteDatabase database;
	int equipId;

	ImageButton returnbt;
	
	ImageButton[] bt = new ImageButton[6];
	int[] btId = { R.id.panel_ro_power, R.id.panel_ro_up, R.id.panel_ro_left,
			R.id.panel_ro_right, R.id.panel_ro_down, R.id.panel_ro_ok };
	
	/**
	 * One toggle shared by all six buttons, so a press on any button flips the value the next
	 * press requests.
	 */
	int state = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.robot);
		init();
		findview();
	}
	
	private void init() {
		database=MainActivity.database;
		equipId=this.getIntent().getExtras().getInt("EquipId");
	}
	
	private void findview() {
		returnbt=(ImageButton)findViewById(R.id.panel_button_return_rob);
		for (int i = 0; i < btId.length; i++) {
			bt[i] = (ImageButton) findViewById(btId[i]);
			// Tags are Integer objects that the click listener casts back, so the button at index
			// k in btId sends button number k + 1.
			bt[i].setTag(i + 1);
			bt[i].setOnClickListener(buttonClickListener);
		}
		
		returnbt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				RobotPanel.this.finish();
				RobotPanel.this.onDestroy();
			}
		});
	}
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int i = (Integer) v.getTag();
			Log.i("tag", "tag" + i);
			new Thread() {
				@Override
				public void run() {
					try {
						DatagramSocket sendSocket = MainActivity.sendSocket;
						String mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId, i, 1-state);					
						Log.i("mes",mes);
						byte[] test = getData(mes);
						InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
						DatagramPacket sendPacket = new DatagramPacket(test,
								test.length, serverAddress, MainActivity.port);
						sendSocket.send(sendPacket);
						// Flipped only after send returns; if building or sending throws, the next
						// press requests the same value again.
						state=1-state;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();

		}
	};
	/**
	 * Hex digit pairs become bytes, then the sum of bytes from index 2 onward modulo 256 and a
	 * final 0x16 are appended; "0A0B0C" gives 0A 0B 0C 0C 16.
	 */
	private byte[] getData(String s) {
		byte[] b = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0; i < s.length(); i += 2) {
			// 截取指定位置的字符串，返回字符串类型
			CharSequence sub = s.subSequence(i, i + 2);
			// 把字符串转换成int类型
			int j = Integer.decode("0x" + sub);
			if (i > 3) {
				temp = temp + j;
			}
			if (j > 127) {
				int n = j - 256;
				// 把int类型转换成byte类型
				b[i / 2] = (byte) n;
			} else {
				// 把int类型转换成byte类型
				b[i / 2] = (byte) j;
			}
		}
		temp = temp % 256;
		if (temp > 127) {
			int n = temp - 256;
			b[s.length() / 2] = (byte) n;
		} else {
			b[s.length() / 2] = (byte) temp;
		}
		b[s.length() / 2 + 1] = (byte) 0x16;

		return b;
	}

}
