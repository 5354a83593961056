package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener (not the SDK): every event does nothing. */
public abstract class AdListener
{
	public void onAdClosed () { }

	public void onAdFailedToLoad (int errorCode) { }

	public void onAdLeftApplication () { }

	public void onAdOpened () { }

	public void onAdLoaded () { }

	public void onAdClicked () { }

	public void onAdImpression () { }
}
