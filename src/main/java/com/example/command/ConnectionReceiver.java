/*
 * Reacts to connectivity broadcasts. When neither mobile nor Wi-Fi is connected, it shows a toast,
 * sets MainActivity.netconditon to 4 and messages MainActivity's handler. Otherwise it starts a
 * thread that sends the key packet four times over MainActivity's shared UDP socket.
 */
package com.example.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.example.view.MainActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取手机的连接服务管理器，这里是连接管理器类
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo counts as disconnected, so this branch needs both types absent or
		// down.
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			Toast.makeText(context, "当前无网络连接！", Toast.LENGTH_SHORT).show();
			// 气泡提示当前的网络状况
			MainActivity.netconditon=4;
			if (MainActivity.handler != null)
				MainActivity.handler.sendEmptyMessage(293);
		} else {
			String netType = null;
			// Wi-Fi wins when both are available; if neither reports available, the toast shows
			// "null".
			if (wifiNetInfo != null && wifiNetInfo.isAvailable()) {
				netType = wifiNetInfo.getTypeName();
			} else if (mobNetInfo != null && mobNetInfo.isAvailable()) {
				netType = mobNetInfo.getTypeName();
			}
			new Thread(new ChangeNet()).start();
			Toast.makeText(context, "当前使用 " + netType + " 网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 网络改变之后等待一秒，再向服务器发送四次密钥数据包
	 */
	class ChangeNet implements Runnable {

		@Override
		public void run() {
			MainActivity.netconditon = 4;
			try {
				Thread.sleep(1000);
				DatagramSocket sendSocket = MainActivity.sendSocket;
				String mes = MainActivity.Key;
				// When Key passes isDomain, the packet carries getKey(netKey) instead of Key
				// itself.
				if(MainActivity.isDomain(MainActivity.Key))
					mes = MainActivity.getKey(MainActivity.netKey);
				Log.i("net","IP:"+MainActivity.ip+" | Port:"+MainActivity.port);
				byte[] test = MainActivity.getData(mes);
				InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
				DatagramPacket sendPacket = new DatagramPacket(test, test.length,
						serverAddress, MainActivity.port);
				for (int i = 0; i < 4; i++)
					sendSocket.send(sendPacket);
			} catch (Exception e) {
				// Any failure, such as an unresolvable host or a null socket, is only printed and
				// never retried.
				e.printStackTrace();
			}
		}

	}
}
