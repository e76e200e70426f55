/*
 * Application that keeps one analytics Tracker per TrackerName, made on first request from the
 * shared GoogleAnalytics instance and reused afterwards.
 */
package com.midano.dealsfornordstrom;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class DealsForNordstromApp extends Application {

    // The analytics property of the app's owner; none is given here.
    static final String PROPERTY_ID = "UA-XXXXX-Y";

    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized because the HashMap is unguarded; two threads missing the key together would
     * otherwise each build a tracker.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
