package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads' rewarded video listener (not the SDK). */
public interface RewardedVideoAdListener
{
	void onRewardedVideoAdLoaded ();

	void onRewardedVideoAdOpened ();

	void onRewardedVideoStarted ();

	void onRewardedVideoAdClosed ();

	void onRewarded (RewardItem reward);

	void onRewardedVideoAdLeftApplication ();

	void onRewardedVideoAdFailedToLoad (int errorCode);
}
