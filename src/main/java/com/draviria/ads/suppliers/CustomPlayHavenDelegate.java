/*
 * Receives PlayHaven SDK callbacks for one supplier and turns them into IAdSupplierListener calls,
 * mostly by posting the work onto the supplier's handler. Before showing, the caller sets
 * adWrapper, which is the ad being shown; it also sets cachingMode, which decides whether received
 * content is stored in the supplier's preload map or reported as a load success. Each content
 * result (received, no content, failed) releases the supplier's fetch lock, including when an
 * exception is caught. When the ad dismisses itself, the wrapper is saved as a comma-joined string
 * in AdPreferences, and onAdClicked can rebuild it from there if adWrapper is null.
 */
package com.draviria.ads.suppliers;

import java.util.Arrays;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.draviria.ads.AdConfig;
import com.draviria.ads.AdPreferences;
import com.draviria.ads.AdValidator;
import com.draviria.ads.AdWrapper;
import com.draviria.ads.IAdSupplierListener;
import com.draviria.ads.ShowAdErrorType;
import com.draviria.ads.Utility;
import com.draviria.ads.events.EventManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v2.com.playhaven.listeners.PHContentRequestListener;
import v2.com.playhaven.listeners.PHOpenRequestListener;
import v2.com.playhaven.listeners.PHPrefetchListener;
import v2.com.playhaven.listeners.PHSubContentRequestListener;
import v2.com.playhaven.model.PHContent;
import v2.com.playhaven.model.PHError;
import v2.com.playhaven.requests.content.PHContentRequest;
import v2.com.playhaven.requests.content.PHSubContentRequest;
import v2.com.playhaven.requests.open.PHOpenRequest;

public class CustomPlayHavenDelegate extends BaseSupplierDelegate implements
		PHContentRequestListener, PHOpenRequestListener, PHSubContentRequestListener,
		PHPrefetchListener
	{
	/**
	 * Target of every callback this delegate forwards: eligibility, load success or failure,
	 * click, close and unexpected dismissal.
	 */
	private IAdSupplierListener adSupplierListener;
	private AdWrapper adWrapper;
	private static final String TAG = CustomPlayHavenDelegate.class.getName();
	/**
	 * Used by request.send and, in debug builds, cast to Activity for the caching toast.
	 */
	private Context context;
	private CachingMode cachingMode;
	private AdPreferences prefs;

	/**
	 * Owning supplier; provides the handler, the fetch lock, the request queue, the caching check
	 * and the placement-to-request preload map.
	 */
	private PlayhavenAdSupplier mAdSupplier;

	public CustomPlayHavenDelegate(Context context, IAdSupplierListener listener, AdPreferences adPrefs, PlayhavenAdSupplier phAdSupplier)
		{
		this.context = context;
		this.adSupplierListener = listener;
		this.prefs = adPrefs;
		this.mAdSupplier = phAdSupplier;
		}

	/**
	 * Only logs; nothing in this class depends on prefetch completing.
	 */
	public void onPrefetchFinished(PHOpenRequest request)
		{
		Log.i(TAG, "Prefetch finished after a successfull PHOpenRequest");
		}

	/**
	 * Sub-content results are ignored.
	 */
	public void onSubContentRequestFailed(PHSubContentRequest subRequest, PHError error)
		{
		}

	public void onSubContentRequestSucceeded(PHSubContentRequest subRequest, JSONObject response)
		{
		}

	public void onOpenFailed(PHOpenRequest request, PHError error)
		{
		if(AdConfig.DEBUG)
			{
			Log.v(TAG, "PHOpenRequest is Unsuccessfull, error: " + error.getMessage());
			}
		}

	public void onOpenSuccessful(PHOpenRequest request)
		{
		if(AdConfig.DEBUG)
			{
			Log.d(TAG, "PHOpenRequest is Successfull ");
			}
		// A successful open request is what marks this network as eligible with the listener.
		adSupplierListener.updateEligibility(mAdSupplier.getAdNetworkType(), true);
		}

	public void onDismissedContent(final PHContentRequest request, final PHContentRequest.PHDismissType dismissType)
		{
		// Notifies the supplier right away, before posting; getAdWrapper() may be null here.
		mAdSupplier.onAdNetworkCall(getAdWrapper(), "onDismissContent");
		mAdSupplier.handler.post(new Runnable()
			{
			public void run()
				{
				try {
						if(AdConfig.DEBUG)
							{
							Log.i(TAG, "Content was Dismissed, Reason: " + dismissType.name());
							}
						// Starts a new preload for the same placement after any dismissal, so a
						// cached request can exist for the next show.
						if (mAdSupplier.isCachingEnabled(request.placement)){
							mAdSupplier.preloadAd(request.placement, true);
						}
						// Matches on the lower-cased enum name; any dismiss type other than the
						// three below only triggers the preload step above.
						if(dismissType.name().toLowerCase().equals("closebutton"))
							{
							if(AdConfig.DEBUG)
								{
								Log.i(TAG, "AD DISMISSED"
										+ ": User dismissed ad by clicking on close button or back button");
								}
							adWrapper.setFailureReason(ShowAdErrorType.NO_ERROR.toString());
							adSupplierListener.onAdClosed(adWrapper, "user_closed");
							}
						else if(dismissType.name().toLowerCase().equals("adselfdismiss"))
							{
							if(AdConfig.DEBUG)
								{
								Log.i(TAG, "AD DISMISSED"
										+ ": Whether user clicked on the ad or not will be decided in onResume() of Aggregator, location for dismissed ad is: "
										+ request.placement);
								Log.i(TAG, "AD DISMISSED" + ": location in adWrapper: " + adWrapper.getLocation());
								}
							adWrapper.setFailureReason(ShowAdErrorType.NO_ERROR.toString());
							// Saves the wrapper and a flag for later handling; onAdClicked reads
							// "playhaven_adwrapper_info" back when adWrapper is null.
							prefs.setString("playhaven_adwrapper_info", convertAdWrapperToString(adWrapper));
							prefs.setBoolean("playhaven_ad_self_dismiss_flag", true);
							adSupplierListener.setAdDismissedUnexpectedly(2);
							}
						else if(dismissType.name().toLowerCase().equals("applicationbackgrounded"))
							{
							if(AdConfig.DEBUG)
								{
								Log.i(TAG, "AD DISMISSED: PLayhaven activity was backgrounded by some other application");
								}
							adWrapper.setFailureReason(ShowAdErrorType.NO_ERROR.toString());
							adSupplierListener.onAdClosed(adWrapper, "application_backgrounded");
							}
					}
				catch(Exception e)
					{
					if(AdConfig.DEBUG)
						{
						e.printStackTrace();
						}
					EventManager.logExceptionEvent(e, false, 0);
					}
				}
			});
		}

	/**
	 * Field order is requestId, id, campaignId, title, supplier name, location.
	 * getAdWrapperFromString reads the title up to the last two fields, so only the title may
	 * contain a comma. For example, "12,3,45,Buy 2, get 1,<supplier>,menu" gives location "menu".
	 */
	private String convertAdWrapperToString(AdWrapper adWrapper)
		{
			// Appending "" turns the long id into the String the StringBuilder constructor takes.
			return new StringBuilder(adWrapper.getAdRequestId() + "")
					.append(",")
					.append(adWrapper.getId())
					.append(",")
					.append(adWrapper.getCampaignId())
					.append(",")
					.append(adWrapper.getAdTitle())
					.append(",")
					.append(adWrapper.getAdSupplier().getAdNetworkType().getSupplierName())
					.append(",")
					.append(adWrapper.getLocation())
					.toString();
		}

	/**
	 * Needs setAdWrapper to have been called, because adWrapper is dereferenced below outside any
	 * try.
	 */
	public void onDisplayedContent(PHContentRequest request, PHContent content)
		{
		mAdSupplier.onAdNetworkCall(getAdWrapper(), "onDisplayedContent");
		if(AdConfig.DEBUG)
			{
			Log.i(TAG, "INTERSTITIAL '" + request.placement + "' SHOWN");
			}
		adWrapper.setViewType(true);

		}

	public void onFailedToDisplayContent(PHContentRequest request, PHError error)
		{
		mAdSupplier.onAdNetworkCall(getAdWrapper(), "onFailedToDisplayContent");
		mAdSupplier.handler.post(new Runnable()
			{
			public void run()
				{
				try {
						// A failed background preload (BEING_CACHED) reports nothing to the
						// listener and only releases the lock; a null cachingMode counts as a
						// normal fetch.
						if(getCachingStatus() != CachingMode.BEING_CACHED && adWrapper != null)
							{
							// The listener picks the pending wrapper from the supplier's request
							// queue; expired or missing wrappers are not reported as failed.
							AdWrapper tAdWrapper = adSupplierListener.fetchFailedExpiryValidation(mAdSupplier.getAdRequestQueue());
							if((tAdWrapper != null) && (! tAdWrapper.isExpired))
								{
								tAdWrapper.setFailureReason(AdValidator.getFetchFailed(mAdSupplier.getAdNetworkType()));
								adSupplierListener.onAdLoadFailed(tAdWrapper);
								}
							}
						// Runs whether or not a failure was reported, so the fetch lock is freed
						// after every failed fetch; the catch frees it if an earlier call throws.
						mAdSupplier.releaseAdFetchLock(false);
					}
				catch(Exception e)
					{
					mAdSupplier.releaseAdFetchLock(false);
					if(AdConfig.DEBUG)
						{
						e.printStackTrace();
						}
					EventManager.logExceptionEvent(e, false, 0);
					}
				}
			});

		}

	/**
	 * Follows the same path as onFailedToDisplayContent: report the failure unless caching, then
	 * release the lock with false.
	 */
	public void onNoContent(PHContentRequest request)
		{
		mAdSupplier.onAdNetworkCall(getAdWrapper(), "onNoContent");
		mAdSupplier.handler.post(new Runnable()
			{
			public void run()
				{
				try {
						if(getCachingStatus() != CachingMode.BEING_CACHED && adWrapper != null)
							{
							AdWrapper tAdWrapper = adSupplierListener.fetchFailedExpiryValidation(mAdSupplier.getAdRequestQueue());
							if((tAdWrapper != null) && (! tAdWrapper.isExpired))
								{
								tAdWrapper.setFailureReason(AdValidator.getFetchFailed(mAdSupplier.getAdNetworkType()));
								adSupplierListener.onAdLoadFailed(tAdWrapper);
								}
							}
						mAdSupplier.releaseAdFetchLock(false);
					}
				catch(Exception e)
					{
					mAdSupplier.releaseAdFetchLock(false);
					if(AdConfig.DEBUG)
						{
						e.printStackTrace();
						}
					EventManager.logExceptionEvent(e, false, 0);
					}
				}
			});
		}

	public void onReceivedContent(final PHContentRequest request, final PHContent content)
		{
		mAdSupplier.onAdNetworkCall(getAdWrapper(), "onReceivedContent");
		mAdSupplier.handler.post(new Runnable()
			{
			public void run()
				{
				try {
					Log.i(TAG, "PHContent received for placement: '" + request.placement + "' Calling onAdLoadSuccessful");

					// Empty string when the content JSON has no usable title.
					String adTitle = extractInterstitialAdName(content.context);
					// While caching, the request and its title are kept under the placement key
					// for a later show, and no success is reported.
					if(getCachingStatus() == CachingMode.BEING_CACHED)
						{
						if(AdConfig.DEBUG)
							{
							Log.d(TAG, "Alex Adding this location's cache in PreloadeAd_Map for location: "
									+ request.placement + " adtitle" + adTitle);

							String toastStr = mAdSupplier.adNetworkType.getSupplierName() + ": caching ad";
							Utility.toastMsg((Activity) context, toastStr);
							}
						mAdSupplier.getLocPHrequestMap().put(request.placement,
								new PHRequestedData(request, adTitle));
						}
					else
						{
						// Otherwise the pending wrapper is validated against the queue; if it is
						// null or expired, nothing is sent or reported, but the lock is still
						// released with true.
						AdWrapper tAdWrapper = adSupplierListener.fetchSuccessfullExpiryValidation(mAdSupplier.getAdRequestQueue(), getCachingStatus());
						if((tAdWrapper != null) && (! tAdWrapper.isExpired))
							{
							// The request is sent with the context before the title and success
							// are passed to the listener.
							request.send(context);
							tAdWrapper.setTitle(adTitle);
							if(AdConfig.DEBUG)
								{
								Log.i(TAG, "Title for the Playhaven ad with location '" +
										request.placement + "' is: '" + adTitle + "'");
								}
							tAdWrapper.setViewType(true);
							adSupplierListener.onAdLoadSuccessful(tAdWrapper, getCachingStatus());
							}
						}
					// Reached by both branches, so every normal return releases the lock with
					// true; the catch releases it with false.
					mAdSupplier.releaseAdFetchLock(true);
					}
				catch(Exception e)
					{
					mAdSupplier.releaseAdFetchLock(false);
					if(AdConfig.DEBUG)
						{
						e.printStackTrace();
						}
					EventManager.logExceptionEvent(e, false, 0);
					}
				}
			});
		}

	public void onSentContentRequest(PHContentRequest request)
		{
		Log.i(TAG, "PHContentRequest sent for placement: " + request.placement);
		}

	public void onWillDisplayContent(PHContentRequest request, PHContent content)
		{
		if(AdConfig.DEBUG)
			{
			Log.i(TAG, "WILL DISPLAY INTERSTITIAL '" + request.placement + "'?");
			}
		}

	public void onAdClicked()
		{
		mAdSupplier.onAdNetworkCall(getAdWrapper(), "onAdClicked");
		mAdSupplier.handler.post(new Runnable()
			{
			public void run()
				{
				try {
						// A live adWrapper is preferred; otherwise the wrapper saved at
						// self-dismiss is rebuilt from preferences.
						if(getAdWrapper() != null)
							{
							Log.i(TAG, "AD DISMISSED" + ": User clicked on Ad for location: " + adWrapper.getLocation());
							adWrapper.setFailureReason(ShowAdErrorType.NO_ERROR.toString());
							adSupplierListener.onAdClicked(adWrapper);
							// A click is reported as a click followed by a close with reason
							// "user_clicked".
							adSupplierListener.onAdClosed(adWrapper, "user_clicked");
							}
						else
							{
							AdWrapper tempAdWrapper = getAdWrapperFromString(prefs.getString("playhaven_adwrapper_info"));
							if(tempAdWrapper != null)
								{
								Log.i(TAG, "AD DISMISSED" + ": User clicked on Ad for location: " + tempAdWrapper.getLocation());
								tempAdWrapper.setFailureReason(ShowAdErrorType.NO_ERROR.toString());
								adSupplierListener.onAdClicked(tempAdWrapper);
								adSupplierListener.onAdClosed(tempAdWrapper, "user_clicked");
								}
							else
								{
								Log.e(TAG, "Some problem occured while extracting the adWrapper from adPreferences to log the ad Click event, not logging adClicked and adClosed events");
								}
							}
						}
				catch(Exception e)
					{
					if(AdConfig.DEBUG)
						{
						e.printStackTrace();
						}
					EventManager.logExceptionEvent(e, false, 0);
					}
				}
			});
		}

	/**
	 * Returns null when there are fewer than 6 fields. The supplier name, next to last, is not read;
	 * the supplier is always mAdSupplier. A non-numeric id throws NumberFormatException, which the
	 * caller's catch handles.
	 */
	private AdWrapper getAdWrapperFromString(String wrap)
		{
		// String.split drops trailing empty fields, so an empty location leaves five parts and the
		// method returns null.
		String[] arr = wrap.split(",");
		//Currently this number is 6
		if(arr.length >= 6)
			{
			long adRequestId = (arr[0] == null && arr[0] == "") ? -1 : Long.parseLong(arr[0]);
			int id = (arr[1] == null && arr[1] == "") ? -1 : Integer.parseInt(arr[1]);
			int campaignId = (arr[2] == null && arr[2] == "") ? -1 : Integer.parseInt(arr[2]);
			// With exactly 6 fields this is just arr[3]; more fields mean the title had commas and
			// the extra parts are joined back.
			String adTitle = TextUtils.join(",", Arrays.copyOfRange(arr, 3, arr.length - 2));
			// The supplier name at arr.length - 2 is skipped; the location is always the last
			// part.
			String location = arr[arr.length - 1];
			return new AdWrapper(adRequestId, id, campaignId, adTitle, mAdSupplier, location);
			}
		else
			{
			return null;
			}

		}

	/**
	 * Needs adWrapper to be set; a null wrapper throws inside run and is caught and logged.
	 */
	public void onAdClosed()
		{
		mAdSupplier.handler.post(new Runnable()
			{
			public void run()
				{
				try {
						Log.i(TAG, "AD DISMISSED" + ": User dismissed ad, location: " + adWrapper.getLocation());
						adWrapper.setFailureReason(ShowAdErrorType.NO_ERROR.toString());
						adSupplierListener.onAdClosed(adWrapper, "user_closed");
					}
				catch(Exception e)
					{
					if(AdConfig.DEBUG)
						{
						e.printStackTrace();
						}
					EventManager.logExceptionEvent(e, false, 0);
					}

				}
			});
		}

	/**
	 * Must be called before a show, since the display, dismiss and close callbacks read this field
	 * directly.
	 */
	public void setAdWrapper(AdWrapper adWrapper)
		{
		this.adWrapper = adWrapper;
		}

	public AdWrapper getAdWrapper()
		{
		return adWrapper;
		}

	/**
	 * A top-level content.title wins; otherwise the title of the first element of content.items is
	 * used. A null json, a missing "content" key or an empty items array gives "" (the last two
	 * throw a JSONException that is caught here).
	 */
	public String extractInterstitialAdName(JSONObject json)
		{
		Log.i(TAG, "Will parse the json object: " + json);
		JSONObject content;
		JSONArray jsonArr;
		String adName = "";
		if(json != null)
			{
			try {
					content = json.getJSONObject("content");
					if(content.has("title"))
						{
						adName = content.getString("title");
						}
					else if(content.has("items"))
						{
						jsonArr = content.getJSONArray("items");
						if(jsonArr != null)
							{
							// On an empty array get(0) throws JSONException, which leaves adName
							// as "".
							Object firstItem = jsonArr.get(0);
							if(firstItem instanceof JSONObject
									&& ((JSONObject) firstItem).getString("title") != null)
								{
								adName = ((JSONObject) firstItem).getString("title");
								}
							}
						}
					}
			catch(JSONException e)
				{
				Log.e(TAG, "Problem parsing JSON Object: " + e.getMessage());
				e.printStackTrace();
				}
			}
		return adName;
		}

	/**
	 * Null until setCachingStatus is called; callers compare it only against BEING_CACHED.
	 */
	public CachingMode getCachingStatus()
		{
		return cachingMode;
		}

	/**
	 * Should be set before a request's content arrives, because onReceivedContent and the failure
	 * callbacks read it when they run.
	 */
	public void setCachingStatus(CachingMode cachingMode)
		{
		this.cachingMode = cachingMode;
		}

	}
