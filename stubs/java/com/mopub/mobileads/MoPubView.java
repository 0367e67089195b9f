/*
 * Stand-in for the MoPub ads SDK's banner (see README): a plain solid strip. It loads when the
 * device is online; a click reports clicked and expanded and opens a plain dialog whose closing
 * reports collapsed.
 */
package com.mopub.mobileads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mopub.common.MoPub;

public class MoPubView extends View {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private boolean destroyed = false;

    /**
     * Draws just a dark gray strip that opens a dialog on click, where the real banner shows the
     * fetched ad.
     */
    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                expand();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, no ad is fetched: the outcome depends only on MoPub.isOnline.
     */
    public void loadAd() {
        Log.i("MoPub", "banner " + adUnitId + " loading");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null)
                    return;
                if (MoPub.isOnline(getContext())) {
                    listener.onBannerLoaded(MoPubView.this);
                } else {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_CONNECTION);
                }
            }
        });
    }

    private void expand() {
        if (destroyed || listener == null)
            return;
        listener.onBannerClicked(this);
        listener.onBannerExpanded(this);
        new AlertDialog.Builder(getContext())
                .setMessage("Ad " + adUnitId)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!destroyed)
                            listener.onBannerCollapsed(MoPubView.this);
                    }
                })
                .show();
    }

    /**
     * Only a flag that mutes later callbacks; the view itself is left as is.
     */
    public void destroy() {
        destroyed = true;
    }
}
