/*
 * Relays rewarded, interstitial and banner ad events from the mediation listeners to a Haxe object
 * by calling a named Haxe function on the activity's UI thread. Each event is sent as an integer
 * event code followed by the ad unit id, with an error code added for load failures and the reward
 * amount and type added for rewards. The three ad kinds share one callback target but each has its
 * own callback name. The banner listener is a separate, lazily built object that reads the same
 * fields.
 */
package telvovex.haxe.extension;

import android.app.Activity;

import telvovex.mediation.BannerAdEventListener;
import telvovex.mediation.InterstitialAdEventListener;
import telvovex.mediation.RewardedAdEventListener;
import telvovex.mediation.RewardedItem;

import org.haxe.lime.HaxeObject;

/**
 * Rewarded and interstitial events come straight to this class, while banner events need
 * getBannerAdListener, because the banner interface is served by an inner object whose method
 * names, such as onAdLoaded, match the interstitial ones.
 */
public class AdMobEventHandler implements RewardedAdEventListener, InterstitialAdEventListener
{
	public AdMobEventHandler (final Activity inActivity, final HaxeObject inCallbackTarget, final String inRewardedCallbackName, final String inInterstitialCallbackName, final String inBannerCallbackName)
	{
		this._activity = inActivity;
		this._callbackTarget = inCallbackTarget;
		// A null target leaves all three callback names null, so every event method returns
		// without calling into Haxe instead of dereferencing a null target.
		if (this._callbackTarget != null)
		{
			this._rewardedCB = inRewardedCallbackName;
			this._interstitialCB = inInterstitialCallbackName;
			this._bannerCB = inBannerCallbackName;
		}
	}
	
	// implements RewardedAdEventListener
	@Override
	public void onRewardedVideoAdLoaded (final String inAdUnitId)
	{
		// Each handler skips when its callback name is null; the target and name are copied into
		// final locals so the anonymous Runnable can capture them.
		if (_rewardedCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._rewardedCB;
			
			// runOnUiThread runs the call at once when already on the UI thread and otherwise
			// posts it, so the Haxe call always happens on the UI thread whatever thread the
			// listener was invoked on.
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, REWARDED_EVT_LOADED, inAdUnitId);
				}
			});
		}
	}
	
	@Override
	public void onRewardedVideoAdOpened (final String inAdUnitId)
	{
		if (_rewardedCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._rewardedCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, REWARDED_EVT_OPENED, inAdUnitId);
				}
			});
		}
	}
	
	@Override
	public void onRewardedVideoStarted (final String inAdUnitId)
	{
		if (_rewardedCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._rewardedCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, REWARDED_EVT_STARTED, inAdUnitId);
				}
			});
		}
	}
	
	@Override
	public void onRewardedVideoAdClosed (final String inAdUnitId)
	{
		if (_rewardedCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._rewardedCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, REWARDED_EVT_CLOSED, inAdUnitId);
				}
			});
		}
	}
	
	@Override
	public void onRewarded(final String inAdUnitId, final RewardedItem inRewardItem)
	{
		if (_rewardedCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._rewardedCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					// Rewards use call4, so the Haxe function receives code 5, the ad unit id, the
					// item's amount and its type; inRewardItem is read when the Runnable runs, not
					// when the event arrives.
					target.call4 (callbackName, REWARDED_EVT_REWARD, inAdUnitId, inRewardItem.getAmount(), inRewardItem.getType());
				}
			});
		}
	}
	
	@Override
	public void onRewardedVideoAdLeftApplication (final String inAdUnitId)
	{
		if (_rewardedCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._rewardedCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, REWARDED_EVT_LEFT_APP, inAdUnitId);
				}
			});
		}
	}
	
	@Override
	public void onRewardedVideoAdFailedToLoad (final String inAdUnitId, final int inErrorCode)
	{
		if (_rewardedCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._rewardedCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					// Load failures use call3, adding the error code as a third argument, e.g. (7,
					// adUnitId, errorCode).
					target.call3 (callbackName, REWARDED_EVT_LOAD_FAIL, inAdUnitId, inErrorCode);
				}
			});
		}
	}
	
	// implements InterstitialAdEventListener
	@Override
	public void onAdLoaded (final String inAdUnitId)
	{
		// Interstitial handlers follow the rewarded pattern but use _interstitialCB and the
		// INTERSTITIAL_EVT_ codes.
		if (_interstitialCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._interstitialCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, INTERSTITIAL_EVT_LOADED, inAdUnitId);
				}
			});
		}
	}

	@Override
	public void onAdOpened (final String inAdUnitId)
	{
		if (_interstitialCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._interstitialCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, INTERSTITIAL_EVT_OPENED, inAdUnitId);
				}
			});
		}
	}

	@Override
	public void onAdClosed (final String inAdUnitId)
	{
		if (_interstitialCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._interstitialCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, INTERSTITIAL_EVT_CLOSED, inAdUnitId);
				}
			});
		}
	}

	@Override
	public void onAdClicked (final String inAdUnitId)
	{
		if (_interstitialCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._interstitialCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, INTERSTITIAL_EVT_CLICKED, inAdUnitId);
				}
			});
		}
	}

	@Override
	public void onAdImpression (final String inAdUnitId)
	{
		if (_interstitialCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._interstitialCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, INTERSTITIAL_EVT_IMPRESSION, inAdUnitId);
				}
			});
		}
	}

	@Override
	public void onAdLeftApplication (final String inAdUnitId)
	{
		if (_interstitialCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._interstitialCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call2 (callbackName, INTERSTITIAL_EVT_LEFT_APP, inAdUnitId);
				}
			});
		}
	}

	@Override
	public void onAdFailedToLoad (final String inAdUnitId, final int inErrorCode)
	{
		if (_interstitialCB != null)
		{
			final HaxeObject target = this._callbackTarget;
			final String callbackName = this._interstitialCB;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
					target.call3 (callbackName, INTERSTITIAL_EVT_LOAD_FAIL, inAdUnitId, inErrorCode);
				}
			});
		}
	}
	
	
	// Interstitial events
	public static final int INTERSTITIAL_EVT_LOADED = 1;
	/**
	 * Codes repeat across ad kinds (1 means loaded for all three), so Haxe tells the kinds apart
	 * only by which callback name was called; passing the same name for several kinds makes their
	 * codes ambiguous.
	 */
	public static final int INTERSTITIAL_EVT_OPENED = 2;
	public static final int INTERSTITIAL_EVT_CLOSED = 3;
	public static final int INTERSTITIAL_EVT_CLICKED = 4;
	public static final int INTERSTITIAL_EVT_IMPRESSION = 5;
	public static final int INTERSTITIAL_EVT_LEFT_APP = 6;
	public static final int INTERSTITIAL_EVT_LOAD_FAIL = 7;
	
	// Rewarded video ad events
	public static final int REWARDED_EVT_LOADED = 1;
	public static final int REWARDED_EVT_OPENED = 2;
	public static final int REWARDED_EVT_STARTED = 3;
	public static final int REWARDED_EVT_CLOSED = 4;
	/**
	 * The reward code is the only one sent with four arguments; every other rewarded code goes
	 * through call2 or, for load failure, call3.
	 */
	public static final int REWARDED_EVT_REWARD = 5;
	public static final int REWARDED_EVT_LEFT_APP = 6;
	public static final int REWARDED_EVT_LOAD_FAIL = 7;
	
	// Banner ad events
	public static final int BANNER_EVT_LOADED = 1;
	public static final int BANNER_EVT_OPENED = 2;
	public static final int BANNER_EVT_CLOSED = 3;
	public static final int BANNER_EVT_CLICKED = 4;
	public static final int BANNER_EVT_IMPRESSION = 5;
	public static final int BANNER_EVT_LEFT_APP = 6;
	public static final int BANNER_EVT_LOAD_FAIL = 7;
	
	// Callbacks
	String _bannerCB;
	/**
	 * Set only by the constructor and only when the target is non-null; a null name turns off
	 * every event of its ad kind.
	 */
	String _interstitialCB;
	String _rewardedCB;
	/**
	 * Built on the first call to getBannerAdListener and reused afterwards.
	 */
	BannerAdEventListener _bannerListener;
	Activity _activity;
	HaxeObject _callbackTarget;

	/**
	 * Builds the banner listener once and caches it in _bannerListener; the anonymous class reads
	 * _bannerCB, _callbackTarget and _activity from this handler each time an event arrives rather
	 * than copying them at creation.
	 */
	public BannerAdEventListener getBannerAdListener()
	{
		if (_bannerListener != null)
			return _bannerListener;
		
		return _bannerListener = new BannerAdEventListener() {
			@Override
			public void onAdClosed (final String inAdUnitId)
			{
				if (_bannerCB != null)
				{
					final HaxeObject target = _callbackTarget;
					final String callbackName = _bannerCB;
					
					_activity.runOnUiThread(new Runnable() 
					{
						public void run()
						{
							// Banner closed is code 3, matching the interstitial numbering rather
							// than the rewarded one, where 3 means started.
							target.call2 (callbackName, BANNER_EVT_CLOSED, inAdUnitId);
						}
					});
				}
			}

			@Override
			public void onAdLoaded (final String inAdUnitId)
			{
				if (_bannerCB != null)
				{
					final HaxeObject target = _callbackTarget;
					final String callbackName = _bannerCB;
					
					_activity.runOnUiThread(new Runnable() 
					{
						public void run()
						{
							target.call2 (callbackName, BANNER_EVT_LOADED, inAdUnitId);
						}
					});
				}
			}

			@Override
			public void onAdFailedToLoad (final String inAdUnitId, final int inErrorCode)
			{
				if (_bannerCB != null)
				{
					final HaxeObject target = _callbackTarget;
					final String callbackName = _bannerCB;
					
					_activity.runOnUiThread(new Runnable() 
					{
						public void run()
						{
							// As with the other ad kinds, a banner load failure adds the error
							// code as a third argument through call3.
							target.call3 (callbackName, BANNER_EVT_LOAD_FAIL, inAdUnitId, inErrorCode);
						}
					});
				}
			}

			@Override
			public void onAdLeftApplication (final String inAdUnitId)
			{
				if (_bannerCB != null)
				{
					final HaxeObject target = _callbackTarget;
					final String callbackName = _bannerCB;
					
					_activity.runOnUiThread(new Runnable() 
					{
						public void run()
						{
							target.call2 (callbackName, BANNER_EVT_LEFT_APP, inAdUnitId);
						}
					});
				}
			}

			@Override
			public void onAdOpened (final String inAdUnitId)
			{
				if (_bannerCB != null)
				{
					final HaxeObject target = _callbackTarget;
					final String callbackName = _bannerCB;
					
					_activity.runOnUiThread(new Runnable() 
					{
						public void run()
						{
							target.call2 (callbackName, BANNER_EVT_OPENED, inAdUnitId);
						}
					});
				}
			}

			@Override
			public void onAdClicked (final String inAdUnitId)
			{
				if (_bannerCB != null)
				{
					final HaxeObject target = _callbackTarget;
					final String callbackName = _bannerCB;
					
					_activity.runOnUiThread(new Runnable() 
					{
						public void run()
						{
							target.call2 (callbackName, BANNER_EVT_CLICKED, inAdUnitId);
						}
					});
				}
			}

			@Override
			public void onAdImpression (final String inAdUnitId)
			{
				if (_bannerCB != null)
				{
					final HaxeObject target = _callbackTarget;
					final String callbackName = _bannerCB;
					
					_activity.runOnUiThread(new Runnable() 
					{
						public void run()
						{
							target.call2 (callbackName, BANNER_EVT_IMPRESSION, inAdUnitId);
						}
					});
				}
			}
		};
	}
}
