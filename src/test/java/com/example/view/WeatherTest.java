package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import java.util.Calendar;

import org.junit.Test;

public class WeatherTest extends ClowireTest {

	@Test
	public void theCitysWeatherShowsWhenNoRoomHasASensor() {
		configure("UPDATE TBL_Room SET Temper = 0");
		MainActivity main = startMain();
		TextView degree = (TextView) main.findViewById(R.id.temperaturedegree);
		// the stand-in's 上海: duoyun, 22
		assertTrue(await(() -> "22℃".equals(degree.getText().toString())));
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		ImageView weather = (ImageView) main.findViewById(R.id.weather);
		assertEquals(hour >= 6 && hour <= 18 ? R.drawable.cloudy : R.drawable.cloudynight,
				shadowOf(weather.getDrawable()).getCreatedFromResId());
	}
}
