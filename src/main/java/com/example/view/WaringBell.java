/*
 * Posts a notification that keeps sounding until it is handled and names the device that raised
 * the alarm; each instance posts and cancels under its own id, through a manager shared by all
 * instances.
 */
package com.example.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.example.clowire.R;

public class WaringBell {//报警铃
	public static NotificationManager notificationManager;// 声明消息管理器
	String Name;
	Context context;
	/**
	 * The id of the bell made last. Each bell notifies and cancels under its own id.
	 */
	public static int NOTIFYID = 123;
	final int NOTIFYID_2=124;
	final int id;
	
	public WaringBell(Context context,String Name,int id) {
		this.context = context;
		this.Name = Name;
		this.id = id;
		// Records the newest id in the static field, while this instance keeps its own id, so
		// later bells do not change which notification it cancels.
		NOTIFYID=id;
	}
	
	public void PlaySound() {
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("警报")
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentTitle("请注意")
				.setContentText("您的" + Name + "发送警报").build();
		// 持续响铃直到消息被处理
		notify.flags |= Notification.FLAG_INSISTENT;
		// 点击消息执行清除
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(id, notify);
		
	}

	/**
	 * Needs the static manager that PlaySound sets.
	 */
	public void cancelAll() {
		notificationManager.cancel(id);
	}
}
