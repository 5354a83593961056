package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' banner sizes (not the SDK). */
public class AdSize
{
	/**
	 * The SDK's sizes carry a width and height; this one has none.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
