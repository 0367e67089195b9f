/*
 * Stand-in for the MoPub ads SDK's interstitial (see README): loads when the device is online and
 * shows as a plain dialog; its Open button reports clicked, and closing it reports dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.MoPub;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready = false;
    private boolean destroyed = false;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad is requested over the network, unlike the real SDK: the posted task only checks
     * MoPub.isOnline and reports loaded or NO_CONNECTION, and does nothing if destroyed or no
     * listener is set.
     */
    public void load() {
        Log.i("MoPub", "interstitial " + adUnitId + " loading");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null)
                    return;
                if (MoPub.isOnline(activity)) {
                    ready = true;
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                } else {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_CONNECTION);
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void show() {
        if (!isReady())
            return;
        ready = false;
        Log.i("MoPub", "interstitial " + adUnitId + " shown");
        new AlertDialog.Builder(activity)
                .setMessage("Ad " + adUnitId)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!destroyed)
                            listener.onInterstitialClicked(MoPubInterstitial.this);
                    }
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!destroyed)
                            listener.onInterstitialDismissed(MoPubInterstitial.this);
                    }
                })
                .show();
        listener.onInterstitialShown(this);
    }

    /**
     * Only sets a flag that mutes later callbacks and isReady; unlike the real SDK's destroy,
     * nothing is released.
     */
    public void destroy() {
        destroyed = true;
    }
}
