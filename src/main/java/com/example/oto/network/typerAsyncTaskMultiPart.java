/*
 * Uploads mBundle as a multipart POST to mUrl on AsyncTask's background thread and reports a
 * Bundle with a "RESULT" key to mTrs on the UI thread. doInBackground adds two file parts when the
 * bundle holds a "front_o_img" path, then one URL-encoded text part per bundle entry. It then
 * executes the request, buffers the response in memory and shuts the client down before returning
 * the response. onPostExecute reads the buffered body, takes its JSON "RESULT_STRING" through
 * resultToString and sends it under "RESULT", or sends "NULL" when there was no response.
 */
package com.example.oto.network;

import android.os.AsyncTask;
import android.os.Bundle;

import com.example.oto.constants.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class typerAsyncTaskMultiPart extends AsyncTask<String, Void, HttpResponse> {
    public String mUrl;
    public Bundle mBundle;
    public String[] mKey;
    public Bundle mData;
    public ThreadResult mTrs;

    public typerAsyncTaskMultiPart() {

    }

    public typerAsyncTaskMultiPart(final String url, Bundle data) {
        mUrl = url;
        mBundle = data;
        mTrs = null;
    }

    public typerAsyncTaskMultiPart(final String url, Bundle data, ThreadResult trs) {
        mUrl = url;
        mBundle = data;
        mTrs = trs;
    }

    public typerAsyncTaskMultiPart(final String url, Bundle data, Bundle refer, ThreadResult trs) {
        mUrl = url;
        mBundle = data;
        mTrs = trs;
        mData = refer;
    }

    @Override
    protected HttpResponse doInBackground(String... unused) {
        // Arguments passed to execute are ignored; mUrl is the target.
        final String url = mUrl;
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(params, "utf-8");
        final HttpPost httppost = new HttpPost(url);

        try {
            final List<NameValuePair> nameValuePairs = new ArrayList<>(1);
            // mBundle must be non-null, since keySet is called on it without a check.
            Iterator<String> iterator = mBundle.keySet().iterator();

            // An empty form entity. The multipart step below replaces it, and it is what gets sent
            // if building the multipart entity throws.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

            HttpClient httpclient = new DefaultHttpClient(params);


            try {
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // Only the front path is tested, so when it is present "back_o_img" must hold a
                // path too. Both path entries stay in mBundle, so the loop below also sends them
                // as text parts.
                if (mBundle.getString("front_o_img") != null) {
                    File file = new File(mBundle.getString("front_o_img"));
                    File file2 = new File(mBundle.getString("back_o_img"));
                    FileBody bin = new FileBody(file);
                    FileBody bin2 = new FileBody(file2);

                    reqEntity.addPart("front_img", bin);
                    reqEntity.addPart("back_img", bin2);
                }

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = mBundle.get(key).toString();
                    // Values are URL-encoded before they become text parts, so "a b&c" arrives as
                    // "a+b%26c" and the server must decode it.
                    reqEntity.addPart(key, new StringBody(URLEncoder.encode(value, "UTF-8")));
                }
                httppost.setEntity(reqEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final HttpResponse response = httpclient.execute(httppost);
            // BufferedHttpEntity copies the body into memory, so it stays readable after the
            // shutdown on the next line and later on the UI thread.
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
            httpclient.getConnectionManager().shutdown();
            return response;
        } catch (ClientProtocolException e) {
            String e2 = e.getMessage();
            Logger.Log("O2O", e2);
        } catch (IOException e) {
            String e2 = e.getMessage();
            Logger.Log("O2O", e2);
        } finally {
            Logger.Log("O2O", "final");
        }
        // Reached when execute throws; onPostExecute turns null into "NULL".
        return null;
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        // mTrs gets a Bundle with a "RESULT" key when the response is handled. If reading the body
        // throws, "RESULT" is "NULL".
        try {
            Bundle bundle = new Bundle();
            if (response == null) {
                bundle.putString("RESULT", "NULL");
                if (mTrs != null)
                    mTrs.sendMessage(bundle);
            } else {
                final InputStream instream = response.getEntity().getContent();
                // resultToString returns "" on unparsable JSON or a missing "RESULT_STRING". So ""
                // here, unlike "NULL", means a response arrived but held no usable result.
                final String resultStroing = resultToString(instream);
                bundle.putString("RESULT", resultStroing);
                if (mTrs != null)
                    mTrs.sendMessage(bundle);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            sendNullResult();
        } catch (IOException e) {
            e.printStackTrace();
            sendNullResult();
        }
    }

    /**
     * Shared by both read-failure branches. It does nothing when there is no callback.
     */
    private void sendNullResult() {
        if (mTrs != null) {
            Bundle bundle = new Bundle();
            bundle.putString("RESULT", "NULL");
            mTrs.sendMessage(bundle);
        }
    }

    /**
     * Returns a Bundle holding APPROVAL_COUNT as a string only when params reports that parameter
     * true through isParameterTrue; otherwise the Bundle is empty.
     */
    private Bundle setBundle(final HttpParams params) {
        final Bundle bundle = new Bundle();
        if (params.isParameterTrue("APPROVAL_COUNT")) {
            bundle.putString("APPROVAL_COUNT", params.getParameter("APPROVAL_COUNT").toString());
        }
        return bundle;
    }


    /**
     * Reads with the platform default charset, joins lines with no separators, and returns the
     * JSON "RESULT_STRING" field with newlines removed; the other classes read "RESULT" instead.
     * For example {"RESULT_STRING":"ok"} gives "ok", and any read or JSON error gives "".
     */
    static public String resultToString(InputStream instream) {
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(instream));
        final StringBuffer stringBuffer = new StringBuffer();
        String eachLine = "";
        String resultString = "";

        try {

            while ((eachLine = bufferedReader.readLine()) != null) {
                stringBuffer.append(eachLine);
            }


            JSONObject json = new JSONObject(stringBuffer.toString());
            resultString = json.getString("RESULT_STRING");
            resultString = resultString.replaceAll("\n", "");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultString;
    }

}
