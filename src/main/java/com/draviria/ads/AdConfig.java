package com.draviria.ads;

public class AdConfig
	{
	public static boolean DEBUG = false;
	// Milliseconds a show request waits for its ad before it is dropped as expired.
	public static long AD_REQUEST_EXPIRY = 10000;
	}
