/*
 * Builds a fetch failure reason; PLAYHAVEN gives "playhaven_fetch_failed".
 */
package com.draviria.ads;

public class AdValidator
	{
	public static String getFetchFailed(AdNetworkType adNetworkType)
		{
		return adNetworkType.getSupplierName() + "_fetch_failed";
		}
	}
