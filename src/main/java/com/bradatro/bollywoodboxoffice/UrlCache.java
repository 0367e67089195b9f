/*
 * Serves registered URLs from files in the app's cache folder, downloading a file again when it is
 * missing or older than its entry's maximum age. register stores the file name, MIME type,
 * encoding and age limit for a URL in an in-memory map. load looks the URL up, refreshes the file
 * through downloadAndStore when needed and wraps it in a WebResourceResponse. load returns null
 * when the URL was never registered or the download or file open failed; WebView's
 * shouldInterceptRequest treats a null response as a request to load normally.
 */
package com.bradatro.bollywoodboxoffice;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/*
Keeps registered URLs as files in the app's cache folder
and serves them to the WebView until they are too old.
 */

public class UrlCache {

    private static class CacheEntry {
        String key;
        String mimeType;
        String encoding;
        long maxAgeMillis;
    }

    /**
     * Keyed by the exact URL string, so the same address with another scheme, port or query is a
     * separate entry, and registering a URL again replaces its entry.
     */
    private Map<String, CacheEntry> cacheEntries = new HashMap<>();
    private File rootDir = null;
    private String TAG = "UrlCache ";

    public UrlCache(Activity activity) {
        this.rootDir = activity.getCacheDir();
    }

    public void register(String url, String key, String mimeType, String encoding, long maxAgeMillis) {
        CacheEntry entry = new CacheEntry();
        entry.key = key;
        entry.mimeType = mimeType;
        entry.encoding = encoding;
        entry.maxAgeMillis = maxAgeMillis;
        cacheEntries.put(url, entry);
    }

    public WebResourceResponse load(String url) {
        CacheEntry entry = cacheEntries.get(url);
        if (entry == null)
            return null;

        File cachedFile = new File(rootDir, entry.key);
        try {
            // Age is measured from the file's modification time, which each download renews; with
            // maxAgeMillis 3600000, a file written 3600001 ms ago is fetched again, one written
            // 3600000 ms ago is still served.
            if (!cachedFile.exists() || System.currentTimeMillis() - cachedFile.lastModified() > entry.maxAgeMillis) {
                downloadAndStore(url, cachedFile);
            }
            return new WebResourceResponse(entry.mimeType, entry.encoding, new FileInputStream(cachedFile));
        } catch (IOException e) {
            Log.i("BO-APP", TAG + "Could not cache " + url + ": " + e);
            // Deleting the file keeps a partly written download, whose modification time is fresh,
            // from being served as valid on the next load.
            cachedFile.delete();
            return null;
        }
    }

    private void downloadAndStore(String url, File cachedFile) throws IOException {
        Log.i("BO-APP", TAG + "Downloading " + url);
        InputStream input = new URL(url).openStream();
        OutputStream output = new FileOutputStream(cachedFile);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            // These closes run even when a read or write throws, and the exception still goes on
            // to load, which deletes the file.
            output.close();
            input.close();
        }
    }
}
