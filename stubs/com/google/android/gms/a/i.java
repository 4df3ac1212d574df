package com.google.android.gms.a;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker. It keeps the screen name and only logs the hits;
 * nothing is sent.
 */
public class i {

    private String screenName;

    /** Sets the screen name the following hits carry. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: here it is only logged. */
    public void a(Map<String, String> hit) {
        Log.d("Analytics", "screen=" + screenName + " hit=" + hit);
    }
}
