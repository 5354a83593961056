/*
 * Pairs an ad unit id with a RewardedVideoAd; both fields are final, so an entry is replaced
 * rather than changed.
 */
package telvovex.mediation;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * AdMobMediator's entry for one rewarded ad unit that is loading or loaded.
 */
class RewardedVideoInfo {
	final String id;
	final RewardedVideoAd ad;

	RewardedVideoInfo(String id, RewardedVideoAd ad) {
		this.id = id;
		this.ad = ad;
	}
}
