package com.example.command;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id for this install: 32 lower-case hex digits, made once and kept in SharedPreferences.
 */
public class OnlyDeviceId {

	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("OnlyDeviceId", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
