package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK (not the SDK, which no registry here serves): it only logs that it
 * was initialized.
 */
public class AppLovinSdk
{
	public static void initializeSdk (Context context)
	{
		Log.i("AppLovinSdk", "initializeSdk");
	}
}
