/*
 * Exercises AGMediation and the AdMobMediator it returns through the stub SDK, recording every
 * callback into Haxe as a "name[args]" string. Before each test, newProcess clears AGMediation's
 * private static _instance by reflection, turns stub taps off and makes a fresh activity the
 * Extension.mainActivity, so no mediator or tap setting carries over. Ad calls only queue answers
 * on the main looper. run drains the looper, then returns and clears what was recorded, so each
 * assertion sees only the events from the calls since the last run.
 */
package telvovex.haxe.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import telvovex.mediation.AdMobMediator;

/** The game's side: AGMediation.initialize on the main activity, then the returned mediator. */
@RunWith(RobolectricTestRunner.class)
public class AGMediationTest
{
	/**
	 * ID and ID2 match the stub's ca-app-pub-DIGITS/DIGITS pattern and load; BAD does not, so it
	 * fails with error code 1.
	 */
	static final String ID = "ca-app-pub-1000000000000000/1000000001";
	static final String ID2 = "ca-app-pub-1000000000000000/1000000002";
	static final String BAD = "not-an-ad-unit";

	/**
	 * Filled by record and emptied by run after each read.
	 */
	final List<String> calls = new ArrayList<>();
	/**
	 * call2, call3 and call4 cover events with two, three and four arguments: code and id, then an
	 * error code, or reward amount and type.
	 */
	final HaxeObject haxe = new HaxeObject() {
		@Override
		public Object call2 (String f, Object a, Object b) { return record(f, a, b); }

		@Override
		public Object call3 (String f, Object a, Object b, Object c) { return record(f, a, b, c); }

		@Override
		public Object call4 (String f, Object a, Object b, Object c, Object d) { return record(f, a, b, c, d); }
	};
	Activity activity;

	Object record (String function, Object... args)
	{
		calls.add(function + Arrays.toString(args));
		return null;
	}

	/** Each test starts as a new game process would: no mediator built yet. */
	@Before
	public void newProcess () throws Exception
	{
		// _instance is private, hence the reflection; without the reset, initialize would keep
		// returning the mediator of an earlier test, as
		// initializeBuildsOneMediatorAndRefusesANullAppId shows.
		java.lang.reflect.Field instance = AGMediation.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The tap setting is static in the stub and would otherwise leak in from a test that
		// turned it on.
		MobileAds.setTapShownAds(false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Extension.mainActivity = activity;
	}

	AdMobMediator init (HaxeObject target, String interstitialCB)
	{
		return (AdMobMediator) AGMediation.initialize(target, "ca-app-pub-1~2", false, "onRewarded", interstitialCB, "onBanner");
	}

	List<String> run ()
	{
		// Runs every answer the stub posted; only then do the listeners reach Haxe.
		shadowOf(Looper.getMainLooper()).idle();
		// Copied before clearing, so the returned list is unaffected by later calls.
		List<String> seen = new ArrayList<>(calls);
		calls.clear();
		return seen;
	}

	@Test
	public void initializeBuildsOneMediatorAndRefusesANullAppId ()
	{
		// A null app id must throw with this exact message and build nothing, so the init below
		// still builds the first mediator.
		NullPointerException refused = assertThrows(NullPointerException.class,
			() -> AGMediation.initialize(haxe, null, true, "onRewarded", "onInterstitial", "onBanner"));
		assertEquals("Must provide an Activity and an App Id.", refused.getMessage());

		Object mediator = init(haxe, "onInterstitial");
		// Once built, initialize returns the same mediator and ignores all its arguments, even
		// nulls.
		assertSame(mediator, AGMediation.initialize(null, "other", true, null, null, null));
		// Through AGMediation here, MobileAds.initialize logged nothing, while AppLovin was
		// initialized once.
		assertEquals(0, ShadowLog.getLogsForTag("MobileAds").size());
		assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").size());

		// Called directly with true, AdMobMediator.initialize is expected to log
		// MobileAds.initialize with the app id and initialize AppLovin a second time.
		AdMobMediator.initialize(activity, "ca-app-pub-1~2", true);
		assertEquals("initialize: ca-app-pub-1~2", ShadowLog.getLogsForTag("MobileAds").get(0).msg);
		assertEquals(2, ShadowLog.getLogsForTag("AppLovinSdk").size());
	}

	@Test
	public void rewardedVideoReportsEveryEvent ()
	{
		AdMobMediator mediator = init(haxe, "onInterstitial");
		// Set before the show, because the stub builds the reward when show is called; it reaches
		// Haxe as amount and then type: 3, gems.
		RewardedVideoAd.setReward("gems", 3);
		MobileAds.setTapShownAds(true);
		mediator.loadRewarded(ID);
		assertEquals(List.of("onRewarded[1, " + ID + "]"), run());
		mediator.showRewarded(ID);
		// The stub fires opened, started, rewarded, left application (taps are on) and closed in
		// that order, so these five calls come in the same order.
		assertEquals(List.of("onRewarded[2, " + ID + "]", "onRewarded[3, " + ID + "]", "onRewarded[5, " + ID + ", 3, gems]",
			"onRewarded[6, " + ID + "]", "onRewarded[4, " + ID + "]"), run());
		mediator.loadRewarded(BAD);
		// The stub fails the bad id with error code 1, passed to Haxe as the third argument.
		assertEquals(List.of("onRewarded[7, " + BAD + ", 1]"), run());
	}

	@Test
	public void interstitialReportsEveryEvent ()
	{
		AdMobMediator mediator = init(haxe, "onInterstitial");
		MobileAds.setTapShownAds(true);
		mediator.loadInterstitial(ID);
		assertEquals(List.of("onInterstitial[1, " + ID + "]"), run());
		mediator.showInterstitial(ID);
		// The stub's order for a shown interstitial: opened, impression, clicked, left
		// application, closed.
		assertEquals(List.of("onInterstitial[2, " + ID + "]", "onInterstitial[5, " + ID + "]", "onInterstitial[4, " + ID + "]",
			"onInterstitial[6, " + ID + "]", "onInterstitial[3, " + ID + "]"), run());
		mediator.loadInterstitial(BAD);
		assertEquals(List.of("onInterstitial[7, " + BAD + ", 1]"), run());
	}

	@Test
	public void aLoadingOrLoadedIdIsNotLoadedAgainUntilClosedOrFailed ()
	{
		AdMobMediator mediator = init(haxe, "onInterstitial");
		// A show before any load is expected to do nothing, and so is a show with a null id.
		mediator.showRewarded(ID);
		mediator.showInterstitial(ID);
		mediator.showRewarded(null);
		mediator.loadRewarded(ID);
		// A repeated load of an id that is already loading is dropped, so each kind expects a
		// single loaded event.
		mediator.loadRewarded(ID);
		mediator.loadInterstitial(ID);
		mediator.loadInterstitial(ID);
		assertEquals(List.of("onRewarded[1, " + ID + "]", "onInterstitial[1, " + ID + "]"), run());
		// An id that is already loaded is not requested again either, so nothing is recorded.
		mediator.loadRewarded(ID);
		mediator.loadInterstitial(ID);
		assertEquals(List.of(), run());

		// Showing closes each ad, after which the same id is expected to load again.
		mediator.showRewarded(ID);
		mediator.showInterstitial(ID);
		run();
		mediator.loadRewarded(ID);
		mediator.loadInterstitial(ID);
		assertEquals(List.of("onRewarded[1, " + ID + "]", "onInterstitial[1, " + ID + "]"), run());

		// The first failures are drained unchecked; they must free the id, so the second BAD loads
		// are requested and fail again.
		mediator.loadRewarded(BAD);
		mediator.loadInterstitial(BAD);
		run();
		mediator.loadRewarded(BAD);
		mediator.loadInterstitial(BAD);
		assertEquals(List.of("onRewarded[7, " + BAD + ", 1]", "onInterstitial[7, " + BAD + ", 1]"), run());

		// One rewarded instance serves every id: a load for another id replaces the first one's ad.
		mediator.loadRewarded(ID);
		// The stub's request counter drops ID's stale answer, so only ID2's loaded event arrives,
		// and a later load of ID is not refused.
		mediator.loadRewarded(ID2);
		assertEquals(List.of("onRewarded[1, " + ID2 + "]"), run());
		mediator.loadRewarded(ID);
		assertEquals(List.of("onRewarded[1, " + ID + "]"), run());
	}

	@Test
	public void withoutListenersAClosedOrFailedAdStillLoadsAgain ()
	{
		// Built without AGMediation and with no listeners set until the setters below, so the
		// first loads, shows and failure reach no Haxe callback.
		AdMobMediator mediator = AdMobMediator.initialize(activity, "ca-app-pub-1~2", false);
		AdMobEventHandler handler = new AdMobEventHandler(activity, haxe, "onRewarded", "onInterstitial", "onBanner");
		mediator.loadRewarded(ID);
		mediator.loadInterstitial(ID);
		mediator.loadInterstitial(BAD);
		run();
		mediator.showRewarded(ID);
		mediator.showInterstitial(ID);
		run();
		mediator.setRewardedAdListener(handler);
		mediator.setInterstitialAdListener(handler);
		mediator.loadRewarded(ID);
		mediator.loadInterstitial(ID);
		mediator.loadInterstitial(BAD);
		// The ids load again after the earlier close and failure, which the mediator must have
		// recorded with no listener set.
		assertEquals(List.of("onRewarded[1, " + ID + "]", "onInterstitial[1, " + ID + "]", "onInterstitial[7, " + BAD + ", 1]"), run());

		// The same holds for a rewarded failure that happens while the rewarded listener is null.
		mediator.setRewardedAdListener(null);
		mediator.loadRewarded(BAD);
		run();
		mediator.setRewardedAdListener(handler);
		mediator.loadRewarded(BAD);
		assertEquals(List.of("onRewarded[7, " + BAD + ", 1]"), run());
	}

	@Test
	public void bannerIsPlacedShownHiddenAndRemoved ()
	{
		AdMobMediator mediator = init(haxe, "onInterstitial");
		// A failed banner load is reported every time, so a bad id can be tried again.
		mediator.loadBanner(BAD, 0);
		assertEquals(List.of("onBanner[7, " + BAD + ", 1]"), run());
		mediator.loadBanner(BAD, 0);
		assertEquals(List.of("onBanner[7, " + BAD + ", 1]"), run());

		mediator.loadBanner(ID, 0);
		assertEquals(List.of("onBanner[1, " + ID + "]"), run());
		// Loading alone is expected not to place the banner in the activity's content.
		assertNull(bannerLayout());

		mediator.showBanner(1);
		// The first time a loaded banner is made visible, the stub AdView reports its impression.
		assertEquals(List.of("onBanner[5, " + ID + "]"), run());
		assertBanner(Gravity.TOP | Gravity.CENTER_HORIZONTAL, View.VISIBLE);
		mediator.hideBanner();
		// Hiding is expected to keep the layout and its gravity and to change only the AdView's
		// visibility.
		assertBanner(Gravity.TOP | Gravity.CENTER_HORIZONTAL, View.INVISIBLE);
		mediator.showBanner(2);
		// showBanner(2) is expected to move the banner to the bottom, still centred.
		assertBanner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, View.VISIBLE);

		bannerLayout().getChildAt(0).performClick();
		// Clicked, opened, left application and closed, in the stub's tap order; there is no
		// second impression, because the stub reports it once.
		assertEquals(List.of("onBanner[4, " + ID + "]", "onBanner[2, " + ID + "]", "onBanner[6, " + ID + "]", "onBanner[3, " + ID + "]"), run());
		mediator.destroyBanner();
		// destroyBanner is expected to take the layout out of the content.
		assertNull(bannerLayout());

		// With no banner loaded, show only keeps the place for the next banner.
		mediator.showBanner(1);
		assertEquals(List.of(), run());
		mediator.loadBanner(ID2, 0);
		// The kept place takes effect when the new banner loads, so loaded is followed at once by
		// the impression.
		assertEquals(List.of("onBanner[1, " + ID2 + "]", "onBanner[5, " + ID2 + "]"), run());
		assertBanner(Gravity.TOP | Gravity.CENTER_HORIZONTAL, View.VISIBLE);
	}

	@Test
	public void eachKindReachesHaxeUnderItsOwnNameAndANullNameOrTargetDropsIt () throws Exception
	{
		// With a null interstitial callback name, interstitial events are dropped while the other
		// kinds still reach Haxe.
		AdMobMediator mediator = init(haxe, null);
		mediator.loadInterstitial(ID);
		mediator.loadRewarded(ID);
		mediator.loadBanner(ID, 0);
		assertEquals(List.of("onRewarded[1, " + ID + "]", "onBanner[1, " + ID + "]"), run());

		// Calling the @Before method again resets the singleton, so the next init builds a
		// mediator with a null target.
		newProcess();
		mediator = init(null, "onInterstitial");
		mediator.loadInterstitial(ID);
		mediator.loadRewarded(BAD);
		mediator.loadBanner(ID, 0);
		mediator.showBanner(1);
		// With no target, nothing is recorded for any kind of event, even a failure or a shown
		// banner.
		assertEquals(List.of(), run());
	}

	RelativeLayout bannerLayout ()
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Requires an AdView as child 0, so no other RelativeLayout in the content is taken for
		// the banner.
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof RelativeLayout && ((RelativeLayout) content.getChildAt(i)).getChildAt(0) instanceof AdView)
				return (RelativeLayout) content.getChildAt(i);
		return null;
	}

	void assertBanner (int gravity, int visibility)
	{
		// Both checks look the layout up again; with no banner placed they end in a
		// NullPointerException rather than an assertion message.
		assertEquals(gravity, bannerLayout().getGravity());
		assertEquals(visibility, bannerLayout().getChildAt(0).getVisibility());
	}
}
