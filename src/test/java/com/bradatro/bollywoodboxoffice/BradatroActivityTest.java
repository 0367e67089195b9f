/*
 * Checks BradatroActivity end to end under Robolectric: which URL the WebView loads from the
 * launch reply or the intent, how its WebViewClient blocks, caches or passes on requests and
 * routes links, and how the error page, back key, full-screen video, loading dialog, interstitial
 * timer, consent prompts and analytics behave. Each test starts the activity through
 * AppTestBase.start, then calls the clients taken from the WebView's shadow directly, idling the
 * main looper wherever work is posted. Ads and analytics are observed only through their log lines
 * under the MoPub and GAv4 tags.
 */
package com.bradatro.bollywoodboxoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import launchserver.LaunchServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BradatroActivityTest extends AppTestBase {
    private static final String SITE = "http://www.boxofficenews.example/";

    /**
     * An empty url extra is expected to make the activity use the URL from the launch reply, or
     * SITE when the reply gives none.
     */
    private static Intent urlIntent(String url) {
        return new Intent().putExtra("url", url);
    }

    private static WebViewClient client(BradatroActivity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    private static WebChromeClient chrome(BradatroActivity activity) {
        return shadowOf(webView(activity)).getWebChromeClient();
    }

    private static String text(InputStream stream) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream would throw NoSuchElementException instead.
        return new Scanner(stream).useDelimiter("\\A").next();
    }

    private static WebResourceRequest request(final String url) {
        // Every method of the proxy returns the parsed Uri, so only getUrl yields a value of the
        // right type; a call such as isForMainFrame would end in a ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private static int logsContaining(String tag, String text) {
        int count = 0;
        // Matches by substring, so a short text such as "shown" also counts every longer message
        // that contains it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text))
                count++;
        }
        return count;
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs each task that falls due within the span,
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Also the start: the app's log, launched from the launcher as its users do. */
    @Test
    public void launchLoadsTheUrlThatTheLaunchServerHolds() throws Exception {
        // Echoes the app's log to standard output so this launch can be followed in the test
        // output.
        ShadowLog.stream = System.out;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // The intent the splash screen started next is replayed through the full start helper, as
        // the launcher path would.
        BradatroActivity activity = start(shadowOf(splash).getNextStartedActivity()).get();
        System.out.println("WebView was told to load: " + loadedUrl(activity));
        assertEquals(LAUNCH_URL, loadedUrl(activity));
    }

    @Test
    public void launchReplyWithoutResultOrNotJsonFallsBackToDefaultUrl() throws Exception {
        // A launch server fed a games file holding just {} serves a reply with no result, and the
        // activity is expected to fall back to SITE.
        File noGames = File.createTempFile("games", ".json");
        Files.write(noGames.toPath(), "{}".getBytes());
        LaunchServer empty = new LaunchServer(noGames);
        System.setProperty("appucino.base_url", empty.baseUrl());
        try {
            assertEquals(SITE, loadedUrl(start(urlIntent("")).get()));
            // An unknown path gets the server's plain-text "404 Not Found" page.
            System.setProperty("appucino.base_url", empty.baseUrl() + "missing/");
            assertEquals(SITE, loadedUrl(start(urlIntent("")).get()));
        } finally {
            // Restores the shared server's address even when an assertion fails, since later tests
            // read the same property.
            System.setProperty("appucino.base_url", launchServer.baseUrl());
            empty.stop();
        }
    }

    @Test
    public void urlFromIntentIsCleanedAndNewIntentsLoadTheirUrl() throws Exception {
        // A value that is not a web URL is expected to be replaced by SITE.
        assertEquals(SITE, loadedUrl(start(urlIntent("not a web url")).get()));

        ActivityController<BradatroActivity> controller = start(urlIntent(SITE + "n\u00e9ws/"));
        assertEquals(SITE + "nws/", loadedUrl(controller.get()));
        assertFalse(controller.get().getIntent().hasExtra("url"));

        // The activity is paused before it gets the new intent and resumed after, as the framework
        // does for an activity already on top, and the new intent's URL is expected to be loaded.
        controller.pause();
        controller.newIntent(urlIntent(SITE + "reviews/"));
        controller.resume();
        assertEquals(SITE + "reviews/", loadedUrl(controller.get()));
    }

    @Test
    public void requestsAreBlockedCachedOrPassedOn() throws Exception {
        final AtomicInteger downloads = new AtomicInteger();
        // Port 0 lets the system pick a free port; the counter shows how many fetches actually
        // reached the server.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/app.js", exchange -> {
            downloads.incrementAndGet();
            byte[] js = "var news = 1;".getBytes();
            exchange.sendResponseHeaders(200, js.length);
            exchange.getResponseBody().write(js);
            exchange.close();
        });
        site.start();
        try {
            BradatroActivity activity = start(urlIntent("")).get();
            WebViewClient client = client(activity);
            WebView view = webView(activity);

            String blocked = "https://platform.twitter.com/widgets.js";
            // Both the deprecated String overload and the WebResourceRequest overload are expected
            // to answer a blocked host with an "Access Denied" body rather than null.
            assertEquals("Access Denied", text(client.shouldInterceptRequest(view, blocked).getData()));
            assertEquals("Access Denied", text(client.shouldInterceptRequest(view, request(blocked)).getData()));

            String script = "http://www.boxofficenews.example:" + site.getAddress().getPort() + "/app.js";
            // The first round is expected to download into the cache file app.js and the second to
            // be read from that file, so the server counts one download.
            for (int i = 0; i < 2; i++) {
                WebResourceResponse cached = client.shouldInterceptRequest(view, request(script));
                assertEquals("application/javascript", cached.getMimeType());
                assertEquals("var news = 1;", text(cached.getData()));
            }
            assertEquals(1, downloads.get());
            assertTrue(new File(activity.getCacheDir(), "app.js").exists());

            // Site pages, other hosts' scripts and data: URIs are expected to be left to the
            // WebView, which a null response signals.
            assertNull(client.shouldInterceptRequest(view, request(SITE + "news.html")));
            assertNull(client.shouldInterceptRequest(view, request("https://cdn.example/lib.js")));
            assertNull(client.shouldInterceptRequest(view, request("data:image/gif;base64,R0lGODlhAQABAAAAACw=")));
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void linksStayInTheAppOrGoOut() throws Exception {
        BradatroActivity activity = start(urlIntent("")).get();
        WebViewClient client = client(activity);
        WebView view = webView(activity);

        // An ordinary site link is expected to return false with no loadUrl call, so the shadow's
        // last loaded URL stays put, while this exclusive link is expected to be redirected by an
        // explicit load of exclusive-posts/.
        assertFalse(client.shouldOverrideUrlLoading(view, SITE + "exclusive-exclusive-exclusive-1/"));
        assertEquals(SITE + "exclusive-posts/", loadedUrl(activity));
        assertFalse(client.shouldOverrideUrlLoading(view, SITE + "news/"));
        assertEquals(SITE + "exclusive-posts/", loadedUrl(activity));

        // Other hosts and non-web schemes are expected to be claimed with true and opened by an
        // ACTION_VIEW intent carrying the same URL.
        for (String outside : new String[]{"https://www.youtube.example/watch", "mailto:editor@boxofficenews.example"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, outside));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(outside, started.getDataString());
        }

        goOffline(activity);
        assertFalse(client.shouldOverrideUrlLoading(view, SITE + "news/"));
        // Offline, even a site link is expected to load the bundled error page, with the failing
        // URL appended as the failingurl query value exactly as given.
        assertEquals("file:///android_asset/error.html?failingurl=" + SITE + "news/", loadedUrl(activity));
    }

    @Test
    public void errorPageGoesBackAndItsButtonsReloadOrAskToQuit() throws Exception {
        BradatroActivity activity = start(urlIntent("")).get();
        WebView view = webView(activity);
        // setCanGoBack only sets what the shadow reports, and the shadow counts goBack calls.
        shadowOf(view).setCanGoBack(true);

        // A load error is expected to step back once and then show the error page for the failing
        // URL.
        client(activity).onReceivedError(view, -2, "offline", SITE + "news/");
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertEquals("file:///android_asset/error.html?failingurl=" + SITE + "news/", loadedUrl(activity));
        try (InputStream page = activity.getAssets().open("error.html")) {
            String html = text(page);
            // The page's buttons call the activity through the JavaScript interface registered as
            // demo, so these two method names have to match the interface.
            assertTrue(html.contains("demo.try_again()") && html.contains("demo.close_application()"));
        }

        BradatroActivity.JavascriptInterface demo = (BradatroActivity.JavascriptInterface) shadowOf(view).getJavascriptInterface("demo");
        demo.try_again();
        // Idling runs anything the interface methods posted to the main looper before the reload
        // count and the dialog are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(view).getReloadInvocations());
        demo.close_application();
        shadowOf(Looper.getMainLooper()).idle();
        // The close button and back with no history are expected to raise this same quit prompt.
        assertEquals("Are you sure you want to quit Box Office News ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void backGoesBackOrAsksToQuit() throws Exception {
        BradatroActivity activity = start(urlIntent("")).get();
        shadowOf(webView(activity)).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());

        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to quit Box Office News ?", shadowOf(prompt).getMessage());
        // The negative button is expected to leave the activity running and the positive one to
        // finish it.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenVideoHidesThePageUntilBackOrStop() throws Exception {
        ActivityController<BradatroActivity> controller = start(urlIntent(""));
        BradatroActivity activity = controller.get();
        View page = webView(activity);
        View banner = activity.findViewById(R.id.adview);
        View container = activity.findViewById(R.id.customViewContainer);
        final AtomicInteger hidden = new AtomicInteger();

        // The callback is a method reference, so hidden counts every onCustomViewHidden call.
        chrome(activity).onShowCustomView(new View(activity), hidden::incrementAndGet);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        // A second show while one custom view is up is expected to cause exactly one hide
        // callback.
        chrome(activity).onShowCustomView(new View(activity), hidden::incrementAndGet);
        assertEquals(1, hidden.get());

        // Back is expected to be consumed while a custom view is up, hiding it and bringing back
        // the page and the banner.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, hidden.get());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, container.getVisibility());

        chrome(activity).onShowCustomView(new View(activity), hidden::incrementAndGet);
        // Pausing and stopping the activity is expected to hide a shown custom view as well.
        controller.pause().stop();
        assertEquals(3, hidden.get());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void progressDialogShowsWhileAPageLoads() throws Exception {
        ActivityController<BradatroActivity> controller = start(urlIntent(""));
        WebChromeClient chrome = chrome(controller.get());
        WebView view = webView(controller.get());

        // Progress 10 is expected to show the loading dialog and 95 to dismiss it, so the cut-off
        // lies between the two; a pause is expected to dismiss it too.
        chrome.onProgressChanged(view, 10);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Loading, please wait...", shadowOf((AlertDialog) progress).getMessage());
        chrome.onProgressChanged(view, 95);
        assertFalse(progress.isShowing());

        chrome.onProgressChanged(view, 10);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(instrumentedPackages = "com.bradatro.bollywoodboxoffice") // its clock follows the looper's
    public void interstitialShowsOnceItsTimerHasRunOut() throws Exception {
        // Setup is expected to begin loading one banner and one interstitial under the phone ad
        // unit ids.
        BradatroActivity activity = start(urlIntent("")).get();
        assertEquals(1, logsContaining("MoPub", "banner phone-banner loading"));
        assertEquals(1, logsContaining("MoPub", "interstitial phone-interstitial loading"));
        WebViewClient client = client(activity);

        // A finished page before the timer has run out is expected not to show the interstitial.
        client.onPageFinished(webView(activity), LAUNCH_URL);
        assertEquals(0, logsContaining("MoPub", "shown"));
        idleFor(60); // the launch server's interstitial_timer
        client.onPageFinished(webView(activity), LAUNCH_URL);
        assertEquals(1, logsContaining("MoPub", "shown"));

        // Dismissing the interstitial is expected to load a new one and restart the timer, so no
        // ad shows on the next finished page until another 60 seconds pass.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logsContaining("MoPub", "interstitial phone-interstitial loading"));
        client.onPageFinished(webView(activity), LAUNCH_URL);
        assertEquals(1, logsContaining("MoPub", "shown"));
        idleFor(60);
        client.onPageFinished(webView(activity), LAUNCH_URL);
        assertEquals(2, logsContaining("MoPub", "shown"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsGetTheTabletAdIds() throws Exception {
        // A smallest width of 600dp is expected to select the tablet ad unit ids instead.
        start(urlIntent(""));
        assertEquals(1, logsContaining("MoPub", "banner tablet-banner loading"));
        assertEquals(1, logsContaining("MoPub", "interstitial tablet-interstitial loading"));
    }

    @Test
    public void consentChangesToastAndAskAgainWhenUnknown() throws Exception {
        BradatroActivity activity = start(urlIntent("")).get();
        PersonalInfoManager consent = MoPub.getPersonalInformationManager();

        // Every consent status change is expected to be toasted with the new status's name.
        consent.grantConsent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Consent: EXPLICIT_YES", ShadowToast.getTextOfLatestToast());
        Dialog before = ShadowDialog.getLatestDialog();

        // The toast comes straight from the listener while the consent dialog load is posted, so
        // the new dialog is only checked after idling.
        consent.forceStatusFromServer(ConsentStatus.UNKNOWN);
        assertEquals("Consent: UNKNOWN", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());

        // grantConsent comes first because a change to the same status notifies nobody; offline,
        // the posted load fails and an error toast is expected instead of a dialog.
        goOffline(activity);
        consent.grantConsent();
        consent.forceStatusFromServer(ConsentStatus.UNKNOWN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Consent dialog failed to load.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedPagesAreTrackedUnlessAfterBackOrOffline() throws Exception {
        BradatroActivity activity = start(urlIntent("")).get();
        WebViewClient client = client(activity);

        // GAv4 lines read as tracking id, hit type and screen name, so a tracked page appears as
        // "screenview" followed by its URL.
        client.onPageFinished(webView(activity), SITE + "a/");
        assertEquals(1, logsContaining("GAv4", "screenview " + SITE + "a/"));

        shadowOf(webView(activity)).setCanGoBack(true);
        // After back, only the next finished page is expected to go untracked.
        activity.onBackPressed();
        client.onPageFinished(webView(activity), SITE + "b/");
        client.onPageFinished(webView(activity), SITE + "c/");
        assertEquals(0, logsContaining("GAv4", SITE + "b/"));
        assertEquals(1, logsContaining("GAv4", "screenview " + SITE + "c/"));

        // Offline, finished pages are expected not to be tracked.
        goOffline(activity);
        client.onPageFinished(webView(activity), SITE + "d/");
        assertEquals(0, logsContaining("GAv4", SITE + "d/"));
    }
}
