/*
 * Inflates card_info_for_user, fills in the shop name from stored preferences, and reports taps on
 * its expand icon to an optional listener as sendMessage(0, 0). setUpdate refreshes it: it shows
 * the stored barcode number, then generateBarCode checks the stored token and, if it passes, shows
 * the stored cash and point balances and draws a CODE_128 barcode image.
 */
package com.example.oto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListenerType2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.jalnobex.chaoshi.R;

public class CardInfoUser extends RelativeLayout {

    private Context mContext;
    private PositionListenerType2 dl;

    private ImageView ivExpand;
    private TextView tvShop,tvCode;
    private TextView tvpoint,tvCash;


    public void setListener(PositionListenerType2 mDL) {
        dl = mDL;
    }

    public CardInfoUser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.card_info_for_user, this);
        mContext = context;
        init();
    }

    public CardInfoUser(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.card_info_for_user, this);
        mContext = context;
        init();
    }

    public CardInfoUser(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.card_info_for_user, this);
        mContext = context;
        init();
    }

    private void init() {

        tvCode = (TextView) findViewById(R.id.card_info_user_barcode_number);

        tvShop = (TextView) findViewById(R.id.card_info_user_shop);
        // The shop name is read once here, so a later change to the stored value is not shown
        // until a new view is built.
        String shop = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_chainstore_nm));
        tvShop.setText(shop);

        tvCash = (TextView) findViewById(R.id.card_info_user_cash_mount);
        tvpoint = (TextView) findViewById(R.id.card_info_user_point_mount);

        ivExpand = (ImageView) findViewById(R.id.card_info_user_barcode_expand);
        ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dl != null) {
                    dl.sendMessage(0, 0);
                }
            }
        });

    }

    public void setMoney(String text) {

        Logger.Log("O2O", "setMoney" + text);

        // Any text containing a lowercase e is replaced by 0 before formatting. For example, 12
        // shows 12.00, 3.5 stays 3.5, a dash stays a dash, and 1e5 shows 0.00.
        if (text.contains("e")) {
            text = "0";
        }

        if (text.indexOf(".") >= 0) {
            tvCash.setText(text);
        } else {
            if(text.equals("-")){
                tvCash.setText("-");
            }
            else{
                tvCash.setText(text + ".00");
            }
        }

        Logger.Log("O2O", "tvMoney.getText().toString()" + tvCash.getText().toString());
    }

    /**
     * Formats the point balance by the same rules as setMoney, except that it logs after the e
     * check rather than before it.
     */
    public void setPoint(String text) {

        if (text.contains("e")) {
            text = "0";
        }

        Logger.Log("O2O", "setPoint" + text);

        if (text.indexOf(".") >= 0) {
            tvpoint.setText(text);
        } else {
            if(text.equals("-")){
                tvpoint.setText("-");
            }
            else{
                tvpoint.setText(text + ".00");
            }
        }
    }

    public void  generateBarCode(String strBarcode){
        final String strToken = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_token_info));

        // Only a logged-in user (valid token) gets balances and a barcode
        if (strToken != null && strToken.length() > 10) {
            ImageView iv = (ImageView) findViewById(R.id.card_info_user_barcode);
            String money = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_cash));
            String point = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_point));

            setMoney(money);
            setPoint(point);

            Bitmap bitmap = null;

            try {
                // Encodes the given string at 1800 by 200 pixels; on a WriterException the stack
                // trace is printed and the image keeps whatever it showed before.
                bitmap = Utils.encodeAsBitmap(strBarcode, BarcodeFormat.CODE_128, 1800, 200);
                iv.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the barcode from preferences on each call, so each refresh shows the stored values of
     * that moment.
     */
    public void setUpdate() {

        final String u_barcode = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_barcode));

        // A value of 12 characters or fewer is blanked in the text label, but the same value still
        // goes to generateBarCode below.
        if (u_barcode.length() > 12) {
            tvCode.setText(u_barcode);
        } else {
            tvCode.setText("");
        }

        generateBarCode(u_barcode);
    }


    public void setText(String text) {

    }

}
