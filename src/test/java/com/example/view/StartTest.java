package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ClowireTest {

	@Test
	public void splashOpensTheHomeScreenWithLocksAndZones() {
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertNull(shadowOf(loading).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		MainActivity main = follow(loading, MainActivity.class);
		assertTrue(loading.isFinishing());

		assertEquals("大门", ((TextView) main.findViewById(R.id.doorname)).getText().toString());
		ListView zones = (ListView) main.findViewById(R.id.safe_list);
		assertEquals(2, zones.getAdapter().getCount());
		assertTrue(gatewayGot("FAFA6801" + "18FF03000000"));
	}
}
