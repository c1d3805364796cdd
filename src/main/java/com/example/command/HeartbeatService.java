/*
 * A bound service that keeps the app's UDP link alive by sending heartbeat datagrams through
 * MainActivity's shared socket, address, port and key. Each bind starts a worker running run(),
 * which loops until onDestroy sets flag. The loop's first check scans running tasks and broadcasts
 * an intent once if one belongs to package com.example.clowire. After that, every pass marks
 * MainActivity's network state, sends five datagrams, then sleeps 30 seconds.
 */
package com.example.command;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.example.view.MainActivity;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.List;

public class HeartbeatService extends Service implements Runnable {
	private Thread mThread;
	/**
	 * Starts true so the task scan happens once; run() clears it after that scan whether or not a
	 * match was found.
	 */
	private boolean isTip = true;
	/**
	 * Written by onDestroy on the main thread and read by every worker loop; a loop notices it
	 * only after its current sleep ends.
	 */
	private volatile boolean flag = false;

	@Override
	public void run() {
		while(!flag){
			try {
				if(isTip){
					ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					// Only the three most recent tasks are inspected.
					List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(3);
					for(ActivityManager.RunningTaskInfo task : runningTaskInfos){
						if(task.topActivity.getPackageName().equals("com.example.clowire")){
							Intent intent=new Intent("com.example.clowire"); 
							intent.putExtra("msg",true);
							sendBroadcast(intent);
							// At most one broadcast, even if several tasks match.
							break;
						}
					}
					isTip = false;
				}
				sendHeartbeatPackage();
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				// An interrupt only cuts the sleep short; the loop goes on and sends the next
				// heartbeat unless flag is set.
				e.printStackTrace();
			}
		}
	}
	
	private void sendHeartbeatPackage(){
		Log.i("Heartbeat","send");
		// Sets the shared state and posts message 293 before sending; the null check skips the
		// post when no MainActivity handler is registered.
		MainActivity.netconditon = 4;
		if(MainActivity.handler!=null){
			MainActivity.handler.sendEmptyMessage(293);
		}
        // Five sends per pass, each in its own try, so one failed send does not stop the rest; no
        // reply is awaited.
        for(int i=0;i<5;i++){
        try {
    		String mes = MainActivity.Key;
    		// When isDomain accepts Key, the payload comes from getKey(netKey) instead of Key
    		// itself.
    		if(MainActivity.isDomain(MainActivity.Key)){
    			mes = MainActivity.getKey(MainActivity.netKey);
    		}
    		byte[] test =  MainActivity.getData(mes);
    		InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
        	DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress,MainActivity.port);
        	MainActivity.sendSocket.send(sendPacket);
	        } catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("Service", "OnBind");
		// Every onBind starts another worker thread.
		mThread = new Thread(this);
		mThread.start();
		return new ServiceBinder();
	}
 
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("Service", "OnUnbind");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		flag=true;
	}
	
	public class ServiceBinder extends Binder {
		public HeartbeatService getService() {
			return HeartbeatService.this; 
		}
	}

}
