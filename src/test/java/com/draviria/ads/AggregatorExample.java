package com.draviria.ads;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

import v2.com.playhaven.requests.content.PHContentRequest;

/**
 * Example: an ad is served at "main_menu" and none at "level_end". Run it with
 * mvn -q -B test -Dtest=AggregatorExample
 */
@RunWith(RobolectricTestRunner.class)
public class AggregatorExample
	{
	@Test
	public void showAds() throws Exception
		{
		ShadowLog.stream = System.out;
		PHContentRequest.SERVED.put("main_menu", new JSONObject("{\"content\":{\"title\":\"Summer Sale\"}}"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Aggregator aggregator = new Aggregator(activity);
		aggregator.showAd("main_menu");
		// One fetch at a time: the next show waits until this one is done.
		shadowOf(Looper.getMainLooper()).idle();
		aggregator.showAd("level_end");
		shadowOf(Looper.getMainLooper()).idle();
		}
	}
