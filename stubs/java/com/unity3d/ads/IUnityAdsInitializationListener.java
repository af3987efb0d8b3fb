package com.unity3d.ads;

/** Stand-in for the Unity Ads SDK, which can't be had here: only what the project calls. */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();
}
