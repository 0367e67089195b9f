/*
 * Hosts the app's news site in a full-screen WebView and adds MoPub banner and interstitial ads,
 * Analytics screen tracking and a MoPub consent flow around it. onCreate configures the WebView,
 * starts the MoPub SDK (whose init callback creates the ads) and fetches launch settings, whose
 * reply sets the interstitial interval and picks the first page to load. BradatroWebViewClient
 * filters and caches sub-resources, routes links and, after each page load, decides whether the
 * interstitial is due. myWebChromeClient runs the loading dialog and swaps in full-screen custom
 * views. Activity fields such as interstitial_last_loaded, bWasBackButtonPressed and mCustomView
 * are shared state between these inner classes and the lifecycle callbacks.
 */
package com.bradatro.bollywoodboxoffice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
This Activity opens the news site
in the Webview and inserts ads in it !
 */

public class BradatroActivity extends Activity implements MoPubView.BannerAdListener, MoPubInterstitial.InterstitialAdListener {


    /**
     * Decides per request whether to stub out, cache or pass through a resource, routes link
     * clicks inside or outside the app, and drives tracking and interstitials on page completion.
     */
    private class BradatroWebViewClient extends WebViewClient {
        private UrlCache urlCache = null;

        private Activity activity = null;

        /**
         * The UrlCache is built from the same activity that is used later to start external-link
         * intents.
         */
        public BradatroWebViewClient(Activity activity) {
            this.activity = activity;
            urlCache = new UrlCache(activity);
        }

        /**
         * Lollipop+ path: stubs listed scripts, serves other resources from the cache when it has
         * them, and registers the site's own JS and CSS in the cache before loading them.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String host = request.getUrl().getHost();
            // data: and file: URLs have no host to block or cache by, and data: ones no path.
            if (host == null || request.getUrl().getPath() == null) {
                return super.shouldInterceptRequest(view, request);
            }
            // Plain substring tests, so a path such as "/a.json" also counts as JS and
            // "/a.css.map" as CSS.
            Boolean isJs = request.getUrl().getPath().contains(".js");
            Boolean isCss = request.getUrl().getPath().contains(".css");
            // The names are joined with no separator, so a host is blocked when its whole name
            // occurs anywhere inside the joined string; "platform.twitter.com" matches, while a
            // host not appearing verbatim in it does not.
            String blockedHosts = "partner.googleadservices.com";
            blockedHosts += "googlesyndication.com";
            blockedHosts += "fbstatic-a.akamaihd.net";
            blockedHosts += "staticxx.facebook.com";
            blockedHosts += "platform.twitter.com";

            // Only scripts are stubbed; other resource types from these hosts still load.
            if (isJs && blockedHosts.contains(host)) {
                return getResponseData();
            }

            // Anything that is not the site's own JS or CSS is only looked up in the cache; a null
            // result falls back to the WebView's normal loading.
            if (!host.toLowerCase().contains("boxofficenews.example") || !(isJs || isCss)) {
                WebResourceResponse wrResponse = urlCache.load(request.getUrl().toString());
                if (wrResponse == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                return wrResponse;
            }
            String url = request.getUrl().toString();
            // Cache key is everything after the last slash, query included: ".../js/app.js?v=3"
            // gives "app.js?v=3".
            String key = url.substring(url.lastIndexOf("/") + 1, url.length());
            // 604,800,000 ms, which still fits in an Integer (max about 2.147 billion).
            Integer days = 60 * 60 * 24 * 7 * 1000; // 7 Days in ms
            if (isJs)
                urlCache.register(url, key, "application/javascript", "UTF-8", days);
            else if (isCss)
                urlCache.register(url, key, "text/css", "UTF-8", days);

            // Loaded right after registering, so a null here also falls back to the normal network
            // load.
            WebResourceResponse wrResponse = urlCache.load(request.getUrl().toString());
            if (wrResponse == null) {
                return super.shouldInterceptRequest(view, request);
            }
            return wrResponse;
        }

        /**
         * Pre-Lollipop path taking a raw URL string: applies the same script blocking but no
         * caching, and any URL that java.net.URI cannot parse is passed through.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                URI uri = new URI(url);
                String host = uri.getHost();
                if (host == null || uri.getPath() == null) {
                    return super.shouldInterceptRequest(view, url);
                }
                Boolean isJs = uri.getPath().contains(".js");
                Boolean isCss = uri.getPath().contains(".css");
                String blockedHosts = "partner.googleadservices.com";
                blockedHosts += "googlesyndication.com";
                blockedHosts += "fbstatic-a.akamaihd.net";
                blockedHosts += "staticxx.facebook.com";
                blockedHosts += "platform.twitter.com";
                if (isJs && blockedHosts.contains(host)) {
                    Log.i("BO-APP", TAG + "HOST BLOCKED:" + url);
                    return getResponseData();
                }
                return super.shouldInterceptRequest(view, url);
            } catch (URISyntaxException e) {
                return super.shouldInterceptRequest(view, url);
            }
        }

        /**
         * The stub body "Access Denied" is labelled text/css whatever was requested; if the UTF-8
         * encoding throws, null makes the WebView load the real resource.
         */
        private WebResourceResponse getResponseData() {
            try {
                ByteArrayInputStream stream = new ByteArrayInputStream("Access Denied".getBytes("UTF-8"));
                return new WebResourceResponse("text/css", "UTF-8", stream);
            } catch (IOException e) {
                return null;
            }
        }


        /**
         * Page views are tracked and the interstitial considered only for forward navigation while
         * online; a page reached by the back button skips both once and clears the flag.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("BO-APP", TAG + "page Loaded. Time left :" + ((System.currentTimeMillis() / 1000) - interstitial_last_loaded));
            if (!bWasBackButtonPressed && isOnline()) {
                mTracker.setScreenName(url);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                // Times are in seconds. With last load at 1000 s, now 1130 s and the default 120 s
                // timer, 130 >= 120 so the ad shows. bIsInterstitalLoaded is tested before
                // mInterstitial, which stays null until the SDK init callback runs, so
                // short-circuiting avoids touching it early.
                if ((System.currentTimeMillis() / 1000) - interstitial_last_loaded >= interstitial_timer && bIsInterstitalLoaded && mInterstitial.isReady()) {
                    mInterstitial.show();
                }

            } else
                bWasBackButtonPressed = false;
        }

        /**
         * Returning false lets the WebView load the URL itself; true means the activity handled
         * it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("BO-APP", TAG + "In ShouldOverride:" + url);
            // Links carrying this marker are redirected to the in-app exclusive posts page
            // instead.
            if (url.contains("exclusive-exclusive-exclusive")) {
                Log.i("BO-APP", TAG + "Opening the In-App Exclusive Post:" + url);

                view.loadUrl("http://www.boxofficenews.example/exclusive-posts/");
            } else {
                URI urlObj = URI.create(url);
                // Links without a host (mailto:, tel:, ...) are opened outside as well
                if (urlObj.getHost() != null && urlObj.getHost().indexOf("boxofficenews.example") > -1) {
                    Log.i("BO-APP", TAG + "Komoi exist in URL :" + url);
                    // When offline, the error page is shown in place of the site link.
                    if (!isOnline()) {
                        showNetworkOffPage(view, url);
                        return false;
                    }
                    return false;
                } else {
                    Log.i("BO-APP", TAG + "Need to open outside of the site app");
                    // Non-site links are handed to whatever app handles ACTION_VIEW for that URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
            }

            return false;
        }

        /**
         * Every load error, whatever its code, is treated as a connectivity failure and shows the
         * error page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showNetworkOffPage(view, failingUrl);
        }

    }

    /**
     * Shows a loading dialog while pages load and moves full-screen custom views (such as video)
     * into customViewContainer, hiding the WebView and banner until they close.
     */
    class myWebChromeClient extends WebChromeClient {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        /**
         * The orientation argument is ignored; both overloads share one implementation.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }


        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // The dialog is created lazily on the first progress callback after it was last
            // dismissed, so each new load can show a fresh one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(view.getContext());
                progressDialog.setMessage("Loading, please wait...");
                progressDialog.show();
            }

            // Closed at 95% instead of 100%. If dismiss throws IllegalArgumentException, the field
            // is not reset and the next callback retries the dismiss.
            if (progress >= 95 && progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (IllegalArgumentException e) {
                }
            }
        }


        /**
         * Only one custom view at a time; a second request is declined at once through its
         * callback.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;

            mWebView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;

            moPubView.setVisibility(View.GONE);
        }

        /**
         * Reverses onShowCustomView; the callback is told only after the view has been removed
         * from the container, and clearing mCustomView is what makes inCustomView() false again.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (mCustomView == null)
                return;


            mWebView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);


            // Hide the custom view and show the web view again
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
            moPubView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Registered under the name "demo" for page scripts, including the asset error page. WebView
     * calls these methods on a background thread, so both post their work to the UI thread.
     */
    final class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void close_application() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    promptQuit();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void try_again() {
            // mHandler was created on the main thread along with the activity, so its posts run on
            // the UI thread.
            mHandler.post(new Runnable() {
                public void run() {
                    mWebView.reload();
                }
            });
        }
    }

    private WebView mWebView = null;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Bound to the thread that constructs the activity, which is the main thread.
     */
    private Handler mHandler = new Handler();
    private myWebChromeClient mWebChromeClient;

    private View mCustomView;
    private FrameLayout customViewContainer;
    /**
     * Null whenever no loading dialog is showing; also read by onPause and promptQuit.
     */
    ProgressDialog progressDialog = null;
    /**
     * Interstitial interval in seconds, used when the launch reply gives none.
     */
    private int DEFAULT_TIMER = 120;
    private int interstitial_timer = DEFAULT_TIMER;
    /**
     * Epoch seconds of the last interstitial reset; set at SDK init, on every resume and on each
     * dismiss.
     */
    private long interstitial_last_loaded = 0;
    private boolean bIsInterstitalLoaded = false;
    /**
     * Set by onBackPressed and consumed by the next onPageFinished.
     */
    private boolean bWasBackButtonPressed = false;
    /**
     * URL delivered in the launching intent's "url" extra; when set it replaces the launch
     * server's URL.
     */
    private String sPnsUrl;
    private Tracker mTracker;
    /**
     * Keeps its previous value if no ConnectivityManager is available.
     */
    public NetworkInfo ni = null;
    private boolean isConnected = true;


    /* Mopub Ad Implementations - Begin*/
    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

    }

    /**
     * Only this flag records readiness; showing also requires isReady() in onPageFinished.
     */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        bIsInterstitalLoaded = true;

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
    }

    /**
     * A dismissal restarts the interval and preloads the next interstitial, so the next one can
     * show once interstitial_timer seconds have passed.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        interstitial_last_loaded = (System.currentTimeMillis() / 1000);
        bIsInterstitalLoaded = false;
        mInterstitial.load();
    }

    /*Mopub Ad Codes end */
    /* Mobile Signal Check Code */
    public boolean isOnline() {
        // Online means an active network that is both available and connected; no active network
        // counts as offline.
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
            ni = cm.getActiveNetworkInfo();

        return (ni != null && ni.isAvailable() && ni.isConnected());
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    /**
     * Stops and clears the page, ignoring any exception, and steps back once so the error page
     * does not stack on top of the failed page in history.
     */
    private void showNetworkOffPage(WebView view, String failingUrl) {
        try {
            view.stopLoading();
        } catch (Exception ex) {
        }

        try {
            view.clearView();
        } catch (Exception ex) {
        }

        if (view.canGoBack())
            view.goBack();
        // Above API 18 the failing URL is passed to the error page as a query parameter; older
        // devices get a separate page without it.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.loadUrl("file:///android_asset/error.html?failingurl=" + failingUrl);
        } else {
            view.loadUrl("file:///android_asset/error-before-honeycomb.html");
        }
    }

    /*Mobile signal Check End*/
    @Override
    public void onBackPressed() {
        // Marks this navigation so onPageFinished skips tracking and interstitials for the page it
        // brings back.
        bWasBackButtonPressed = true;
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            promptQuit();
    }

    /**
     * The dialog cannot be dismissed by touching outside or pressing back; only its buttons close
     * it.
     */
    private void promptQuit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to quit Box Office News ?")
                .setTitle("Alert")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            // Dismisses any loading dialog before finishing so it is not left
                            // attached to the closing window.
                            public void onClick(DialogInterface dialog, int id) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                mWebView.destroy();
                                finish();
                            }
                        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private MoPubView moPubView;
    private MoPubInterstitial mInterstitial;
    private String TAG = "BradatroActivity ";

    /*
            Start Consent Activity Managers
     */
    @Nullable
    PersonalInfoManager mPersonalInfoManager;

    @Nullable
    private ConsentStatusChangeListener mConsentStatusChangeListener;

    /**
     * Ads are created only after the SDK reports it is initialized; until then moPubView and
     * mInterstitial stay null.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                moPubView = findViewById(R.id.adview);
                String ad_unit_id;
                String ad_unit_id_interstial;
                // R.bool.isTablet selects between the tablet and phone ad unit IDs for both ad
                // formats.
                if (BradatroActivity.this.getResources().getBoolean(R.bool.isTablet)) {
                    ad_unit_id = getResources().getString(R.string.mopub_tablet_banner_id);
                    ad_unit_id_interstial = getResources().getString(R.string.mopub_tablet_interstitial_id);
                } else {
                    ad_unit_id = getResources().getString(R.string.mopub_phone_banner_id);
                    ad_unit_id_interstial = getResources().getString(R.string.mopub_phone_interstitial_id);
                }

                moPubView.setAdUnitId(ad_unit_id);
                moPubView.loadAd();
                moPubView.setBannerAdListener(BradatroActivity.this);
                mInterstitial = new MoPubInterstitial(BradatroActivity.this, ad_unit_id_interstial);
                mInterstitial.setInterstitialAdListener(BradatroActivity.this);
                // Starts the interstitial interval at SDK init, so the first ad can appear only
                // interstitial_timer seconds later.
                interstitial_last_loaded = (System.currentTimeMillis() / 1000);
                mInterstitial.load();
            }
        };
    }

    /**
     * On each consent change, shows a toast with the new status and, if MoPub says the dialog is
     * needed, loads it; initDialogLoadListener shows it once loaded.
     */
    private ConsentStatusChangeListener initConsentChangeListener() {
        return new ConsentStatusChangeListener() {
            @Override
            public void onConsentStateChange(@NonNull ConsentStatus oldConsentStatus, @NonNull ConsentStatus newConsentStatus, boolean canCollectPersonalInformation) {
                String toast_text = "Consent: " + newConsentStatus.name();
                Toast.makeText(BradatroActivity.this, toast_text, Toast.LENGTH_LONG).show();

                if (mPersonalInfoManager != null) {
                    if (mPersonalInfoManager.shouldShowConsentDialog()) {
                        mPersonalInfoManager.loadConsentDialog(initDialogLoadListener());
                    }
                }
            }
        };
    }


    /**
     * The dialog is shown only after it finishes loading; a load failure just shows a toast.
     */
    private ConsentDialogListener initDialogLoadListener() {
        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                if (mPersonalInfoManager != null) {
                    mPersonalInfoManager.showConsentDialog();
                }
            }

            @Override
            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                String toast_text = "Consent dialog failed to load.";
                Toast.makeText(BradatroActivity.this, toast_text, Toast.LENGTH_LONG).show();
            }
        };
    }


    // Override BannerListener
    @Override
    public void onBannerLoaded(MoPubView banner) {
        Log.i("BO-APP", TAG + "Banner loaded.");
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        if (errorCode != null) {
            errorCode.toString();
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Log.i("BO-APP", TAG + "Banner clicked.");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        Log.i("BO-APP", TAG + "Banner expanded.");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        Log.i("BO-APP", TAG + "Banner collapsed.");
    }

    /**
     * Dismisses the loading dialog so it does not outlive the paused window; onProgressChanged
     * creates a new one on the next load.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        MoPub.onPause(this);
    }

    /**
     * Loads a URL from the current intent's "url" extra, which onNewIntent can replace. After
     * onCreate the extra has already been removed, so the first resume loads nothing and the
     * launch reply loads sPnsUrl instead.
     */
    @Override
    protected void onResume() {

        Log.i("BO-APP", TAG + "On Resume, came from intent " + getIntent().toString());
        String sUrl = getURLFromIntent(getIntent());
        if (!sUrl.isEmpty()) {
            Log.i("BO-APP", TAG + "On Resume, new URL to load:" + sUrl);
            mWebView.loadUrl(sUrl);
        }
        // Resuming restarts the interstitial interval, so no interstitial shows right after
        // returning.
        interstitial_last_loaded = (System.currentTimeMillis() / 1000);
        mWebView.onResume();
        super.onResume();
        MoPub.onResume(this);
    }

    @Override
    protected void onStart() {
        Log.i("BO-APP", TAG + "On Start");
        super.onStart();
    }

    /**
     * A full-screen custom view is closed when the activity stops, so the WebView is visible again
     * on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (inCustomView()) {
            hideCustomView();
        }
        MoPub.onStop(this);
    }

    /**
     * Back first closes a full-screen custom view; returning true without calling super consumes
     * the key here instead of passing it to the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replacing the stored intent lets onResume read the new "url" extra.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
    }
    /**
     * Returns "" when the intent has no "url" extra. The extra is removed after being read, so
     * each URL is returned only once; non-ASCII characters are stripped and a non-empty value that
     * fails Patterns.WEB_URL becomes the default_url resource.
     */
    private String getURLFromIntent(Intent intent) {
        String url_from_intent = "";
        if (intent.hasExtra("url")) {
            url_from_intent = intent.getStringExtra("url");
            url_from_intent = url_from_intent.replaceAll("[^\\x00-\\x7F]", "");
            intent.removeExtra("url");
            if (url_from_intent != null && url_from_intent.length() > 0 && !Patterns.WEB_URL.matcher(url_from_intent).matches())
                url_from_intent = getApplicationContext().getString(R.string.default_url);

            Log.i("BO-APP", TAG + "Loading URL" + url_from_intent + "from Intent " + intent.toString());
        }

        return url_from_intent;
    }

    /**
     * Setup order matters: the WebView and its clients exist before the launch request, whose
     * reply loads the first page, and the SDK starts before the consent manager is fetched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BO-APP", TAG + "OnCreate");
        // Obtain the shared Tracker instance.
        BradatroApplication application = (BradatroApplication) getApplication();
        mTracker = application.getDefaultTracker();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main);
        customViewContainer = findViewById(R.id.customViewContainer);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("com.mopub.mobileads.VungleRewardedVideo");

        // The SDK is configured with the tablet banner ID whatever the device type.
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(getResources().getString(R.string.mopub_tablet_banner_id)).build(), initSdkListener());
        /*
                Start - show consent dialogue
         */

        mConsentStatusChangeListener = initConsentChangeListener();
        // The listener is subscribed here and unsubscribed in onDestroy.
        mPersonalInfoManager = MoPub.getPersonalInformationManager();

        if (mPersonalInfoManager != null) {
            mPersonalInfoManager.subscribeConsentStatusChangeListener(mConsentStatusChangeListener);
        }

        /*
                End - Consent Dialogue
         */

        String sUrl = getURLFromIntent(getIntent());
        // Stored for the launch reply, which loads it instead of the server's default URL.
        if (!sUrl.isEmpty()) {
            sPnsUrl = sUrl;
        }

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCachePath(getCacheDir().getAbsolutePath());
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Both clients read and change activity fields, so they are created as inner-class
        // instances.
        mWebView.setWebViewClient(new BradatroWebViewClient(this));
        mWebChromeClient = new myWebChromeClient();
        mWebView.setWebChromeClient(mWebChromeClient);
        // The app's own user agent token is appended to the WebView's default string.
        String newUA = mWebView.getSettings().getUserAgentString() + " " + getString(R.string.user_agent);
        mWebView.getSettings().setUserAgentString(newUA);
        // The bridge is only added above API 18, matching the error page variant that
        // showNetworkOffPage loads there.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.addJavascriptInterface(new JavascriptInterface(), "demo");
        }
        // Code to get the last updated launch URL from the launch server using the loopj async HTTP client
        // We fire an asynchronous request to the launch server
        Log.i("BO-APP", TAG + "About to fetch dynamic URL ");
        // The reply supplies result.interstitial_timer in seconds and result.extras.default_url.
        // Nothing is loaded into the WebView until this reply or its failure arrives.
        AppucinoRestClient.get("games/init?game_id=" + getString(R.string.appucino_app_id), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String launchUrl = "";
                try {
                    JSONObject result = response.getJSONObject("result");
                    interstitial_timer = result.getInt("interstitial_timer");
                    launchUrl = result.getJSONObject("extras").getString("default_url");
                    Log.i("BO-APP", "Dynamic URL " + launchUrl);
                    Log.i("BO-APP", "Extras JSON " + result.getJSONObject("extras").toString());
                    Log.i("BO-APP", "Finally, loading the URL : " + launchUrl);
                } catch (JSONException e) {
                    // Any missing or mistyped field falls back to 120 s and the bundled default
                    // URL, even if interstitial_timer had already been read.
                    interstitial_timer = DEFAULT_TIMER;
                    launchUrl = getApplicationContext().getString(R.string.default_url);
                    Log.i("BO-APP", "In Exception");
                    Log.i("BO-APP", "Finally, loading the URL : " + launchUrl);
                    e.printStackTrace();
                }
                // A URL from the launching intent takes priority over the server's URL.
                if (sPnsUrl == null)
                    mWebView.loadUrl(launchUrl);
                else
                    mWebView.loadUrl(sPnsUrl);
            }

            // No reply, a failing status or a reply that isn't JSON: handled as a reply without "result".
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both JSON failure overloads route to the String overload so all failures take
                // one path.
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The empty object has no "result", so onSuccess takes its catch path: 120 s timer
                // and the bundled default URL.
                onSuccess(statusCode, headers, new JSONObject());
            }
        });
    }

    @Override
    public void onDestroy() {
        // The ads only exist once the SDK initialization has finished
        if (moPubView != null) {
            moPubView.destroy();
        }
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }

        // Pairs with the subscription made in onCreate.
        if (mPersonalInfoManager != null) {
            mPersonalInfoManager.unsubscribeConsentStatusChangeListener(mConsentStatusChangeListener);
        }
        mConsentStatusChangeListener = null;
        super.onDestroy();

    }
    /*
            End Consent Activity Managers
     */

}
