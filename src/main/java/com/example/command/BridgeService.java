package com.example.command;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Callback bridge of the camera library: the library calls the static entry points below from its
 * own threads, and they forward to the interfaces the screens registered. CameraConnect only starts
 * this service, so nothing binds to it.
 */
public class BridgeService extends Service {

	private static IpcamClientInterface ipcamClientInterface;
	private static AddCameraInterface addCameraInterface;
	private static PlayInterface playInterface;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setIpcamClientInterface(IpcamClientInterface ipcInterface) {
		ipcamClientInterface = ipcInterface;
	}

	public static void setAddCameraInterface(AddCameraInterface addInterface) {
		addCameraInterface = addInterface;
	}

	public static void setPlayInterface(PlayInterface pInterface) {
		playInterface = pInterface;
	}

	// 库回调：连接状态 (type 0: param 为 PPPP 状态码)
	public static void PPPPMsgNotify(String did, int type, int param) {
		if (ipcamClientInterface != null) {
			ipcamClientInterface.BSMsgNotifyData(did, type, param);
		}
	}

	// 库回调：一帧解码后的图像，RGB 每像素 3 字节
	public static void VideoData(String did, byte[] rgb, int width, int height) {
		if (playInterface != null) {
			playInterface.callBackVideoData(did, rgb, width, height);
		}
	}

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] imgBuf, int len);

		void callBackUserParams(String did, String user1, String pwd1,
				String user2, String pwd2, String user3, String pwd3);

		void CameraStatus(String did, int status);
	}

	public interface AddCameraInterface {
		void callBackSearchResultData(int nType, String strMac,
				String strName, String strDeviceID, String strIpAddr, int port);
	}

	public interface PlayInterface {
		void callBackVideoData(String did, byte[] rgb, int width, int height);
	}
}
