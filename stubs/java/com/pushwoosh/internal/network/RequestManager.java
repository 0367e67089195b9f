/*
 * Stand-in for the Pushwoosh push library's RequestManager (see README).
 */
package com.pushwoosh.internal.network;

import com.pushwoosh.a.ac;
import com.pushwoosh.function.Callback;

public interface RequestManager {
    void sendRequest(ac request, Callback<Void, NetworkException> callback);
}
