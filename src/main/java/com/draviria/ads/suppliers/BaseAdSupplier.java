/*
 * Base for ad suppliers. A subclass sets adNetworkType, which the Aggregator checks against its
 * eligible set.
 */
package com.draviria.ads.suppliers;

import com.draviria.ads.AdNetworkType;

public abstract class BaseAdSupplier
	{
	protected AdNetworkType adNetworkType;

	public AdNetworkType getAdNetworkType()
		{
		return adNetworkType;
		}
	}
