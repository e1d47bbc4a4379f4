/*
 * Posts mBundle as a UTF-8 form to mUrl with the Apache HTTP client on AsyncTask's background
 * thread, then delivers the response body to mTrs on the UI thread. doInBackground turns each
 * bundle entry into form fields, expanding array entries into indexed names, executes the POST,
 * reads the body through resultToBundle, and shuts the client down in finally. onPostExecute
 * receives the body, or "" when there is no response or reading it fails, or null when the request
 * itself throws. resultToString is a separate helper that extracts a "RESULT" field from a JSON
 * body.
 */
package com.example.oto.network;

import android.os.AsyncTask;
import android.os.Bundle;

import com.example.oto.constants.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class typerAsyncTask extends AsyncTask<String, Void, String> {
    public String mUrl;
    public Bundle mBundle;
    public String[] mKey;
    public ArrayList<String> mData;
    public ThreadResult mTrs;

    public typerAsyncTask() {

    }

    public typerAsyncTask(final String url, Bundle data) {
        mUrl = url;
        mBundle = data;
        mTrs = null;
    }

    public typerAsyncTask(final String url, Bundle data, ThreadResult trs) {
        mUrl = url;
        mBundle = data;
        mTrs = trs;
    }

    @Override
    protected String doInBackground(String... unused) {
        // Arguments passed to execute are ignored; the target always comes from mUrl.
        final String url = mUrl;
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        final HttpPost httppost = new HttpPost(url);
        final HttpClient httpclient = new DefaultHttpClient(params);

        String resultStroing = "";

        try {
            final List<NameValuePair> nameValuePairs = new ArrayList<>(1);
            if (mBundle != null) {
                for (String key : mBundle.keySet()) {
                    // keys containing "arr"/"ARR" after the first character carry string arrays
                    if (key.indexOf("arr") > 0 || key.indexOf("ARR") > 0) {
                        // For example, a key "tagarr" holding {"x","y"} is sent as tagarr[0]=x and
                        // tagarr[1]=y. A key "arrTags" has "arr" at index 0, so it falls to the
                        // plain branch.
                        String[] tags = mBundle.getStringArray(key);
                        for (int i = 0; i < tags.length; i++) {
                            nameValuePairs.add(new BasicNameValuePair(key + "[" + i + "]", tags[i]));
                        }

                    } else {
                        // Any other value is sent as its toString, so an Integer 5 becomes "5".
                        final String value = mBundle.get(key).toString();
                        nameValuePairs.add(new BasicNameValuePair(key, value));
                    }
                }
            }

            // The pairs are written as application/x-www-form-urlencoded in UTF-8, so a value "a
            // b&c" travels as a+b%26c.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

            HttpResponse response = httpclient.execute(httppost);
            // Returning here still runs the finally block, so the client is shut down on this path
            // too.
            if (response == null)
                return resultStroing;
            InputStream instream;
            try {
                instream = response.getEntity().getContent();
                // The body is read fully into a string here, so it is already in memory when
                // finally shuts the connection manager down.
                resultStroing = resultToBundle(instream);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
            String e2 = e.getMessage();
            Logger.Log("O2O", e2);
            // null, rather than "", tells mTrs that the request failed before any response
            // arrived.
            resultStroing = null;
        } catch (IOException e) {
            String e2 = e.getMessage();
            Logger.Log("O2O", e2);
            resultStroing = null;
        } finally {
            Logger.Log("O2O", "final");
            httpclient.getConnectionManager().shutdown();
        }
        return resultStroing;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mTrs != null)
            mTrs.sendMessage(result);
    }

    /**
     * Reads with the platform default charset, joins lines with no separators, and returns the
     * JSON "RESULT" string with newlines removed; for example {"RESULT":"ok"} gives "ok". A read
     * or JSON error returns "", and the stream is left open.
     */
    static public String resultToString(InputStream instream) {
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
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultString;
    }


    /**
     * Same as resultToString's reading step but decoded as UTF-8, with no JSON parsing. Returns
     * the raw body, or "" on IOException, and closes the stream either way.
     */
    static public String resultToBundle(InputStream instream) {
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
        } finally {
            try {
                instream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultString;
    }

}
