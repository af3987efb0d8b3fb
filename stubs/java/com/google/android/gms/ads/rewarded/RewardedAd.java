package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: only what the project calls. */
public class RewardedAd {

    /** What a show grants; a test may set it below 1 to run the skip branch. */
    public static int rewardAmount = 1;

    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    /** A load always succeeds at once. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Runs the callbacks of a watched video in the order a real show does. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // All callbacks fire before show returns, unlike the real SDK.
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        listener.onUserEarnedReward(new RewardItem(rewardAmount));
        callback.onAdDismissedFullScreenContent();
    }
}
