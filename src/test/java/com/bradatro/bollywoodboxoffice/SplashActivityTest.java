/*
 * Checks SplashActivity: a launch is expected to hand on to BradatroActivity with a url extra
 * taken from a push payload or left empty, push event extras are expected to be toasted and
 * removed from the intent, and push messages arriving while it runs are expected to be toasted.
 * Each test builds the splash through its full setup and reads the intent it started from its
 * shadow, idling the main looper where push work is posted.
 */
package com.bradatro.bollywoodboxoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pushwoosh.internal.network.NetworkModule;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestBase {
    private static final String PUSH_URL = "http://www.boxofficenews.example/news/42/";

    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Intent handedOn(String extra, String value) {
        // Launches the splash with one extra and returns the intent it started next.
        return shadowOf(launch(launcherIntent().putExtra(extra, value))).getNextStartedActivity();
    }

    @Test
    public void launchStartsPushAndHandsOffToBradatroActivity() {
        // Clearing the request manager first shows that onCreate is what sets one up.
        NetworkModule.setRequestManager(null);
        SplashActivity splash = launch(launcherIntent());

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BradatroActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags are expected, so any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertEquals("", next.getStringExtra("url"));
        assertTrue(splash.isFinishing());
        assertNotNull(NetworkModule.getRequestManager());
    }

    @Test
    public void pushOpenedHandsItsUrlToBradatroActivity() throws Exception {
        // The userdata value is itself a JSON string inside the JSON payload, hence the double
        // escaping; the url in it is expected to become the url extra and the page loaded.
        Intent next = handedOn("PUSH_RECEIVE_EVENT", "{\"userdata\":\"{\\\"url\\\":\\\"" + PUSH_URL + "\\\"}\"}");
        assertEquals(PUSH_URL, next.getStringExtra("url"));
        assertEquals(PUSH_URL, loadedUrl(start(next).get()));

        // A payload that is not JSON, or userdata without a url, is expected to give an empty url
        // rather than stop the launch.
        assertEquals("", handedOn("PUSH_RECEIVE_EVENT", "{not json").getStringExtra("url"));
        assertEquals("", handedOn("PUSH_RECEIVE_EVENT", "{\"userdata\":\"{}\"}").getStringExtra("url"));
    }

    @Test
    public void pushEventsToastAndAreRemovedFromTheIntent() {
        String[][] events = {{"REGISTER_EVENT", "register"}, {"UNREGISTER_EVENT", "unregister"},
                {"REGISTER_ERROR_EVENT", "register error"}, {"UNREGISTER_ERROR_EVENT", "unregister error"}};
        for (String[] event : events) {
            SplashActivity splash = launch(launcherIntent().putExtra(event[0], "x"));
            assertEquals(event[1], ShadowToast.getTextOfLatestToast());
            assertFalse(splash.getIntent().hasExtra(event[0]));
        }

        // The registration that onCreate started is broadcast back once its batch has gone out.
        launch(launcherIntent());
        // Clearing earlier toasts makes sure the register toast checked next comes from this
        // launch.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("register", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushMessageInTheForegroundToastsItsPayloadAndUrl() {
        SplashActivity splash = launch(launcherIntent());
        String action = splash.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE";
        String permission = splash.getPackageName() + ".permission.C2D_MESSAGE";
        String payload = "{\"userdata\":\"{\\\"url\\\":\\\"" + PUSH_URL + "\\\"}\"}";

        // The broadcast uses the package's own push message action and permission, which the
        // receiver is expected to listen for.
        splash.sendBroadcast(new Intent(action).putExtra("pw_data_json_string", payload), permission);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("push message is " + payload));
        // A valid payload is expected to give two toasts, the raw payload and then its url; a
        // malformed one only the first.
        assertEquals(PUSH_URL, ShadowToast.getTextOfLatestToast());

        splash.sendBroadcast(new Intent(action).putExtra("pw_data_json_string", "{bad"), permission);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("push message is {bad", ShadowToast.getTextOfLatestToast());
    }
}
