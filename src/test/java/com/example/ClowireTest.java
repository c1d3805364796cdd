package com.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.command.HeartbeatService;
import com.example.view.EquipListActivity;
import com.example.view.LoadingActivity;
import com.example.view.MainActivity;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as it starts: the sample configuration (stubs/config) on external storage, a clean
 * app database folder, LoadingActivity and then MainActivity. The gateway stand-in (stubs/up) answers.
 * MainActivity binds the gateway's port, so each test class opens it at most once (surefire gives
 * each class its own JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClowireTest {
	public static final String GATEWAY = "10.77.0.2";
	public static final int PORT = 6000;

	/** Thrown by System.exit, so that an exit path ends the test instead of the JVM. */
	public static class ExitException extends SecurityException {
	}

	@Before
	public void installConfiguration() throws Exception {
		deleteTree(new File(Environment.getDataDirectory(), "data"));
		File db = new File(Environment.getExternalStorageDirectory(), "clowireHome.db");
		db.getParentFile().mkdirs();
		db.delete();
		SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
		for (String file : new String[] { "src/main/res/raw/clowirehome.sql", "stubs/config/clowireHome.sql" }) {
			String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
			for (String statement : text.replaceAll("(?m)^--.*$", "").split(";")) {
				if (!statement.trim().isEmpty()) {
					sql.execSQL(statement);
				}
			}
		}
		sql.close();
		// MainActivity binds HeartbeatService: its binder is handed on as the host does, without
		// the heartbeat thread (a test starts that itself).
		HeartbeatService heartbeat = Robolectric.buildService(HeartbeatService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), HeartbeatService.class),
				heartbeat.new ServiceBinder());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitException();
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
	}

	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}

	/** Runs SQL on the configuration on external storage before the app copies it. */
	protected static void configure(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				new File(Environment.getExternalStorageDirectory(), "clowireHome.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	/** The splash, 3 s later the main screen it starts. */
	protected static MainActivity startMain() {
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		return follow(loading.get(), MainActivity.class);
	}

	/** The activity the given one started last, created and shown. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Home bar → rooms → the room's equipment list. */
	protected static EquipListActivity openRoom(MainActivity main, String room) {
		main.findViewById(R.id.selectroombt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickRow((ListView) main.findViewById(R.id.floor_room), room);
		return follow(main, EquipListActivity.class);
	}

	/** A row of the equipment list → the screen it opens. */
	protected static <T extends Activity> T openPanel(EquipListActivity list, String equipment, Class<T> type) {
		clickRow((ListView) list.findViewById(R.id.equip_list), equipment);
		return follow(list, type);
	}

	/** Clicks the first row of the list that shows the given text. */
	protected static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Clicks a view of the screen and waits (bounded) for its frame at the gateway. */
	protected static void click(Activity screen, int id, String frame) {
		screen.findViewById(id).performClick();
		assertTrue(frame, gatewayGot(frame));
	}

	/** The drawable resource an ImageView shows, 0 for none. */
	protected static int image(View view) {
		Drawable drawable = ((ImageView) view).getDrawable();
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	protected static int image(Activity screen, int id) {
		return image(screen.findViewById(id));
	}

	/** A column of an equipment row in the app's database. */
	protected static int column(String column, int equipId) {
		return (int) DatabaseUtils.longForQuery(MainActivity.database,
				"SELECT " + column + " FROM TBL_Equipment WHERE Id = ?", new String[] { String.valueOf(equipId) });
	}

	/** A fresh view of the list row whose item is the given name, bound to the screen's listeners. */
	protected static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** A report the device makes by itself (a physical event), as the gateway passes it to the app's port. */
	protected static void deviceReports(String hex) throws Exception {
		byte[] frame = MainActivity.getData(hex);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), PORT));
		}
	}

	protected static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 150, 100);
		touch(view, MotionEvent.ACTION_UP, 150, 100);
	}

	/** Two fingers on a line, their distance going from one value to the other (pinch or spread). */
	protected static void twoFingers(View view, float from, float to) {
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, MotionEvent.ACTION_DOWN, 150 - from / 2, 100);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 150 - from / 2, 100, 150 + from / 2, 100);
		touch(view, MotionEvent.ACTION_MOVE, 150 - to / 2, 100, 150 + to / 2, 100);
		touch(view, MotionEvent.ACTION_POINTER_UP | second, 150 - to / 2, 100, 150 + to / 2, 100);
		touch(view, MotionEvent.ACTION_UP, 150 - to / 2, 100);
	}

	/** One touch event to the view, a pointer at each (x, y) pair. */
	protected static void touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	/** Idles the main looper until the condition holds, for at most 5 s. */
	protected static boolean await(BooleanSupplier condition) {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(50);
		}
		return false;
	}

	/** The frames (hex) the gateway stand-in received since the last call. */
	protected static List<String> gatewayLog() {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(2000);
			byte[] ask = "LOG?".getBytes(StandardCharsets.US_ASCII);
			socket.send(new DatagramPacket(ask, ask.length, InetAddress.getByName(GATEWAY), PORT));
			DatagramPacket answer = new DatagramPacket(new byte[65536], 65536);
			socket.receive(answer);
			String text = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.US_ASCII).trim();
			return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.toUpperCase().split("\\s+"));
		} catch (Exception e) {
			throw new AssertionError("gateway stand-in does not answer", e);
		}
	}

	/** Waits (bounded) until the gateway received a frame that contains the given hex. */
	protected static boolean gatewayGot(String hex) {
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			seen.addAll(gatewayLog());
			for (String frame : seen) {
				if (frame.contains(hex.toUpperCase())) {
					return true;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(100);
		}
		return false;
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
