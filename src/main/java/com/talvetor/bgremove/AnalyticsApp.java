package com.talvetor.bgremove;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: gives the screens their analytics tracker, made once on first use.
 */
public class AnalyticsApp extends Application {

    public enum TrackerType {
        APP_TRACKER
    }

    private Tracker tracker;

    public synchronized Tracker getTracker(TrackerType trackerType) {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
