/*
 * Takes show requests from the app and drops them unless PLAYHAVEN is in the eligible set. Each
 * request that passes is wrapped with a rising request id and handed to the one
 * PlayhavenAdSupplier. Through IAdSupplierListener, the supplier side toggles eligibility and asks
 * for expiry checks, which take the oldest request off the supplier's queue. The remaining
 * callbacks only log under this class's name.
 */
package com.draviria.ads;

import java.util.EnumSet;
import java.util.Queue;
import java.util.Set;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.draviria.ads.suppliers.CachingMode;
import com.draviria.ads.suppliers.PlayhavenAdSupplier;

/**
 * The library's start: creates the ad supplier, asks it for an ad at a location and reports what
 * the supplier's delegate passes back.
 */
public class Aggregator implements IAdSupplierListener
	{
	private static final String TAG = Aggregator.class.getName();
	private PlayhavenAdSupplier playhavenAdSupplier;
	/**
	 * Starts empty, so every showAd only logs until updateEligibility(PLAYHAVEN, true) is called.
	 */
	private Set<AdNetworkType> eligibleNetworks = EnumSet.noneOf(AdNetworkType.class);
	/**
	 * Pre-incremented in showAd, so the first request gets id 1.
	 */
	private long adRequestId;

	public Aggregator(Activity activity, String... cachedLocations)
		{
		AdPreferences prefs = new AdPreferences(activity);
		playhavenAdSupplier = new PlayhavenAdSupplier(activity, this, prefs, cachedLocations);
		}

	public void showAd(String location)
		{
		if(! eligibleNetworks.contains(playhavenAdSupplier.getAdNetworkType()))
			{
			Log.i(TAG, "No eligible network, no ad for location: " + location);
			return;
			}
		// The id and campaign id are always 0 and the title is empty here; the supplier sets the
		// title once the ad's title is known.
		playhavenAdSupplier.fetchAd(new AdWrapper(++adRequestId, 0, 0, "", playhavenAdSupplier, location));
		}

	public void updateEligibility(AdNetworkType adNetworkType, boolean eligible)
		{
		if(eligible)
			{
			eligibleNetworks.add(adNetworkType);
			}
		else
			{
			eligibleNetworks.remove(adNetworkType);
			}
		}

	public AdWrapper fetchFailedExpiryValidation(Queue<AdWrapper> adRequestQueue)
		{
		return validateExpiry(adRequestQueue);
		}

	/**
	 * cachingMode does not change the check; both paths share validateExpiry.
	 */
	public AdWrapper fetchSuccessfullExpiryValidation(Queue<AdWrapper> adRequestQueue, CachingMode cachingMode)
		{
		return validateExpiry(adRequestQueue);
		}

	/**
	 * poll() removes the head even when it is expired, so an expired request is returned flagged
	 * rather than kept. An empty queue gives null. With AD_REQUEST_EXPIRY 10000 and a request made
	 * at uptime 5000, a check at 15001 flags it (10001 > 10000), but a check at 15000 does not.
	 */
	private AdWrapper validateExpiry(Queue<AdWrapper> adRequestQueue)
		{
		AdWrapper adWrapper = adRequestQueue.poll();
		if(adWrapper != null && SystemClock.uptimeMillis() - adWrapper.getRequestTime() > AdConfig.AD_REQUEST_EXPIRY)
			{
			adWrapper.isExpired = true;
			}
		return adWrapper;
		}

	public void onAdLoadSuccessful(AdWrapper adWrapper, CachingMode cachingMode)
		{
		Log.i(TAG, "Ad loaded (" + cachingMode + "): '" + adWrapper.getAdTitle() + "' at location: " + adWrapper.getLocation());
		}

	public void onAdLoadFailed(AdWrapper adWrapper)
		{
		Log.i(TAG, "Ad failed at location: " + adWrapper.getLocation() + ", reason: " + adWrapper.getFailureReason());
		}

	public void onAdClicked(AdWrapper adWrapper)
		{
		Log.i(TAG, "Ad clicked: '" + adWrapper.getAdTitle() + "' at location: " + adWrapper.getLocation());
		}

	public void onAdClosed(AdWrapper adWrapper, String reason)
		{
		Log.i(TAG, "Ad closed: '" + adWrapper.getAdTitle() + "' at location: " + adWrapper.getLocation() + ", reason: " + reason);
		}

	public void setAdDismissedUnexpectedly(int dismissType)
		{
		Log.i(TAG, "Ad dismissed unexpectedly, type: " + dismissType);
		}
	}
