/*
 * Creates a WalletInfoItem from the Context passed to execute and gives it the cash listener,
 * then, once the background step ends, adds it to a layout held through a weak reference.
 */
package com.example.oto.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.example.oto.listener.Type3EventListener;
import com.example.oto.special.items.WalletInfoItem;

import java.lang.ref.WeakReference;

public class WalletInfoItemTask extends AsyncTask<Context, Void, Boolean> {
    private final WeakReference<RelativeLayout> relativeReference;
    private WalletInfoItem wallet;
    private Type3EventListener mCashListener;

    public WalletInfoItemTask(RelativeLayout view, Type3EventListener cashListener) {
        relativeReference = new WeakReference<RelativeLayout>(view);
        mCashListener = cashListener;
    }

    @Override
    protected Boolean doInBackground(Context... params) {
        return downloadBitmap(params[0]);
    }

    // Builds the wallet item view and attaches the cash listener
    private Boolean downloadBitmap(Context context) {
        wallet = new WalletInfoItem(context);
        // The listener is attached before the item is added to the layout, so it is in place when
        // the item first appears.
        wallet.setListener(mCashListener);

        return null;
    }

    // Adds the built wallet item to the target layout
    @Override
    protected void onPostExecute(final Boolean success) {
        if (relativeReference != null) {

            final RelativeLayout view = relativeReference.get();
            // The layout was collected before the task finished, so the built item is thrown away
            // instead of being attached.
            if (view == null) {
                return;
            }
            view.addView(wallet);
        }
    }
}
