/*
 * Pairs an ad unit id with its InterstitialAd; both fields are final, so an entry is replaced
 * rather than changed.
 */
package telvovex.mediation;

import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMobMediator's entry for one interstitial ad unit that is loading or loaded.
 */
class InterstitialAdInfo {
	final String id;
	final InterstitialAd ad;

	InterstitialAdInfo(String id, InterstitialAd ad) {
		this.id = id;
		this.ad = ad;
	}
}
