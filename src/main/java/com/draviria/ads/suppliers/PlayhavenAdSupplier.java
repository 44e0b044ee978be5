/*
 * Runs PlayHaven fetches for the Aggregator through one delegate, which is the listener of the
 * requests made here. fetchAd queues each request, then either sends a request kept for that
 * location or starts a preload. A lock lets only one preload run until releaseAdFetchLock is
 * called. The listener's expiry checks poll the queue head, so outcomes are matched to requests in
 * arrival order.
 */
package com.draviria.ads.suppliers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.draviria.ads.AdConfig;
import com.draviria.ads.AdNetworkType;
import com.draviria.ads.AdPreferences;
import com.draviria.ads.AdWrapper;
import com.draviria.ads.IAdSupplierListener;

import v2.com.playhaven.requests.content.PHContentRequest;
import v2.com.playhaven.requests.open.PHOpenRequest;

/**
 * Fetches PlayHaven ads for the Aggregator, one at a time, and keeps the ads preloaded for the
 * locations that cache them.
 */
public class PlayhavenAdSupplier extends BaseAdSupplier
	{
	private static final String TAG = PlayhavenAdSupplier.class.getName();
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	CustomPlayHavenDelegate delegate;
	private Activity activity;
	private IAdSupplierListener adSupplierListener;
	private List<String> cachedLocations;
	/**
	 * FIFO of requests still waiting for an outcome; each expiry check removes the head.
	 */
	private Queue<AdWrapper> adRequestQueue = new LinkedList<AdWrapper>();
	/**
	 * Preloaded requests by location; fetchAd removes an entry, so each kept ad is sent once.
	 */
	private Map<String, PHRequestedData> locPHrequestMap = new HashMap<String, PHRequestedData>();
	/**
	 * Set by preloadAd and cleared only by releaseAdFetchLock; while set, preloadAd sends nothing.
	 */
	private boolean adFetchLock;

	public PlayhavenAdSupplier(Activity activity, IAdSupplierListener listener, AdPreferences adPrefs, String... cachedLocations)
		{
		this.adNetworkType = AdNetworkType.PLAYHAVEN;
		this.activity = activity;
		this.adSupplierListener = listener;
		// A fixed-size list over the varargs array; with no locations given, isCachingEnabled is
		// always false.
		this.cachedLocations = Arrays.asList(cachedLocations);
		delegate = new CustomPlayHavenDelegate(activity, listener, adPrefs, this);
		// The delegate is built first because it is the open request's listener.
		new PHOpenRequest(delegate).send();
		}

	public void fetchAd(AdWrapper adWrapper)
		{
		// Queued before anything else, so an expiry check made by this call or by a callback can
		// find it.
		adRequestQueue.add(adWrapper);
		delegate.setAdWrapper(adWrapper);
		PHRequestedData cachedData = locPHrequestMap.remove(adWrapper.getLocation());
		if(cachedData == null)
			{
			preloadAd(adWrapper.getLocation(), false);
			return;
			}
		delegate.setCachingStatus(CachingMode.CACHED);
		// The poll takes the queue head. That head is this wrapper only when no earlier request is
		// still waiting.
		AdWrapper tAdWrapper = adSupplierListener.fetchSuccessfullExpiryValidation(adRequestQueue, CachingMode.CACHED);
		// For a null or expired head, the kept request has already been removed from the map, so
		// it is neither sent nor reported.
		if((tAdWrapper != null) && (! tAdWrapper.isExpired))
			{
			cachedData.getRequest().send(activity);
			tAdWrapper.setTitle(cachedData.getAdTitle());
			tAdWrapper.setViewType(true);
			adSupplierListener.onAdLoadSuccessful(tAdWrapper, CachingMode.CACHED);
			}
		}

	public void preloadAd(String placement, boolean caching)
		{
		if(adFetchLock)
			{
			return;
			}
		adFetchLock = true;
		// Set before preload() so that callbacks for this fetch see its mode.
		delegate.setCachingStatus(caching ? CachingMode.BEING_CACHED : CachingMode.NOT_CACHED);
		new PHContentRequest(delegate, placement).preload();
		}

	public void releaseAdFetchLock(boolean fetchSuccessful)
		{
		if(AdConfig.DEBUG)
			{
			Log.d(TAG, "Ad fetch lock released, fetch successful: " + fetchSuccessful);
			}
		// fetchSuccessful only shows up in the DEBUG log; the lock is cleared either way.
		adFetchLock = false;
		}

	public boolean isCachingEnabled(String placement)
		{
		// Exact, case-sensitive match against the constructor's location list.
		return cachedLocations.contains(placement);
		}

	public Queue<AdWrapper> getAdRequestQueue()
		{
		// Returns the live queue, not a copy.
		return adRequestQueue;
		}

	public Map<String, PHRequestedData> getLocPHrequestMap()
		{
		return locPHrequestMap;
		}

	public void onAdNetworkCall(AdWrapper adWrapper, String callback)
		{
		if(AdConfig.DEBUG)
			{
			// A null wrapper logs its location as null instead of throwing.
			Log.d(TAG, adNetworkType.getSupplierName() + " called " + callback + " for location: "
					+ (adWrapper == null ? null : adWrapper.getLocation()));
			}
		}
	}
