/*
 * Opens the configuration page of the main screen. It checks how the local address, remote key and
 * port fields load from and save to the network table. It also checks how the LAN and remote
 * buttons switch the stored selection, their images and the static address that MainActivity sends
 * to. click idles the main looper after each press so that posted work has run before the asserts.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import java.util.Map;

import org.junit.Test;

public class NetworkSettingsTest extends ClowireTest {

	@Test
	public void savedAddressAndLanRemoteButtonsDecideWhereTheAppSends() {
		configure("UPDATE TBL_NetControl SET IPAddress = '127.0.0.1'");
		MainActivity main = startMain();
		main.findViewById(R.id.selectconfigure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText in = (EditText) main.findViewById(R.id.option_innet_input);
		EditText key = (EditText) main.findViewById(R.id.option_outnet_input);
		EditText port = (EditText) main.findViewById(R.id.option_gateway_input);
		// The fields are joined with bars so that one assert covers all three, and the empty key
		// shows as two bars in a row.
		assertEquals("127.0.0.1||6000", in.getText() + "|" + key.getText() + "|" + port.getText());
		assertImages(main, R.drawable.option_in_on, R.drawable.option_out_off);

		in.setText(GATEWAY);
		key.setText("abc123");
		// Saving changes the address and key, while the port stays 6000.
		click(main, R.id.option_savebt);
		Map<String, Object> net = DBHelper.GetNet().get(0);
		assertEquals(GATEWAY + "|abc123|6000", net.get("in") + "|" + net.get("Domain") + "|" + net.get("port"));
		// remote with a key (no dot): the app talks to serverIP, here pointed at the stand-in
		MainActivity.serverIP = GATEWAY;
		click(main, R.id.option_outbt);
		// netselect is stored as 1 for remote and 0 for LAN.
		assertEquals(1, DBHelper.GetNet().get(0).get("netselect"));
		assertImages(main, R.drawable.option_in_off, R.drawable.option_out_on);
		// With remote chosen, MainActivity.ip and port take the values of serverIP and serverPort.
		assertEquals(GATEWAY + ":" + MainActivity.serverPort, MainActivity.ip + ":" + MainActivity.port);

		click(main, R.id.option_inbt);
		assertEquals(0, DBHelper.GetNet().get(0).get("netselect"));
		assertImages(main, R.drawable.option_in_on, R.drawable.option_out_off);
		gatewayLog();
		click(main, R.id.selectrefresh);
		// The frame is built from the same two literals as RefreshTest.SYNC.
		assertTrue("sync goes to the saved address", gatewayGot("FAFA6801" + "18FF03000000"));
	}

	private static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertImages(MainActivity main, int in, int out) {
		assertEquals(in, shadowOf(((ImageButton) main.findViewById(R.id.option_inbt)).getDrawable()).getCreatedFromResId());
		assertEquals(out, shadowOf(((ImageButton) main.findViewById(R.id.option_outbt)).getDrawable()).getCreatedFromResId());
	}
}
