/*
 * Lists the ad networks; each carries the supplier name used in log text and failure reasons.
 */
package com.draviria.ads;

public enum AdNetworkType
	{
	PLAYHAVEN("playhaven");

	private final String supplierName;

	AdNetworkType(String supplierName)
		{
		this.supplierName = supplierName;
		}

	public String getSupplierName()
		{
		return supplierName;
		}
	}
