/*
 * Stand-in for the Pushwoosh push library's PushManager, which can't be had here (see README).
 * The push service is not rebuilt: onStartup sets up a request manager that logs each request's
 * JSON and answers success, and the registration goes through the project's batcher z.
 */
package com.pushwoosh;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pushwoosh.a.ac;
import com.pushwoosh.a.z;
import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.NetworkException;
import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.RequestManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    private static PushManager instance;

    private final Context context;
    private final z batcher = new z();
    private final String pushToken = UUID.randomUUID().toString();

    private PushManager(Context context) {
        this.context = context;
    }

    /** One for the app: a new application gets a new manager. */
    public static synchronized PushManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushManager(app);
        }
        return instance;
    }

    public void onStartup(Context context) {
        NetworkModule.setRequestManager(new RequestManager() {
            @Override
            public void sendRequest(ac request, Callback<Void, NetworkException> callback) {
                Log.i("Pushwoosh", "request " + request.a());
                callback.process(Result.<Void, NetworkException>fromData(null));
            }
        });
    }

    public void registerForPushNotifications() {
        JSONObject request = new JSONObject();
        try {
            request.put("application", context.getPackageName());
            request.put("push_token", pushToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        batcher.a(request, new Callback<Void, PushwooshException>() {
            @Override
            public void process(Result<Void, PushwooshException> result) {
                Intent intent = new Intent(context.getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION");
                if (result.isSuccess()) {
                    intent.putExtra("REGISTER_EVENT", pushToken);
                } else {
                    intent.putExtra("REGISTER_ERROR_EVENT", result.getException().getMessage());
                }
                context.sendBroadcast(intent);
            }
        });
    }
}
