/*
 * Compound view for one order-status tab that inflates its layout into itself. setItem switches
 * the icon, text colour, focus marker and count badge between a focused and a normal look. setCnt
 * updates only the badge, so it can be called after setItem to show a number without redrawing the
 * rest.
 */
package com.kh.wallmart.mypage.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class OrderStepButton extends RelativeLayout {

	private Context mContext;
	private ImageView ivIcon;
	private TextView tvText;
	private ImageView ivFocus;

	private RelativeLayout rlCntBack;
	private TextView tvCount;

	DefaultListener mListener;

	public OrderStepButton(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.order_step_button_type_a,
				this);
		mContext = context;
		Init();
	}

	public OrderStepButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.order_step_button_type_a,
				this);
		mContext = context;
		Init();
	}

	public OrderStepButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.order_step_button_type_a,
				this);
		mContext = context;
		Init();
	}

	public void setListener(DefaultListener listener) {
		mListener = listener;
	}

	/**
	 * Caches the child views of the inflated layout; every constructor calls it right after
	 * inflating, so these lookups find them.
	 */
	public void Init() {

		ivIcon = (ImageView) findViewById(R.id.image_icon);
		tvText = (TextView) findViewById(R.id.image_text);
		ivFocus = (ImageView) findViewById(R.id.image_focus);
		tvCount = (TextView) findViewById(R.id.image_count);
		rlCntBack = (RelativeLayout) findViewById(R.id.image_cnt_back);
	}

	public void setItem(String resourceNM, String text, String cnt,
			boolean flag) {
		String resName;
		int resourceId;
		tvText.setText(text);

		if (flag) {
			resName = resourceNM + "p";
			resourceId = mContext.getResources().getIdentifier(resName,
					"drawable", mContext.getPackageName());
			ivIcon.setBackgroundResource(resourceId);
			tvText.setTextColor(getResources().getColor(
					R.color.navigation_background_color));
			ivFocus.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(cnt) || cnt.equals("0")) {
				rlCntBack.setVisibility(View.GONE);
			} else {
				rlCntBack.setVisibility(View.VISIBLE);
				tvCount.setText(cnt);
			}
		} else {
			resName = resourceNM + "n";
			resourceId = mContext.getResources().getIdentifier(resName,
					"drawable", mContext.getPackageName());
			ivIcon.setBackgroundResource(resourceId);
			tvText.setTextColor(getResources().getColor(
					R.color.bottom_navigation_text_normal_color));
			ivFocus.setVisibility(View.GONE);

			if (TextUtils.isEmpty(cnt) || cnt.equals("0")) {
				rlCntBack.setVisibility(View.GONE);
			} else {
				rlCntBack.setVisibility(View.VISIBLE);
				tvCount.setText(cnt);
			}
		}

	}

	/**
	 * Caps the badge at 99, so 150 shows "99"; a count of zero or below hides the badge.
	 */
	public void setCnt(int cnt) {
		if (cnt > 99) {
			cnt = 99;
		}
		if (tvCount == null) {
			return;
		}
		if (cnt > 0) {
			rlCntBack.setVisibility(View.VISIBLE);
			tvCount.setText(cnt + "");
		} else {
			rlCntBack.setVisibility(View.GONE);
		}
	}

}
