/*
 * Quantity stepper for a product row: a plus image, a minus group holding an editable count, and a
 * counter cnt kept between 0 and 99. Plus, minus and the keyboard's Done action update cnt and
 * report right, left and center to a Type3EventListener. The minus group fades in when the first
 * item is added and fades out and is hidden whenever the field shows "0", with a Handler hiding it
 * after the fade. init runs from every constructor and ends by setting the field to "0", so a new
 * stepper starts with the group hidden.
 */
package com.example.oto.items;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class CustomCart extends RelativeLayout {
        private EditText etCnt;
        private LinearLayout llMinus ;
        private ImageView ivPlus, ivMinus;
        private AnimationSet animSet = null;
        private Context mContext;
        private Type3EventListener tListener;
        /**
         * Count returned by getCnt; it is changed by setPlus, setMinus and Done in the field, not
         * by the setCnt overloads.
         */
        private int cnt = 0;
        
        public CustomCart(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                
                LayoutInflater.from(context).inflate(R.layout.product_list_cart_item, this);
                mContext = context;
                init();
        }
        public CustomCart(Context context, AttributeSet attrs) {
                super(context, attrs);
                
                LayoutInflater.from(context).inflate(R.layout.product_list_cart_item, this);
                mContext = context;
                init();
        }

        public CustomCart(Context context) {
                super(context);
                
                LayoutInflater.from(context).inflate(R.layout.product_list_cart_item, this);
                mContext = context;
                init();
        }
        
        /**
         * Writes only the field and reveals the minus group; cnt is unchanged. Passing 0 sets the
         * text to "0", which starts the fade-out and the hide.
         */
        public void setCnt(int _cnt) {
                if(llMinus.getVisibility() == View.GONE) {
                        llMinus.setVisibility(View.VISIBLE);
                }
                etCnt.setText(_cnt+"");
        }
        
        public void setCnt(String _cnt) {
                if(llMinus.getVisibility() == View.GONE) {
                        llMinus.setVisibility(View.VISIBLE);
                }
                etCnt.setText(_cnt);
        }
        
        /**
         * Steps down and never below zero; at 0 the call still writes "0" again, so the group
         * fades out again.
         */
        public void setMinus() {
                if(cnt > 0) {
                        cnt --;
                } else {
                        cnt = 0;
                }
                
                setCnt(cnt);
        }
        
        /**
         * Clamped at 99: from 99 another tap keeps 99.
         */
        public void setPlus() {
                if(cnt < 99) {
                        cnt ++;
                } else {
                        cnt = 99;
                }
                setCnt(cnt);
        }
        
        public String getCnt() {
                return cnt+"";
        }
        
        public void setListener(Type3EventListener tl) {
                tListener = tl;
        }
        
        public void init() {
                ivPlus = (ImageView) this.findViewById(R.id.prod_item_plus);
                ivMinus = (ImageView) this.findViewById(R.id.prod_item_minus);
                llMinus = (LinearLayout) this.findViewById(R.id.prod_item_view);
                etCnt = (EditText) this.findViewById(R.id.prod_item_edit);
                
                ivPlus.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // The fade-in plays only while the group is hidden, that is on the
                                // first tap after the count showed zero.
                                if(llMinus.getVisibility() == View.GONE) {
                                        llMinus.startAnimation(animSet);
                                        llMinus.setVisibility(View.VISIBLE);
                                }
                                setPlus();
                                if(tListener != null) {
                                        tListener.sendMessage(EnumsData.Type3Event.right);
                                }
                        }
                });
                
                ivMinus.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                setMinus();
                                if(tListener != null) {
                                        tListener.sendMessage(EnumsData.Type3Event.left);
                                }
                        }
                });
                
                etCnt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                });
                
                etCnt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                        KeyEvent event) {
                                switch (actionId) {
                                case EditorInfo.IME_ACTION_DONE:
                                        try {
                                                // Takes whatever integer is typed, without the 0 to
                                                // 99 clamp the buttons apply.
                                                cnt = Integer.parseInt(etCnt.getText().toString());
                                        } catch (NumberFormatException e) {
                                                // keep the previous count when the field is empty or not a number
                                        }
                                        if(tListener != null) {
                                                tListener.sendMessage(EnumsData.Type3Event.center);
                                        }
                                        break;
                                default:
                                        break;
                                }
                                // Returning false leaves the action unconsumed, so the editor's
                                // default handling still runs.
                                return false;
                        }
                });
                
                etCnt.addTextChangedListener(new TextWatcher() {
                        
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Fade out the counter and hide it once the fade has run
                                if(etCnt.getText().toString().equals("0")) {
                                        Animation animationFade = AnimationUtils.loadAnimation(mContext, R.anim.fadeout);
                                        llMinus.startAnimation(animationFade);
                                        // The empty message serves only as a timer; its handler
                                        // hides the group 500 ms later.
                                        handler.sendMessageDelayed(new Message(), 500);
                                }
                        }
                        
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                
                        }
                        
                        @Override
                        public void afterTextChanged(Editable s) {
                                
                        }
                });
                        
                // This fade-in set is reused for every reveal by the plus button.
                animSet = new AnimationSet(false);
                Animation animationFade = AnimationUtils.loadAnimation(mContext, R.anim.fadein);
                animSet.addAnimation(animationFade);

                // Runs after the watcher is registered, so it triggers the fade-out and queues the
                // hide, leaving the counter hidden at start.
                etCnt.setText("0");
        }
        
        /**
         * Field initialisers run right after the superclass constructor and before the constructor
         * body calls init, so the handler exists when init first posts to it. The no-argument
         * Handler binds to the looper of the constructing thread.
         */
        final Handler handler = new Handler() {
        
            @Override
            public void handleMessage(Message msg) {
                    // Changes only visibility; the field still shows "0".
                    llMinus.setVisibility(View.GONE);
            }
        };
}
