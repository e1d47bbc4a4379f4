/*
 * Builds a ChainstoreHomeItem in doInBackground from the Context passed to execute, then, on the
 * UI thread, adds it to a target layout and notifies an optional listener. The layout is held
 * weakly, so if it has been collected first the item is dropped and the listener is not called.
 * The background and icon come from the URL list when one was given, otherwise from the resource
 * id list.
 */
package com.example.oto.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.example.oto.chainstore.ChainstoreHomeItem;
import com.example.oto.listener.DefaultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChainstoreHomeItemTask extends AsyncTask<Context, Void, Boolean> {
    private final WeakReference<RelativeLayout> relativeReference;
    private ChainstoreHomeItem ch;
    private int resID = -1;
    private String URL = "";
    private DefaultListener mListener;
    private Activity mActivity;

    private ArrayList<String> mUrls;
    private ArrayList<Integer> resIDs;

    public ChainstoreHomeItemTask(Activity context, RelativeLayout view, DefaultListener dl, ArrayList<String> url, ArrayList<Integer> rID) {
        relativeReference = new WeakReference<RelativeLayout>(view);
        mListener = dl;

        mUrls = url;
        resIDs = rID;
        mActivity = context;
    }

    /**
     * Leaves both lists and the activity null, so the item is built with neither background nor
     * icon set.
     */
    public ChainstoreHomeItemTask(RelativeLayout view, DefaultListener dl) {
        relativeReference = new WeakReference<RelativeLayout>(view);
        mListener = dl;
    }

    @Override
    protected Boolean doInBackground(Context... params) {

        return downloadBitmap(params[0]);
    }

    // Builds the item view, using the URLs if given, otherwise the resource ids
    private Boolean downloadBitmap(Context context) {
        ch = new ChainstoreHomeItem(context);

        // Each list is read at index 0 for the background and index 1 for the icon, so it needs at
        // least two entries; URLs take precedence when both are given.
        if (mUrls != null) {
            ch.setBackground(mActivity, mUrls.get(0));
            ch.setBackIcon(mActivity, mUrls.get(1));
        } else if (resIDs != null) {
            ch.setBackground(resIDs.get(0).intValue());
            ch.setBackIcon(resIDs.get(1).intValue());
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        if (relativeReference != null) {

            final RelativeLayout view = relativeReference.get();
            if (view == null) {
                return;
            }
            view.addView(ch);
            if (mListener != null) mListener.sendMessage();
        }
    }

}
