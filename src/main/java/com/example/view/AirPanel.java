/*
 * Shows a control panel for one air conditioner and sends the user's changes to it as UDP
 * datagrams. onCreate loads the unit's state, temperature, wind speed, wind direction, panel id
 * and mode from DBHelper and fills the widgets. Each change builds a hex command through
 * CommandTransform, turns it into bytes with getData and sends it on a background thread through
 * MainActivity's shared socket, ip and port. Panel id 15 takes a separate command path with its
 * own limits. The static handler lets other code trigger a reload from the database with message
 * 291.
 */
package com.example.view;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AirPanel extends Activity {
	
	/**
	 * Static so other code can post to the open panel; it is assigned in onCreate and set back to
	 * null in onDestroy.
	 */
	static public Handler handler;
	
	/**
	 * Number of times each command datagram is sent. It starts at 1 and becomes 2 once a panel-15
	 * command is built.
	 */
	int SendCount = 1;	
	
    /**
     * One-based mode number: the mode image show[Model-1] is the visible one, and 0 means no mode
     * image is shown.
     */
    int Model = 0;
    
	/**
	 * temperature is the value sent and temperatureShow the value displayed. The seek bar holds
	 * temperature minus 17, so 25 degrees is progress 8.
	 */
	int temperature = 17,temperatureShow=0,windSpeed = 0,windDirection = 0;
	
	/**
	 * The value 15 switches every send path to the centre commands and changes the limits on wind
	 * speed and temperature.
	 */
	int panelId = 0;
	
	/**
	 * Passed only to the panel-15 model command to mark what changed: 0 on opening, 1 mode, 2
	 * temperature, 3 wind speed, 4 wind direction.
	 */
	int modelSelect = 0;
	
    /**
     * Used as an index into imageElecState, so it must be 0 or 1.
     */
    int state;	
	SeekBar temperatureSeekBar;
	ImageButton returnbt;
	TextView temper;
	
	/**
	 * Index into imageState, read only for panels other than 15.
	 */
	int Topstate;		
	
	ProgressBar speed;
	ProgressBar dire;
	
	int[] imageState={R.drawable.button_power_tv_off,R.drawable.button_power_tv_on}; 		
	int[] imageElecState={R.drawable.button_panel_switch_off,R.drawable.button_panel_switch_on}; 
	ImageView[] show = new ImageView[6];
	/**
	 * The order matches the button cases: cold shows index 0, wet 1, nature 2, hot 3, health 4 and
	 * recycle 5.
	 */
	int[] showId = {R.id.panel_air_mode1,R.id.panel_air_mode5,R.id.panel_air_mode3,
					R.id.panel_air_mode2,R.id.panel_air_mode6,R.id.panel_air_mode4
					};
	ImageButton[] bt = new ImageButton[12];
	/**
	 * Positions matter: bt[6] is the power button and bt[11] the electric power button, and both
	 * are used by index elsewhere. Every button's tag must hold an integer, because the click
	 * listener parses it.
	 */
	int[] btId = {R.id.panel_air_cold,R.id.panel_air_wet,R.id.panel_air_nature,
			R.id.panel_air_hot,R.id.panel_air_health,R.id.panel_air_recyle,
			R.id.panel_air_power,R.id.panel_air_wind_minus,R.id.panel_air_wind_plus,
			R.id.panel_air_windd_plus,R.id.panel_air_windd_minus,
			R.id.panel_air_ele_power};
	GestureDetector.OnGestureListener returnlistener;
	GestureDetector returngesture;
	
	int equipId;
	SQLiteDatabase database;	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airpanel);
		database = MainActivity.database;
		// The launching intent must carry an "EquipId" extra.
		equipId = getIntent().getExtras().getInt("EquipId");		
		speed = (ProgressBar)findViewById(R.id.progressBar1);
		dire = (ProgressBar)findViewById(R.id.progressBar2);
		temper = (TextView)findViewById(R.id.panel_air_temperature_show);
		ArrayList<Map<String, Integer>> mp = new ArrayList<Map<String,Integer>>();
		// Only the first row is read, so the query must return at least one row.
		mp = DBHelper.GetStateAndParam(String.valueOf(equipId)); 
		state = mp.get(0).get("state");		
		temperature = mp.get(0).get("temperature");
	    temperatureShow = temperature;
		windSpeed = mp.get(0).get("windSpeed");
		windDirection = mp.get(0).get("windDirection");
		panelId = mp.get(0).get("PanelId");
		Model = mp.get(0).get("Model");
		Log.i("model", ""+Model);
		dire.setProgress(windDirection);
		for(int i=0;i<6;i++){
			show[i] = (ImageView)findViewById(showId[i]);
		}
		for(int i=0;i<btId.length;i++){
			bt[i] = (ImageButton)findViewById(btId[i]);		
			bt[i].setOnClickListener(buttonClickListener);
		}
		// Shows only the mode image whose index plus one equals Model, so a Model of 0 hides them
		// all.
		for(int i=0;i<6;i++){
			if(i+1 == this.Model)show[i].setVisibility(View.VISIBLE);
			else show[i].setVisibility(View.INVISIBLE);
		}
		// Runs after panelId is read because it branches on it. It can also change Model and the
		// mode images set just above.
		showState();
		// For panel 15 the speed bar tops out at 2, the power button's tag becomes 13 and the
		// electric power button is hidden.
		if(panelId == 15){
			speed.setMax(2);
			bt[6].setTag("13");				
			bt[11].setVisibility(View.GONE);
		}
		speed.setProgress(windSpeed);
	    temperatureSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		temperatureSeekBar.setProgress(temperature-17);
		temper.setText(temperatureShow+"\u2103");
		// Panel 15 receives the current settings once as soon as the panel opens.
		if(panelId == 15)sendinit();
		temperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Updates the label on every drag step; nothing is sent until the thumb is
				// released.
				temperatureShow = arg1 + 17;
				temperature = temperatureShow;
				temper.setText(temperatureShow + "\u2103");
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Panel 15 sends no less than 19: a release at progress 1, which shows 18, sends
				// 19 and shows "19℃", while the seek bar stays at 1.
				if(panelId == 15){
					if(temperatureShow<19){
						temperature=19;
						temper.setText("19\u2103");
					}
					else{
						temperature=temperatureShow;
						temper.setText(temperatureShow+"\u2103");
					}
				}
				else
					temper.setText(temperatureShow + "\u2103");	
				// The send runs off the main thread because Android does not allow network I/O on
				// it.
				new Thread(){
					public void run(){
						try{
							modelSelect = 2;
							DatagramSocket sendSocket = MainActivity.sendSocket;
							String mes;
							if(panelId == 15)
							{
								mes = CommandTransform.getCenterAirConditionorByModelCommand(database, equipId, Model, temperature, windSpeed, windDirection,modelSelect);
								SendCount = 2;
							}						
							else
								mes = CommandTransform.getAirConditionorByModelCommand(database, equipId, Model, temperature, windSpeed, windDirection);
							// Each copy is sent with a 300 ms pause after it, so panel 15 sends
							// the same datagram twice.
							for(int i=0;i<SendCount;i++){
								Log.i("mes", mes);
								byte[] test = getData(mes);
								InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length,serverAddress,MainActivity.port);
								sendSocket.send(sendPacket);
								Thread.sleep(300);	
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_air);
		returnbt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// Finishing is enough to close the panel; onDestroy also clears the static
				// handler.
				AirPanel.this.finish();
				AirPanel.this.onDestroy();
			}
		});	
		returnlistener = new GestureDetector.OnGestureListener()
		{

			@Override
			public boolean onDown(MotionEvent arg0) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent me1, MotionEvent me2, float arg2,
					float arg3) {
				// a horizontal swipe to the right closes the panel
				if(me2.getX() - me1.getX() >150&&Math.abs(me1.getY() - me2.getY())<30){
					AirPanel.this.finish();
					return true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent arg0) {
			}

			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
					float arg2, float arg3) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent arg0) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				return false;
			}
			
		};
		// Fed from onTouchEvent, so swipes on the background close the panel.
		returngesture = new GestureDetector(this, returnlistener);
		handler = new Handler(){
			@Override 
			public void handleMessage (Message msg)
			{
				// Redraws the power state first and then reloads the values from the database into
				// the fields and widgets. Model and the mode images are left as showState leaves
				// them.
				if(msg.what == 291)
				{
					showState();
					ArrayList<Map<String, Integer>> mp = new ArrayList<Map<String,Integer>>();
					mp = DBHelper.GetStateAndParam(String.valueOf(equipId)); 
					state = mp.get(0).get("state");		
					temperature = mp.get(0).get("temperature");
				    temperatureShow = temperature;
					windSpeed = mp.get(0).get("windSpeed");
					windDirection = mp.get(0).get("windDirection");
					panelId = mp.get(0).get("PanelId");
					speed.setProgress(windSpeed);
				    temperatureSeekBar.setProgress(temperature-17);					
					temper.setText(temperatureShow+"\u2103");					
					dire.setProgress(windDirection);
				}
			}
		};
	}
	/**
	 * Reads the power state again from the database and sets the power icon. For other panels it
	 * also reads the electric state: when that is 0 it hides every mode image and sets Model to 0,
	 * and when it is 1 with no mode set it selects mode 1 and shows its image. Both values index
	 * two-element arrays, so they must be 0 or 1.
	 */
	public void showState(){
		state =DBHelper.GetEquipmentStateById(String.valueOf(equipId));
		bt[6].setImageResource(imageElecState[state]);
		if(panelId !=15)
		{
			Topstate = DBHelper.GetElecStateById(String.valueOf(equipId));
			bt[11].setImageResource(imageState[Topstate]);
			if(Topstate == 0)
			{
				for(int i=0;i<6;i++)
					show[i].setVisibility(View.INVISIBLE);
				Model = 0;
			}
			else if(Topstate == 1&&Model==0)
			{
				for(int i=1;i<6;i++)
					show[i].setVisibility(View.INVISIBLE);
				Model = 1;
				show[0].setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Touches that no child view consumes go to the swipe detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		return returngesture.onTouchEvent(me);
	}
	
	/**
	 * Mode and wind buttons update the local settings and then fall through to one full settings
	 * command. The two power buttons send their own command and return early.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag value is the mode number given to Model, and it is also passed to the power
			// command for panels other than 15.
			int model=Integer.valueOf((String)v.getTag());
			Log.i("model", model+"");
			switch(v.getId()) {
				case R.id.panel_air_cold: {				
					show[0].setVisibility(View.VISIBLE);
					show[1].setVisibility(View.INVISIBLE);
					show[2].setVisibility(View.INVISIBLE);
					show[3].setVisibility(View.INVISIBLE);
					show[4].setVisibility(View.INVISIBLE);
					show[5].setVisibility(View.INVISIBLE);
					Model = model;
					modelSelect = 1;
					break;
				}
				case R.id.panel_air_hot: {
					show[3].setVisibility(View.VISIBLE);
					show[0].setVisibility(View.INVISIBLE);
					show[2].setVisibility(View.INVISIBLE);
					show[1].setVisibility(View.INVISIBLE);
					show[4].setVisibility(View.INVISIBLE);
					show[5].setVisibility(View.INVISIBLE);
					Model = model;
					modelSelect = 1;
					break;
				}
				case R.id.panel_air_recyle: {
					show[5].setVisibility(View.VISIBLE);
					show[1].setVisibility(View.INVISIBLE);
					show[2].setVisibility(View.INVISIBLE);
					show[0].setVisibility(View.INVISIBLE);
					show[4].setVisibility(View.INVISIBLE);
					show[3].setVisibility(View.INVISIBLE);
					Model = model;
					modelSelect = 1;
					break;
				}
				case R.id.panel_air_nature: {
					show[2].setVisibility(View.VISIBLE);
					show[1].setVisibility(View.INVISIBLE);
					show[0].setVisibility(View.INVISIBLE);
					show[3].setVisibility(View.INVISIBLE);
					show[4].setVisibility(View.INVISIBLE);
					show[5].setVisibility(View.INVISIBLE);
					Model = model;
					modelSelect = 1;
					break;
				}
				case R.id.panel_air_health: {
					show[4].setVisibility(View.VISIBLE);
					show[1].setVisibility(View.INVISIBLE);
					show[2].setVisibility(View.INVISIBLE);
					show[3].setVisibility(View.INVISIBLE);
					show[5].setVisibility(View.INVISIBLE);
					show[0].setVisibility(View.INVISIBLE);
					Model = model;
					modelSelect = 1;
					break;
				}
				case R.id.panel_air_wet: {
					show[1].setVisibility(View.VISIBLE);
					show[2].setVisibility(View.INVISIBLE);
					show[4].setVisibility(View.INVISIBLE);
					show[3].setVisibility(View.INVISIBLE);
					show[0].setVisibility(View.INVISIBLE);
					show[5].setVisibility(View.INVISIBLE);
					Model = model;
					modelSelect = 1;
					break;
				}
				case R.id.panel_air_wind_minus: {
					// Wind speed never goes below 0.
					windSpeed =(windSpeed-1)<0?0:windSpeed-1;
					speed.setProgress(windSpeed);
					modelSelect = 3;
					break;
				}
				// The upper limit is 3 on panel 15 and 1 elsewhere, so pressing plus at 1 on
				// another panel leaves it at 1.
				case R.id.panel_air_wind_plus: {
					if(panelId == 15)
						windSpeed =(windSpeed+1)>3?3:windSpeed+1;
					else
						windSpeed =(windSpeed+1)>1?1:windSpeed+1;
					speed.setProgress(windSpeed);
					modelSelect = 3;
					break;
				}
				case R.id.panel_air_windd_minus: {
					// Wind direction is kept between 0 and 1 by the minus and plus buttons.
					windDirection =(windDirection-1)<0?0:windDirection-1;
					dire.setProgress(windDirection);
					modelSelect = 4;
					break;
				}
				case R.id.panel_air_windd_plus: {
					windDirection =(windDirection+1)>1?1:windDirection+1;
					dire.setProgress(windDirection);
					modelSelect = 4;
					break;
				}
				case R.id.panel_air_power: {
					// The local power state is flipped before the command is built, so the command
					// carries the new state.
					state = 1-state;
					new Thread(){
						public void run(){
							try{
								DatagramSocket sendSocket = MainActivity.sendSocket;
								String mes;
								if(panelId == 15)
								{
									mes = CommandTransform.getAirCenterCommand(database,state,String.valueOf(equipId));
									SendCount = 2;
								}						
								else
									mes = CommandTransform.getEquipeByButtonStateCommand(database, equipId,model,state);
								for(int i=0;i<SendCount;i++)
								{
									Log.i("mes", mes);
									byte[] test = getData(mes);
									InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
									DatagramPacket sendPacket = new DatagramPacket(test, test.length,serverAddress,MainActivity.port);
									sendSocket.send(sendPacket);
									Thread.sleep(300);	
								}							
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}.start();
					return;
				}
				case R.id.panel_air_ele_power: {
					new Thread(){
						public void run(){
							try{
								DatagramSocket sendSocket = MainActivity.sendSocket;
								// Sends the opposite of the last electric state read, once.
								// Topstate itself stays unchanged until showState reads it again.
								String mes = CommandTransform.getAirConditionorByStateCommand(database,equipId, 1-Topstate);
								Log.i("mes", mes);
								byte[] test = getData(mes);
								InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(test, test.length,serverAddress,MainActivity.port);
								sendSocket.send(sendPacket);
								Thread.sleep(300);	
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}.start();
					return;
				}
				default: break;
			}
			// Any mode or wind change counts as switching the unit on.
			state = 1;
			// Copied into a final local so the thread sends the value from this click even if
			// another click changes the field first.
			final int select = modelSelect;
			new Thread(){
				public void run(){
					try{
						DatagramSocket sendSocket = MainActivity.sendSocket;
						String mes;
						if(panelId == 15)
						{
							mes = CommandTransform.getCenterAirConditionorByModelCommand(database, equipId, Model, temperature, windSpeed, windDirection,select);
							SendCount = 2;
						}						
						else
							mes = CommandTransform.getAirConditionorByModelCommand(database, equipId, Model, temperature, windSpeed, windDirection);
						for(int i=0;i<SendCount;i++){
							Log.i("mes", mes);
							byte[] test = getData(mes);
							InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
							DatagramPacket sendPacket = new DatagramPacket(test, test.length,serverAddress,MainActivity.port);
							sendSocket.send(sendPacket);
							Thread.sleep(300);	
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
	};
	
	/** Converts a hex command string to bytes, then appends a checksum of all bytes after the first two and the terminator 0x16. */
	private static byte[] getData(String msg)
	{   
	    // One byte for each pair of hex digits, plus two bytes. For "68010203" the loop sums only
	    // 02 and 03, and the result is 68 01 02 03 05 16. The string must have an even length.
	    byte[] mes = new byte[(msg.length()/2+2)];
	    int verify = 0;
	    for(int i = 0;i < msg.length();i+=2)
	    {	    	
	    	String temps = "0x"+msg.substring(i,i+2);
	    	int ch = Integer.decode(temps);	
	    	if(i>3)verify += ch; 
	    	// Values above 127 are stored as the signed byte with the same bits, so 0xC8 (200)
	    	// becomes -56.
	    	if(ch>127)
	    		mes[i/2] = (byte) (ch-256);
	    	else	
	    		mes[i/2] = (byte)ch;    
	    }	 
	    // Keeps the low eight bits of the sum, so a sum of 300 gives 44.
	    verify%=256;
	    if(verify>127)
	    	mes[msg.length()/2] = (byte)(verify-256);
	    else
	    	mes[msg.length()/2] = (byte)verify;
	    mes[msg.length()/2+1] = 22;	   
        return mes;
	}
	/**
	 * Sends the current settings once, with modelSelect 0, whatever SendCount holds.
	 */
	void sendinit(){
		new Thread(){
			public void run(){
				try{
					DatagramSocket sendSocket = MainActivity.sendSocket;
					String mes = CommandTransform.getCenterAirConditionorByModelCommand(database, equipId, Model, temperature, windSpeed, windDirection,0);
					Log.i("mes", mes);
					byte[] test = getData(mes);
					InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
					DatagramPacket sendPacket = new DatagramPacket(test, test.length,serverAddress,MainActivity.port);
					sendSocket.send(sendPacket);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The static field no longer points at this finished activity.
		handler = null;
	}
}
