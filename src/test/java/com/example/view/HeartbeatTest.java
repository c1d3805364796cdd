/*
 * Checks that a bound HeartbeatService and a connectivity broadcast each send the device key to
 * the gateway. The answers must bring MainActivity.netconditon back to 0, and the key must never
 * appear in the device log.
 */
package com.example.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.ClowireTest;
import com.example.command.HeartbeatService;
import com.example.command.OnlyDeviceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class HeartbeatTest extends ClowireTest {

	@Test
	public void heartbeatAndNetworkChangeSendTheKeyWhichTheGatewayAcknowledges() {
		startMain();
		// A fixed prefix followed by the id that OnlyDeviceId.getUUID returns.
		String key = "0107" + "01000000000001" + OnlyDeviceId.getUUID(RuntimeEnvironment.getApplication());

		Robolectric.buildService(HeartbeatService.class).create().bind();
		assertTrue(gatewayGot(key));
		assertTrue("each acknowledgement raises the level", await(() -> MainActivity.netconditon == 0));
		gatewayLog();

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(gatewayGot(key));
		assertTrue(await(() -> MainActivity.netconditon == 0));
		// the key goes to the gateway, not to the device log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Both sides are compared in upper case, so the key logged in any letter case still
			// fails.
			assertFalse(item.tag, String.valueOf(item.msg).toUpperCase().contains(key.toUpperCase()));
		}
	}
}
