/*
 * One callback per rewarded video event, each with its ad unit id; onRewarded also carries a
 * RewardedItem, and a failed load carries the integer error code.
 */
package telvovex.mediation;

/**
 * Receives rewarded video events from AdMobMediator, each with the ad unit id it belongs to.
 */
public interface RewardedAdEventListener {
	void onRewardedVideoAdLoaded(String inAdUnitId);
	void onRewardedVideoAdOpened(String inAdUnitId);
	void onRewardedVideoStarted(String inAdUnitId);
	void onRewardedVideoAdClosed(String inAdUnitId);
	void onRewarded(String inAdUnitId, RewardedItem inRewardItem);
	void onRewardedVideoAdLeftApplication(String inAdUnitId);
	void onRewardedVideoAdFailedToLoad(String inAdUnitId, int inErrorCode);
}
