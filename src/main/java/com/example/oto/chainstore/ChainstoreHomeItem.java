/*
 * Builds a shop card view by inflating chainstore_home_shop_layout into this RelativeLayout and
 * keeping references to its two images and two text views. Each of the three constructors inflates
 * first and then calls Init, which looks up the children and fills the title from a saved
 * preference. Callers then set the title, the address text, the background and the icon. Images
 * come either from a drawable resource id or from a string key handed with an Activity to
 * ImgDBLoader, which fills the matching ImageView.
 */
package com.example.oto.chainstore;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImgDBLoader;
import com.example.oto.function.Utils;
import com.jalnobex.chaoshi.R;

public class ChainstoreHomeItem extends RelativeLayout {
    private Context mContext;
    private ImageView ivShopBackground;
    private ImageView ivConvenience;

    private TextView tvConvenienceTitle;
    private TextView tvConvenienceAddress;

    public ChainstoreHomeItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chainstore_home_shop_layout,this);
        mContext = context;
        // Init must run after inflate, because findViewById only finds the children once the
        // layout has been attached to this view.
        Init();
    }

    public ChainstoreHomeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chainstore_home_shop_layout,this);
        mContext = context;
        Init();
    }

    public ChainstoreHomeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chainstore_home_shop_layout,this);
        mContext = context;
        Init();
    }

    private void Init(){
        ivShopBackground = (ImageView) findViewById(R.id.chainstore_home_shop_img);
        ivConvenience = (ImageView) findViewById(R.id.chainstore_home_shop_icon);

        tvConvenienceTitle = (TextView) findViewById(R.id.item_title);
        tvConvenienceAddress = (TextView) findViewById(R.id.item_sub_title);

        final String homeConvenienceNm = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_convenience_nm));
        // The saved name replaces the layout's title only when it lacks the substring "empty";
        // otherwise the layout's own text stays.
        if (!homeConvenienceNm.contains("empty")) {
            tvConvenienceTitle.setText(homeConvenienceNm);
        }
    }

    public void setTitle(String sTitle){tvConvenienceTitle.setText(sTitle);}
    public void setSubTitle(String sSubTitle){tvConvenienceAddress.setText(sSubTitle);}
    public void setBackground(int rID){ivShopBackground.setBackgroundResource(rID);}
    public void setBackground(Activity act, String rID){
        // A new loader and a new ProgressBar, which is never added to this layout, are made on
        // every call.
        ImgDBLoader imgDbLoader = new ImgDBLoader(act);
        imgDbLoader.DisplayImage(rID, act, ivShopBackground ,new ProgressBar(mContext));
    }
    public void setBackIcon(int rID){ivConvenience.setBackgroundResource(rID);}
    public void setBackIcon(Activity act, String rID){
        ImgDBLoader imgDbLoader = new ImgDBLoader(act);
        imgDbLoader.DisplayImage(rID, act, ivConvenience ,new ProgressBar(mContext));
    }
}
