/*
 * Opens a saved camera's peer-to-peer link and moves to CameraPanel2 once the camera reports it is
 * online. onCreate looks up the device id, user and password for the EquipId extra, starts
 * BridgeService with native initialisation on a worker thread, registers the add-camera callback
 * and a receiver, then runs Connect. Connect stores the credentials in SystemValue, registers this
 * Activity as the client callback and starts the link on a second thread after two 100 ms pauses.
 * Status reports arrive through BSMsgNotifyData, are repackaged as Messages and are handled by
 * PPPPMsgHandler. That handler updates the label and progress bar, stops the link on failure and
 * sets tag, which decides whether to leave.
 */
package com.example.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.command.BridgeService;
import com.example.control.SystemValue;
import com.example.dbhelper.DBHelper;

import vstc2.nativecaller.NativeCaller;

@SuppressLint("HandlerLeak")
public class CameraConnect extends Activity  implements BridgeService.IpcamClientInterface,BridgeService.AddCameraInterface{
	int equipId;
	public ProgressBar progressBar ;
	public TextView textViewshow ;
	
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	private Intent intentbrod = null;
	private MyBroadCast receiver;
	/**
	 * 0xffff marks "not chosen yet"; Connect replaces it with 1 before putting it into the intent.
	 */
	private int option = 0xffff;
	private int CameraType = 1;
	/**
	 * Connection phase set by the handler: 2 while connecting or initialising, 1 once online (this
	 * starts the panel), 0 after a failure or in onDestroy.
	 */
	private int tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameraconnect);
		
		equipId=getIntent().getExtras().getInt("EquipId");
		// The array is read by position in Connect: index 0 is the device id, 1 the user and 2 the
		// password.
		String[] cameraInfo=DBHelper.GetCameraInfoById(String.valueOf(equipId));
		progressBar=(ProgressBar)findViewById(R.id.progresslink1);
		textViewshow=(TextView)findViewById(R.id.textlink1);
		// 启动服务器
		StartService();
		// 注册添加设备回调与广播接收器
		AddCamera();
		// 连接数据库中保存的摄像头
		Connect(cameraInfo);

	}

	// 启动服务器
	private void StartService() {
		Intent intentService = new Intent(CameraConnect.this, BridgeService.class);
		startService(intentService);

		new Thread(new Runnable() {
			public void run() {
				try {
					Log.i("", "1");
					NativeCaller.PPPPInitial("");
					NativeCaller.PPPPNetworkDetect();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void AddCamera() {
		BridgeService.setAddCameraInterface(this);

		receiver = new MyBroadCast();
		// 创建IntentFilter
		IntentFilter filter = new IntentFilter();
		// 指定BroadcastReceiver监听的Action
		filter.addAction("finish");
		// 注册BroadcastReceiver
		registerReceiver(receiver, filter);
		// Reused for every status notification of type 0; each send overwrites its "ifdrop" extra
		// with the latest param.
		intentbrod = new Intent("drop");
	}

	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("", "AddCameraActivity.this.finish()");
		}
	}

	private void Connect(String[] cameraInfo) {
		String strDID;
		String strUser;
		String strPwd;
		Intent in = new Intent();
		
		strDID = cameraInfo[0];
		strUser = cameraInfo[1];
		strPwd = cameraInfo[2];

		// Only the first call changes the value, so option is 1 from then on.
		if (option == 0xffff)
			option = 1;
		in.putExtra("camera_option", option);
		in.putExtra("cameraid", strDID);
		in.putExtra("camera_user", strUser);
		in.putExtra("camera_pwd", strPwd);
		in.putExtra("camera_type", CameraType);

		// StartCameraPPPP reads the credentials back from these shared static fields, not from the
		// intent.
		SystemValue.deviceName = strUser;
		SystemValue.deviceId = strDID;
		SystemValue.devicePass = strPwd;
		// Must be registered before the link starts so that status callbacks reach
		// BSMsgNotifyData.
		BridgeService.setIpcamClientInterface(this);
		NativeCaller.Init();
		Log.i("", SystemValue.deviceName);
		new Thread(new StartPPPPThread()).start();
	}

	class StartPPPPThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(100);
				// An exception here, including one from StartCameraPPPP, is swallowed, so a failed
				// start only shows up in the log.
				StartCameraPPPP();
			} catch (Exception e) {
			}
		}
	}

	private void StartCameraPPPP() {
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}
		// The link starts about 200 ms after Connect in total, from the two sleeps. The returned
		// code is only logged; progress is reported through BSMsgNotifyData.
		int result = NativeCaller.StartPPPP(SystemValue.deviceId, SystemValue.deviceName, SystemValue.devicePass);
		Log.i("", "result:" + result);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so the default back handling is skipped.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override  
    protected void onStop() {  
        NativeCaller.StopSearch();  
        super.onStop();  
    }  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		tag=0;
	}

	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		Bundle bd = new Bundle();
		// The callback data is copied into a Message so the handler, bound to the thread that
		// created it, updates the views.
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);

		// Type 0 is a status change. It goes to the handler and is also broadcast as "drop" with
		// the raw status in "ifdrop".
		if (type == 0) {
			Log.d("ipBSMsgNotifyData", "type:" + type + " param:" + param);
			intentbrod.putExtra("ifdrop", param);
			sendBroadcast(intentbrod);
		}
	}

	@Override
	public void BSSnapshotNotify(String did, byte[] imgBuf, int len) {
		 Log.i("","BSSnapshotNotify---len"+len);
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
		
	}

	@Override
	public void callBackSearchResultData(int nType, String strMac,
			String strName, String strDeviceID, String strIpAddr, int port) {
	}

	@Override
	public void CameraStatus(String did, int status) {
	}

	@SuppressLint("HandlerLeak")
	private Handler PPPPMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int resid;
			Bundle bd = msg.getData();
			int msgParam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			Log.i("aaa", "====" + msgType + "--msgParam:" + msgParam);
			String did = bd.getString(STR_DID);
			// Only type 0 is interpreted; other types only reach the tag check at the end.
			switch (msgType) {
			case 0:

				switch (msgParam) {
				case 0:
					resid = R.string.pppp_status_connecting;
					progressBar.setVisibility(View.VISIBLE);					
					tag=2;
					break;
				case 1:
					resid = R.string.pppp_status_initialing;
					progressBar.setVisibility(View.VISIBLE);
					tag=2;
					break;
				case 2:
					resid = R.string.pppp_status_online;
					progressBar.setVisibility(View.GONE);
					tag=1;
					break;
				case 3:
					resid = R.string.pppp_status_connect_failed;
					progressBar.setVisibility(View.GONE);
					tag=0;
					break;
				case 4:
					resid = R.string.pppp_status_disconnect;
					progressBar.setVisibility(View.GONE);
					tag=0;
					break;
				case 5:
					resid = R.string.pppp_status_invalid_id;
					progressBar.setVisibility(View.GONE);
					tag=0;
					break;
				case 6:
					resid = R.string.device_not_on_line;
					progressBar.setVisibility(View.GONE);
					tag=0;
					break;
				case 7:
					resid = R.string.pppp_status_connect_timeout;
					progressBar.setVisibility(View.GONE);
					tag=0;
					break;
				case 8:
					resid = R.string.pppp_status_pwd_error;
					progressBar.setVisibility(View.GONE);
					tag=0;
					break;
				// Unknown codes change the text only; the progress bar and tag keep their previous
				// values.
				default:
					resid = R.string.pppp_status_unknown;
				}
				textViewshow.setText(getResources().getString(resid));

				// Status 2 means online: system parameters are requested once, and the tag check
				// below opens the panel.
				if (msgParam == 2) {
					// 这里是连接成功，获得一次系统参数
					NativeCaller.PPPPGetSystemParams(did, 4);
				}

				// Codes 3, 5, 6, 7 and 8 close the link. Code 4 (disconnect) changes the view but
				// leaves the link open.
				if (msgParam == 5
						|| msgParam == 3
						|| msgParam == 6
						|| msgParam == 7
						|| msgParam == 8) {
					// 这些状态下关闭PPPP连接
					NativeCaller.StopPPPP(did);				
				}
				break;
			}
			// Tested after every message, so any message handled while tag is 1 starts
			// CameraPanel2 and finishes this screen. Example: status 2 sets tag to 1, and the
			// panel opens in the same call.
			if(tag==1){
				Intent intent=new Intent(CameraConnect.this,CameraPanel2.class);
				startActivity(intent);
				finish();
			}
		}
	};
}
