// Stand-in for the Google Analytics tracker, an outside service (see the README).
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Analytics tracker, an outside service: it sends nothing, prints each
 * call and keeps the tracked page views so that they can be seen.
 */
public class GoogleAnalyticsTracker
{
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public final List<String> pageViews = Collections.synchronizedList(new ArrayList<String>());

	public static GoogleAnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context)
	{
		System.out.println("GoogleAnalyticsTracker.startNewSession " + accountId);
	}

	public void setDebug(boolean debug)
	{
		System.out.println("GoogleAnalyticsTracker.setDebug " + debug);
	}

	public void trackPageView(String pageUrl)
	{
		System.out.println("GoogleAnalyticsTracker.trackPageView " + pageUrl);
		pageViews.add(pageUrl);
	}

	public void dispatch()
	{
		System.out.println("GoogleAnalyticsTracker.dispatch");
	}

	public void stopSession()
	{
		System.out.println("GoogleAnalyticsTracker.stopSession");
	}
}
