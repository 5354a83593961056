/*
 * Haxe extension entry point that builds one ad mediator for the main activity and wires it to
 * Haxe callbacks through a shared event handler; its Activity lifecycle hooks do nothing.
 */
package telvovex.haxe.extension;

import android.content.Intent;
import android.os.Bundle;

import telvovex.mediation.AdMobMediator;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;

public class AGMediation extends Extension
{
	// Singletons
	private static AdMobMediator _instance = null;
	private static AdMobEventHandler _eventHandler = null;
	
	public static Object initialize (final HaxeObject inCallbackTarget, final String inAppId, final boolean inUseFirebase, final String inRewardedCallbackName, final String inInterstitialCallbackName, final String inBannerCallbackName)
	{
		// Only the first call builds the mediator and handler; later calls ignore their arguments
		// and return the mediator built the first time.
		if (_instance == null)
		{
			_instance = AdMobMediator.initialize (mainActivity, inAppId, inUseFirebase);
			_eventHandler = new AdMobEventHandler (mainActivity, inCallbackTarget, inRewardedCallbackName, inInterstitialCallbackName, inBannerCallbackName);
			_instance.setRewardedAdListener (_eventHandler);
			_instance.setInterstitialAdListener (_eventHandler);
			// Banner events go through a separate listener object obtained from the handler,
			// because the handler itself implements only the rewarded and interstitial interfaces.
			_instance.setBannerAdListener (_eventHandler.getBannerAdListener ());
		}
		
		return _instance;
	}
	
	public AGMediation ()
	{
		
	}
	
	public boolean onActivityResult (int requestCode, int resultCode, Intent data)
	{
		return true;
	}
	
	public void onCreate (Bundle savedInstanceState)
	{

	}

	public void onDestroy ()
	{
		
	}
	
	public void onPause ()
	{
		
	}
	
	public void onRestart ()
	{
		
	}
	
	public void onResume ()
	{
		
	}
	
	public void onStart ()
	{
		
	}
	
	public void onStop ()
	{
		
	}
}
