/*
 * Delivery option panel whose three toggle buttons act as a single choice: tapping an enabled
 * button clears the highlight on the other enabled buttons, highlights itself through the
 * activated state and reports left, center or right to a Type3EventListener. setInit runs from
 * every constructor; the caller then sets each button's enabled state, highlight and title with
 * setButtonA, setButtonB and setButtonC, and shows the chosen time with setDeliveryTime.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class CopyOfPaymentDeliveryOption extends RelativeLayout {

        private Context mContext;
        /**
         * The highlight lives in each button's activated flag, which is separate from the
         * ToggleButton's own checked state.
         */
        private ToggleButton btnA, btnB, btnC;
        private TextView tvSelectedTime, tvTitleA, tvTitleB, tvTitleC;
        private Type3EventListener mListener;
        
        public CopyOfPaymentDeliveryOption(Context context, AttributeSet attrs) {
                super(context, attrs);
                
                LayoutInflater.from(context).inflate(R.layout.payment_delivery_items, this);
                mContext = context;
                
                setInit();
        }
        
        public CopyOfPaymentDeliveryOption(Context context) {
                super(context);
                
                LayoutInflater.from(context).inflate(R.layout.payment_delivery_items, this);
                mContext = context;
                
                setInit();
        }
        
        public CopyOfPaymentDeliveryOption(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                
                LayoutInflater.from(context).inflate(R.layout.payment_delivery_items, this);
                mContext = context;
                
                setInit();
        }
        
        /**
         * Until a caller changes it, button A starts disabled while B and C start enabled.
         */
        public void setInit() {
                tvSelectedTime = (TextView) this.findViewById(R.id.payment_delivery_selected_time);
                
                btnA = (ToggleButton) this.findViewById(R.id.payment_delivery_button_a);
                btnB = (ToggleButton) this.findViewById(R.id.payment_delivery_button_b);
                btnC = (ToggleButton) this.findViewById(R.id.payment_delivery_button_c);
                
                tvTitleA = (TextView) this.findViewById(R.id.button_a_title);
                tvTitleB = (TextView) this.findViewById(R.id.button_b_title);
                tvTitleC = (TextView) this.findViewById(R.id.button_c_title);
                
                btnA.setEnabled(false);
                btnB.setEnabled(true);
                btnC.setEnabled(true);
                
                // The handlers call mListener with no null check, so setListener must be called
                // before any enabled button can be tapped.
                btnA.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Clearing runs before the new highlight is set, so the tapped
                                // button ends up as the only highlighted enabled one.
                                if(btnA.isEnabled()) {
                                        setClearBtns();
                                        btnA.setActivated(true);
                                        mListener.sendMessage(EnumsData.Type3Event.left);
                                }
                        }
                });
                
                btnB.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                if(btnB.isEnabled()) {
                                        setClearBtns();
                                        btnB.setActivated(true);
                                        mListener.sendMessage(EnumsData.Type3Event.center);
                                }
                        }
                });
                
                btnC.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                if(btnC.isEnabled()) {
                                        setClearBtns();
                                        btnC.setActivated(true);
                                        mListener.sendMessage(EnumsData.Type3Event.right);
                                }
                        }
                });
        }
        
        public void setDeliveryTime(String time) {
                tvSelectedTime.setText(time);
        }
        
        /**
         * Enabled and highlight are set independently; setButtonA(false, true, title) gives a
         * highlighted button that taps cannot change and setClearBtns will not clear.
         */
        public void setButtonA(Boolean able, Boolean focused, String title) {
                btnA.setEnabled(able);
                btnA.setActivated(focused);
                tvTitleA.setText(title);
        }
        
        public void setButtonB(Boolean able, Boolean focused, String title) {
                btnB.setEnabled(able);  
                btnB.setActivated(focused);
                tvTitleB.setText(title);
        }
        
        public void setButtonC(Boolean able, Boolean focused, String title) {
                btnC.setEnabled(able);  
                btnC.setActivated(focused);  
                tvTitleC.setText(title);
        }
        
        public void setListener(Type3EventListener p3el) {
                mListener = p3el;
        }
        
        /**
         * Skips disabled buttons, so a highlight set on a disabled button survives every tap on
         * the others. Example: with A disabled and highlighted, tapping B highlights B, leaves A
         * highlighted and clears C.
         */
        public void setClearBtns() {
                if(btnA.isEnabled())
                        btnA.setActivated(false);
                if(btnB.isEnabled())
                        btnB.setActivated(false);
                if(btnC.isEnabled())
                        btnC.setActivated(false);
        }
}
