package com.example.oto.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs an httpGetConnThread on a new thread and passes its result (the body, or null on failure)
 * to the caller's ThreadResult on the main thread.
 */
public class NetworkConn {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void startThread(final String url, final ThreadResult trs) {
        new Thread(new httpGetConnThread(url, new ThreadResult() {
            @Override
            public void sendMessage(final Object data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trs != null)
                            trs.sendMessage(data);
                    }
                });
            }

            @Override
            public void sendMessage(Bundle data) {
            }
        })).start();
    }
}
