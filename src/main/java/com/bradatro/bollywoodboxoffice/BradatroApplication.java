/*
 * Application subclass that builds one analytics Tracker from the ga_tracking_id string resource
 * on first request; the synchronized getter keeps two threads calling it at once from each
 * creating a tracker.
 */
package com.bradatro.bollywoodboxoffice;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class BradatroApplication extends Application {
    private Tracker mTracker;

    /**
     * The app's one Tracker, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
