/*
 * Logs an exception at error level with its flag and number, tagged with this class's name.
 */
package com.draviria.ads.events;

import android.util.Log;

public class EventManager
	{
	private static final String TAG = EventManager.class.getName();

	public static void logExceptionEvent(Exception e, boolean flag, int number)
		{
		Log.e(TAG, "Exception event, flag: " + flag + ", number: " + number, e);
		}
	}
