/*
 * Stand-in for the Pushwoosh push library's NetworkModule: holds the request manager, none until
 * PushManager.onStartup sets one (see README).
 */
package com.pushwoosh.internal.network;

public class NetworkModule {
    private static RequestManager requestManager;

    public static RequestManager getRequestManager() {
        return requestManager;
    }

    public static void setRequestManager(RequestManager manager) {
        requestManager = manager;
    }
}
