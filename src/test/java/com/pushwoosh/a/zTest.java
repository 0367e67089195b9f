/*
 * Tests z, with a callback that records every result, by queueing two JSON objects on a new z
 * through a and then idling the main looper for a second. With a request manager that succeeds,
 * the test expects one request whose JSON holds both objects' keys and two successful results.
 * With no request manager, it expects two results carrying a NetworkException and the flag read
 * through y.b().n() to be set.
 */
package com.pushwoosh.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.NetworkException;
import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.RequestManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class zTest {
    /**
     * Results in arrival order, one per queued object when all goes as expected.
     */
    private final List<Result<Void, PushwooshException>> outcomes = new ArrayList<>();
    private final Callback<Void, PushwooshException> callback = new Callback<Void, PushwooshException>() {
        @Override
        public void process(Result<Void, PushwooshException> result) {
            outcomes.add(result);
        }
    };

    private void queueTwoAndWait() throws Exception {
        z batcher = new z();
        batcher.a(new JSONObject("{\"first\":1}"), callback);
        batcher.a(new JSONObject("{\"second\":2}"), callback);
        // Both objects are queued before any looper time passes, so they are due together when the
        // second of looper time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void queuedRequestsGoOutAsOneMergedRequest() throws Exception {
        final List<JSONObject> sent = new ArrayList<>();
        // The manager is set through a static method, so each test sets its own before queueing
        // rather than relying on one left by another test.
        NetworkModule.setRequestManager(new RequestManager() {
            @Override
            public void sendRequest(ac request, Callback<Void, NetworkException> done) {
                sent.add(request.a());
                // Reports success at once, so every queued callback is expected to get a
                // successful result.
                done.process(Result.<Void, NetworkException>fromData(null));
            }
        });
        queueTwoAndWait();

        assertEquals(1, sent.size());
        // Keys are expected in the order the objects were queued.
        assertEquals("{\"first\":1,\"second\":2}", sent.get(0).toString());
        assertEquals(2, outcomes.size());
        assertTrue(outcomes.get(0).isSuccess() && outcomes.get(1).isSuccess());
    }

    @Test
    public void withoutRequestManagerEveryCallbackFails() throws Exception {
        NetworkModule.setRequestManager(null);
        queueTwoAndWait();

        assertEquals(2, outcomes.size());
        for (Result<Void, PushwooshException> outcome : outcomes) {
            assertTrue(outcome.getException() instanceof NetworkException);
        }
        assertTrue(y.b().n().get());
    }
}
