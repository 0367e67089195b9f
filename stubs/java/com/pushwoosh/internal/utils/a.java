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

    private final a_2<T> a;
    private final long b;
    private List<T> c = new ArrayList<>();

    public a(a_2<T> listener, long delayMillis) {
        this.a = listener;
        this.b = delayMillis;
    }

    public synchronized void a(T item) {
        c.add(item);
        if (c.size() == 1) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    a.a(b());
                }
            }, b);
        }
    }

    private synchronized List<T> b() {
        List<T> batch = c;
        c = new ArrayList<>();
        return batch;
    }
}
