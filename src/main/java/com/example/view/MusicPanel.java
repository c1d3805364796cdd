/*
 * Shows a control panel for one music device, identified by the "EquipId" intent extra, and turns
 * button taps into UDP command packets. Each tap starts a worker thread that builds a hex command
 * string from the database through CommandTransform and passes it to sendcommand, which frames it
 * with getData and sends it over MainActivity's shared socket. Button images come from database
 * state read in showState, which runs at startup and again when the static handler receives
 * message 291. A rightward fling or the return button closes the panel, and onDestroy clears the
 * static handler.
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
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class MusicPanel extends Activity {

	ImageButton returnbt ;

	GestureDetector returngesture = null;
	GestureDetector.OnGestureListener returnlistener;

	SQLiteDatabase database;

	int equipId;

	int state;
	int Topstate;
	int mute;
	int play;
	int BrandID = 0;

	/**
	 * Each two-image array is indexed by a 0/1 database value in showState, so any other stored
	 * value would throw ArrayIndexOutOfBoundsException.
	 */
	int[] imageState = new int[] { R.drawable.button_power_tv_off,
			R.drawable.button_power_tv_on };

	int[] imageElecState = new int[] { R.drawable.button_tv_power_off,
			R.drawable.panel_tv13 };

	int[] States = new int[] { R.drawable.button_panel_music_power_off,
			R.drawable.button_panel_music_power_on };

	int[] playstate = new int[] { R.drawable.button_panel_music_pause,
			R.drawable.button_panel_music_pause_on };

	int[] mutestate = new int[] { R.drawable.button_panel_music_mute,
			R.drawable.button_panel_music_mute_on };

	ImageButton[] bt = new ImageButton[12];
	/**
	 * The order matters: bt[i] is filled from btId[i], so showState's indices 9, 10, 11 and 0 mean
	 * power, mute, electric power and pause.
	 */
	int[] btId = new int[] { R.id.panel_music_pause, R.id.panel_music_forward,
			R.id.panel_music_rewind, R.id.panel_voice_plus,
			R.id.panel_voice_minus, R.id.panel_music_back,
			R.id.panel_music_stop, R.id.panel_music_advance,
			R.id.panel_music_return, R.id.panel_music_power,
			R.id.panel_music_mute, R.id.panel_music_ele_power };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicpanel);

		database = MainActivity.database;
		Bundle extras = getIntent().getExtras();
		equipId = extras.getInt("EquipId");

		for (int i = 0; i < btId.length; i++) {
			bt[i] = (ImageButton) findViewById(btId[i]);
			bt[i].setOnClickListener(listener);
		}
		showState();

		// Message 291 redraws the buttons from the database, so a state change is shown only after
		// a message is posted to this handler.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 291) {
					showState();
				}
			}
		};
		// Sends the button-100 command with value 1 off the main thread, since Android rejects
		// network I/O on the UI thread.
		Thread thread = new Thread() {
			public void run() {
				String mes = CommandTransform.getEquipeByButtonStateCommand(
						database, equipId, 100, 1);
				sendcommand(100, mes);
			};
		};
		thread.start();

		// Param[1] is the brand, which the click handler compares against the YOUZHUAN constant to
		// pick the command sequence.
		int[] Param = DBHelper.GetMusicBrandIdPort(String.valueOf(equipId));
		int BrandPort = Param[0];
		BrandID = Param[1];

		Log.i("BrandID", BrandID + "");

		returnbt = (ImageButton) findViewById(R.id.panel_button_return_music);
		returnbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MusicPanel.this.finish();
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
				// Closes on a fling at least 150 px to the right whose upward drift is under 30
				// px; downward drift is not limited.
				if ((e2.getX() - e1.getX()) > 150
						&& (e1.getY() - e2.getY()) < 30)
					MusicPanel.this.finish();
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
		returngesture = new GestureDetector(MusicPanel.this, returnlistener);

	}

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The view tag must be a numeric string, or Integer.valueOf throws on the UI thread
			// before any command is sent.
			final int i = Integer.valueOf((String) v.getTag());

			Thread thread = new Thread() {
				public void run() {
					if (BrandID == CommandTransform.ClowireBackgroundMusicYOUZHUAN) {
						// For this brand, tag 2 first sends the button-100 command with value 0
						// and waits 300 ms before sending its own command.
						if (i == 2) {
							String mess = CommandTransform
									.getEquipeByButtonStateCommand(database,
											equipId, 100, 0);
							sendcommand(i, mess);
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						String mes;
						// Tag 1 toggles the electric power flag: with Topstate 0 it asks for 1.
						// When Topstate is 0 it also sends once and waits 50 seconds before the
						// shared send below.
						if (i == 1) {
							mes = CommandTransform
									.getEquipeByButtonStateCommand(database,
											equipId, i, 1 - Topstate);
							if (Topstate == 0) {
								try {
									sendcommand(i, mes);
									sleep(50000);
								} catch (Exception e) {

								}

							}
						} else {
							mes = CommandTransform
									.getEquipeByButtonStateCommand(database,
											equipId, i, 1 - state);
						}
						sendcommand(i, mes);
					} else {
						String mes;
						if (i == 1) {
							mes = CommandTransform
									.getEquipeByButtonStateCommand(database,
											equipId, i, 1 - Topstate);
						} else {
							// Other tags send the opposite of the power state, so when state is 1
							// every button asks for value 0.
							mes = CommandTransform
									.getEquipeByButtonStateCommand(database,
											equipId, i, 1 - state);
						}

						sendcommand(i, mes);
					}

				};

			};
			thread.start();

		}
	};

	/**
	 * Reads the power, play and mute flags together, plus the electric power flag, and redraws the
	 * four state buttons.
	 */
	public void showState() {
		int[] SPP = DBHelper.GetEquipmentStateParam2ById(String
				.valueOf(equipId));
		Topstate = DBHelper.GetElecStateById(String.valueOf(equipId));
		state = SPP[0];
		play = SPP[1];
		mute = SPP[2];

		bt[9].setImageResource(States[state]);
		bt[0].setImageResource(playstate[play]);
		bt[10].setImageResource(mutestate[mute]);
		bt[11].setImageResource(imageState[Topstate]);

	}

	public static Handler handler;

	public boolean onTouchEvent(MotionEvent me) {
		// Swipes reach the detector only through here, so touches consumed by child views never
		// count as a fling.
		return returngesture.onTouchEvent(me);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	/**
	 * Each call resolves MainActivity.ip and sends one packet to MainActivity.port. Any failure is
	 * printed and dropped, so a lost command is not retried.
	 */
	private void sendcommand(int buttonId, String command) {
		try {
			DatagramSocket sendSocket = MainActivity.sendSocket;
			Log.i("mes", command);
			byte[] test = getData(command);
			Log.i("mes byte", Arrays.toString(test));
			InetAddress serverAddress = InetAddress
					.getByName(MainActivity.ip);
			DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);

			sendSocket.send(sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Converts a hex string to bytes, then appends a checksum (sum of all bytes
	// after the first two, mod 256) and a 0x16 terminator.
	private static byte[] getData(String hexString) {
		// The input must be an even-length hex string. For "A1B2C3" the array has 5 bytes, and
		// only C3 (195) is summed, giving A1 B2 C3 C3 16.
		byte[] data = new byte[hexString.length() / 2 + 2];
		int temp = 0;

		for (int i = 0; i < hexString.length(); i += 2) {
			//转成10进制int类型
			int intValue = Integer.decode("0x" + hexString.substring(i, i + 2));

			// i > 3 skips the first two bytes (hex chars 0–3), so the checksum starts at the third
			// byte.
			if (i > 3)
				temp += intValue;
			//转成byte
			if (intValue > 0x7F)
				data[i / 2] = (byte) (intValue - 256);
			else
				data[i / 2] = (byte) intValue;
		}
		temp %= 256;
		if (temp > 0x7F)
			data[hexString.length() / 2] = (byte) (temp - 256);
		else
			data[hexString.length() / 2] = (byte) temp;
		data[hexString.length() / 2 + 1] = 0x16;
		return data;
	}

	final int YOUZHUANPLAY = 100;

}
