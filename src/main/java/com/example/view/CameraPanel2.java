/*
 * Registers itself as the bridge's play callback, then asks the library for the live stream.
 * Frames arrive on a library thread as packed RGB and are turned into an ARGB bitmap there; only
 * the setImageBitmap call is posted to the UI thread, where views may be touched.
 */
package com.example.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.clowire.R;
import com.example.command.BridgeService;
import com.example.control.SystemValue;

import vstc2.nativecaller.NativeCaller;

/**
 * Live picture of the camera CameraConnect brought online (SystemValue.deviceId). The return button
 * stops the stream and the connection.
 */
public class CameraPanel2 extends Activity implements BridgeService.PlayInterface {

	ImageView vedioview;
	ImageButton returnbt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camerapanel);
		vedioview = (ImageView) findViewById(R.id.vedioview);
		// Set before StartLiveStream so that the first frames already reach this activity.
		BridgeService.setPlayInterface(this);
		NativeCaller.StartLiveStream(SystemValue.deviceId);
		// 返回按钮
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_camera);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NativeCaller.StopLiveStream(SystemValue.deviceId);
				NativeCaller.StopPPPP(SystemValue.deviceId);
				finish();
			}
		});
	}

	// 库线程送来的 RGB 帧，转成位图后交给 UI 线程显示
	@Override
	public void callBackVideoData(String did, byte[] rgb, int width, int height) {
		int[] colors = new int[width * height];
		for (int i = 0; i < colors.length; i++) {
			// Each pixel takes three bytes, and & 0xff stops sign extension, so bytes 0x12, 0x34,
			// 0x56 give 0xFF123456 with full alpha. rgb must hold at least width * height * 3
			// bytes.
			colors[i] = 0xff000000 | (rgb[i * 3] & 0xff) << 16
					| (rgb[i * 3 + 1] & 0xff) << 8 | (rgb[i * 3 + 2] & 0xff);
		}
		final Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
		runOnUiThread(new Runnable() {
			public void run() {
				vedioview.setImageBitmap(bitmap);
			}
		});
	}
}
