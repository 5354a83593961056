/*
 * One callback per banner event, each with its ad unit id; only a failed load adds a value, the
 * integer error code.
 */
package telvovex.mediation;

/**
 * Receives banner ad events from AdMobMediator, each with the ad unit id it belongs to.
 */
public interface BannerAdEventListener {
	void onAdLoaded(String inAdUnitId);
	void onAdOpened(String inAdUnitId);
	void onAdClosed(String inAdUnitId);
	void onAdClicked(String inAdUnitId);
	void onAdImpression(String inAdUnitId);
	void onAdLeftApplication(String inAdUnitId);
	void onAdFailedToLoad(String inAdUnitId, int inErrorCode);
}
