/*
 * Blanks CameraID in every TBL_Camera row and opens 餐厅摄像头. The connect screen must then show the
 * invalid-id text and stay put, with progress hidden, the screen not finishing and no next screen
 * started.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class CameraInvalidIdTest extends ClowireTest {

	@Test
	public void cameraWithoutIdShowsTheInvalidIdState() {
		configure("UPDATE TBL_Camera SET CameraID = ''");
		MainActivity main = startMain();
		CameraConnect connect = openPanel(openRoom(main, "餐厅"), "餐厅摄像头", CameraConnect.class);
		TextView state = (TextView) connect.findViewById(R.id.textlink1);
		assertTrue(await(() -> "无效的ID".equals(state.getText().toString())));
		assertEquals(View.GONE, connect.findViewById(R.id.progresslink1).getVisibility());
		assertFalse(connect.isFinishing());
		// With a working id, CameraTest's connect screen finishes and opens CameraPanel2; a null
		// next activity shows the empty id leads nowhere.
		assertNull(shadowOf(connect).getNextStartedActivity());
	}
}
