/*
 * Sets up push handling through Pushwoosh's PushManager, then reads push or registration events
 * from incoming intents and passes any push url to BradatroActivity. onCreate, onNewIntent and the
 * registration receiver all send intents into checkMessage. checkMessage parses a
 * PUSH_RECEIVE_EVENT payload, toasts registration outcomes, strips the handled extra from the
 * activity's own intent and starts BradatroActivity with a url extra. The two receivers are
 * registered in onResume and removed in onPause, so they listen only while the activity is
 * resumed. Incoming push messages are only shown as toasts and are not forwarded.
 */
package com.bradatro.bollywoodboxoffice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry activity that starts push registration, then always hands off to BradatroActivity and
 * finishes itself.
 */
public class SplashActivity extends Activity {

    /**
     * Prefix for every log line here; all logging goes to the BO-APP tag with this text prepended.
     */
    private String TAG = "SplashActivity ";

    /***************************************
     * Push Woosh Code Start                *
     ***************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BO-APP",TAG + "Splash Activity Started");
        PushManager pushManager = PushManager.getInstance(this);
        try {
            // Any exception thrown by startup is swallowed, so registration and the intent check
            // still run.
            pushManager.onStartup(this);
        } catch(Exception e) {
        }
        pushManager.registerForPushNotifications();
        // The launching intent may carry a push event whose url must reach BradatroActivity.
        checkMessage(getIntent());
    }

    /* Receives push messages */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            Log.i("BO-APP",TAG + "Splash activity, Received Message in Receiver");
            // The toast and the url lookup both read the pw_data_json_string extra of the
            // delivered broadcast.
            showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
            doOnMessageReceive(intent.getExtras().getString("pw_data_json_string"));
        }
    };

    /* Registration receivers */
    BroadcastReceiver mBroadcastReceiver = new BaseRegistrationReceiver() {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            // Registration broadcasts go through checkMessage too, so each one also starts
            // BradatroActivity and finishes this activity.
            checkMessage(intent);
        }
    };

    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        // Passing the C2D_MESSAGE permission means only senders holding it can deliver to
        // mReceiver; the registration receiver is registered without such a restriction.
        registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.C2D_MESSAGE", null);
        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION"));
    }

    public void unregisterReceivers() {
        //Unregister receivers on pause
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; each call is wrapped separately so one failure does not stop the other
            // receiver from being removed.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        registerReceivers();
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceivers();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("BO-APP",TAG + "Splah Activity - New Intent");
        super.onNewIntent(intent);
        // Calling setIntent before checkMessage makes getIntent return this intent, which
        // resetIntentValues then edits.
        setIntent(intent);
        checkMessage(intent);
    }

    /**
     * urlMessage stays empty unless a PUSH_RECEIVE_EVENT payload parses and its userdata has
     * "url". Malformed JSON leaves it empty. BradatroActivity is started even for a null intent.
     */
    private void checkMessage(Intent intent) {
        Log.i("BO-APP",TAG + "Splash : CheckMessage");
        String urlMessage = "";
        if (null != intent) {
            // Event extras are checked in a fixed order and only the first one present is handled;
            // resetIntentValues removes extras in the same order.
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                String pushMessage = intent.getExtras().getString("PUSH_RECEIVE_EVENT");
                try {
                    JSONObject json = new JSONObject(pushMessage);
                    Log.i("BO-APP",TAG + "Splash : MEssage " + pushMessage);
                    // userdata is parsed as its own JSON object; for example, userdata {"url":"x"}
                    // yields urlMessage "x", while a missing userdata or url leaves it empty.
                    JSONObject o = new JSONObject(json.getString("userdata"));
                    Log.i("BO-APP",TAG + "Splash : URL " + o.toString());
                    if(o.has("url")){
                        urlMessage = o.getString("url");
                    }
                } catch(JSONException e) {
                }
            } else if(intent.hasExtra("REGISTER_EVENT")) {
                showMessage("register");
            } else if(intent.hasExtra("UNREGISTER_EVENT")) {
                showMessage("unregister");
            } else if(intent.hasExtra("REGISTER_ERROR_EVENT")) {
                showMessage("register error");
            } else if(intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                showMessage("unregister error");
            }
            //Reseting intent values...
            resetIntentValues();
        }
        Intent newIntent = new Intent(SplashActivity.this, BradatroActivity.class);
        // If BradatroActivity is already open, this screen above it is cleared and it gets the url
        // through onNewIntent, so no second copy is created.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // An empty string, not null, is sent when no url was found, so the extra is always
        // present.
        newIntent.putExtra("url", urlMessage);
        startActivity(newIntent);
        finish();
    }

    private void resetIntentValues() {
        // Edits the activity's current intent, not the one checkMessage received; for a
        // registration broadcast these differ, so the broadcast's own extras stay as they are.
        Intent mainAppIntent = getIntent();
        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        } else if(mainAppIntent.hasExtra("REGISTER_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        } else if(mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        } else if(mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        } else if(mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }
        setIntent(mainAppIntent);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the same userdata parsing as checkMessage, but the url is only shown in a toast and
     * nothing is started; malformed JSON is silently ignored.
     */
    public void doOnMessageReceive(String message) {
        try {
            JSONObject json = new JSONObject(message);
            JSONObject o = new JSONObject(json.getString("userdata"));
            if(o.has("url")){
                Toast.makeText(SplashActivity.this, o.getString("url"), Toast.LENGTH_LONG).show();
            }
        } catch(JSONException e) {
        }
    }

    /***************************************
     * Pushi Woosh Code End                 *
     ***************************************/
}
