/*
 * Queues HTTP POST requests on a pool of five threads and reports each non-empty response body
 * through mTrs. ConnectToServer stores the activity and the callback in fields, packs the URL,
 * activity and progress bar into a PhotoToLoad, and submits a PhotosLoader that calls
 * getConnection on a pool thread. mTrs is one shared field that is read when each task finishes,
 * so a result goes to whichever callback the latest ConnectToServer call set.
 */
package com.example.oto.network;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

import com.example.oto.constants.Logger;
import com.example.oto.function.MemoryCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class testLoader {

    private final int CONN_TIMEOUT = 30;
    private final int READ_TIMEOUT = 30;
    private String resultString = null;
    MemoryCache memoryCache = new MemoryCache();
    Activity activity = null;
    public ThreadResult mTrs;
    ExecutorService executorService;

    public testLoader(Context context) {
        // A fixed pool of five, so up to five requests run at once and further submissions wait in
        // the executor's queue.
        executorService = Executors.newFixedThreadPool(5);
    }

    public void ConnectToServer(String url, Activity at, ProgressBar p, ThreadResult trs) {
        activity = at;
        mTrs = trs;
        queueData(url, p);
    }

    /**
     * Each call builds a new PhotoToLoad, so a queued task keeps its own URL even if
     * ConnectToServer is called again before the task runs.
     */
    private void queueData(String url, ProgressBar p) {
        PhotoToLoad p2l = new PhotoToLoad(url, activity, p);
        executorService.submit(new PhotosLoader(p2l));
    }

    private class PhotoToLoad {
        public String url;
        public ProgressBar progressBar;
        Activity activity;

        public PhotoToLoad(String u, Activity a, ProgressBar p) {
            url = u;
            activity = a;
            progressBar = p;
        }
    }

    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;

        PhotosLoader(PhotoToLoad pl) {
            photoToLoad = pl;
        }

        @Override
        public void run() {
            String resultString = "";
            try {
                resultString = getConnection(photoToLoad.url);
            } catch (Exception e) {
                String error = e.getMessage();
                Logger.Log("ERROR_IMG_LOADER", error);
            }

            // An empty string covers both a failure and an empty body, and neither reaches mTrs.
            // The callback runs on the pool thread, not the UI thread.
            if (resultString.length() > 0 && mTrs != null)
                mTrs.sendMessage(resultString);
        }

    }

    /**
     * Writes to and returns a local resultString, so each call has its own result.
     */
    private String getConnection(final String url) {
        String resultString = "";
        HttpURLConnection httpUrlConnection = null;
        InputStream instream = null;
        // Start time for the two timing logs. Each log prints elapsed milliseconds glued to its
        // label, so 120 ms after the start logs "getConnection 5120".
        long first = System.currentTimeMillis();
        try {
            final URL Url = new URL(url);
            httpUrlConnection = (HttpURLConnection) Url.openConnection();
            httpUrlConnection.setDefaultUseCaches(false);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setConnectTimeout(CONN_TIMEOUT * 1000);
            httpUrlConnection.setReadTimeout(READ_TIMEOUT * 1000);
            httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.setRequestProperty("Accept", "application/json");
            Logger.Log("MARGIN", "getConnection 5" + (System.currentTimeMillis() - first));
            // The request is sent and awaited here, so the gap between the two logs is the server
            // round trip. An error status surfaces as an IOException.
            instream = httpUrlConnection.getInputStream();
            Logger.Log("MARGIN", "getConnection 6" + (System.currentTimeMillis() - first));
            resultString = resultToBundle(instream);
            Logger.Log("LOGGER", resultString);
            instream.close();
            httpUrlConnection.disconnect();
        } catch (final IllegalStateException e) {
            e.printStackTrace();
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        } catch (final IOException e) {
            e.printStackTrace();
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }

        return resultString;
    }


    /**
     * Decodes as UTF-8 through an 8-character buffer and joins lines with no separators, so "a\nb"
     * comes back as "ab". Returns "" on IOException and leaves closing the stream to the caller.
     */
    public String resultToBundle(InputStream instream) {
        String resultString = "";
        String eachLine = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "utf-8"), 8);
            StringBuffer stringBuffer = new StringBuffer();

            while ((eachLine = reader.readLine()) != null) {
                stringBuffer.append(eachLine);
            }
            resultString = stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;
    }

}
