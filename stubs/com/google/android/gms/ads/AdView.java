/*
 * Extends View, while the SDK's AdView is a ViewGroup.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view (not the SDK): an empty View. A loaded banner makes
 * its impression the first time it is made visible; a tap on it (performClick) is clicked, opened,
 * leaves the application and comes back closed. Once destroyed, it reports nothing.
 */
public class AdView extends View
{
	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;
	private boolean impressed = false;

	public AdView (Context context)
	{
		super(context);
		setOnClickListener(v -> {
			if (loaded)
				MobileAds.later(() -> {
					if (listener == null)
						return;
					listener.onAdClicked();
					listener.onAdOpened();
					listener.onAdLeftApplication();
					listener.onAdClosed();
				});
		});
	}

	public void setAdUnitId (String id)
	{
		adUnitId = id;
	}

	/** The stand-in draws nothing, so the size is not used. */
	public void setAdSize (AdSize size) { }

	public void setAdListener (AdListener adListener)
	{
		listener = adListener;
	}

	/**
	 * With no ad unit id set, the load fails later with code 1, where the SDK's loadAd throws
	 * IllegalStateException.
	 */
	public void loadAd (AdRequest request)
	{
		MobileAds.answerLoad(adUnitId, () -> {
			if (listener != null) {
				loaded = true;
				listener.onAdLoaded();
			}
		}, code -> {
			if (listener != null)
				listener.onAdFailedToLoad(code);
		});
	}

	@Override
	public void setVisibility (int visibility)
	{
		super.setVisibility(visibility);
		if (visibility == VISIBLE && loaded && !impressed) {
			impressed = true;
			MobileAds.later(() -> {
				if (listener != null)
					listener.onAdImpression();
			});
		}
	}

	public void destroy ()
	{
		loaded = false;
		listener = null;
	}
}
