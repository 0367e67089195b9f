/*
 * Static helper that sends every GET and POST through one shared AsyncHttpClient, with the
 * response passed asynchronously to the caller's handler. Each relative path is appended to a base
 * URL read from the "appucino.base_url" system property, or to a built-in default when that
 * property is unset.
 */
package com.bradatro.bollywoodboxoffice;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AppucinoRestClient {
  private static final String BASE_URL = "https://api.twitter.com/1/";

  /**
   * One client instance shared by every request from this class.
   */
  private static AsyncHttpClient client = new AsyncHttpClient();

  public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    client.get(getAbsoluteUrl(url), params, responseHandler);
  }

  public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    client.post(getAbsoluteUrl(url), params, responseHandler);
  }

  /**
   * The default base ends with a slash, so callers pass paths without a leading one, as in
   * "games/init?game_id=...".
   */
  private static String getAbsoluteUrl(String relativeUrl) {
    return System.getProperty("appucino.base_url", "https://s01.launch-backend.example/") + relativeUrl;
  }
}
