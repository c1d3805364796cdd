package com.example.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

/**
 * What the timer tests share: the gateway stand-in holds no timers before and after each test (it
 * keeps them while it runs), frames sent to it straight from the test, and the timer lists' rows.
 */
public abstract class GatewayTimers extends ClowireTest {

	@Before
	public void emptyGatewayTimers() {
		clearTimers();
		gatewayLog();
	}

	@After
	public void deleteGatewayTimers() {
		clearTimers();
	}

	/** Sends FA FA 68 + hex + checksum + 16 to the gateway stand-in, returns its answer in hex. */
	protected static String gateway(String hex) {
		byte[] frame = MainActivity.getData("FAFA68" + hex);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(2000);
			socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(GATEWAY), PORT));
			DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
			socket.receive(answer);
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < answer.getLength(); i++) {
				out.append(String.format("%02X", answer.getData()[i]));
			}
			return out.toString();
		} catch (IOException e) {
			throw new AssertionError("gateway stand-in does not answer", e);
		}
	}

	/** The sequence numbers (hex) of the timers the gateway stand-in holds. */
	protected static List<String> gatewayTimers() {
		String list = gateway("0108FF0D01" + "00".repeat(12));
		List<String> seqs = new ArrayList<String>();
		for (int i = 14; i + 32 <= list.length() - 4; i += 32) {
			seqs.add(list.substring(i, i + 2));
		}
		return seqs;
	}

	protected static void clearTimers() {
		for (String seq : gatewayTimers()) {
			gateway("0108FF0D03" + seq + "00".repeat(15));
		}
	}

	/** The rows a timer list of TimerLayoutFragment shows, each as "name time". */
	protected static List<String> rows(MainActivity main, int list) {
		ListView view = (ListView) main.findViewById(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			rows.add(((TextView) row.findViewById(R.id.timer_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.timer_time)).getText());
		}
		return rows;
	}

	/** Long-presses a row of a timer list, returns the screen it opens. */
	protected static <T extends Activity> T longPress(MainActivity main, int list, int row, Class<T> type) {
		ListView view = (ListView) main.findViewById(list);
		view.getOnItemLongClickListener().onItemLongClick(view, null, row, row);
		return follow(main, type);
	}
}
