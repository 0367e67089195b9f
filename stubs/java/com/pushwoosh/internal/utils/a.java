/*
 * Stand-in for the Pushwoosh push library's batching queue (see README): a(item) collects items,
 * and the given delay after the first item of a batch the batch goes to a_2.a(List) on the main
 * looper.
 */
package com.pushwoosh.internal.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class a<T> {
    public interface a_2<T> {
        void a(List<T> items);
    }

    private final a_2<T> listener;
    private final long delayMillis;
    private List<T> pending = new ArrayList<>();

    public a(a_2<T> listener, long delayMillis) {
        this.listener = listener;
        this.delayMillis = delayMillis;
    }

    public synchronized void a(T item) {
        pending.add(item);
        if (pending.size() == 1) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.a(takeBatch());
                }
            }, delayMillis);
        }
    }

    private synchronized List<T> takeBatch() {
        List<T> batch = pending;
        pending = new ArrayList<>();
        return batch;
    }
}
