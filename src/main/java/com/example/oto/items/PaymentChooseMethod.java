/*
 * Builds the list of payment method rows and keeps at most one of them checked. setData creates
 * one row per entry, up to a count fixed by build constants, and gives each row the shared
 * listener and its index. setChecked then records an index and checks only the matching row.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.oto.beans.PaymentMethodData;
import com.example.oto.constants.Constants;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

/*
 * Desc : 결제수단 선택 뷰
 */

public class PaymentChooseMethod extends RelativeLayout{

	/**
	 * -1 until setChecked is called, meaning no method is chosen.
	 */
	private int curCheckedPositon = -1;
	private ArrayList<PaymentChooseMethodDetailed> paymentList;

	private LinearLayout llBody;

	public PaymentChooseMethod(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_choose_method , this);
		mContext = context;
		init();
	}

	public PaymentChooseMethod(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_choose_method , this);
		mContext = context;
		init();
	}

	public PaymentChooseMethod(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_choose_method , this);
		mContext = context;
		init();
	}

	private Context mContext;

	/*
     * Desc : 결제수단뷰 구성 객체 초기화
     */
	public void init(){
		llBody = (LinearLayout)findViewById(R.id.payment_body);

	}

	/*
     * Desc : 결제수단 버전별로 다르게 노출
     */
	public void setData(ArrayList<PaymentMethodData> items, PositionListener listener ){
		paymentList = new ArrayList<PaymentChooseMethodDetailed>();
		int size = 0;

		// The row count is 2 when CURRENT_VERSION is set and 3 otherwise, but 4 whenever B2LINK is
		// set, whatever the first flag says. items needs at least that many entries or get throws
		// IndexOutOfBoundsException.
		if(Constants.CURRENT_VERSION)
			size = 2;
		else
			size = 3;

		if(Constants.B2LINK)
			size = 4;

		for(int i = 0; i < size; i++){
			PaymentChooseMethodDetailed pcmd = new PaymentChooseMethodDetailed(mContext);

			pcmd.setListener(listener);
			pcmd.setTitle(items.get(i).getTitle());
			pcmd.setOptions(items.get(i).getOption());
			// The index given here matches the positions used by paymentList and setChecked.
			pcmd.setPosition(i);
			pcmd.setImage(items.get(i).getImgId());
			llBody.addView(pcmd);

			paymentList.add(pcmd);
		}
	}

	public int getChecked(){
		return this.curCheckedPositon;
	}

	/**
	 * paymentList is null until setData runs, so setData must come first. Any pos outside the
	 * list, such as -1, unchecks every row and is still stored.
	 */
	public void setChecked(int pos){

		this.curCheckedPositon = pos;

		for(int i = 0; i < paymentList.size(); i++){
			if(pos == i){
				paymentList.get(i).setChecked(true);
			}else{
				paymentList.get(i).setChecked(false);
			}
		}
	}
}
