/*
 * Shows a TV remote panel for the equipment whose id arrives in the "EquipId" extra. Each of the
 * 28 buttons builds a command string through CommandTransform, turns it from hex into bytes with a
 * checksum and trailer, and sends it by UDP to MainActivity's address and port on a new thread.
 * The static handler lets other code redraw the two power images by posting message 291, which
 * rereads both states from DBHelper. A rightward fling or the return button closes the panel.
 */
package com.example.view;

import android.app.Activity;
import android.content.Intent;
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

public class TVPanel extends Activity {

	int[] imageState = { R.drawable.button_power_tv_off,
			R.drawable.button_power_tv_on };
	int[] imageElecState = { R.drawable.button_tv_power_off,
			R.drawable.panel_tv13 };
	int equipId;
	SQLiteDatabase database;

	ImageButton bt[] = new ImageButton[28];
	public static Handler handler;
	int eleState,state,Topstate;

	GestureDetector.OnGestureListener returnlistener;
	GestureDetector returngesture;
	ImageButton returnbt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvpanel);
		database = MainActivity.database;
		Intent intent = getIntent();
		Bundle bdl = intent.getExtras();
		equipId = bdl.getInt("EquipId");

		// The order of btId fixes the indices in bt: index 24 is panel_tv_power and 27 is
		// panel_tv_ele_power, which showState and the click listener rely on.
		for (int i = 0; i < btId.length; i++) {
			bt[i] = (ImageButton) findViewById(btId[i]);
			bt[i].setOnClickListener(listener);
		}
		showState();
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only message code 291 refreshes the images; any other code is ignored.
				if (msg.what==291) {
					showState();
				}
			}	
		};
		// 返回按钮
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_tv);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// This call clears the static handler straight away instead of waiting for the
				// system to destroy the activity.
				onDestroy();
			}
		});
		// 创建滑动手势事件监听器
		returnlistener = new GestureDetector.OnGestureListener() {

			// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发 必须实现
			public boolean onDown(MotionEvent arg0) {
				return false;
			}

			// 用户按下触摸屏、快速移动后松开即触发这个事件
			// e1:第1个ACTION_DOWN MotionEvent e2:最后一个ACTION_MOVE MotionEvent
			// velocityX:X轴上的移动速度，像素/秒
			// velocityY:Y轴上的移动速度，像素/秒
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// The panel closes when the finger moves more than 150 px to the right and rises
				// less than 30 px; for example, x going from 100 to 300 with y unchanged closes
				// it. Downward travel is not limited.
				if (e2.getX() - e1.getX() > 150 && e1.getY() - e2.getY() < 30) {
					finish();
				}
				return false;
			}

			// 用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发
			public void onLongPress(MotionEvent arg0) {

			}

			// 用户按下触摸屏并拖动，由1个MotionEvent ACTION_DOWN,多个ACTION_MOVE触发
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
					float arg2, float arg3) {
				return false;
			}

			// 用户轻触触摸屏，尚未松开或拖动，由一个1个MotionEvent ACTION_DOWN触发
			// 注意和onDown()的区别，强调的是没有松开或者拖动的状态
			public void onShowPress(MotionEvent e) {
			}

			// 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
			// 轻触触摸屏，按下后松开，由1个MotionEvent ACTION_DOWN触发
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

		};

		// The detector only sees touches that reach the activity's onTouchEvent, not those the
		// buttons consume.
		returngesture = new GestureDetector(this, returnlistener);

	}
	public void showState(){
		// Both values index two-element image arrays, so they must be 0 or 1.
		state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
		Topstate = DBHelper.GetElecStateById(String.valueOf(equipId));
		bt[24].setImageResource(imageElecState[state]);
		bt[27].setImageResource(imageState[Topstate]);
	}
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// 将Touch事件交由GestureDetector处理
		return returngesture.onTouchEvent(me);
	}

	int btId[] = new int[] { R.id.panel_tv_cancel, R.id.panel_tv_channel_minus,
			R.id.panel_tv_channel_plus, R.id.panel_tv_down,
			R.id.panel_tv_left, R.id.panel_tv_menu, R.id.panel_tv_mute,
			R.id.panel_tv_num0, R.id.panel_tv_num1, R.id.panel_tv_num2,
			R.id.panel_tv_num3, R.id.panel_tv_num4, R.id.panel_tv_num5,
			R.id.panel_tv_num6, R.id.panel_tv_num7, R.id.panel_tv_num8,
			R.id.panel_tv_num9, R.id.panel_tv_return, R.id.panel_tv_ok,
			R.id.panel_tv_right, R.id.panel_tv_select, R.id.panel_tv_up,
			R.id.panel_tv_tvav, R.id.panel_tv_source, R.id.panel_tv_power,
			R.id.panel_tv_voice_minus, R.id.panel_tv_voice_plus,
			R.id.panel_tv_ele_power };

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			String tag = (String) v.getTag();
			// The tag must be a decimal string, or Integer.valueOf throws on the UI thread.
			final int i = Integer.valueOf(tag);
			Log.i("tag", "tag" + i);
			new Thread() {
				public void run() {
					try {
						DatagramSocket sendSocket = MainActivity.sendSocket;
						String mes = null;

						// Button 27 sends the flipped top state and every other button sends the
						// flipped equipment state. Both values come from the last showState call.
						if(i==27){
							mes=CommandTransform.getEquipeByButtonStateCommand(database, equipId, i,1-Topstate);
						}else{
							mes=CommandTransform.getEquipeByButtonStateCommand(database, equipId, i,1-state);
						}		
						Log.i("mes", mes);
						byte[] test = getData(mes);
						InetAddress serverAddress = InetAddress
								.getByName(MainActivity.ip);
						DatagramPacket sendPacket = new DatagramPacket(test,
								test.length, serverAddress, MainActivity.port);
						// Exceptions are only printed, so a failed lookup or send gives the user
						// no sign.
						sendSocket.send(sendPacket);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	};

	/**
	 * The string must be an even number of hex digits. The result holds one byte per digit pair,
	 * then a checksum, then 0x16. The checksum is the sum of the bytes from the third byte onward,
	 * mod 256. For example, "AABB0102" gives AA BB 01 02 03 16.
	 */
	private static byte[] getData(String s) {
		byte b[] = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0; i < s.length(); i += 2) {
			int intValue = Integer.decode("0x" + s.substring(i, i + 2));
			if (i > 3) {
				temp += intValue;
			}
			// This maps 128–255 onto signed bytes with the same bits; for example, 0xAA (170) is
			// stored as -86.
			if (intValue > 127) {
				b[i / 2] = (byte) (intValue - 256);
			} else {
				b[i / 2] = (byte) intValue;
			}
		}
		temp %= 256;
		if (temp > 127) {
			b[s.length() / 2] = (byte) (temp - 256);
		} else {
			b[s.length() / 2] = (byte) temp;
		}
		b[s.length() / 2 + 1] = 0x16;
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the activity is destroyed, the static field is null, so code that posts 291 finds
		// no handler.
		handler = null;
	}

}
