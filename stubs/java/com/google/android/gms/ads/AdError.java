package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: only what the project calls. */
public class AdError {
}
