package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial (not the SDK). Shown, a loaded ad is opened, makes
 * an impression, is tapped if MobileAds.setTapShownAds asks for it, and is closed by the person;
 * then it is no longer loaded.
 */
public class InterstitialAd
{
	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd (Context context) { }

	public void setAdUnitId (String id)
	{
		adUnitId = id;
	}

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
			loaded = true;
			listener.onAdLoaded();
		}, code -> listener.onAdFailedToLoad(code));
	}

	public boolean isLoaded ()
	{
		return loaded;
	}

	public void show ()
	{
		if (!loaded)
			return;
		loaded = false;
		MobileAds.later(() -> {
			listener.onAdOpened();
			listener.onAdImpression();
			if (MobileAds.tapShownAds()) {
				listener.onAdClicked();
				listener.onAdLeftApplication();
			}
			listener.onAdClosed();
		});
	}
}
