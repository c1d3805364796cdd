package com.example.view;

import static org.junit.Assert.assertFalse;

import android.widget.ImageView;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class WeatherUnknownCityTest extends ClowireTest {

	@Test
	public void aCityTheServiceLacksShowsNoWeather() {
		configure("UPDATE TBL_Room SET Temper = 0");
		configure("UPDATE TBL_Options SET City = ?", "拉萨");
		MainActivity main = startMain();
		TextView degree = (TextView) main.findViewById(R.id.temperaturedegree);
		ImageView weather = (ImageView) main.findViewById(R.id.weather);
		// time for the answer (WeatherTest sees 上海's well within it); the screen keeps running
		assertFalse(await(() -> weather.getDrawable() != null || degree.length() > 0));
	}
}
