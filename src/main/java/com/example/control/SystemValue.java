/*
 * Keeps three static String fields shared process-wide, each null until assigned.
 */
package com.example.control;

public class SystemValue {
	
	public static String  deviceName = null;
	public static String  devicePass = null;  
	public static String  deviceId = null; 

}
