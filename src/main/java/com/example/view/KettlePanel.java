/*
 * Shows a one-button on/off panel for the appliance whose id comes from the intent's "EquipId"
 * extra. The stored state from DBHelper picks the power button's image; pressing it sends, on a
 * new thread, a framed UDP command asking for the opposite state. The image changes only when the
 * static handler receives message 291 and re-reads the database, and onDestroy clears that handler
 * field.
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

public class KettlePanel extends Activity {
	int equipId;
	SQLiteDatabase database;
	public static Handler handler;
	/**
	 * Must be 0 or 1, since it indexes powerStates.
	 */
	int state;
	ImageButton power;
	ImageButton returnbt;
	GestureDetector.OnGestureListener returnlistener;
	GestureDetector returngesture;
	int[] powerStates = { R.drawable.button_panel_switch_off,
			R.drawable.button_panel_switch_on };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kettlepanel);
		database = MainActivity.database;
		equipId = this.getIntent().getExtras().getInt("EquipId");
		Log.i("son of equipId", "" + equipId);
		// Read before the power image is set below, which depends on it.
		state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_kettle);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				onDestroy();
			}
		});
		power = (ImageButton) findViewById(R.id.panel_kettle_power);
		// A stored state other than 0 or 1 throws ArrayIndexOutOfBoundsException here.
		power.setImageResource(powerStates[state]);
		power.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread() {
					public void run() {
						try {
							DatagramSocket sendSocket = MainActivity.sendSocket;
							String mes;
							// Sends button index 1 with the inverted state: state 0 requests 1 and
							// state 1 requests 0.
							mes = CommandTransform
									.getEquipeByButtonStateCommand(database,
											equipId, 1,
											1 - state);
							Log.i("mes", mes);
							byte[] test = getData(mes);
							InetAddress serverAddress = InetAddress
									.getByName(MainActivity.ip);
							DatagramPacket sendPacket = new DatagramPacket(
									test, test.length, serverAddress,
									MainActivity.port);
							sendSocket.send(sendPacket);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// equipment state changed: reload from the database
				case 291:
					// Only this database read updates state, so the image shows the stored result
					// rather than the press itself.
					state = DBHelper.GetEquipmentStateById(String
							.valueOf(equipId));
					power.setImageResource(powerStates[state]);
					break;
				default:
					break;
				}
			}

		};
		returnlistener = new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Closes on a rightward swipe over 150 pixels rising less than 30; from (50,300)
				// to (250,290) it finishes.
				if (e2.getX() - e1.getX() > 150
						&& e1.getY() - e2.getY() < 30)
					KettlePanel.this.finish();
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
		returngesture = new GestureDetector(this, returnlistener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return returngesture.onTouchEvent(me);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the panel closes, code posting to KettlePanel.handler sees null and has to check
		// for it.
		handler = null;
	}

	// Converts a hex string to bytes, then appends a checksum (sum of all
	// bytes after the first two, mod 256) and the terminator byte 0x16.
	private static byte[] getData(String s) {
		// Output is two bytes longer than half the input; "1122" gives 11 22, a checksum of 00
		// because nothing past the first two bytes is summed, then 16.
		byte b[] = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0; i < s.length(); i += 2) {
			int intVal = Integer.decode("0x" + s.substring(i, i + 2));
			if (i > 3)
				temp += intVal;
			if (intVal > 127)
				b[i / 2] = (byte) (intVal - 0x100);
			else
				b[i / 2] = (byte) intVal;
		}
		// temp is never negative, so % 256 gives 0 to 255; a sum of 300 becomes 44 (0x2C).
		temp = temp % 256;
		if (temp > 127)
			b[s.length() / 2] = (byte) (temp - 0x100);
		else
			b[s.length() / 2] = (byte) temp;
		b[s.length() / 2 + 1] = (byte) 0x16;
		return b;
	}
}
