package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: only what the project calls. */
public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }
    public int getAmount() {
        return amount;
    }
}
