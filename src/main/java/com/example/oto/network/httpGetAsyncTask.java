package com.example.oto.network;

import android.os.AsyncTask;

import com.example.oto.constants.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends a GET to mUrl (the parameters are already in its query string, see Utils.getUrl) and hands
 * the raw body text to mTrs on the UI thread in onPostExecute. A transport failure hands null, as
 * typerAsyncTask does. Arguments passed to execute() are ignored.
 */
public class httpGetAsyncTask extends AsyncTask<String, Void, String> {
    public String mUrl;
    public ThreadResult mTrs;

    public httpGetAsyncTask(final String url, ThreadResult trs) {
        mUrl = url;
        mTrs = trs;
    }

    @Override
    protected String doInBackground(String... unused) {
        String resultString = "";
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(mUrl));
            if (response != null && response.getEntity() != null)
                resultString = typerAsyncTask.resultToBundle(response.getEntity().getContent());
        } catch (IOException e) {
            Logger.Log("O2O", e.getMessage());
            resultString = null;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return resultString;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mTrs != null)
            mTrs.sendMessage(result);
    }
}
