/*
 * Stand-in for the Pushwoosh push library's NetworkException (see README).
 */
package com.pushwoosh.internal.network;

import com.pushwoosh.exception.PushwooshException;

public class NetworkException extends PushwooshException {
    public NetworkException(String message) {
        super(message);
    }
}
