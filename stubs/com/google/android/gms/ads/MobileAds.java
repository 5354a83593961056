package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.function.IntConsumer;

/**
 * Stand-in for Google Mobile Ads (not the SDK, which no registry here serves). Like the service, it
 * answers later on the main thread, never inside the call: an ad unit id of the form
 * ca-app-pub-DIGITS/DIGITS loads, any other fails with error code 1, an invalid request.
 */
public class MobileAds
{
	private static boolean tapShownAds = false;
	private static final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();

	/**
	 * Only logs the app id, while the SDK's initialize starts the SDK.
	 */
	public static void initialize (Context context, String appId)
	{
		Log.i("MobileAds", "initialize: " + appId);
	}

	/** Like the SDK's, one shared instance: each loadAd on it replaces the ad of the one before. */
	public static RewardedVideoAd getRewardedVideoAdInstance (Context context)
	{
		return rewardedVideoAd;
	}

	/** Stand-in only: whether the person taps each full-screen ad shown before closing it. */
	public static void setTapShownAds (boolean tap)
	{
		tapShownAds = tap;
	}

	public static boolean tapShownAds ()
	{
		return tapShownAds;
	}

	/**
	 * later and answerLoad have no counterpart in the SDK.
	 */
	public static void later (Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static void answerLoad (String adUnitId, Runnable loaded, IntConsumer failed)
	{
		later(() -> {
			if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+"))
				loaded.run();
			else
				failed.accept(1);
		});
	}
}
