/*
 * Shared Robolectric base for the app's activity tests: one launch server runs per test class, and
 * its address reaches the app through the appucino.base_url system property. start runs
 * BradatroActivity through its full setup, then alternates short sleeps with main-looper idles
 * until the WebView's shadow reports a loaded URL. The other helpers read the WebView and its
 * shadow, or clear the active network so the app sees itself as offline.
 */
package com.bradatro.bollywoodboxoffice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import launchserver.LaunchServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the app against the launch-server replacement under stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String LAUNCH_URL = "http://www.boxofficenews.example/box-office-collections/";

    static LaunchServer launchServer;

    @BeforeClass
    public static void startLaunchServer() throws Exception {
        launchServer = new LaunchServer(LaunchServer.GAMES);
        // A test that points this property at another server has to set it back to this address
        // afterwards, or the remaining tests in the class reach the wrong server.
        System.setProperty("appucino.base_url", launchServer.baseUrl());
    }

    @AfterClass
    public static void stopLaunchServer() {
        launchServer.stop();
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Starts BradatroActivity and idles the main looper until the launch reply has loaded a page. */
    static ActivityController<BradatroActivity> start(Intent intent) throws InterruptedException {
        ActivityController<BradatroActivity> controller = Robolectric.buildActivity(BradatroActivity.class, intent).setup();
        // Gives up after 500 rounds of 10 ms, about five seconds, and returns the controller
        // anyway, so a slow launch shows up as a null loaded URL in the caller's assertion rather
        // than as a timeout.
        for (int i = 0; i < 500 && loadedUrl(controller.get()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    static WebView webView(BradatroActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    static String loadedUrl(BradatroActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static void goOffline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
