/*
 * Holds one show request as it moves through the library. Aggregator.showAd creates it and the
 * supplier queues it. The listener's expiry check takes it off that queue and flags it if it is
 * too old. The title and the failure reason are filled in once the outcome is known.
 */
package com.draviria.ads;

import android.os.SystemClock;

import com.draviria.ads.suppliers.BaseAdSupplier;

public class AdWrapper
	{
	private long adRequestId;
	private int id;
	private int campaignId;
	private String title;
	private BaseAdSupplier adSupplier;
	private String location;
	private String failureReason;
	private boolean viewType;
	/**
	 * Taken when the wrapper is built, on the uptime clock that validateExpiry also reads, so a
	 * request's age is measured from the show call.
	 */
	private long requestTime = SystemClock.uptimeMillis();
	/**
	 * Set only by the listener's expiry validation; a wrapper starts out not expired.
	 */
	public boolean isExpired;

	public AdWrapper(long adRequestId, int id, int campaignId, String title, BaseAdSupplier adSupplier, String location)
		{
		this.adRequestId = adRequestId;
		this.id = id;
		this.campaignId = campaignId;
		this.title = title;
		this.adSupplier = adSupplier;
		this.location = location;
		}

	public long getAdRequestId()
		{
		return adRequestId;
		}

	public int getId()
		{
		return id;
		}

	public int getCampaignId()
		{
		return campaignId;
		}

	public String getAdTitle()
		{
		return title;
		}

	public void setTitle(String title)
		{
		this.title = title;
		}

	public BaseAdSupplier getAdSupplier()
		{
		return adSupplier;
		}

	public String getLocation()
		{
		return location;
		}

	public String getFailureReason()
		{
		return failureReason;
		}

	public void setFailureReason(String failureReason)
		{
		this.failureReason = failureReason;
		}

	public void setViewType(boolean viewType)
		{
		this.viewType = viewType;
		}

	public long getRequestTime()
		{
		return requestTime;
		}
	}
