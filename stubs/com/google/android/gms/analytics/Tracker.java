// Stand-in for Google's analytics tracker (Google Play services analytics), which Maven Central
// does not serve: it holds its tracking id and reports nothing.
package com.google.android.gms.analytics;

public class Tracker {

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }
}
