/*
 * Drives a projector control screen: each of eighteen buttons sends a UDP command built by
 * CommandTransform from the stored equipment id, the button number and a requested on/off value.
 * getData turns the command string into bytes, adds a checksum and an 0x16 end byte, and a
 * background thread sends it through the socket, address and port held in MainActivity. showState
 * reads the power and lift images from database state. It runs at creation, after a lift press,
 * and whenever the static handler receives message 291. A rightward fling closes the screen.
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

public class ProjectorPanel extends Activity {
	SQLiteDatabase database;
	int equipId;
	
	/**
	 * Cached power state and lift state, each 0 or 1; both index two-element image arrays in
	 * showState, so any other value read from the database would throw.
	 */
	int state,Topstate;
	int [] imageState={R.drawable.button_power_tv_off,R.drawable.button_power_tv_on};
	int [] imageElecState={R.drawable.button_tv_power_off,R.drawable.panel_tv13};
	int[] States = { R.drawable.button_panel_projector_power_off,
			R.drawable.button_panel_projector_power_on };

	ImageButton returnbt;

	/**
	 * Static so other code can ask this screen to redraw by sending message 291; onDestroy sets it
	 * back to null.
	 */
	public static Handler handler;

	/**
	 * Slot k holds the button found for btId[k], so bt[9] is the power button and bt[17] the lift
	 * button that showState redraws.
	 */
	ImageButton[] bt = new ImageButton[18];
	int[] btId = { R.id.panel_projector_left, R.id.panel_projector_right,
			R.id.panel_projector_down, R.id.panel_projector_ok,
			R.id.panel_projector_up, R.id.panel_projector_page_up,
			R.id.panel_projector_zoom_up, R.id.panel_projector_zoom_minus,
			R.id.panel_projector_page_down, R.id.panel_projector_power,
			R.id.panel_projector_autofocus, R.id.panel_projector_input,
			R.id.panel_projector_start, R.id.panel_projector_mode,
			R.id.panel_projector_pc, R.id.panel_projector_usb,
			R.id.panel_projector_menu,R.id.panel_proj_ele_power };
	
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button number is parsed from the view's tag as a decimal string; a null or
			// non-numeric tag makes this throw on the UI thread.
			final int i=Integer.valueOf((String)v.getTag());
			
			Log.i("tag", "tag" + i);
			// Sends run off the UI thread because Android rejects network work on the main thread;
			// any failure is only printed.
			new Thread() {
				@Override
				public void run() {
					try {
						DatagramSocket sendSocket = MainActivity.sendSocket;
						String mes="";
						//1代表电动伸缩控制
						if(i==1)
						{
							// Requests the opposite lift state and flips the cache; showState then
							// reloads both states from the database, on the UI thread.
							mes=CommandTransform.getEquipeByButtonStateCommand(database, equipId, i, 1-Topstate);
							Topstate=1-Topstate;
							runOnUiThread(new Runnable() {
								public void run() {
									showState();
								}
							});
						}
						else
						{
							// Other buttons request the opposite of the cached power state, which
							// is not changed here and only moves when showState re-reads the
							// database.
							mes = CommandTransform
									.getEquipeByButtonStateCommand(database, equipId, i,
											1 - state);
						}
						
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

		setContentView(R.layout.projectorpanel);
		database=MainActivity.database;
		// Requires an int extra named EquipId; without extras getExtras returns null and creation
		// fails.
		equipId=this.getIntent().getExtras().getInt("EquipId");
		for (int i = 0; i < btId.length; i++) {
			bt[i] = (ImageButton) findViewById(btId[i]);
			bt[i].setOnClickListener(listener);
		}
		// Must follow the button lookup because it writes images into bt[9] and bt[17].
		showState();
		
		handler=new Handler(){
			public void handleMessage(Message msg)
			{
				if(msg.what==291)
				{
					showState();
				}
			}
			
		};
		
		returnbt=(ImageButton)findViewById(R.id.panel_button_return_projector);
		returnbt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ProjectorPanel.this.finish();
				ProjectorPanel.this.onDestroy();
			}
			
		});
		
		returnlistener=new GestureDetector.OnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				// Example: a fling from (100, 500) to (300, 520) moves 200 px right and gives
				// e1.getY() - e2.getY() = -20, so both tests pass and the screen closes; rising 30
				// px or more does not.
				if(e2.getX()-e1.getX()>150 && (e1.getY()-e2.getY()<30))
				{
					ProjectorPanel.this.finish();
				}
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
		// onTouchEvent forwards every touch to this detector, so it must exist before the first
		// touch.
		returngesture=new GestureDetector(this,returnlistener);
	}
	
	public void showState()
	{
		state=DBHelper.GetEquipmentStateById(String.valueOf(equipId));
		Topstate=DBHelper.GetElecStateById(String.valueOf(equipId));
		
		bt[9].setImageResource(States[state]);
		bt[17].setImageResource(imageState[Topstate]);
	}
	
	GestureDetector returngesture;
	GestureDetector.OnGestureListener returnlistener;
	@Override
	public boolean onTouchEvent(MotionEvent me){
    	return returngesture.onTouchEvent(me);
    	
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}
	
	
	/**
	 * The string must have even length, or subSequence runs past its end. Example: "AABB0102"
	 * gives AA BB 01 02, the sum of bytes from index 2 on is 1 + 2 = 3, so the result is AA BB 01
	 * 02 03 16.
	 */
	private static byte[] getData(String s) {
		byte[] b = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0; i < s.length(); i += 2) {
			// 截取指定位置的字符串，返回字符串类型
			CharSequence sub = s.subSequence(i, i + 2);
			// 把字符串转换成int类型
			int j = Integer.decode("0x" + sub);
			// i > 3 skips character positions 0 and 2, so only bytes from index 2 onward count
			// toward the checksum.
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
		// Keeps the low eight bits of the sum; for example 0x90 + 0x80 = 272 becomes 16.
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
