/*
 * Gathers JSON request bodies, each with an optional callback, into requestQueue and later sends a
 * list of them as one merged request. a(List) merges each item's JSON into a single object and
 * sends it through the shared RequestManager. access$2800 and failAll then give every item that
 * has a callback the same success or failure. Without a RequestManager the whole list fails at
 * once and nothing is sent.
 */
package com.pushwoosh.a;

import android.support.annotation.NonNull;

import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.NetworkException;
import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.RequestManager;
import com.pushwoosh.internal.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class z implements com.pushwoosh.internal.utils.a.a_2<z.a> {
    /**
     * The queue is built with this object, the a_2 implementation whose a(List) handles item
     * lists.
     */
    private com.pushwoosh.internal.utils.a<a> requestQueue = new com.pushwoosh.internal.utils.a<>(this, 1000);

    // Completes every batched request with the outcome of the combined request
    static void access$2800(z batcher, List items, Result result) {
        if (result.isSuccess()) {
            for (a item : (List<a>) items) {
                if (item.b() != null) {
                    item.b().process(Result.<Void, PushwooshException>fromData(null));
                }
            }
        } else {
            batcher.failAll(items, (NetworkException) result.getException());
        }
    }

    @Override
    public void a(List<a> items) {
        JSONObject requestsBundle = new JSONObject();
        for (a item : items) {
            // Keys from all items end up in one JSONObject, so the single request carries every
            // item's data.
            JsonUtils.mergeJson(item.a(), requestsBundle);
        }

        RequestManager requestManager = NetworkModule.getRequestManager();
        if (requestManager == null) {
            failAll(items, new NetworkException("Request manager is null"));
            return;
        }

        requestManager.sendRequest(new ac(requestsBundle), aa.a(this, items));
    }

    private void failAll(List<a> items, NetworkException e) {
        y.b().n().set(true);

        for (a pendingRequest : items) {
            // Callbacks are optional; items without one are skipped here and on success.
            if (pendingRequest.b() != null) {
                pendingRequest.b().process(Result.<Void, PushwooshException>fromException(e));
            }
        }
    }

    public void a(@NonNull JSONObject json, Callback<Void, PushwooshException> callback) {
        requestQueue.a(new a(json, callback));
    }

    /**
     * Pairs one request's JSON with the callback to notify; both are fixed at creation.
     */
    public static class a {
        private final JSONObject json;
        private final Callback<Void, PushwooshException> callback;

        a(JSONObject json, Callback<Void, PushwooshException> callback) {
            this.json = json;
            this.callback = callback;
        }

        @NonNull
        public JSONObject a() {
            return json;
        }

        public Callback<Void, PushwooshException> b() {
            return callback;
        }
    }
}
