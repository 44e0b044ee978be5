/*
 * Robolectric tests that drive the Aggregator and PlayhavenAdSupplier against the
 * placement-to-content map SERVED, then check what the Aggregator logs. setUp builds a fresh
 * activity and library for each test. Screen events are played straight on the supplier's
 * delegate. reported() runs the posted callbacks and returns every Aggregator log line so far.
 * Logs build up within a test, so later expected strings repeat the earlier lines.
 */
package com.draviria.ads.suppliers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.draviria.ads.AdConfig;
import com.draviria.ads.AdNetworkType;
import com.draviria.ads.AdPreferences;
import com.draviria.ads.Aggregator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import v2.com.playhaven.model.PHError;
import v2.com.playhaven.requests.content.PHContentRequest;
import v2.com.playhaven.requests.content.PHContentRequest.PHDismissType;

@RunWith(RobolectricTestRunner.class)
public class CustomPlayHavenDelegateTest
	{
	/**
	 * Matches onAdLoadSuccessful's format for a NOT_CACHED fetch of the 'Deal' content served at
	 * "menu".
	 */
	private static final String MENU_LOADED = "Ad loaded (NOT_CACHED): 'Deal' at location: menu\n";
	private Activity activity;
	private Aggregator aggregator;
	private CustomPlayHavenDelegate delegate;

	@Before
	public void setUp() throws Exception
		{
		// DEBUG and SERVED are static, so they are reset to keep one test's settings out of the
		// next.
		AdConfig.DEBUG = false;
		PHContentRequest.SERVED.clear();
		// Only "menu" and "level" have content; any other placement makes preload() call
		// onNoContent.
		PHContentRequest.SERVED.put("menu", new JSONObject("{'content':{'title':'Deal'}}"));
		PHContentRequest.SERVED.put("level", new JSONObject("{'content':{'title':'Kept'}}"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		start();
		}

	// Starts the library as an app does; the ad screen's own events are played on its delegate.
	private void start() throws Exception
		{
		// "level" is the one caching location.
		aggregator = new Aggregator(activity, "level");
		// Reflection reaches the private supplier field. delegate is package-private, so it is
		// read directly from this package.
		Field supplier = Aggregator.class.getDeclaredField("playhavenAdSupplier");
		supplier.setAccessible(true);
		delegate = ((PlayhavenAdSupplier) supplier.get(aggregator)).delegate;
		}

	// What the Aggregator has reported once the posted callbacks have run.
	private String reported()
		{
		// idle() runs every task posted to the main looper, so posted callbacks have logged before
		// the logs are read.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder log = new StringBuilder();
		// Only the Aggregator's tag is read, so the supplier's DEBUG lines stay out.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(Aggregator.class.getName()))
			{
			log.append(item.msg).append('\n');
			}
		return log.toString();
		}

	private void dismiss(String placement, PHDismissType dismissType)
		{
		// A fresh request for the placement is dismissed straight on the delegate, as the ad
		// screen would do.
		delegate.onDismissedContent(new PHContentRequest(delegate, placement), dismissType);
		}

	@Test
	public void openMakesNetworkEligibleAndFailedOpenOnlyLogs()
		{
		// This show works only because opening made PLAYHAVEN eligible. After it is made
		// ineligible, a failed open must not restore it, so the next show only logs.
		aggregator.showAd("menu");
		assertEquals(MENU_LOADED, reported());
		aggregator.updateEligibility(AdNetworkType.PLAYHAVEN, false);
		delegate.onOpenFailed(null, new PHError("offline"));
		aggregator.showAd("menu");
		assertEquals(MENU_LOADED + "No eligible network, no ad for location: menu\n", reported());
		}

	@Test
	public void receivedContentIsShownWithItsTitleAndFreesTheLock()
		{
		aggregator.showAd("menu");
		reported();
		// This show is served only if the first fetch's callbacks released the lock, so two
		// identical lines prove both fetches ran.
		aggregator.showAd("menu");
		assertEquals(MENU_LOADED + MENU_LOADED, reported());
		}

	@Test
	public void noContentOrFailedDisplayReportsFetchFailedAndFreesTheLock()
		{
		// "none" has no content, so the reason is AdValidator.getFetchFailed(PLAYHAVEN).
		aggregator.showAd("none");
		assertEquals("Ad failed at location: none, reason: playhaven_fetch_failed\n", reported());
		// The second show waits behind the first fetch's lock, sends nothing, and gets the failure.
		aggregator.showAd("menu");
		aggregator.showAd("menu");
		delegate.onFailedToDisplayContent(null, new PHError("broken"));
		// Outcomes poll the queue head: the received content matches the first menu request and
		// the display failure matches the second.
		assertTrue(reported().endsWith(MENU_LOADED + "Ad failed at location: menu, reason: playhaven_fetch_failed\n"));
		}

	@Test
	public void expiredRequestIsDropped()
		{
		aggregator.showAd("menu");
		// The clock moves past AD_REQUEST_EXPIRY before the posted callbacks run, so the request
		// is flagged expired and nothing is reported.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + AdConfig.AD_REQUEST_EXPIRY + 1);
		assertEquals("", reported());
		}

	@Test
	public void dismissalKeepsTheNextAdWhichIsShownWithoutTheNetwork()
		{
		// With DEBUG on, dismissing an ad at the caching location is expected to toast "playhaven:
		// caching ad".
		AdConfig.DEBUG = true;
		aggregator.showAd("level");
		dismiss("level", PHDismissType.CloseButton);
		reported();
		assertEquals("playhaven: caching ad", ShadowToast.getTextOfLatestToast());
		// With SERVED empty, the next show can only be served from the kept request.
		PHContentRequest.SERVED.clear();
		aggregator.showAd("level");
		assertTrue(reported().endsWith("Ad loaded (CACHED): 'Kept' at location: level\n"));
		}

	@Test
	public void failureWhileCachingReportsNothing()
		{
		aggregator.showAd("level");
		reported();
		// Clearing SERVED before the dismissal means any preload the dismissal starts finds no
		// content.
		PHContentRequest.SERVED.clear();
		dismiss("level", PHDismissType.CloseButton);
		// runOneTask runs only the first posted task and leaves later ones queued.
		shadowOf(Looper.getMainLooper()).runOneTask();
		aggregator.showAd("menu");
		delegate.onFailedToDisplayContent(null, null);
		// Neither the empty preload nor the display failure may be reported as a fetch failure.
		assertFalse(reported().contains("fetch_failed"));
		}

	@Test
	public void dismissalsReportTheirReasonAndSelfDismissSavesTheAd()
		{
		aggregator.showAd("menu");
		// Close button and backgrounding report onAdClosed with reasons user_closed and
		// application_backgrounded. AdSelfDismiss is reported through setAdDismissedUnexpectedly
		// with type 2.
		dismiss("menu", PHDismissType.CloseButton);
		dismiss("menu", PHDismissType.ApplicationBackgrounded);
		dismiss("menu", PHDismissType.AdSelfDismiss);
		assertEquals(MENU_LOADED + "Ad closed: 'Deal' at location: menu, reason: user_closed\n"
				+ "Ad closed: 'Deal' at location: menu, reason: application_backgrounded\n"
				+ "Ad dismissed unexpectedly, type: 2\n", reported());
		// The saved wrapper is request id 1, id 0, campaign 0, title, supplier name and location,
		// comma-joined. Together with the flag, it lets a later start attribute a click to this
		// ad.
		assertEquals("1,0,0,Deal,playhaven,menu", new AdPreferences(activity).getString("playhaven_adwrapper_info"));
		assertTrue(activity.getSharedPreferences("ad_preferences", Activity.MODE_PRIVATE).getBoolean("playhaven_ad_self_dismiss_flag", false));
		}

	@Test
	public void clickIsReportedForTheCurrentOrTheSelfDismissedAd() throws Exception
		{
		String clicked = "Ad clicked: 'Deal' at location: menu\nAd closed: 'Deal' at location: menu, reason: user_clicked\n";
		delegate.onAdClicked();
		// Before any show there is no ad for the click, so nothing is reported.
		assertEquals("", reported());
		aggregator.showAd("menu");
		delegate.onAdClicked();
		// A click reports onAdClicked, then onAdClosed with reason user_clicked.
		assertEquals(MENU_LOADED + clicked, reported());
		dismiss("menu", PHDismissType.AdSelfDismiss);
		reported();
		ShadowLog.clear();
		// A new library has no current ad in memory, so the click can only be matched to the one
		// saved by the self-dismissal.
		start();
		delegate.onAdClicked();
		assertEquals(clicked, reported());
		}

	@Test
	public void closeIsReported()
		{
		aggregator.showAd("menu");
		delegate.onAdClosed();
		// The screen's close reports the current ad with reason user_closed.
		assertEquals(MENU_LOADED + "Ad closed: 'Deal' at location: menu, reason: user_closed\n", reported());
		}

	@Test
	public void titleIsContentTitleThenFirstItemTitleElseEmpty() throws Exception
		{
		// The content title wins over the first item's title; an empty items list, no title or
		// null content all give an empty string.
		assertEquals("A", title("{'content':{'title':'A','items':[{'title':'B'}]}}"));
		assertEquals("B", title("{'content':{'items':[{'title':'B'}]}}"));
		assertEquals("", title("{'content':{'items':[]}}"));
		assertEquals("", title("{'content':{}}"));
		assertEquals("", delegate.extractInterstitialAdName(null));
		}

	private String title(String json) throws Exception
		{
		return delegate.extractInterstitialAdName(new JSONObject(json));
		}
	}
