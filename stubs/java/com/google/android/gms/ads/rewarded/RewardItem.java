package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: only what the project calls. */
public class RewardItem {
    private final int amount;
    private final String type;

    RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }
    public int getAmount() {
        return amount;
    }
    public String getType() {
        return type;
    }
}
