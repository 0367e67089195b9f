/*
 * Stand-in for the MoPub ads SDK's initialisation listener (see README).
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
