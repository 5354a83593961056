/*
 * Wraps the Google mobile ads SDK so callers can load and show rewarded videos and interstitials
 * keyed by ad unit id, plus one banner. initialize builds the instance and starts the SDKs;
 * callers then set listeners and call load before show. Public calls post their work to the
 * activity's UI thread, and SDK callbacks post again before touching maps or banner fields, so
 * shared state is only touched on that thread. Ads stay in per-format maps from load until close
 * or failure, which makes an id loadable again. The banner sits in a full-screen layout over the
 * activity content.
 */
package telvovex.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;

public class AdMobMediator
{
	/**
	 * Protected so that instances come from initialize, which sets the activity every other method
	 * relies on.
	 */
	protected AdMobMediator () { }

	/**
	 * Host activity: all UI-thread posting and view creation go through it, so it must be set
	 * before any other call.
	 */
	private Activity _activity = null;
	/**
	 * Ad unit id of the current banner; loadBanner compares against it to skip repeat loads, and a
	 * load failure resets it to null so the same id can be retried.
	 */
	private String _bannerID = null;
	private AdView _bannerView = null;
	/**
	 * Full-screen container added to the activity on the first show; its gravity positions the
	 * banner, and it stays attached until the banner is destroyed.
	 */
	private RelativeLayout _bannerLayout = null;
	private RewardedAdEventListener _rewardedListener = null;
	private InterstitialAdEventListener _interstitialListener = null;
	private BannerAdEventListener _bannerListener = null;
	/**
	 * True from the banner's loadAd call until the SDK reports a load or a failure; while it is
	 * set, loadBanner ignores calls and showBanner only records the gravity.
	 */
	private boolean _loadingBanner = false;

	/**
	 * Last visibility the caller asked for, read by onAdLoaded to decide between showing and
	 * hiding a freshly loaded banner.
	 */
	private boolean _showBanner = false;
	/**
	 * Gravity saved for a deferred show; it stays 0 until showBanner or doShowBanner sets it.
	 */
	private int _bannerGravity = 0;

	public static final String TAG = "AdMobMediator";

	/**
	 * Rewarded entries by ad unit id, present from the load request until close or failure;
	 * loadRewarded clears the map first, so it holds at most one entry.
	 */
	private HashMap<String, RewardedVideoInfo> _rewardedAds = new HashMap<String, RewardedVideoInfo>();
	/**
	 * Interstitial entries by ad unit id, one ad object each, removed on close or failure so that
	 * a later load builds a fresh ad.
	 */
	private HashMap<String, InterstitialAdInfo> _interstitialAds = new HashMap<String, InterstitialAdInfo>();
	
	/**
	 * Throws NullPointerException when either argument is null. MobileAds.initialize runs only
	 * when initializeFirebase is true, while the AppLovin SDK is started on every call, and each
	 * call returns a new, independent mediator.
	 */
	public static AdMobMediator initialize(Activity activity, String appId, boolean initializeFirebase) {
		if(activity == null || appId == null) {
			throw new NullPointerException("Must provide an Activity and an App Id.");
		}
		
		AdMobMediator mediator = new AdMobMediator();
		mediator._activity = activity;
		
		if(initializeFirebase) {
			MobileAds.initialize(activity, appId);
		}
		
		AppLovinSdk.initializeSdk(activity);

		return mediator;
	}

	/**
	 * Listeners may be set or replaced at any time; each callback checks for null when it runs on
	 * the UI thread, so a null listener just drops events.
	 */
	public void setRewardedAdListener(RewardedAdEventListener listener) {
		_rewardedListener = listener;
	}

	public void setInterstitialAdListener(InterstitialAdEventListener listener) {
		_interstitialListener = listener;
	}

	public void setBannerAdListener(BannerAdEventListener listener) {
		_bannerListener = listener;
	}
	
	/** ---------------------------------------------------------------------------
	 *   REWARDED
	 *  ---------------------------------------------------------------------------
	 */
	public void loadRewarded(final String id) {
		logD("[RewardedVid] loadRewarded: %s", id);
		// A null id is ignored without any callback.
		if(id != null) {
			_activity.runOnUiThread(new Runnable() {
				public void run()  {
					// Checked on the UI thread, so this lookup and the put below cannot interleave
					// with another load; a second load for an id that is still loading or loaded
					// is dropped.
					RewardedVideoInfo info = _rewardedAds.get(id);
					if(info != null) {
						logD("[RewardedVid] Already have this ad loaded or loading. Ignoring call.");
					}
					else
					{
						// The SDK hands out one shared instance, so a new request replaces the ad of
						// any other id, whose entry would never be cleared.
						_rewardedAds.clear();
						// The ad unit id goes into loadAd here, unlike interstitials and banners,
						// which take it through setAdUnitId.
						RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(_activity);
						AdRequest request = new AdRequest.Builder().build();
						ad.loadAd(id, request);

						RewardedVideoInfo newInfo = new RewardedVideoInfo(id, ad);
						_rewardedAds.put(id, newInfo);
						
						// Each callback captures id so that listener events name the ad unit, and
						// it posts to the UI thread before calling the listener.
						RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
							@Override
							public void onRewardedVideoAdLoaded() {
								logD("[RewardedVid] Loaded");
								if(_rewardedListener != null) {
									_activity.runOnUiThread(new Runnable() {
										public void run()  {
											_rewardedListener.onRewardedVideoAdLoaded(id);
										}
									});
								}
							}
							
							@Override
							public void onRewardedVideoAdOpened() {
								logD("[RewardedVid] Opened");
								if(_rewardedListener != null) {
									_activity.runOnUiThread(new Runnable() {
										public void run()  {
											_rewardedListener.onRewardedVideoAdOpened(id);
										}
									});
								}
							}
							
							@Override
							public void onRewardedVideoStarted() {
								logD("[RewardedVid] Started");
								if(_rewardedListener != null) {
									_activity.runOnUiThread(new Runnable() {
										public void run()  {
											_rewardedListener.onRewardedVideoStarted(id);
										}
									});
								}
							}
							
							@Override
							public void onRewardedVideoAdClosed() {
								logD("[RewardedVid] Closed");
								_activity.runOnUiThread(new Runnable() {
									public void run()  {
										// Removing the entry on close lets the next loadRewarded
										// for this id request a new ad instead of being ignored.
										_rewardedAds.remove(id);
										if(_rewardedListener != null) {
											_rewardedListener.onRewardedVideoAdClosed(id);
										}
									}
								});
							}
							
							@Override
							public void onRewarded(RewardItem reward) {
								logD("[RewardedVid] REWARDED!");
								if(_rewardedListener != null) {
									// Type and amount are copied into a RewardedItem before
									// posting, so the listener receives this package's own class
									// rather than the SDK reward.
									final RewardedItem item = new RewardedItem(reward.getType(), reward.getAmount());
									_activity.runOnUiThread(new Runnable() {
										public void run()  {
											_rewardedListener.onRewarded(id, item);
										}
									});
								}
							}
							
							@Override
							public void onRewardedVideoAdLeftApplication() {
								logD("[RewardedVid] Left App");
								if(_rewardedListener != null) {
									_activity.runOnUiThread(new Runnable() {
										public void run()  {
											_rewardedListener.onRewardedVideoAdLeftApplication(id);
										}
									});
								}
							}
							
							@Override
							public void onRewardedVideoAdFailedToLoad(final int errorCode) {
								logD("[RewardedVid] Failed to load( %d )", errorCode);
								_activity.runOnUiThread(new Runnable() {
									public void run()  {
										// Dropping the entry on failure allows a retry with the
										// same id.
										_rewardedAds.remove(id);
										if(_rewardedListener != null) {
											_rewardedListener.onRewardedVideoAdFailedToLoad(id, errorCode);
										}
									}
								});
							}
						};
						
						ad.setRewardedVideoAdListener(rewardedListener);
					}
				}
			});		
		}
	}
	
	public void showRewarded(final String id) {
		if(id != null) {
			_activity.runOnUiThread(new Runnable() {
				public void run()  {
					RewardedVideoInfo info = _rewardedAds.get(id);
					// Does nothing when the id was never loaded or the ad is still loading; no
					// callback reports that case.
					if(info != null && info.ad.isLoaded()) {
						info.ad.show();
					}
				}
			});				
		}		
	}

	/** ---------------------------------------------------------------------------
	 *   INTERSTITIAL
	 *  ---------------------------------------------------------------------------
	 */
	public void loadInterstitial(final String id) {
		logD("[InterstitialAd] loadInterstitial: %s", id);
		if(id != null) {
			_activity.runOnUiThread(new Runnable() {
				public void run()  {
					InterstitialAdInfo info = _interstitialAds.get(id);
					if(info != null) {
						logD("[InterstitialAd] Already have this ad loaded or loading. Ignoring call.");
					}
					else
					{
						InterstitialAd ad = new InterstitialAd(_activity);
						ad.setAdUnitId(id);

						// The entry goes in before the listener is attached and the load starts,
						// so from this point any repeat call for this id is ignored.
						_interstitialAds.put(id, new InterstitialAdInfo(id, ad));
						// Called from the UI thread here, so the runOnUiThread body inside runs at
						// once and the listener is attached before loadAd below.
						initInterstitialAdListener(id, ad);
						
						AdRequest request = new AdRequest.Builder().build();
						ad.loadAd(request);
					}
				}
			});
		}
	}
	
	public void showInterstitial(final String id) {
		logD("[InterstitialAd] showInterstitial()");
		if(id != null) {
			_activity.runOnUiThread(new Runnable() {
				public void run()  {
					InterstitialAdInfo info = _interstitialAds.get(id);
					
					// Shows only when the SDK reports the ad as loaded; otherwise the call is
					// silently dropped and the entry is kept.
					if(info != null && info.ad.isLoaded()) {
						logD("[InterstitialAd] showInterstitial: Showing...");
						info.ad.show();
					}
				}
			});
		}
	}
	
	/** ---------------------------------------------------------------------------
	 *   BANNER
	 *  ---------------------------------------------------------------------------
	 */
	public void loadBanner(final String id, final int type) {
		// Everything runs on the UI thread, so the flag check and banner field updates are not
		// interleaved with SDK callbacks that are posted the same way.
		_activity.runOnUiThread(new Runnable() {
			public void run()  {
				if(!_loadingBanner) {
					logD("Banner: loadBanner()");

					// Only unload if this is a new id
					if(id == null ? _bannerID != null : !id.equals(_bannerID)) {
						// Example: with _bannerID "A", loadBanner("A") does nothing,
						// loadBanner("B") destroys the A banner and loads B, and loadBanner(null)
						// destroys A and loads nothing.
						_bannerID = id;
						_destroyBanner();

						if(id != null) {
							_loadingBanner = true;
							logD("Banner: Loading with id %s", id);

							AdView banner = new AdView(_activity);
							banner.setAdUnitId(id);
							
							// SMART_BANNER spans the screen width and lets the SDK pick the height
							// for the device.
							banner.setAdSize(AdSize.SMART_BANNER);
							
							banner.setAdListener(bannerAdListener(id));

							logD("Banner: Will load ad");
							banner.loadAd(new AdRequest.Builder().build());
							// The view is stored before loading finishes but is not attached to
							// the screen until onAdLoaded calls doShowBanner.
							_bannerView = banner;
							logD("Banner: Loading...");
						}
					}
                }
			}
		});		
	}
	
	public void showBanner(final int location) {
		_activity.runOnUiThread(new Runnable() {
			public void run()  {
                logD("Banner: showBanner()");
				_showBanner = true;

                // Location 1 picks top-centre; any other value, 0 included, falls back to
                // bottom-centre.
                int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				switch(location) {
					case 1: gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; break;
				}

				// While loading, or with no banner loaded, only the gravity is stored. onAdLoaded
				// applies it if _showBanner is still set at that point.
				if(_loadingBanner || _bannerView == null) {
				    _bannerGravity = gravity;
				}
				else {
                    // A banner that is already loaded is shown at once with the new gravity.
                    doShowBanner(gravity);
                }
			}
		});		
	}
	
	public void hideBanner() {
		_activity.runOnUiThread(new Runnable() {
			public void run()  {
				logD("Banner: hideBanner()");
				// Clearing the flag also keeps a banner that is still loading hidden when it
				// arrives.
				_showBanner = false;
				if(_bannerView != null) {
					// Only hides the view: the layout stays attached and the loaded ad is kept, so
					// showBanner can reveal it again without reloading.
					_bannerView.setVisibility(View.INVISIBLE);
				}
			}
		});		
	}

	public void destroyBanner() {
		_activity.runOnUiThread(new Runnable() {
			public void run()  {
				_destroyBanner();
			}
		});
	}

	/**
	 * Detaches the container from the activity and the ad view from the container, destroys the
	 * AdView, then nulls both fields so that the next doShowBanner builds a new container. Callers
	 * must be on the UI thread.
	 */
	private void _destroyBanner() {
		if(_bannerLayout != null) {
			ViewGroup parent = (ViewGroup)_bannerLayout.getParent();
			parent.removeView(_bannerLayout);
			_bannerLayout.removeView(_bannerView);
		}

		if(_bannerView != null) {
			_bannerView.destroy();
		}

		_bannerLayout = null;
		_bannerView = null;
	}
	
	/** ---------------------------------------------------------------------------
	 *   PRIVATE
	 *  ---------------------------------------------------------------------------
	 */
    private void doShowBanner(final int gravity) {
    	// On the first show, builds the container, adds it at full size over the activity content
    	// with the ad inside and brings it to the front; later shows only change gravity and
    	// visibility. Expects _bannerView to be non-null.
    	logD("doShowBanner()");
    	_activity.runOnUiThread(new Runnable() {
			public void run()  {
				if(_bannerLayout == null) {
					_bannerLayout = new RelativeLayout(_activity);
					_bannerLayout.setGravity(gravity);
					RelativeLayout.LayoutParams layoutParams =
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					_activity.addContentView(_bannerLayout, layoutParams);
					_bannerLayout.addView(_bannerView);
					_bannerLayout.bringToFront();
				}

                _bannerLayout.setGravity(gravity);
                // Stored so that a later reload reuses the last position.
                _bannerGravity = gravity;
				_bannerView.setVisibility(View.VISIBLE);
    		}
		});		
    }
	
    /**
     * Attaches a listener that forwards every interstitial event to _interstitialListener with the
     * ad unit id, each on the UI thread. Close and load failure also remove the map entry, which
     * makes the id loadable again.
     */
    private void initInterstitialAdListener(final String id, final InterstitialAd ad) {
    	_activity.runOnUiThread(new Runnable() {
    		public void run() {
    			AdListener listener = new AdListener() {
    				@Override
    				public void onAdClosed() {
    					logD("[InterstitialAd] onAdClosed");
    					_activity.runOnUiThread(new Runnable() {
    						public void run() {
    							_interstitialAds.remove(id);
    							if(_interstitialListener != null) {
    								_interstitialListener.onAdClosed(id);
    							}
    						}
    					});
    				}

    				@Override
    				public void onAdFailedToLoad(final int reason) {
    					logD("[InterstitialAd] onAdFailedToLoad ( %d )", reason);
    					_activity.runOnUiThread(new Runnable() {
    						public void run() {
    							_interstitialAds.remove(id);
    							if(_interstitialListener != null) {
    								_interstitialListener.onAdFailedToLoad(id, reason);
    							}
    						}
    					});
    				}

    				@Override
    				public void onAdLeftApplication() {
    					logD("[InterstitialAd] onAdLeftApplication");
    					_activity.runOnUiThread(new Runnable() {
    						public void run() {
    							if(_interstitialListener != null) {
    								_interstitialListener.onAdLeftApplication(id);
    							}
    						}
    					});
    				}

    				@Override
    				public void onAdOpened() {
    					logD("[InterstitialAd] onAdOpened");
    					_activity.runOnUiThread(new Runnable() {
    						public void run() {
    							if(_interstitialListener != null) {
    								_interstitialListener.onAdOpened(id);
    							}
    						}
    					});
    				}

    				@Override
    				public void onAdLoaded() {
    					logD("[InterstitialAd] onAdLoaded");
    					_activity.runOnUiThread(new Runnable() {
    						public void run() {
    							if(_interstitialListener != null) {
    								_interstitialListener.onAdLoaded(id);
    							}
    						}
    					});
    				}

    				@Override
    				public void onAdClicked() {
    					logD("[InterstitialAd] onAdClicked");
    					_activity.runOnUiThread(new Runnable() {
    						public void run() {
    							if(_interstitialListener != null) {
    								_interstitialListener.onAdClicked(id);
    							}
    						}
    					});
    				}

    				@Override
    				public void onAdImpression() {
    					logD("[InterstitialAd] onAdImpression");
    					_activity.runOnUiThread(new Runnable() {
    						public void run() {
    							if(_interstitialListener != null) {
    								_interstitialListener.onAdImpression(id);
    							}
    						}
    					});
    				}
    			};
    			ad.setAdListener(listener);
    		}
    	});
    }
    
    /**
     * Builds the banner listener for one id. A load success clears the loading flag and applies
     * the caller's last show or hide request; a load failure clears both the loading flag and
     * _bannerID so that loadBanner with the same id is accepted again. Other events are only
     * forwarded.
     */
    private AdListener bannerAdListener(final String id) { 
    	AdListener listener = new AdListener() {
			@Override
			public void onAdClosed() {
				logD("[BannerAd] onAdClosed");
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						if(_bannerListener != null) {
							_bannerListener.onAdClosed(id);
						}
					}
				});
			}

			@Override
			public void onAdLoaded() {
				logD("[BannerAd] onAdLoaded");
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						_loadingBanner = false;
						if(_showBanner) {
							doShowBanner(_bannerGravity);
						}
						else {
							// Keeps the loaded banner out of sight until showBanner is called.
							hideBanner();
						}

						if(_bannerListener != null) {
							_bannerListener.onAdLoaded(id);
						}
					}
				});
			}

			@Override
			public void onAdFailedToLoad(final int reason) {
				logD("[BannerAd] onAdFailedToLoad");
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						_loadingBanner = false;
						_bannerID = null;
						if(_bannerListener != null) {
							_bannerListener.onAdFailedToLoad(id, reason);
						}
					}
				});
			}

			@Override
			public void onAdLeftApplication() {
				logD("[BannerAd] onAdLeftApplication");
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						if(_bannerListener != null) {
							_bannerListener.onAdLeftApplication(id);
						}
					}
				});
			}

			@Override
			public void onAdOpened() {
				logD("[BannerAd] onAdOpened");
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						if(_bannerListener != null) {
							_bannerListener.onAdOpened(id);
						}
					}
				});
			}

			@Override
			public void onAdClicked() {
				logD("[BannerAd] onAdClicked");
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						if(_bannerListener != null) {
							_bannerListener.onAdClicked(id);
						}
					}
				});
			}

			@Override
			public void onAdImpression() {
				logD("[BannerAd] onAdImpression");
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						if(_bannerListener != null) {
							_bannerListener.onAdImpression(id);
						}
					}
				});
			}
		};

		return listener;
    }
    
	/**
	 * Both helpers go through String.format, so the format and arguments must match; log writes at
	 * info level and logD at debug level.
	 */
	private void log(String format, Object... args) {
		Log.i(TAG, String.format(format, args));
	}
	
	private void logD(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}
}
