/*
 * Follows a camera from its row to the live picture and back. The connect screen shows its
 * connecting text and finishes once online, CameraPanel2 then draws frames into its image view,
 * and after Return no new frame may arrive.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class CameraTest extends ClowireTest {

	@Test
	public void cameraRowConnectsShowsTheLivePictureAndStopsItOnReturn() {
		MainActivity main = startMain();
		CameraConnect connect = openPanel(openRoom(main, "餐厅"), "餐厅摄像头", CameraConnect.class);
		TextView state = (TextView) connect.findViewById(R.id.textlink1);
		assertTrue(await(() -> "正在连接".equals(state.getText().toString())));
		// The connect screen finishing is what marks it reaching the online state checked next.
		assertTrue(await(connect::isFinishing));
		assertEquals("在线", state.getText().toString());

		CameraPanel2 panel = follow(connect, CameraPanel2.class);
		ImageView picture = (ImageView) panel.findViewById(R.id.vedioview);
		assertTrue(await(() -> picture.getDrawable() != null));
		assertEquals(160, picture.getDrawable().getIntrinsicWidth());

		panel.findViewById(R.id.panel_button_return_camera).performClick();
		assertTrue(panel.isFinishing());
		sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The image is cleared after the first wait, so any drawable found after the second wait
		// came from a frame drawn after Return.
		picture.setImageDrawable(null);
		sleep(800);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no frames after return", picture.getDrawable());
	}
}
