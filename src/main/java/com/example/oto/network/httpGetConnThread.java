/*
 * Runs one HTTP request off the caller's thread and reports the response body through mTrs. run
 * opens mUrl as a POST with JSON headers and 30-second timeouts, writes no request body, reads the
 * whole reply with resultToBundle, closes the stream and disconnects. On IOException or
 * IllegalStateException it disconnects and leaves resultString as it was, which is null on a first
 * run, and still calls mTrs.sendMessage with it. resultToString is a separate static helper that
 * pulls a "RESULT" field out of a JSON body; run does not call it.
 */
package com.example.oto.network;

import android.os.Bundle;

import com.example.oto.constants.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class httpGetConnThread implements Runnable {
    private final int CONN_TIMEOUT = 30; // seconds
    private final int READ_TIMEOUT = 30; // seconds
    /**
     * Set only when a request succeeds. Because it is a field, reusing one instance for a second
     * run that fails passes the first run's body to mTrs.
     */
    private String resultString = null;
    public String mUrl;
    public Bundle mBundle;
    public String[] mKey;
    public ArrayList<String> mData;
    public ThreadResult mTrs;

    public httpGetConnThread() {
    }

    public httpGetConnThread(final String url, ThreadResult trs) {
        mUrl = url;
        mTrs = trs;
    }

    public httpGetConnThread(final String url, Bundle data, ThreadResult trs) {
        mUrl = url;
        mBundle = data;
        mTrs = trs;
    }

    /**
     * Joins the lines with no separators, since readLine drops them, parses the text as JSON and
     * returns its "RESULT" string with newlines removed; for example {"RESULT":"a\nb"} gives "ab".
     * Any read or JSON error returns "".
     */
    public static String resultToString(InputStream instream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(instream));
        StringBuffer stringBuffer = new StringBuffer();
        String eachLine = "";
        String resultString = "";

        try {
            while ((eachLine = bufferedReader.readLine()) != null) {
                stringBuffer.append(eachLine);
            }

            JSONObject json = new JSONObject(stringBuffer.toString());
            resultString = json.getString("RESULT");
            resultString = resultString.replaceAll("\n", "");
            Logger.Log("O2O", resultString);
            return resultString;
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Returns the raw body decoded as UTF-8 through an 8-character buffer, with lines joined and
     * no separators, or "" on IOException. It does not close the stream; run closes it afterwards.
     */
    public static String resultToBundle(InputStream instream) {
        String resultString = "";
        String eachLine = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "utf-8"), 8);
            StringBuffer stringBuffer = new StringBuffer();

            Bundle bundle = new Bundle();
            while ((eachLine = reader.readLine()) != null) {
                stringBuffer.append(eachLine);
            }
            resultString = stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    @Override
    public void run() {
        HttpURLConnection httpUrlConnection = null;

        try {
            final URL Url = new URL(mUrl);
            httpUrlConnection = (HttpURLConnection) Url.openConnection();
            httpUrlConnection.setDefaultUseCaches(false);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setRequestMethod("POST");
            // Both timeouts take milliseconds, so 30 * 1000 = 30000.
            httpUrlConnection.setConnectTimeout(CONN_TIMEOUT * 1000);
            httpUrlConnection.setReadTimeout(READ_TIMEOUT * 1000);
            httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.setRequestProperty("Accept", "application/json");

            // The request is actually sent here. An HTTP error status or a network failure
            // surfaces as an IOException and lands in the catch below.
            InputStream instream = httpUrlConnection.getInputStream();
            resultString = resultToBundle(instream);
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

        // Called on every path, so the receiver must accept null when a first request fails.
        if (mTrs != null)
            mTrs.sendMessage(resultString);
    }
}
