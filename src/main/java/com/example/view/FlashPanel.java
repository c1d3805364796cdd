/*
 * Shows a control panel for one dimmable light whose id comes from the intent's "EquipId" extra.
 * onCreate reads the stored on/off state and brightness from DBHelper, draws them, and wires seven
 * image buttons and a seek bar. A button press or the end of a seek-bar drag builds a hex command
 * through CommandTransform, frames it with getData, and sends it as one UDP datagram to
 * MainActivity.ip and port on a new thread. The screen does not change after sending; it is
 * redrawn when the static handler receives message 291 and reloads the stored values.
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
import android.widget.SeekBar;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class FlashPanel extends Activity {
	/**
	 * Set once in onCreate from the intent and used as the key for every database read and
	 * command.
	 */
	int equipId;
	SQLiteDatabase database;
	/**
	 * Public and static, so code outside this activity can post to it; each onCreate replaces it,
	 * so it points at the most recently created panel.
	 */
	public static Handler handler;
	/**
	 * state must be 0 or 1 because it indexes States; brightness mirrors the seek bar position.
	 */
	int state, brightness;
	SeekBar light;
	ImageButton returnbt;
	GestureDetector.OnGestureListener returnlistener;
	GestureDetector returngesture;
	int[] States = { R.drawable.button_panel_flash_power_off,
			R.drawable.button_panel_flash_power_on };
	/**
	 * Filled in btId order, so bt[0] is the power button whose image tracks state.
	 */
	ImageButton[] bt = new ImageButton[7];
	int[] btId = { R.id.panel_flash_power, R.id.panel_flash_smooth,
			R.id.panel_flash_flash, R.id.panel_flash_fade,
			R.id.panel_flash_strobe, R.id.panel_flash_minus,
			R.id.panel_flash_plus };
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each button's tag must be a decimal string; a missing or non-numeric tag throws on
			// the UI thread before any thread starts.
			final int i = Integer.valueOf((String) v.getTag());
			Log.i("tag", "tag" + i);
			// Socket work runs off the main thread, since Android rejects network I/O there.
			new Thread() {
				public void run() {
					try {
						DatagramSocket sendSocket = MainActivity.sendSocket;
						String mes;
						// Every button sends 1 - state, the opposite of the current value (0
						// becomes 1, 1 becomes 0); state itself is not changed here.
						mes = CommandTransform.getEquipeByButtonStateCommand(
								database, equipId, i, 1 - state);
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
		setContentView(R.layout.flashpanel);
		database = MainActivity.database;
		// Throws if the intent carries no extras; a missing "EquipId" key yields 0.
		equipId = this.getIntent().getExtras().getInt("EquipId");
		// SP[0] is the on/off state and SP[1] the brightness.
		int[] SP = DBHelper.GetEquipmentStateParamById(String.valueOf(equipId));
		state = SP[0];
		brightness = SP[1];
		light = (SeekBar) findViewById(R.id.seekBar1);
		light.setProgress(brightness);
		light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs for user drags and for setProgress from the handler alike, so brightness
				// always equals the bar's position.
				brightness = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the final position of a drag is sent: one datagram per release, not one per
				// step.
				new Thread(){
					@Override
					public void run() {
						try{
							DatagramSocket sendSocket = MainActivity.sendSocket;
							String mes;
							mes = CommandTransform.getSetLightCommand(database, equipId, brightness);
							byte[] test = getData(mes);
							InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
							DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
							sendSocket.send(sendPacket);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}.start();
			}

		});
		for (int i = 0; i < btId.length; i++) {
			bt[i] = (ImageButton) findViewById(btId[i]);
			bt[i].setOnClickListener(listener);
		}
		bt[0].setImageResource(States[state]);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// equipment state changed: reload from the database
				case 291:
					int[] SP = DBHelper.GetEquipmentStateParamById(String
							.valueOf(equipId));
					state = SP[0];
					brightness = SP[1];
					bt[0].setImageResource(States[state]);
					light.setProgress(brightness);
					break;
				default:
					break;
				}
			}

		};
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_flash);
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
				// Closes on a rightward swipe of more than 150 pixels that rises less than 30;
				// from (100,400) to (300,380) the run is 200 and the rise 20, so it finishes.
				// Downward drift is not limited.
				if (e2.getX() - e1.getX() > 150
						&& e1.getY() - e2.getY() < 30)
					FlashPanel.this.finish();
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
		// Only touches that no child view consumes reach the detector.
		return returngesture.onTouchEvent(me);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Converts a hex string to bytes, then appends a checksum (sum of all
	// bytes after the first two, mod 256) and the terminator byte 0x16.
	private static byte[] getData(String s) {
		// Two hex characters per byte, plus checksum and terminator: "0102030405" gives 7 bytes.
		byte b[] = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0; i < s.length(); i += 2) {
			// An odd-length string makes substring run past the end and throw; a non-hex pair
			// throws NumberFormatException.
			int intVal = Integer.decode("0x" + s.substring(i, i + 2));
			if (i > 3)
				temp += intVal;
			// Maps 128 to 255 into Java's signed byte range, so 0xFF is stored as -1.
			if (intVal > 127)
				b[i / 2] = (byte) (intVal - 0x100);
			else
				b[i / 2] = (byte) intVal;
		}
		// For "0102030405" the sum is 03+04+05 = 12, so the result is 01 02 03 04 05 0C 16.
		temp = temp % 256;
		if (temp > 127)
			b[s.length() / 2] = (byte) (temp - 0x100);
		else
			b[s.length() / 2] = (byte) temp;
		b[s.length() / 2 + 1] = (byte) 0x16;
		return b;
	}
}
