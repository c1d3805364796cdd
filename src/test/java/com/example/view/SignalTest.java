package com.example.view;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.command.HeartbeatService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignalTest extends ClowireTest {

	@Test
	public void theHeartbeatSetsTheWorstLevelAndEachReplyRaisesIt() {
		MainActivity main = startMain();
		ImageView signal = (ImageView) main.findViewById(R.id.main_netstate);
		assertTrue(gatewayGot("FAFA6801" + "18FF03000000"));
		await(() -> false); // the start's frames are answered

		MainActivity.port = PORT + 1; // nothing answers there: the heartbeat goes unanswered
		Robolectric.buildService(HeartbeatService.class).create().bind();
		assertTrue(await(() -> image(signal) == R.drawable.main_signl4));
		sleep(500); // the rest of the heartbeat's burst

		MainActivity.port = PORT;
		main.findViewById(R.id.selectrefresh).performClick(); // the sync's answer
		assertTrue(await(() -> image(signal) == R.drawable.main_signl3));
		main.findViewById(R.id.selectrefresh).performClick();
		assertTrue(await(() -> image(signal) == R.drawable.main_signl2));
	}

}
