package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the Unity Ads SDK, which can't be had here: only what the project calls. */
public class UnityAds {

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    /** Initialization always completes at once. */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        listener.onInitializationComplete();
    }

    /** A load always succeeds at once. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        listener.onUnityAdsAdLoaded(placementId);
    }

    /** Runs the callbacks of a video watched to its end, in the order a real show does. */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        listener.onUnityAdsShowStart(placementId);
        // Never SKIPPED here; Unity Ads reports it when the viewer skips.
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
