package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener. No ad ever loads, so the stand-ins never call it.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
