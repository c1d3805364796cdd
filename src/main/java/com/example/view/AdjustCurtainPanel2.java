/*
 * Controls an inner (side 1) or outer (side 2) curtain for the device whose EquipId the launching
 * intent carries. It loads each side's stored level from DBHelper and shows the selected side on
 * the seek bar. Slider releases, the open, close and stop buttons, and pinch gestures each become
 * a command from CommandTransform. Every command is framed by getData and sent on a new thread as
 * one UDP datagram through MainActivity's shared socket to MainActivity.ip and port. Posting
 * message 0x123 to the static handler reloads both levels from the database and redraws the bar.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.command.ProgressSeekBar;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class AdjustCurtainPanel2 extends Activity{
	/**
	 * Device key passed to both DBHelper lookups and every CommandTransform call.
	 */
	int equipId;
	/**
	 * Selected side: 1 inner, 2 outer, and 1 when the intent has no "Param" extra. Any other value
	 * leaves the bar and the side buttons untouched, and command sends use 0 as the level.
	 */
	int way;
	ImageButton power,in,out,open,close,returnbt,stop;
	ProgressSeekBar sb_width;
	SQLiteDatabase database;
	/**
	 * Last known level per side; the slider stores 0 to 100 here, and the buttons store 100, 0 or
	 * 255.
	 */
	int param1,param2;
	RelativeLayout curtainTouchLayout;
	@Override  
	public void onCreate(Bundle savedInstanceState)  
	{  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.adjustcurtainpanel);
		database=MainActivity.database;
		// The intent must carry extras, because getExtras() is dereferenced directly; a missing
		// EquipId reads as 0.
		equipId=getIntent().getExtras().getInt("EquipId");
		way=getIntent().getExtras().getInt("Param", 1);
		param1=DBHelper.GetParam1(String.valueOf(equipId));
		param2=DBHelper.GetParam2(String.valueOf(equipId));


		open=(ImageButton)findViewById(R.id.panel_curtain_open );
		close=(ImageButton)findViewById(R.id.panel_curtain_close );
		stop=(ImageButton)findViewById(R.id.panel_curtain_stop );
		in=(ImageButton)findViewById(R.id.panel_curtain_in );
		out=(ImageButton)findViewById(R.id.panel_curtain_out );
		sb_width=(ProgressSeekBar)findViewById(R.id.seekBar1);
		
		if(way==1){//内侧
			sb_width.setProgress(param1);
		}else if(way==2){//外侧
			sb_width.setProgress(param2);
		}
		
		sb_width.setTextSize(20);  
		sb_width.setTextColor(Color.WHITE);   
		sb_width.setMyPadding(10, 10, 10, 10);//left，top，right，bottom内边距    
		sb_width.setImagePadding(0, 1);//进度条内左右边距，薄厚
		sb_width.setTextPadding(0, 0);
		sb_width.setMax(100);

		sb_width.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// seekbar停止滑动时
				sb_width.setIshide(false);
				// The send runs off the main thread because Android rejects network I/O there. The
				// thread sends param1 or param2 as they were when the touch ended. With any side other
				// than 1 or 2, it sends 0.
				final int side=way,p1=param1,p2=param2;
				new Thread(){
					public void run() {
						try{
							DatagramSocket sendSocket=MainActivity.sendSocket;
							int param=0;
							if(side==1){//内侧窗帘
								param=p1;
							}else if(side==2){//外侧窗帘
								param=p2;
							}
							String  mes=CommandTransform.getSetCurtainCommand(database, equipId, side, param);

							Log.i("mes",mes);
							byte[] test=getData(mes);
							InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);

							DatagramPacket	sendPacket = new DatagramPacket(test,test.length,serverAddress,MainActivity.port);

							sendSocket.send(sendPacket);

						}  catch (Exception e) {
							e.printStackTrace();
						}

					}

				}.start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// seekbar开始滑动时
				sb_width.setIshide(true);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				// seekbar进度改变时，参数fromUser为true时表示为手动的操作
				//进度改变时，记录当前侧窗帘的参数
				if(way==1){
					// This also fires for programmatic setProgress calls, so side switches and
					// handler refreshes write the shown value back into the same field.
					param1=progress;
				}else if(way==2){
					param2=progress;
				}

			}
		});

		in.setOnClickListener(curtainButtonListener);//注册in按钮监听器
		out.setOnClickListener(curtainButtonListener);//注册out按钮监听器
		open.setOnClickListener(curtainButtonListener);//注册open按钮监听器
		close.setOnClickListener(curtainButtonListener);//注册close按钮监听器
		stop.setOnClickListener(curtainButtonListener);//注册stop按钮监听器

		//监听窗帘控制界面的屏幕监听器
		curtainTouchLayout=(RelativeLayout)findViewById(R.id.curtain_touch);
		// The listener keeps its own state: mode counts the fingers down, w holds the pinch result
		// (0 none, 1 pinched in, 2 spread out), and x1,y1 hold where the first finger landed.
		curtainTouchLayout.setOnTouchListener(new OnTouchListener() {
			float oldDist=0;
			float newDist=0;
			int mode=0;
			int w=0;

			float x1=0;
			float y1=0;

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Masking removes the pointer index, so a second finger's down or up matches the
				// POINTER cases.
				switch (arg1.getAction() & MotionEvent.ACTION_MASK ) {
				case MotionEvent.ACTION_DOWN:
					x1=arg1.getX();
					y1=arg1.getY();
					mode=1;
					Log.i("tag 333", "new dist");
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the last finger sends a level chosen by w: 0 sends 255 (the stop
					// value), 1 sends 0 (close) and 2 sends 100 (open). A plain tap therefore
					// sends the stop value.
					switch(w){
					case 0:
						new Thread(){
							public void run() {
								try{
									DatagramSocket sendSocket=MainActivity.sendSocket;

									String mes=CommandTransform.getSetCurtainCommand(database, equipId, way, 255);

									Log.i("mes",mes);
									byte [] test=getData(mes);
									InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);

									DatagramPacket sendPacket = new DatagramPacket(test,test.length,serverAddress,MainActivity.port);

									sendSocket.send(sendPacket);

								}  catch (Exception e) {
									e.printStackTrace();
								}

							}

						}.start();
						break;
					case 1:
						Log.i("tag 444", "new dist");

						new Thread(){
							public void run() {
								try{
									DatagramSocket sendSocket=MainActivity.sendSocket;
									String mes=CommandTransform.getSetCurtainCommand(database, equipId, way,0);

									Log.i("mes",mes);
									byte [] test=getData(mes);
									InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);

									DatagramPacket sendPacket = new DatagramPacket(test,test.length,serverAddress,MainActivity.port);

									sendSocket.send(sendPacket);

								}  catch (Exception e) {
									e.printStackTrace();
								}

							}

						}.start();
						// Clear the pinch result so the next gesture starts from none.
						w=0;
						break;
					case 2:
						Log.i("tag 555", "new dist");
						new Thread(){
							public void run() {
								try{
									DatagramSocket sendSocket=MainActivity.sendSocket;

									String mes=CommandTransform.getSetCurtainCommand(database, equipId, way,100);

									Log.i("mes",mes);
									byte [] test=getData(mes);
									InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);

									DatagramPacket sendPacket = new DatagramPacket(test,test.length,serverAddress,MainActivity.port);

									sendSocket.send(sendPacket);

								}  catch (Exception e) {
									e.printStackTrace();
								}

							}

						}.start();

						w=0;
						break;
					}
					// Reset the finger count so the next touch starts from one finger.
					mode=0;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode--;
					Log.i("tag 666", "new dist");

					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					float x = arg1.getX(0) - arg1.getX(1);
					float y = arg1.getY(0) - arg1.getY(1);
					// Distance between the first two pointers when the second one lands, which is
					// the baseline for the pinch test.
					oldDist = FloatMath.sqrt(x * x + y * y);
					Log.i("tag", "dis " + oldDist );
					mode++;
					Log.i("tag", "mode " + mode);
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode >= 2) {
						float x2 = arg1.getX(0) - arg1.getX(1);
						float y2 = arg1.getY(0) - arg1.getY(1);
						newDist = FloatMath.sqrt(x2 * x2 + y2 * y2);
						Log.i("tag", "new dist" + newDist);

						// With a 70 pixel margin and oldDist 300, a newDist below 230 marks a
						// pinch in and one above 370 marks a spread. Values in between keep
						// whatever w was set earlier in the gesture.
						if(newDist<oldDist-70){
							Log.i("tag 111", "new dist");
							w=1;
						}
						else if(newDist>oldDist+70){
							Log.i("tag 222", "new dist");
							w=2;
						}
					}
					// A leftward swipe with one finger closes the screen. For example, starting at
					// x 500 and moving to 320 is 180 > 150, which qualifies if vertical drift
					// stays under 30.
					if(mode==1){
						if(x1-arg1.getX()>150&&Math.abs(y1-arg1.getY())<30){
							finish();
						}

					}


					break;
				}


				// Consuming every event keeps the later MOVE and UP events coming to this
				// listener.
				return true;  
			} 
		});

		returnbt=(ImageButton)findViewById(R.id.panel_button_return_curtain_2);
		returnbt.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				finish();
				AdjustCurtainPanel2.this.onDestroy();
			}

		});
		//创建一个Handler去接收数据并更新进度条的显示
		handler =new Handler(){
			// The handler is created on the main thread in onCreate, so this runs there and may
			// touch the seek bar directly.
			public void handleMessage(Message msg){
				if (msg.what==0x123) {
					//收到更新指令后去处理返回的数据
					param1=DBHelper.GetParam1(String.valueOf(equipId));
					param2=DBHelper.GetParam2(String.valueOf(equipId));
					Log.i("update", "way:"+way+"param1:"+param1+"param2:"+param2);

					if(way==1){
						sb_width.setProgress(param1);
					}else if(way==2){
						sb_width.setProgress(param2);
					}

				}
			}
		};
		// Highlight the side button that matches the starting side.
		if(way==1){
			in.setImageResource(R.drawable.button_panel_curtain_selected_in);
			out.setImageResource(R.drawable.button_panel_curtain_out);
		}else if(way==2){
			in.setImageResource(R.drawable.button_panel_curtain_in);
			out.setImageResource(R.drawable.button_panel_curtain_selected_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the screen is destroyed, the static field is null rather than pointing at this
		// screen's handler.
		handler = null;
	}

	/**
	 * Shared by five buttons. In and out only switch the side and redraw, and they send nothing.
	 * Open stores 100, close stores 0, and any other id (stop) stores 255 for the current side
	 * before sending.
	 */
	OnClickListener curtainButtonListener=new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(v.getId()==R.id.panel_curtain_in){//如果是in按钮被点击

				way=1;//窗帘内侧
				//设置内外侧窗帘按钮的图片
				in.setImageResource(R.drawable.button_panel_curtain_selected_in);
				out.setImageResource(R.drawable.button_panel_curtain_out);
				sb_width.setProgress(param1);//设置进度条为内侧窗帘的控制值
				return;

			}else if(v.getId()==R.id.panel_curtain_out){//如果是out按钮被点击
				way=2;//窗帘外侧

				//设置按钮的背景图片
				in.setImageResource(R.drawable.button_panel_curtain_in);
				out.setImageResource(R.drawable.button_panel_curtain_selected_out);
				sb_width.setProgress(param2);//设置进度条为外侧窗帘控制值
				return;

			}else if(v.getId()==R.id.panel_curtain_open){//如果是open按钮被点击

				//根据之前点的外侧内侧按钮来更改param1，param2的值
				if(way==1){
					param1=100;
				}else if(way==2){
					param2=100;
				}


			}else if(v.getId()==R.id.panel_curtain_close){//如果是close被点击，传值0

				//根据之前点的外侧内侧按钮来更改param1，param2的值
				if(way==1){
					param1=0;
				}else if(way==2){
					param2=0;
				}

			}else{
				//如果是stop被点击，传值255

				//根据之前点的外侧内侧按钮来更改param1，param2的值
				if(way==1){
					param1=255;
				}else if(way==2){
					param2=255;
				}

			}

			//open、close、stop按钮被点击后发送控制信息

			final int side=way,p1=param1,p2=param2;
			// The copies made just above fix the side and levels at click time, so later clicks
			// cannot change what this thread sends.
			new Thread(){
				public void run() {
					try{
						int param=0;
						if(side==1){//内侧窗帘
							param=p1;
						}else if(side==2){//外侧窗帘
							param=p2;
						}
						DatagramSocket sendSocket=MainActivity.sendSocket;
						//得到窗帘控制命令
						String  mes=CommandTransform.getSetCurtainCommand(database, equipId, side, param);
						Log.i("mes",mes);
						byte [] test=getData(mes);
						InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
						DatagramPacket sendPacket = new DatagramPacket(test,test.length,serverAddress,MainActivity.port);
						sendSocket.send(sendPacket);
					}  catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.start();
		}
	};

	// 把十六进制字符串转成字节，追加从第三个字节起的校验和以及结束符0x16
	private static byte[] getData(String mes){
		// The result holds one byte per two hex digits, plus a checksum and a terminator. For
		// example, "0102030405" gives 7 bytes: 01 02 03 04 05, then 0C (3+4+5), then 16. The input
		// needs an even number of hex digits; bad input throws, and each caller's catch absorbs
		// it.
		byte[] b=new byte[(mes.length()/2)+2];
		int temp=0,n=0;
		for(int i=0;i<mes.length();i+=2){
			n=Integer.decode("0x"+mes.substring(i,i+2));
			// Here i counts characters, so i>3 means byte index 2 onward.
			if(i>3){
				temp+=n;
			}
			// Maps 128..255 to -128..-1, which is the same bit pattern in a signed byte.
			if(n>127){
				b[i/2]=(byte)(n-256);
			}else{
				b[i/2]=(byte)n;
			}
		}
		// Keeps the checksum within one byte. For example, a sum of 300 becomes 44.
		temp=temp%256;
		if(temp>127){
			b[mes.length()/2]=(byte)(temp-256);
		}else{
			b[mes.length()/2]=(byte)temp;
		}
		b[(mes.length()/2)+1]=0x16;
		return b;
	}


	/**
	 * Static, so other code can reach the live screen's handler without holding the activity.
	 */
	public static Handler handler;

}
