package com.talvetor.bgremove;

import android.app.Application;

import com.google.android.gms.a.i;

/**
 * The application: gives the screens their analytics tracker, made once on first use.
 */
public class AnalyticsApp extends Application {

    public enum TrackerType {
        APP_TRACKER
    }

    private i tracker;

    public synchronized i getTracker(TrackerType trackerType) {
        if (tracker == null) {
            tracker = new i();
        }
        return tracker;
    }
}
