/*
 * Covers the home screen's security zone list and WaringBell. A zone alarm report turns only that
 * zone's row to the danger image and raises one notification. Tapping the row opens SafeActivity
 * with the zone's extras, and a bell cancels only its own notification.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.ClowireTest;
import com.example.clowire.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeZonesTest extends ClowireTest {

	@Test
	public void aZoneAlarmShowsAndRingsAndATapOpensTheZone() throws Exception {
		MainActivity main = startMain();
		ListView zones = (ListView) main.findViewById(R.id.safe_list);
		assertEquals(R.drawable.main_safe, image(zones, 0));
		// frames for screens not opened yet: the gateway's clock (2020-01-01 12:00) and the host's alarm
		deviceReports("FAFA68" + "0198EE0700" + "1401010C0003");
		deviceReports("FAFA68" + "FF58EE010244");

		deviceReports("FAFA68" + "FF58EF03030111"); // zone 1 (客厅红外) raises its alarm
		assertTrue(await(() -> image(zones, 0) == R.drawable.main_danger));
		assertEquals(R.drawable.main_safe, image(zones, 1));
		NotificationManager bells = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> raised = shadowOf(bells).getAllNotifications();
		// After all three reports there is one notification, and it is the zone's.
		assertEquals(1, raised.size());
		assertEquals("您的客厅_客厅红外发送警报", raised.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		clickRow(zones, "客厅红外");
		Intent zone = shadowOf(main).getNextStartedActivity();
		assertEquals(SafeActivity.class.getName(), zone.getComponent().getClassName());
		assertEquals(1, zone.getIntExtra("SecurityId", 0));
		// Here the zone's name comes before its room, the reverse of the notification text.
		assertEquals("客厅红外_客厅", zone.getStringExtra("Name"));
		assertEquals(1, zone.getIntExtra("SecurityBrand", 0));
	}

	@Test
	public void aBellCancelsItsOwnNotification() {
		// Two bells differ in their last argument; cancelAll on the first must leave only the
		// second's notification.
		WaringBell first = new WaringBell(RuntimeEnvironment.getApplication(), "大门", 0);
		first.PlaySound();
		new WaringBell(RuntimeEnvironment.getApplication(), "后门", 1).PlaySound();
		first.cancelAll();
		// notificationManager is a static field, so every bell shares it.
		List<Notification> left = shadowOf(WaringBell.notificationManager).getAllNotifications();
		assertEquals(1, left.size());
		assertEquals("您的后门发送警报", left.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/**
	 * Builds the row view afresh from the adapter, so the result reflects the current data. It
	 * returns the resource the row's image was created from.
	 */
	private static int image(ListView list, int row) {
		ImageView view = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.main_safe_img);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

}
