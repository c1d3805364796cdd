/*
 * Remote panel for a cinema device whose power buttons show stored on/off states. onCreate wires
 * all 17 buttons to one click listener and draws the states from the database. It also publishes a
 * static handler that redraws whenever message 0x123 arrives. Each click reads the button's
 * numeric tag and builds a command from it and the toggled state. A worker thread then encodes the
 * command and sends it by UDP through MainActivity's shared socket, address and port. A rightward
 * swipe or the return button closes the panel.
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

public class CinemaPanel extends Activity {
	int equipId;
	int Topstate;
	int state;
	/**
	 * Each two-item image array is indexed by a stored state, so the state must be 0 (off) or 1
	 * (on).
	 */
	int[] imageState = { R.drawable.button_power_tv_off,
			R.drawable.button_power_tv_on };
	int[] imageElecState = { R.drawable.button_tv_power_off,
			R.drawable.panel_tv13 };
	ImageButton returnbt;
	int[] States = { R.drawable.button_panel_cinema_power_off,
			R.drawable.button_panel_cinema_power_on };
	/**
	 * Sized to match btId's 17 ids; bt[i] holds the view for btId[i].
	 */
	ImageButton bt[] = new ImageButton[17];

	int[] btId = { R.id.panel_cinema_switch, R.id.panel_cinema_power,
			R.id.panel_cinema_mute,
			R.id.panel_cinema_back, R.id.panel_cinmea_pause,
			R.id.panel_cinema_stop, R.id.panel_cinema_advance,
			R.id.panel_left_minus, R.id.panel_cinema_music_down,
			R.id.panel_cinema_music_up, R.id.panel_left_plus, R.id.panel_up, R.id.panel_ok, R.id.panel_down,
			R.id.panel_right, R.id.panel_left, R.id.panel_cinema_ele_power };

	SQLiteDatabase database;
	// 滑动
	GestureDetector returngesture;
	GestureDetector.OnGestureListener returnlistener;

	/**
	 * Static so other code can post 0x123 to trigger a redraw. It is null before onCreate and
	 * after onDestroy, so senders must check for null.
	 */
	public static Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinemapanel);

		database = MainActivity.database;
		equipId = getIntent().getExtras().getInt("EquipId");
		// 实例化
		for (int i = 0; i < btId.length; i++) {
			bt[i] = (ImageButton) findViewById(btId[i]);
			// One shared listener serves every button; the tag set on each view, not its position
			// here, tells them apart.
			bt[i].setOnClickListener(listener);
		}
		// 显示状态
		showState();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x123) {
					showState();
				}
			}

		};
		// 点击返回按钮
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_cinema);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				onDestroy();
			}
		});
		// 设置返回滑动更改界面
		returnlistener = new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				if ((e2.getX() - e1.getX() > 150)
						&& (e1.getY() - e2.getY() < 30)) {
					finish();
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		};
		returngesture = new GestureDetector(this, returnlistener);
	}

	private void showState() {
		state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
		Topstate = DBHelper.GetElecStateById(String.valueOf(equipId));
		// bt[1] shows the equipment state and bt[16] shows the elec state.
		bt[1].setImageResource(States[state]);
		bt[16].setImageResource(imageState[Topstate]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return returngesture.onTouchEvent(me);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The view's tag must be a numeric string; otherwise Integer.valueOf throws and no
			// thread starts.
			final int i = Integer.valueOf((String) v.getTag());
			new Thread() {
				@Override
				public void run() {
					Log.i("fff", equipId + "," + i + state);
					try {
						DatagramSocket sendSocket = MainActivity.sendSocket;
						String mes;
						// Tag 1 sends the inverse of Topstate; every other tag sends the inverse
						// of state. Example: state 0 sends 1. The stored values are not changed
						// here.
						if (i == 1)
							mes = CommandTransform.getEquipeByButtonStateCommand(
									database, equipId, i, 1 - Topstate);
						else
							mes = CommandTransform.getEquipeByButtonStateCommand(
									database, equipId, i, 1 - state);
						Log.i("", mes);
						// The command text is turned into packet bytes and sent to MainActivity.ip
						// and port; any failure is only printed.
						byte[] test = MainActivity.getData(mes);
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

	/**
	 * Turns a hex string into bytes and appends a checksum byte and then 0x16. The input must have
	 * an even length, or substring throws on the last pair.
	 */
	private static byte[] getData(String data) {
		byte[] stringByte = new byte[data.length() / 2 + 2];
		int number = 0;
		for (int i = 0; i < data.length(); i += 2) {
			int result = Integer.decode("0x" + data.substring(i, i + 2));
			// Only pairs from the third byte on (string index 4 and up) enter the sum.
			if (i > 3)
				number += result;
			if (result > 127)
				stringByte[i / 2] = (byte) (result - 256);
			else
				stringByte[i / 2] = (byte) result;
		}
		// Example: "AABBCCDD" sums 0xCC+0xDD = 425, and 425 % 256 = 169. Since 169 > 127 it is
		// stored as -87, followed by 0x16, giving 6 bytes.
		number = number % 256;
		if (number > 127) {
			stringByte[data.length() / 2] = (byte) (number - 256);
		} else {
			stringByte[data.length() / 2] = (byte) number;
		}
		stringByte[data.length() / 2 + 1] = 0x16;
		return stringByte;
	}

}
