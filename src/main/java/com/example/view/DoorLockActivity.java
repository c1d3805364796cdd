/*
 * Drives one door lock whose brand, address, number, name and initial state arrive as intent
 * extras. Each of the five action buttons maps to a numbered tag, posts message 292 to the static
 * handler, and sends the matching command as one UDP datagram from a background thread. The
 * handler then runs a small timer: it shows a sending text, and if no 291 arrives within 8 seconds
 * it shows a timeout text. After that it rereads the door state from the database.
 */
package com.example.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class DoorLockActivity extends Activity {
	int BrandId = 0;
	int Address = 0;
	String Number = "";
	String Name = "";
	int State = 0;

	ImageButton btCheck, btLock, btUnlock, btQuickUn, btUnwarn,returnbt;
	TextView TvTitle, TvState;

	/**
	 * Indexed by State, so both the stored state and the state passed in must be 0, 1 or 2.
	 */
	String[] States = { "关闭", "打开", "报警" };

	Intent intent;

	SQLiteDatabase database;

	private NotificationManager notiManager;

	public static Handler handler;
	/**
	 * Set to 0 while a command waits for its 291 and to 1 once a 291 has arrived; it is checked
	 * when 293 fires.
	 */
	int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doorlock_detial);

		notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// findView must run before getDate, because getDate writes into TvTitle and TvState.
		findView();

		getDate();

		// The handler must exist before any click, since the click listener posts to it without a
		// null check.
		toHandler();

		btCheck.setOnClickListener(listen);
		btLock.setOnClickListener(listen);
		btUnlock.setOnClickListener(listen);
		btQuickUn.setOnClickListener(listen);
		btUnwarn.setOnClickListener(listen);
		
		returnbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void toHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 291) {
					flag = 1;
					State = DBHelper.getDoorState(Number);
					TvState.setText("门锁状态：" + States[State]);
				} else if (msg.what == 292) {
					flag = 0;
					TvState.setText("指令发送中...");
					// Every 293 leads to a 291 one second later. So after the wait, the display
					// always returns to the database state, whether or not a reply came.
					DoorLockActivity.handler.sendEmptyMessageDelayed(293, 8000);
				} else if (msg.what == 293) {
					// A 291 that arrived during the wait has set flag to 1, so only an unanswered
					// command shows the timeout.
					if (flag == 0) {
						TvState.setText("超时");
					}
					DoorLockActivity.handler.sendEmptyMessageDelayed(291, 1000);
				}
			};
		};
	}

	private void getDate() {
		intent = getIntent();
		BrandId = intent.getExtras().getInt("BrandId");
		Address = intent.getExtras().getInt("Address");
		Number = intent.getExtras().getString("Number");
		Name = intent.getExtras().getString("Name");
		State = intent.getExtras().getInt("State");
		Log.i("ss", BrandId + "," + Address + "," + Number);
		TvTitle.setText(Name);
		TvState.setText("门锁状态：" + States[State]);
	}

	private void findView() {
		database = MainActivity.database;
		btCheck = (ImageButton) this.findViewById(R.id.btn_check);
		btLock = (ImageButton) this.findViewById(R.id.btn_off);
		btUnlock = (ImageButton) this.findViewById(R.id.btn_on);
		btQuickUn = (ImageButton) this.findViewById(R.id.btn_quick_on);
		btUnwarn = (ImageButton) this.findViewById(R.id.btn_unwarn);
		TvTitle = (TextView) this.findViewById(R.id.panel_title);
		TvState = (TextView) this.findViewById(R.id.door_state);
		
		returnbt = (ImageButton) this.findViewById(R.id.panel_button_return_lock);
	}

	View.OnClickListener listen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tag stays 0 for any view not matched below; the return button has its own listener,
			// so it never reaches here.
			int Tag = 0;
			switch (v.getId()) {
			case R.id.btn_on: {
				Tag = 1;
				break;
			}
			case R.id.btn_off: {
				Tag = 2;
				break;
			}
			case R.id.btn_quick_on: {
				Tag = 3;
				break;
			}
			case R.id.btn_check: {
				Tag = 4;
				break;
			}
			case R.id.btn_unwarn: {
				Tag = 5;
				// Clearing the alarm drops the notification and sets this door's TBL_Door row to
				// State 1 (open) before the command goes out.
				notiManager.cancel(WaringBell.NOTIFYID);
				database.execSQL("update TBL_Door set State = 1 where Number = ?", new String[] { Number });
				break;
			}
			}

			// 292 is posted before the send, so the sending text and the 8-second timer start even
			// if the send later fails.
			DoorLockActivity.handler.sendEmptyMessage(292);

			sendDoorLockCommand(Tag);

		}
	};

	public void sendDoorLockCommand(final int btnTag) {
		new Thread() {
			public void run() {
				try {
					DatagramSocket sendSocket = MainActivity.sendSocket;

					String mes = CommandTransform.getDoorLockCommand(database,
							btnTag, BrandId, Address, Number);

					byte[] test = getData(mes);

					Log.i("mes", mes);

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

	/**
	 * Frames the command as DispenserPanel.getData does: hex pairs become bytes, then the sum of
	 * bytes from index 2 on modulo 256, then 0x16. For example, "00000A0B" gives 00 00 0A 0B 15
	 * 16. Each byte and both trailers are also logged.
	 */
	private static byte[] getData(String s) {
		byte[] b = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0; i < s.length(); i = i + 2) {
			int t = Integer.decode("0x" + s.substring(i, i + 2));
			if (i > 3)
				temp += t;
			if (t > 127) {
				b[i / 2] = (byte) (t - 256);
			} else
				b[i / 2] = (byte) t;
			Log.i("tag", " getdata1" + b[i / 2]);
		}
		temp = temp % 256;
		if (temp > 127)
			b[s.length() / 2] = (byte) (temp - 256);
		else
			b[s.length() / 2] = (byte) temp;
		Log.i("tag", " getdata2" + b[s.length() / 2]);

		b[s.length() / 2 + 1] = 0x16;

		Log.i("tag", " getdata3" + b[s.length() / 2 + 1]);

		return b;
	}

}
