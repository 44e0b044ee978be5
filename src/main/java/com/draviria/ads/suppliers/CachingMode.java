package com.draviria.ads.suppliers;

public enum CachingMode
	{
	// A fetch whose ad is shown at once.
	NOT_CACHED,
	// A fetch whose ad is kept for the next show at its location.
	BEING_CACHED,
	// A show served from a kept ad.
	CACHED
	}
