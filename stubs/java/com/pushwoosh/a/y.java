/*
 * Stand-in for the Pushwoosh push library's state holder: n() is the flag set when a batch fails
 * (see README).
 */
package com.pushwoosh.a;

import java.util.concurrent.atomic.AtomicBoolean;

public class y {
    private static final y instance = new y();
    private final AtomicBoolean requestFailed = new AtomicBoolean();

    public static y b() {
        return instance;
    }

    public AtomicBoolean n() {
        return requestFailed;
    }
}
