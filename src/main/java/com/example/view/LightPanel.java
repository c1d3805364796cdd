/*
 * Shows a control panel for one light, whose id comes from the launching Intent under "EquipId",
 * and sends button and slider actions as UDP packets built from command strings. A database flag
 * read once in onCreate chooses between two wirings. For a dimmable light the slider, on, off and
 * power buttons send brightness commands. For a plain switch they send button-state commands. Each
 * send runs on its own thread, turns the command's hex text into bytes with getData, and uses the
 * socket, host and port held statically by MainActivity. The display reloads only when the static
 * handler gets message 0x123.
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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class LightPanel extends Activity {

	RelativeLayout timerset;
	NumberPicker minpick,secpick;
	TextView title;
	
	/**
	 * minute and second are written by the two pickers and combined into a delay only when the
	 * confirm button is pressed.
	 */
	int second=0,minute=0;
	boolean timersetFlag = false,flag = true;
	ImageButton returnbt,open,close,power,sure;
	
	SeekBar light;
	/**
	 * Delay in seconds, computed on the sending thread; the picker ranges cap it at 3*60+59 = 239.
	 */
	int time;
	
	//记录状态
	int state,brightness;
	Switch timer;
	
	int equipId;
	
	/**
	 * Indexed by state, so state must be 0 or 1: 0 picks the off image, 1 the on image, and any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	int[] powerStates = {R.drawable.button_equip_power_off,R.drawable.button_equip_power_on};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightpanel);
		// Stored before any listener is built, because every command builder below reads this
		// field from a background thread.
		database = MainActivity.database;
		
		
		//获取设备Id
		equipId = this.getIntent().getExtras().getInt("EquipId");

		//获取设备名修改标题
		String name = DBHelper.GetEquipmentNameById(String.valueOf(equipId));
		// With no stored name, the title keeps the text the layout defines.
		if (name != null) {
			title = (TextView)findViewById(R.id.panel_title);
			title.setText(name);
		}
				
		//滑动返回
		returnlistener=new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				boolean result = false;
				
				// A fling closes the panel only when it moves right by more than 150 px with under
				// 30 px of vertical drift. E.g. from (100,200) to (300,210) gives x=200 and y=10
				// and finishes; a leftward swipe gives a negative x and is ignored.
				float x = e2.getX() - e1.getX();
				float y = Math.abs(e1.getY() - e2.getY());
				
				float minDistanceX = 150;
				float maxOffsetY = 30;

				if(x > minDistanceX && y < maxOffsetY)
				{
					finish();
					result = true;
				}
				return result;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				
				return false;
			}
		};
		
		// The detector is fed from onTouchEvent below, so the swipe only sees touches that no
		// child view consumed.
		returngesture=new GestureDetector(this, returnlistener);
		
		//根据设备ID获取Flag
		boolean Flag = DBHelper.GetCommandMapFlagById(String.valueOf(equipId));
		// True selects the dimmable wiring. The else branch reads state with a different query and
		// sends button-state commands instead of brightness values.
		if(Flag)
		{
			//根据设备ID获取设备当前状态 0：0 ，1：调光
			int[] SP = DBHelper.GetEquipmentStateParamById(String.valueOf(equipId));
			// SP[0] is the on/off state and SP[1] the brightness shown on the slider.
			state = SP[0];
			brightness = SP[1];
	
			timerset = (RelativeLayout)findViewById(R.id.light_timer_layout);
			minpick = (NumberPicker)findViewById(R.id.panel_min_pick);
			secpick = (NumberPicker)findViewById(R.id.panel_sec_pick);
			//初始化调光条信息
			light = (SeekBar)findViewById(R.id.panel_light_brightness);
			// The 0..255 range matches the full-on value 255 that the on and power buttons send.
			light.setMax(255);
			light.setProgress(brightness);
			//调光控制事件
			light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

					// Sends on a new thread because Android forbids network I/O on the main
					// thread. brightness is read from the field, so the value sent is the last one
					// onProgressChanged stored, giving one packet per release rather than one per
					// step.
					new Thread(){
						@Override
						public void run() {
							try {
								DatagramSocket sendSocket;
								sendSocket = MainActivity.sendSocket;
								String mes = CommandTransform.getSetLightCommand(database,equipId,brightness);
								
								Log.i("tag","light"+mes);
								// getData adds a checksum and terminator, so mes must be an
								// even-length hex string.
								byte[] test=getData(mes);
								InetAddress serverAddress;
								// The host name is resolved on this thread for each send; failures
								// of lookup or send are only printed.
								serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
								sendSocket.send(sendPacket);
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) { 
					// Only records the value; nothing is sent until tracking stops.
					brightness = progress;
				}
			});			
			//开灯		
			open = (ImageButton)findViewById(R.id.light_on1);
			open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					new Thread(){
						@Override
						public void run() {
							try {
								DatagramSocket sendSocket;
								sendSocket = MainActivity.sendSocket;
								// Full brightness is 255, and the off button sends 0 through the
								// same builder.
								String mes = CommandTransform.getSetLightCommand(database,equipId,255);
								byte[] test=getData(mes);
								InetAddress serverAddress;
								serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
								sendSocket.send(sendPacket);
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}.start();
					
				}
			});
			//关灯
			close = (ImageButton)findViewById(R.id.light_off1);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("dianwodianwo","dianwodianwo");

					new Thread(){
						@Override
						public void run() {
							try {
								DatagramSocket sendSocket;
								sendSocket = MainActivity.sendSocket;
								String mes = CommandTransform.getSetLightCommand(database,equipId,0);
								byte[] test=getData(mes);
								InetAddress serverAddress;
								serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
								sendSocket.send(sendPacket);
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
			
			sure = (ImageButton)findViewById(R.id.panel_light_sure_bt);
			sure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new Thread(){
							@Override
							public void run() {
								try {
									DatagramSocket sendSocket;
									sendSocket = MainActivity.sendSocket;
									// Computed when the button is pressed; e.g. 2 minutes and 30
									// seconds give 150.
									time = minute*60+second;
									// 1-state asks for the opposite of the last known state after
									// the delay: state 1 with 150 s sends target 0 and time 150.
									String mes = CommandTransform.getSetStateByDelayTimeCommand(database,equipId,1-state,time);
									byte[] test=getData(mes);
									InetAddress serverAddress;
									serverAddress = InetAddress.getByName(MainActivity.ip);
									DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
									sendSocket.send(sendPacket);
									
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
						
					}
			});
			
			power = (ImageButton)findViewById(R.id.light_power);
			// Reflects the state read at creation; clicks don't change it, only the handler does.
			power.setImageResource(powerStates[state]);
			
			power.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Thread(){
						@Override
						public void run() {
							try {
								DatagramSocket sendSocket;
								sendSocket = MainActivity.sendSocket;
								// Toggles as a brightness value: state 0 gives 255*1 = 255, and
								// state 1 gives 0. state itself changes only when the handler
								// reloads it.
								String mes = CommandTransform.getSetLightCommand(database,equipId,255*(1-state));
								byte[] test=getData(mes);
								InetAddress serverAddress;
								serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
								sendSocket.send(sendPacket);
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
			
			minpick.setMinValue(0);
			// Minutes are limited to 0..3 and seconds to 0..59. Both start at 0, so confirming
			// without touching the pickers sends a delay of 0.
			minpick.setMaxValue(3);
			minpick.setValue(0);
			minpick.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					minute = newVal;
				}
			});
			secpick.setMinValue(0);
			secpick.setMaxValue(59);
			secpick.setValue(0);
			secpick.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					second=newVal;
				}
			});
			
			
			//定时开关
			timer = (Switch)findViewById(R.id.switch1);
			// Only shows or hides the timer controls and sends nothing; INVISIBLE keeps their
			// space in the layout.
			timer.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener(){   
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {//isChecked是否选中
					if(isChecked){//打开
						timerset.setVisibility(RelativeLayout.VISIBLE);
						sure.setVisibility(RelativeLayout.VISIBLE);
					}else //关闭
					{
						timerset.setVisibility(RelativeLayout.INVISIBLE);
						sure.setVisibility(RelativeLayout.INVISIBLE);
						
						
					}
				}
			});
	
			// Created on the main thread, so handleMessage runs there and may touch views. On
			// 0x123 it reloads state and brightness from the database and redraws the slider and
			// power icon. As a public static field it is reachable from other classes until
			// onDestroy nulls it.
			handler=new Handler(){
				@Override
				public void handleMessage(Message msg){
					if(msg.what==0x123)
					{
						int[] SP = DBHelper.GetEquipmentStateParamById(String.valueOf(equipId));
						state = SP[0];
						brightness = SP[1];
						light.setProgress(brightness);
						power.setImageResource(powerStates[state]);
					}
					
				}
	        };
	        
	        returnbt = (ImageButton)findViewById(R.id.panel_button_return_light);
	        returnbt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					onDestroy();
				}
			});
		}
		else
		{
			//获取设备当前状态 0：0 ，1：开
			state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
			// State 0 shows 0 and any other state shows 255, but powerStates below still needs
			// state to be 0 or 1.
			if(state == 0)
			{
				brightness = 0;
			}
			else
			{
				brightness = 255;
			}
			timerset = (RelativeLayout)findViewById(R.id.light_timer_layout);
			// These are locals, so the minpick and secpick fields stay null in this branch; their
			// listeners still write the shared minute and second fields.
			NumberPicker minpick = (NumberPicker)findViewById(R.id.panel_min_pick);
			NumberPicker secpick = (NumberPicker)findViewById(R.id.panel_sec_pick);		
			//初始化调光条信息
			light = (SeekBar)findViewById(R.id.panel_light_brightness);
			light.setMax(255);
			// No slider listener is set in this branch, so the bar only shows 0 or 255 and
			// dragging sends nothing.
			light.setProgress(brightness);
			
			open = (ImageButton)findViewById(R.id.light_on1);
			open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					new Thread(){
						@Override
						public void run() {
							try {
								DatagramSocket sendSocket;
								sendSocket = MainActivity.sendSocket;
								// The last argument is the wanted button state: 1 here for on, 0
								// from the off button, and 1-state from the power button.
								String mes = CommandTransform.getEquipeByButtonStateCommand(database,equipId,0,1);
								byte[] test=getData(mes);
								InetAddress serverAddress;
								serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
								sendSocket.send(sendPacket);
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					
				}
			});
			
			close = (ImageButton)findViewById(R.id.light_off1);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					new Thread(){
						@Override
						public void run() {
							try {
								
								DatagramSocket sendSocket;
								sendSocket = MainActivity.sendSocket;
								String mes = CommandTransform.getEquipeByButtonStateCommand(database,equipId,0,0);
								byte[] test=getData(mes);
								InetAddress serverAddress;
								serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
								sendSocket.send(sendPacket);
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					
				}
			});
			
			sure = (ImageButton)findViewById(R.id.panel_light_sure_bt);
			sure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new Thread(){
								@Override
								public void run() {
									try {
										DatagramSocket sendSocket;
										sendSocket = MainActivity.sendSocket;
										time = minute*60+second;
										// Same delayed toggle as the dimmable branch, built from
										// the fields shared by both.
										String mes = CommandTransform.getSetStateByDelayTimeCommand(database,equipId,1-state,time);
										byte[] test=getData(mes);
										InetAddress serverAddress;
										serverAddress = InetAddress.getByName(MainActivity.ip);
										DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
										sendSocket.send(sendPacket);
										
										
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
					}
			});
			
			power = (ImageButton)findViewById(R.id.light_power);
			power.setImageResource(powerStates[state]);
			
			power.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Thread(){
						@Override
						public void run() {
							try {
								
								DatagramSocket sendSocket;
								sendSocket = MainActivity.sendSocket;
								String mes = CommandTransform.getEquipeByButtonStateCommand(database,equipId,0,1-state);
								byte[] test=getData(mes);
								InetAddress serverAddress;
								serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
								sendSocket.send(sendPacket);
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
			
			minpick.setMinValue(0);
			minpick.setMaxValue(3);
			minpick.setValue(0);
			minpick.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					minute = newVal;
				}
			});
			secpick.setMinValue(0);
			secpick.setMaxValue(59);
			secpick.setValue(0);
			secpick.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					second=newVal;
				}
			});
			timer = (Switch)findViewById(R.id.switch1);
			timer.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener(){   
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {//isChecked是否选中
					if(isChecked){//打开
						timerset.setVisibility(RelativeLayout.VISIBLE);
						sure.setVisibility(RelativeLayout.VISIBLE);
					}else //关闭
					{
						timerset.setVisibility(RelativeLayout.INVISIBLE);
						sure.setVisibility(RelativeLayout.INVISIBLE);
						
						
					}
				}
			});
			
			handler=new Handler(){
				@Override
				public void handleMessage(Message msg){
					if(msg.what==0x123)
					{
						// This query returns only the state, so brightness is derived from it as
						// in the startup code above.
						state = DBHelper.GetEquipmentStateById(String.valueOf(equipId));
						if(state == 0)
						{
							brightness = 0;
						}
						else
						{
							brightness = 255;
						}
						light.setProgress(brightness);
						power.setImageResource(powerStates[state]);
					}
					
				}
	        };
	        
	        returnbt = (ImageButton)findViewById(R.id.panel_button_return_light);
	        returnbt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					onDestroy();
				}
			});
		}	
	}
	
	
	GestureDetector returngesture;
	GestureDetector.OnGestureListener returnlistener;
	
	public static Handler handler;
	SQLiteDatabase database;
	
	

	@Override
	public boolean onTouchEvent(MotionEvent me){
		// Activity.onTouchEvent gets only touches that no view handled, and the detector's result
		// is returned as is.
		return returngesture.onTouchEvent(me);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// After this the static handler is null, so anyone sending 0x123 must check it first.
		handler = null;
	}
	
	//十六进制字符串转字节，末尾追加校验和与0x16结束符
	private static byte[] getData(String s){
		// Holds one byte per hex pair plus a checksum and a terminator. An odd length makes
		// substring throw, and a non-hex pair makes Integer.decode throw NumberFormatException.
		byte[] b = new byte[s.length()/2+2];
		int temp = 0;
		for (int i = 0; i < s.length(); i+=2) {
			int intValue = Integer.decode("0x" + s.substring(i, i + 2));
			// The checksum skips the first two bytes (i=0 and i=2). For "68AA0102" it sums 01+02 =
			// 03, and the result is 68 AA 01 02 03 16.
			if(i > 3)
				temp += intValue;
			// Subtracting 256 maps 128..255 to -128..-1, the same bit pattern the (byte) cast
			// alone would give.
			if(intValue>127)
				b[i/2] = (byte)(intValue-256);
			else
				b[i/2] = (byte)intValue;
		}
		// Keeps the low 8 bits; e.g. pairs summing to 0x1F0 leave 0xF0.
		temp %= 256;
		
		if(temp>127)
			b[s.length()/2] = (byte)(temp-256);
		else
			b[s.length()/2] = (byte)temp;
		b[s.length()/2+1] = (byte)0x16;
		
		return b;
	}
	
}
