/*
 * An activity that controls one curtain device, identified by the EquipId extra, through a seek
 * bar, buttons and a gesture area. Each action chooses a value: a position from 0 to 100, 100 to
 * open, 0 to close, or 255 for stop and for a plain tap. CommandTransform turns that value into a
 * hex command with way 1, and getData converts the hex into bytes with a checksum and trailer. A
 * new thread then sends those bytes through MainActivity's shared UDP socket. Other code can post
 * 291 to the static handler to reload the stored position into the bar.
 */
package com.example.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.command.ProgressSeekBar;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class AdjustCurtainPanel extends Activity {

	SQLiteDatabase database;
	/**
	 * Read from the EquipId extra; getExtras() must not be null or onCreate throws.
	 */
	int equipId;
	/**
	 * Current position, written by the seek bar, the buttons and the handler reload.
	 */
	int param;
	ImageButton open;
	ImageButton close;
	ImageButton in;
	ImageButton out;
	ImageButton stop;
	ImageButton returnbt;
	RelativeLayout touchLayout;
	ProgressSeekBar sb_width;

	/**
	 * Static so other classes can post to this activity; it is null once the activity is
	 * destroyed, so senders must check it.
	 */
	public static Handler handler;
	
	/**
	 * Every command sent from this screen uses way 1.
	 */
	final int way = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adjustcurtainpanel);
		
		database = MainActivity.database;
		
		equipId = this.getIntent().getExtras().getInt("EquipId");
		
		// Loads the stored position as the bar's starting value.
		param = DBHelper.GetParam1(String.valueOf(equipId));
		
		open = (ImageButton)findViewById(R.id.panel_curtain_open);
		close = (ImageButton)findViewById(R.id.panel_curtain_close);
		stop = (ImageButton)findViewById(R.id.panel_curtain_stop);
		in = (ImageButton)findViewById(R.id.panel_curtain_in);
		// Hidden, though it still gets clickListener, whose else branch would send 255.
		in.setVisibility(View.INVISIBLE);
		out = (ImageButton)findViewById(R.id.panel_curtain_out);
		out.setVisibility(View.INVISIBLE);
		
		sb_width = (ProgressSeekBar)findViewById(R.id.seekBar1);
		sb_width.setProgress(param);
		sb_width.setTextSize(20);
		sb_width.setTextColor(Color.WHITE);
		sb_width.setMyPadding(10, 10, 10, 10);
		sb_width.setImagePadding(0, 1);
		sb_width.setTextPadding(0, 0);
		// Range 0 to 100 matches the open value 100 and the close value 0.
		sb_width.setMax(100);

        sb_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	// Paired with setIshide(true) in onStartTrackingTouch while the user drags.
            	sb_width.setIshide(false);
            	// The position as the touch ended: the handler may reload param before the thread runs.
            	final int p = param;
            	// The send runs off the main thread because Android forbids network calls there.
            	new Thread(){
    				@Override
    				public void run(){
    					 try {
    						DatagramSocket sendSocket = MainActivity.sendSocket;
        		    		String mes = CommandTransform.getSetCurtainCommand(database, equipId, way, p);
        		    		Log.i("mes",mes);
        		    		byte[] test =  getData(mes);
        		    		InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
        		        	DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress,MainActivity.port);
        		        	sendSocket.send(sendPacket);
        		        } catch (Exception e) {
        					e.printStackTrace();
        				}
    				 };
    			}.start();
            }
 
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { 
            	sb_width.setIshide(true);
            }
 
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
            	// fromUser is ignored, so the handler's setProgress also rewrites param here.
            	param = progress;
            }
        });
		
		in.setOnClickListener(clickListener);
		out.setOnClickListener(clickListener);
		open.setOnClickListener(clickListener);
		close.setOnClickListener(clickListener);
		stop.setOnClickListener(clickListener);
		
        touchLayout = (RelativeLayout)findViewById(R.id.curtain_touch);
        touchLayout.setOnTouchListener(new View.OnTouchListener(){
			// oldDist is the finger spacing at the second touch; mode counts fingers down; w
			// records the pinch result (0 none, 1 in, 2 out); x1 and y1 hold the first touch.
			float oldDist =0,newDist =0;
        	int mode = 0;
        	int w=0;
        	float x1=0,y1=0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Masking drops the pointer index, so pointer-down and pointer-up match whichever
				// finger moved.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {  
                case MotionEvent.ACTION_DOWN:  
                	x1 = event.getX(); 
                	y1 = event.getY();
        			mode = 1;
        			Log.i("tag 333","new dist");
                    break;  
                case MotionEvent.ACTION_UP: 
                	// On lift, w picks the value: 0 sends 255, which includes every plain tap; 1
                	// sends 0; 2 sends 100. Cases 1 and 2 reset w.
                	switch(w){
                	case 0:new Thread(){
    					@Override
    					public void run(){
    						 try {
    							DatagramSocket sendSocket = MainActivity.sendSocket;
            		    		String mes = CommandTransform.getSetCurtainCommand(database, equipId, way, 255);
            		    		Log.i("mes",mes);
            		    		byte[] test =  getData(mes);
            		    		InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
            		        	DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress,MainActivity.port);
            		        	sendSocket.send(sendPacket);
            		        } catch (Exception e) {
            					e.printStackTrace();
            				}
    					 };
    				}.start();
                		break;
                	case 1:Log.i("tag 444","new dist");
                	new Thread(){
    					@Override
    					public void run(){
    						 try {
    							DatagramSocket sendSocket = MainActivity.sendSocket;
            		    		String mes = CommandTransform.getSetCurtainCommand(database, equipId, way, 0);
            		    		Log.i("mes",mes);
            		    		byte[] test =  getData(mes);
            		    		InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
            		        	DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress,MainActivity.port);
            		        	sendSocket.send(sendPacket);
            		        } catch (Exception e) {
            					e.printStackTrace();
            				}
    					 };
    				}.start();w=0;
                			break;
                	case 2:Log.i("tag 555","new dist");
                			new Thread(){
    					@Override
    					public void run(){
    						 try {
    							DatagramSocket sendSocket = MainActivity.sendSocket;
            		    		String mes = CommandTransform.getSetCurtainCommand(database, equipId, way, 100);
            		    		Log.i("mes",mes);
            		    		byte[] test =  getData(mes);
            		    		InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
            		        	DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress,MainActivity.port);
            		        	sendSocket.send(sendPacket);
            		        } catch (Exception e) {
            					e.printStackTrace();
            				}
    					 };
    				}.start();w=0;
                  		break;  
            		}
        		mode = 0;
                break; 
				case MotionEvent.ACTION_POINTER_UP:  
					// Each extra finger lifted lowers the count, so mode falls below 2 and pinch
					// tracking stops.
					mode -= 1; 
			        Log.i("tag 666","new dist");  
					break;	
                case MotionEvent.ACTION_POINTER_DOWN:  
                    float x = event.getX(0) - event.getX(1);  
                    float y = event.getY(0) - event.getY(1);  
                    // Example: fingers at (100,200) and (400,600) give dx -300 and dy -400, so the
                    // distance is 500.
                    oldDist = FloatMath.sqrt(x * x + y * y);  
                    Log.i("tag","dis "+oldDist);  
                    mode += 1;  
                    Log.i("tag","mode "+mode); 
                    break;  
                case MotionEvent.ACTION_MOVE:  
                	if (mode >= 2) {  
                        float x2 = event.getX(0) - event.getX(1);  
                        float y2 = event.getY(0) - event.getY(1);  
                        newDist = FloatMath.sqrt(x2 * x2 + y2 * y2);  
                        Log.i("tag","new dist"+newDist);  
                        // With oldDist 500, a distance under 430 sets w to 1 and one over 570 sets
                        // w to 2. Values in between keep the earlier w.
                        if (newDist < oldDist-70) {  
                        	Log.i("tag 111","new dist"); 
                        	w=1;
                        }  
                        else if (newDist > oldDist+70) {  
                        	Log.i("tag 222","new dist"); 
                        	w=2;
                        }  
                    }
                	// A one-finger swipe left of more than 150 px with under 30 px of vertical
                	// drift closes the screen. For example, a touch from x1 400 to x 240 is 160 px
                	// and closes it.
                	if((mode==1) && (x1 - event.getX() > 150) && (Math.abs(y1 - event.getY()) < 30)){
                		finish();
                	}
                	break;
				}
			// Returning true, including for ACTION_DOWN, keeps the rest of each gesture coming to
			// this listener.
			return true;
			}	     
        });
        
        returnbt=(ImageButton)findViewById(R.id.panel_button_return_curtain_2);
        returnbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Clears the static handler at once instead of waiting for the system's destroy.
				AdjustCurtainPanel.this.onDestroy();
			}
		});
        
        // Created on the main thread, so reloads run there; messages other than 291 are ignored.
        handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg){
    			if(msg.what == 291){
    				// Rereads the stored position; setProgress then passes through
    				// onProgressChanged, which sets param again.
    				param = DBHelper.GetParam1(String.valueOf(equipId));
    				Log.i("update", "way:"+way+"param:"+param);
    	    		sb_width.setProgress(param);
    			}
    		}
        };
        
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops later 291 posts from touching this destroyed activity's views.
		handler = null;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.panel_curtain_open){
				param = 100;
			}else if(v.getId() == R.id.panel_curtain_close){
				param = 0;
			}else{
				// Stop, and any other view using this listener, sends 255.
				param = 255;
			}
			// Copied so the thread sends this click's value even if param changes before it runs.
			final int p = param;
			new Thread(){
				@Override
				public void run(){
					 try {
						DatagramSocket sendSocket = MainActivity.sendSocket;
		    		    String mes = CommandTransform.getSetCurtainCommand(database, equipId, way, p);
		    		    Log.i("mes",mes);
		    		    byte[] test =  getData(mes);
		    		    InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
		    	        DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress,MainActivity.port);
		    	        sendSocket.send(sendPacket);
		    	    } catch (Exception e) {
						e.printStackTrace();
					}
				 };
			}.start();
		} 
	};   
    
    /**
     * Turns a hex string (two characters per byte) into those bytes, a checksum byte and a
     * trailing 0x16. For example, "AA5501020304" gives AA 55 01 02 03 04 0A 16, where 0A is
     * 01+02+03+04. An odd length or a non-hex pair throws, and the senders' catch blocks swallow
     * that.
     */
    private static  byte[] getData(String command){
		byte[] bts = new byte[command.length()/2+2];
		int temp = 0;
		for(int i=0;i<command.length();i+=2){
			String s = command.substring(i, i+2);
			String source = "0x"+s;
			int  res  = Integer.decode(source);
			// i > 3 skips the first two bytes, so the checksum covers the third byte onward.
			if(i>3){
				temp += res;
			}
			// Maps 128..255 to -128..-1, which gives the same bits as a plain byte cast.
			if(res>127){
				res = res - 256;
			}
			bts[i/2] = (byte)res;
		}
		// The sum is never negative, so the remainder keeps the low byte in the range 0..255.
		temp = temp % 256;
		if(temp>127){
			temp = temp -256;
		}
		bts[command.length()/2] = (byte)temp;
		bts[command.length()/2+1] = 0x16;
		return bts;
	}
}
