/*
 * Row view for a convenience store entry, with a thumbnail, chain and store names, a distance with
 * unit, option text, event and coupon badges and a bottom divider. Every constructor inflates the
 * layout and then calls Init, which caches the children and wires a click on the inner layout to
 * report the holder index to a PositionListener. Callers fill the row through the setters;
 * setDistance turns the raw distance string into a displayed number and unit.
 */
package com.example.oto.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Logger;
import com.example.oto.function.ImageDownloaderTask;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class ConvenienceShopInfo extends RelativeLayout {

        private Context mContext;
        private PositionListener mListener;
        /**
         * Index sent on click; it is -1 until setHolderIndex is called, so the listener gets -1
         * from an unindexed row.
         */
        private int iHolderIndex;

        private ImageView ivImage, ivOptionEvent, ivOptionCoupon, ivDistanceLabel;
        private RelativeLayout mlayout;
        private ImageView ivBottomDefault, ivBottomList;
        private TextView tvChainStoreName, tvConvenienceName, tvDistance, tvDistanceType, tvOption;
        
        public ConvenienceShopInfo(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                
                LayoutInflater.from(context).inflate(R.layout.common_convenience_item_type_a, this);
                mContext = context;
                Init();
        }

        public ConvenienceShopInfo(Context context, AttributeSet attrs) {
                super(context, attrs);
                
                LayoutInflater.from(context).inflate(R.layout.common_convenience_item_type_a, this);
                mContext = context;
                Init();
        }

        public ConvenienceShopInfo(Context context) {
                super(context);
                
                LayoutInflater.from(context).inflate(R.layout.common_convenience_item_type_a, this);
                mContext = context;
                Init();
        }
        
        /**
         * Public, so calling it again finds the views anew, resets the index to -1 and replaces
         * the click listener. It starts with the default divider shown and the list divider
         * hidden.
         */
        public void Init() {
                iHolderIndex = -1;
                
                mlayout = (RelativeLayout) this.findViewById(R.id.common_convenience_item);
                ivImage = (ImageView) this.findViewById(R.id.common_convenience_item_thum_img);
                ivOptionEvent = (ImageView) this.findViewById(R.id.item_event);
                ivOptionCoupon = (ImageView) this.findViewById(R.id.item_coupon);
                tvChainStoreName = (TextView) this.findViewById(R.id.chainstore_name);
                tvConvenienceName = (TextView) this.findViewById(R.id.convenience_store_name);
                tvDistance = (TextView) this.findViewById(R.id.convenience_distance);
                tvDistanceType = (TextView) this.findViewById(R.id.convenience_distance_type);
                tvOption = (TextView) this.findViewById(R.id.convenience_options);
                ivBottomDefault = (ImageView) this.findViewById(R.id.bottom_line_for_defalut);
                ivBottomList = (ImageView) this.findViewById(R.id.bottom_line_for_list);
                
                // The listener is read at click time, so setListener can come after Init.
                mlayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                Logger.Log("MESSAGE", "!!!!");
                                if(mListener != null) {
                                        mListener.sendMessage(iHolderIndex);
                                }
                        }
                });
                        
                ivBottomDefault.setVisibility(View.VISIBLE);
                ivBottomList.setVisibility(View.GONE);
                ivDistanceLabel = (ImageView) this.findViewById(R.id.convenience_distance_label);
        }
        
        /**
         * Switches to the list-style divider; nothing here switches back.
         */
        public void setBottomListLine() {
                ivBottomDefault.setVisibility(View.GONE);
                ivBottomList.setVisibility(View.VISIBLE);
        }
        
        /**
         * A null or empty URL leaves the current image as it is; otherwise the URL is handed to
         * ImageDownloaderTask bound to this row's thumbnail.
         */
        public void setShopImage(String sURL) {
                if(sURL != null && sURL.length() > 0) {
                        new ImageDownloaderTask(ivImage).execute(sURL);
                }
        }
        
        /**
         * Only ever shows the badge; no method here hides it again.
         */
        public void setEvents() {
                ivOptionEvent.setVisibility(View.VISIBLE);
        }
        
        public void setCoupon() {
                ivOptionCoupon.setVisibility(View.VISIBLE);
        }
        
        public void setListener(PositionListener pl) {
                mListener = pl;
        }
        
        public void setHolderIndex(int index) {
                iHolderIndex = index;
        }
        
        public void setChainStoreName(String sTitle) {
                tvChainStoreName.setText(sTitle);
        }
        
        public void setConvenienceName(String sTitle) {
                tvConvenienceName.setText(sTitle);
        }
        
        /**
         * Any fractional part is cut off first, and an empty result becomes "0". Example:
         * "12345.67" becomes "12345", which is longer than four characters, so it is shown as
         * "12.3" with unit Km, while "850" stays "850" with unit m. Null or empty input clears the
         * number and unit and hides the distance label.
         */
        public void setDistance(String sDis) {
                if (!TextUtils.isEmpty(sDis)) {
                        if (sDis.contains("."))
                                tvDistance.setText(sDis.substring(0, sDis.indexOf(".")));
                        else if (sDis.length() == 0)
                                tvDistance.setText("0");
                        else if (sDis.equals(" "))
                                tvDistance.setText("0");
                        else
                                tvDistance.setText(sDis);

                        // Covers input such as ".5", where cutting at the dot leaves nothing.
                        if (tvDistance.getText().toString().length() == 0)
                                tvDistance.setText("0");

                        // Distances above four digits (metres) are shown in km with one decimal
                        if (tvDistance.getText().length() > 4) {
                                // Keeps all but the last three digits, then takes the first of
                                // those three as the decimal, so the value is truncated rather
                                // than rounded: "99999" gives "99.9".
                                tvDistance.setText(new StringBuilder(tvDistance.getText().toString().substring(0, tvDistance.length() - 3)).append(".")
                                        .append(tvDistance.getText().toString().substring(tvDistance.length() - 3, tvDistance.length() - 2)).toString());
                                setDistanceType("Km");
                        } else {
                                setDistanceType("m");
                        }
                        ivDistanceLabel.setVisibility(View.VISIBLE);
                } else {
                        ivDistanceLabel.setVisibility(View.GONE);
                        tvDistance.setText("");
                        setDistanceType("");
                }
        }
        
        public void setDistanceType(String sType) {
                tvDistanceType.setText(sType);
        }
        
        public void setOptions(String sOption) {
                tvOption.setText(sOption);
        }
        
        /**
         * Hides only the inner layout that carries the content and the click handler; this view
         * keeps its own visibility.
         */
        public void setLLVisible(Boolean flag) {
                if(flag) {
                        mlayout.setVisibility(View.VISIBLE);
                } else {
                        mlayout.setVisibility(View.GONE);
                }
                
        }
        
}
