package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker. It keeps the screen name and only logs the hits;
 * nothing is sent.
 */
public class Tracker {

    private String screenName;

    /** Sets the screen name the following hits carry. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: here it is only logged. */
    public void send(Map<String, String> hit) {
        Log.d("Analytics", "screen=" + screenName + " hit=" + hit);
    }
}
