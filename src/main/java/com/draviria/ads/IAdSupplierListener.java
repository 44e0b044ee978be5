/*
 * Callbacks through which the supplier side reports to the Aggregator. Also two expiry checks,
 * each taking the oldest request off the queue it is given.
 */
package com.draviria.ads;

import java.util.Queue;

import com.draviria.ads.suppliers.CachingMode;

public interface IAdSupplierListener
	{
	void updateEligibility(AdNetworkType adNetworkType, boolean eligible);

	AdWrapper fetchFailedExpiryValidation(Queue<AdWrapper> adRequestQueue);

	AdWrapper fetchSuccessfullExpiryValidation(Queue<AdWrapper> adRequestQueue, CachingMode cachingMode);

	void onAdLoadSuccessful(AdWrapper adWrapper, CachingMode cachingMode);

	void onAdLoadFailed(AdWrapper adWrapper);

	void onAdClicked(AdWrapper adWrapper);

	void onAdClosed(AdWrapper adWrapper, String reason);

	void setAdDismissedUnexpectedly(int dismissType);
	}
