/*
 * Drives the ad mediator from start to finish the way the Haxe game would, and prints what happens
 * instead of asserting it. A Robolectric activity becomes Extension.mainActivity, an anonymous
 * HaxeObject prints every callback, and system properties supply the ids and reward, each with a
 * fallback. Every call goes through step, which prints the call and then drains the main looper,
 * so the stub ads' queued answers reach Haxe before the next call. Banner calls also print where
 * the banner layout sits and whether it shows.
 */
package telvovex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Arrays;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telvovex.haxe.extension.AGMediation;
import telvovex.mediation.AdMobMediator;

/**
 * Does the game's part, under Robolectric: initializes the extension on its activity, then loads
 * and shows a rewarded ad, an interstitial and a banner, and prints every call into Haxe. The
 * person taps each ad shown. Ad unit ids, app id and reward: -Drewarded= -Dinterstitial= -Dbanner=
 * -DappId= -DrewardType= -DrewardAmount=.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample
{
	Activity activity;

	@Test
	public void run ()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Must be set before AGMediation.initialize below, which is given no activity of its own.
		Extension.mainActivity = activity;
		// Every callback is printed and answered with null; events carry two to four arguments
		// (code and id, plus an error code, or reward amount and type), hence the three overrides.
		HaxeObject haxe = new HaxeObject() {
			@Override
			public Object call2 (String f, Object a, Object b) { return print(f, a, b); }

			@Override
			public Object call3 (String f, Object a, Object b, Object c) { return print(f, a, b, c); }

			@Override
			public Object call4 (String f, Object a, Object b, Object c, Object d) { return print(f, a, b, c, d); }
		};
		String rewarded = System.getProperty("rewarded", "ca-app-pub-1000000000000000/1000000001");
		String interstitial = System.getProperty("interstitial", "ca-app-pub-1000000000000000/1000000002");
		String banner = System.getProperty("banner", "ca-app-pub-1000000000000000/1000000003");
		// Integer.getInteger falls back to 10 when rewardAmount is unset or not a number.
		RewardedVideoAd.setReward(System.getProperty("rewardType", "coins"), Integer.getInteger("rewardAmount", 10));
		// With taps on, shown full-screen ads also report a click or leaving the application, so
		// the printout covers those events too.
		MobileAds.setTapShownAds(true);

		// The cast needs AGMediation.initialize to return an AdMobMediator, as AGMediationTest
		// also relies on.
		AdMobMediator ads = (AdMobMediator) AGMediation.initialize(haxe, System.getProperty("appId", "ca-app-pub-1000000000000000~1000000000"), true, "onRewarded", "onInterstitial", "onBanner");
		// A show only works once the load's answer has arrived, so each load is its own step, and
		// step idles the looper before the show.
		step("loadRewarded(" + rewarded + ")", () -> ads.loadRewarded(rewarded));
		step("showRewarded(" + rewarded + ")", () -> ads.showRewarded(rewarded));
		step("loadInterstitial(" + interstitial + ")", () -> ads.loadInterstitial(interstitial));
		step("showInterstitial(" + interstitial + ")", () -> ads.showInterstitial(interstitial));
		// AGMediationTest expects showBanner(1) to place the banner top centre and showBanner(2)
		// bottom centre.
		bannerStep("loadBanner(" + banner + ", 0)", () -> ads.loadBanner(banner, 0));
		bannerStep("showBanner(1)", () -> ads.showBanner(1));
		bannerStep("hideBanner()", () -> ads.hideBanner());
		bannerStep("showBanner(2)", () -> ads.showBanner(2));
		// The tap needs the banner layout that showBanner added; the stub AdView reports a click
		// only on a banner that has loaded.
		if (bannerLayout() != null)
			step("the person taps the banner", () -> bannerLayout().getChildAt(0).performClick());
		bannerStep("destroyBanner()", () -> ads.destroyBanner());
	}

	/** Makes one call as the game does, then lets the main looper run. */
	void step (String call, Runnable run)
	{
		System.out.println("> " + call);
		run.run();
		// The stub SDK posts every answer to the main looper, which Robolectric runs only when
		// idled; without this the callbacks would not run before the next call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Object print (String function, Object... args)
	{
		// Turns the argument list's brackets into parentheses, so an event prints like
		// onRewarded(1, id).
		System.out.println(function + Arrays.toString(args).replace('[', '(').replace(']', ')'));
		return null;
	}

	/** The banner's full-screen layout in the activity's content, or null. */
	RelativeLayout bannerLayout ()
	{
		// Takes the first RelativeLayout among the content frame's direct children;
		// AGMediationTest also checks that it holds an AdView.
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof RelativeLayout)
				return (RelativeLayout) content.getChildAt(i);
		return null;
	}

	/** A banner call, then where the banner is and whether it shows. */
	void bannerStep (String call, Runnable run)
	{
		step(call, run);
		RelativeLayout layout = bannerLayout();
		if (layout == null) {
			System.out.println("  banner: not in the activity's content");
			return;
		}
		// Only TOP and CENTER_HORIZONTAL are tested: BOTTOM | CENTER_HORIZONTAL prints "bottom
		// centre", and any other vertical gravity also prints as bottom.
		int gravity = layout.getGravity();
		System.out.println("  banner: in the activity's content, "
			+ (layout.getChildAt(0).getVisibility() == View.VISIBLE ? "visible" : "invisible")
			+ ", gravity " + ((gravity & Gravity.TOP) == Gravity.TOP ? "top" : "bottom")
			+ ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL ? " centre" : ""));
	}
}
