/*
 * Reusable row that shows a title and, in its second mode, a right-hand option text, and that
 * reports its position to a PositionListener when tapped. init must run after construction and
 * before setSelected or setRight, because it looks up the child views those methods use and fixes
 * the mode flag. In flag mode the row can be highlighted and can expand an extra option layout;
 * otherwise it stays white and collapsed.
 */
package com.example.oto.items;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class CommonItemNormalwithHintText extends RelativeLayout {

        private Context mContext;
        private PositionListener mListener;
        /**
         * Position sent on each click; it stays 0 unless setPosition is called.
         */
        private int iPosistion;
        private TextView tvRight;
        private RelativeLayout rlOrigin, rlOptionExpand;
        /**
         * Mode chosen in init; it is false until then, so the one-argument setSelected does
         * nothing before init.
         */
        private boolean bFlags;
        
        public CommonItemNormalwithHintText(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                
                LayoutInflater.from(context).inflate(R.layout.common_item_left_text_option_right, this);
                mContext = context;
        }

        public CommonItemNormalwithHintText(Context context, AttributeSet attrs) {
                super(context, attrs);
                
                LayoutInflater.from(context).inflate(R.layout.common_item_left_text_option_right, this);
                mContext = context;
        }

        public CommonItemNormalwithHintText(Context context) {
                super(context);
                
                LayoutInflater.from(context).inflate(R.layout.common_item_left_text_option_right, this);
                mContext = context;
        }
        
        public void setPosition(int iPosition) {
                iPosistion = iPosition;
        }
        
        public void setListener(PositionListener pl) {
                mListener = pl;
        }
        
        /**
         * Both title views get the same text and bFlag picks which one shows. Example:
         * init("Time", true) shows only the left title, while init("Time", false) shows the option
         * title plus the right text preset to the "no condition" string. The expandable layout
         * always starts hidden.
         */
        public void init(String sTitle, boolean bFlag) {
                bFlags = bFlag;
                rlOrigin = (RelativeLayout) this.findViewById(R.id.common_item_left_text_layout);
                RelativeLayout rlOption = (RelativeLayout) this.findViewById(R.id.common_item_right_text_layout);
                rlOptionExpand = (RelativeLayout) this.findViewById(R.id.common_item_left_text_option_layout);
                rlOptionExpand.setVisibility(View.GONE);
                
                final TextView tvLeftOrigin = (TextView) this.findViewById(R.id.common_item_left_text);
                final TextView tvLeftOption = (TextView) this.findViewById(R.id.common_item_left_option_text);
                tvRight = (TextView) this.findViewById(R.id.common_item_right_option_text);

                tvLeftOrigin.setText(sTitle);
                tvLeftOption.setText(sTitle);
                
                if(bFlag) {
                        rlOrigin.setVisibility(View.VISIBLE);
                        tvLeftOrigin.setVisibility(View.VISIBLE);
                        rlOption.setVisibility(View.GONE);
                        tvLeftOption.setVisibility(View.GONE);
                } else {
                        rlOrigin.setVisibility(View.VISIBLE);
                        rlOption.setVisibility(View.VISIBLE);
                        tvLeftOrigin.setVisibility(View.GONE);
                        tvLeftOption.setVisibility(View.VISIBLE);
                        
                        tvRight.setText(getResources().getString(R.string.str_delivery_condition_no));
                }
                // The handler reads iPosistion and mListener at tap time, so setPosition and
                // setListener may come before or after init.
                this.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(mListener != null) {
                                mListener.sendMessage(iPosistion);
                            }
                        }
                    }
                );
        }
        
        /**
         * Overrides View.setSelected without calling super; in flag mode it swaps the background
         * between white and light grey (223), otherwise it does nothing.
         */
        public void setSelected(boolean bFlag) {
                if(bFlags) {
                        if(!bFlag) {
                                rlOrigin.setBackgroundColor(Color.argb(255, 255, 255,255));
                        } else {
                                rlOrigin.setBackgroundColor(Color.argb(255, 223,223,223));
                        }
                }
        }
        
        /**
         * Same highlight as the one-argument form, but it also opens the option layout when
         * selected with op true and closes it when deselected; a selected call with op false
         * leaves that layout as it was. Rows not in flag mode are reset to white and collapsed.
         */
        public void setSelected(boolean bFlag, boolean op) {
                if(bFlags) {
                        if(!bFlag) {
                                rlOrigin.setBackgroundColor(Color.argb(255, 255, 255,255));
                                rlOptionExpand.setVisibility(View.GONE);
                        } else {
                                rlOrigin.setBackgroundColor(Color.argb(255, 223,223,223));
                                if(op)
                                        rlOptionExpand.setVisibility(View.VISIBLE);
                                
                        }
                } else {
                        rlOrigin.setBackgroundColor(Color.argb(255, 255, 255,255));
                        rlOptionExpand.setVisibility(View.GONE);
                }
        }
        
        /**
         * Replaces the right text, including the default set by init.
         */
        public void setRight(String _text) {
                tvRight.setText(_text);
        }
        
}
