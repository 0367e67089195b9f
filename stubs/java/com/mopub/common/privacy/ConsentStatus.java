/*
 * Stand-in for the MoPub ads SDK's consent status (see README).
 */
package com.mopub.common.privacy;

public enum ConsentStatus {
    EXPLICIT_YES, EXPLICIT_NO, UNKNOWN
}
