/*
 * Shows a remote-control panel for one KTV unit named by the intent's "EquipId" extra, with eleven
 * buttons sharing one click listener. It keeps two on/off values read from DBHelper, state and
 * Topstate, and showState draws them on two of the buttons. A press builds a command from the
 * button's tag and an inverted value, frames it with getData and sends it as a UDP datagram on a
 * background thread. The buttons are redrawn only when the static handler receives message 291.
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

public class KTVPanel extends Activity {
	int equipId;
	SQLiteDatabase database;
	public static Handler handler;
	/**
	 * Both must be 0 or 1, since they index States and imageState.
	 */
	int state, Topstate;
	ImageButton returnbt;
	GestureDetector.OnGestureListener returnlistener;
	GestureDetector returngesture;
	int[] imageState = { R.drawable.button_power_tv_off,
			R.drawable.button_power_tv_on };
	int[] imageElecState = { R.drawable.button_tv_power_off,
			R.drawable.panel_tv13 };
	int[] States = { R.drawable.button_panel_ktv_power_off,
			R.drawable.button_panel_ktv_power_on };
	/**
	 * Filled in btId order: bt[1] is panel_ktv_power and bt[10] is panel_ktv_ele_power.
	 */
	ImageButton[] bt = new ImageButton[11];
	int[] btId = { R.id.panel_ktv_sc, R.id.panel_ktv_power,
			R.id.panel_ktv_mute, R.id.panel_ktv_start,
			R.id.panel_ktv_mic_plus, R.id.panel_ktv_mic_minus,
			R.id.panel_ktv_voice_plus, R.id.panel_ktv_voice_minus,
			R.id.panel_ktv_advance, R.id.panel_ktv_return,
			R.id.panel_ktv_ele_power };
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be a decimal string, or parsing throws on the UI thread.
			final int i = Integer.valueOf((String) v.getTag());
			Log.i("tag", "tag" + i);
			new Thread() {
				public void run() {
					try {
						DatagramSocket sendSocket = MainActivity.sendSocket;
						String mes;
						// Tag 1 sends the inverse of Topstate and every other tag the inverse of
						// state, so the layout's tags decide which value a button flips; neither
						// field changes here.
						if (i == 1)
							mes = CommandTransform
									.getEquipeByButtonStateCommand(database,
											equipId, i, 1 - Topstate);
						else
							mes = CommandTransform
									.getEquipeByButtonStateCommand(database,
											equipId, i, 1 - state);
						Log.i("mes", mes);
						byte[] test = getData(mes);
						InetAddress serverAddress = InetAddress
								.getByName(MainActivity.ip);
						DatagramPacket sendPacket = new DatagramPacket(test,
								test.length, serverAddress, MainActivity.port);
						sendSocket.send(sendPacket);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ktvpanel);
		database = MainActivity.database;
		equipId = this.getIntent().getExtras().getInt("EquipId");
		// Buttons must be looked up before showState, which sets images on bt[1] and bt[10].
		for (int i = 0; i < btId.length; i++) {
			bt[i] = (ImageButton) findViewById(btId[i]);
			bt[i].setOnClickListener(listener);
		}
		showState();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// equipment state changed: reload from the database
				case 291:
					showState();
					break;
				default:
					break;
				}
			}

		};
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_ktv);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				onDestroy();
			}
		});
		returnlistener = new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Finishes on a swipe more than 150 pixels to the right that rises under 30
				// pixels; e.g. a run of 200 with a rise of 10 closes the panel.
				if (e2.getX() - e1.getX() > 150
						&& e1.getY() - e2.getY() < 30)
					KTVPanel.this.finish();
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

	/**
	 * Reads both values fresh from the database, so the screen follows stored data, not the last
	 * command sent.
	 */
	private void showState() {
		state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
		Topstate = DBHelper.GetElecStateById(String.valueOf(equipId));
		bt[1].setImageResource(States[state]);
		bt[10].setImageResource(imageState[Topstate]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return returngesture.onTouchEvent(me);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Converts a hex string to bytes, then appends a checksum (sum of all
	// bytes after the first two, mod 256) and the terminator byte 0x16.
	private static byte[] getData(String s) {
		// The checksum covers the third byte onward: "A0B0C0D0" gives A0 B0 C0 D0, then
		// (0xC0+0xD0) mod 256 = 0x90, then 16.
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
		temp = temp % 256;
		if (temp > 127)
			b[s.length() / 2] = (byte) (temp - 0x100);
		else
			b[s.length() / 2] = (byte) temp;
		b[s.length() / 2 + 1] = (byte) 0x16;
		return b;
	}
}
