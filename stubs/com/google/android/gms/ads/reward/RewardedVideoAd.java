/*
 * The SDK's RewardedVideoAd is an interface, obtained only from
 * MobileAds.getRewardedVideoAdInstance.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for Google Mobile Ads' rewarded video (not the SDK). Shown, a loaded ad is opened,
 * started, grants the ad unit's reward, leaves the application if MobileAds.setTapShownAds asks
 * for a tap, and is closed by the person; then it is no longer loaded.
 */
public class RewardedVideoAd
{
	private static String rewardType = "coins";
	private static int rewardAmount = 10;

	private RewardedVideoAdListener listener;
	private boolean loaded = false;
	private int latestRequest = 0;

	/** Stand-in only: the reward that the ad service grants, as set up for the ad unit. */
	public static void setReward (String type, int amount)
	{
		rewardType = type;
		rewardAmount = amount;
	}

	public void setRewardedVideoAdListener (RewardedVideoAdListener adListener)
	{
		listener = adListener;
	}

	public void loadAd (String adUnitId, AdRequest request)
	{
		loaded = false;
		final int thisRequest = ++latestRequest;
		MobileAds.answerLoad(adUnitId, () -> {
			if (thisRequest != latestRequest)
				return;
			loaded = true;
			listener.onRewardedVideoAdLoaded();
		}, code -> {
			if (thisRequest == latestRequest)
				listener.onRewardedVideoAdFailedToLoad(code);
		});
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
		final RewardItem reward = new RewardItem(rewardType, rewardAmount);
		MobileAds.later(() -> {
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewarded(reward);
			if (MobileAds.tapShownAds())
				listener.onRewardedVideoAdLeftApplication();
			listener.onRewardedVideoAdClosed();
		});
	}
}
