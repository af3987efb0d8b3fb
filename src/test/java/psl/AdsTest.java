/*
 * Robolectric tests of the ad flow as native code sees it. Each test starts a fresh PslActivity,
 * opens an ad through StaticCall and drains the main looper so posted work runs. It then reads
 * what reached the engine from the "Game" log via PslActivityTest.engine. Entry 0 of that log is
 * the init call from setup, so the ad result is checked at index 1.
 */
package psl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import psl.view.PslActivityTest;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void start() {
		// Cleared before setup because the static flag outlives earlier tests; setup's initialize
		// and load must raise it again.
		StaticCall.isUnityAdsReady = false;
		Robolectric.buildActivity(PslActivity.class).setup();
	}

	@After
	public void resetReward() {
		// rewardAmount is static, so a test that lowers it would otherwise carry over into the
		// next test.
		RewardedAd.rewardAmount = 1;
	}

	/**
	 * The looper is idled after InitAdMob so its work has run before the open check, and again
	 * after opening so the reward callbacks reach the engine.
	 */
	static List<String> engineAfterAdMobShow() {
		StaticCall.InitAdMob();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StaticCall.IsAdMobInterstitialOpen());
		StaticCall.AdMobInterstitialOpen();
		shadowOf(Looper.getMainLooper()).idle();
		return PslActivityTest.engine();
	}

	@Test
	public void adMobRewardReachesEngineAndNextAdLoads() {
		assertEquals("AdVideoStatusCpp AdEnd false", engineAfterAdMobShow().get(1));
		assertTrue(StaticCall.IsAdMobInterstitialOpen());
		assertEquals(3, ShadowLog.getLogsForTag("Admob").stream().filter(l -> l.msg.equals("Ad was loaded.")).count());
	}

	@Test
	public void adMobRewardBelowOneIsSkip() {
		// A reward amount of 0 makes the engine see the show as skipped, the true in "AdEnd true".
		RewardedAd.rewardAmount = 0;
		assertEquals("AdVideoStatusCpp AdEnd true", engineAfterAdMobShow().get(1));
	}

	@Test
	public void unityAdLoadedAtStartAndShowReachesEngine() {
		assertTrue(StaticCall.IsUnityInterstitialOpen());
		StaticCall.UnityInterstitialOpen();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("AdVideoStatusCpp AdEnd false", PslActivityTest.engine().get(1));
		assertTrue(StaticCall.IsUnityInterstitialOpen());
	}
}
