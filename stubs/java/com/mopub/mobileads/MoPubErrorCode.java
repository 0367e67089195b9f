/*
 * Stand-in for the MoPub ads SDK's error codes (see README).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_CONNECTION
}
