/*
 * Pairs a preloaded content request with its ad title, so fetchAd can later send that request and
 * report the same title.
 */
package com.draviria.ads.suppliers;

import v2.com.playhaven.requests.content.PHContentRequest;

public class PHRequestedData
	{
	private PHContentRequest request;
	private String adTitle;

	public PHRequestedData(PHContentRequest request, String adTitle)
		{
		this.request = request;
		this.adTitle = adTitle;
		}

	public PHContentRequest getRequest()
		{
		return request;
		}

	public String getAdTitle()
		{
		return adTitle;
		}
	}
