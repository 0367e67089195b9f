/*
 * Stand-in for the Pushwoosh push library's batch callback: hands the request's outcome to
 * z.access$2800 (see README).
 */
package com.pushwoosh.a;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.NetworkException;

import java.util.List;

final class aa implements Callback<Void, NetworkException> {
    private final z batcher;
    private final List items;

    private aa(z batcher, List items) {
        this.batcher = batcher;
        this.items = items;
    }

    static Callback<Void, NetworkException> a(z batcher, List items) {
        return new aa(batcher, items);
    }

    @Override
    public void process(Result<Void, NetworkException> result) {
        z.access$2800(batcher, items, result);
    }
}
