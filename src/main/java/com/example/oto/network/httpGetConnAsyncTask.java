package com.example.oto.network;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * AsyncTask form of httpGetConnThread: the same HttpURLConnection request to mUrl runs in
 * doInBackground, and its body (null on failure) reaches mTrs on the UI thread.
 */
public class httpGetConnAsyncTask extends AsyncTask<String, Void, String> {
    public String mUrl;
    public ThreadResult mTrs;

    public httpGetConnAsyncTask(final String url, ThreadResult trs) {
        mUrl = url;
        mTrs = trs;
    }

    @Override
    protected String doInBackground(String... unused) {
        final String[] result = new String[1];
        new httpGetConnThread(mUrl, new ThreadResult() {
            @Override
            public void sendMessage(Object data) {
                result[0] = (String) data;
            }

            @Override
            public void sendMessage(Bundle data) {
            }
        }).run();
        return result[0];
    }

    @Override
    protected void onPostExecute(String result) {
        if (mTrs != null)
            mTrs.sendMessage(result);
    }
}
