/*
 * Stand-in for the MoPub ads SDK's consent manager (see README): holds the consent status and
 * tells its subscribers of each change; its consent dialog is a plain yes/no dialog.
 */
package com.mopub.common.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoManager {
    private final Context context;
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public PersonalInfoManager(Context context) {
        this.context = context;
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.add(listener);
    }

    public void unsubscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean shouldShowConsentDialog() {
        return status == ConsentStatus.UNKNOWN;
    }

    /**
     * Fetches nothing in this stub: after a post to the main looper it reports loaded when online
     * and NO_CONNECTION otherwise, while MoPub downloads the dialog's content from its server.
     */
    public void loadConsentDialog(final ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MoPub.isOnline(context)) {
                    listener.onConsentDialogLoaded();
                } else {
                    listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_CONNECTION);
                }
            }
        });
    }

    public void showConsentDialog() {
        new AlertDialog.Builder(context)
                .setMessage("Allow personalised ads?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        grantConsent();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        revokeConsent();
                    }
                })
                .show();
    }

    public void grantConsent() {
        changeStatus(ConsentStatus.EXPLICIT_YES);
    }

    public void revokeConsent() {
        changeStatus(ConsentStatus.EXPLICIT_NO);
    }

    /** As MoPub's server would ask for consent again; only tests call it here. */
    public void forceStatusFromServer(ConsentStatus newStatus) {
        changeStatus(newStatus);
    }

    private void changeStatus(ConsentStatus newStatus) {
        ConsentStatus oldStatus = status;
        if (oldStatus == newStatus)
            return;
        status = newStatus;
        for (ConsentStatusChangeListener listener : new ArrayList<>(listeners)) {
            listener.onConsentStateChange(oldStatus, newStatus, newStatus == ConsentStatus.EXPLICIT_YES);
        }
    }
}
