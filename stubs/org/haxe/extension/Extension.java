package org.haxe.extension;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Lime's Extension, the base class of an extension that the Haxe game's host loads
 * (not Lime itself). The host sets mainActivity and calls the hooks; here a test or the example
 * sets mainActivity, and the hooks do nothing.
 */
public class Extension
{
	/**
	 * Lime's Extension also holds mainContext, mainView and other statics.
	 */
	public static Activity mainActivity;

	public boolean onActivityResult (int requestCode, int resultCode, Intent data)
	{
		return true;
	}

	public void onCreate (Bundle savedInstanceState) { }

	public void onDestroy () { }

	public void onPause () { }

	public void onRestart () { }

	public void onResume () { }

	public void onStart () { }

	public void onStop () { }
}
