/*
 * Delivery options panel with three titled choices acting as one single-choice group, a line
 * showing the chosen delivery time, an extra-notes line and a gift-packing check. Tapping an
 * enabled title clears the others, marks it activated and sends left, center or right to the
 * Type3EventListener. Tapping the packing row flips its selected state and sends the new state to
 * the BooleanListener. Callers fill the titles and texts with the setters, then read the results
 * back with the getters.
 */
package com.example.oto.items;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.oto.enums.EnumsData;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class PaymentDeliveryOption extends RelativeLayout {
	private Context mContext;
	private Type3EventListener mListener;
	private ToggleButton btnA;
	private ToggleButton btnB;
	private ToggleButton btnC;
	private TextView tvSelectedTime;
	private TextView tvTitleA;
	private TextView tvTitleB;
	private TextView tvTitleC;
	private TextView tvEtcMsg;
	
	private LinearLayout packingLayout;
	private ImageView ivPacking;
	private BooleanListener PackingListener;
	
	// toggles the gift packing check state
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( ivPacking.isSelected() ){
				ivPacking.setSelected(false);
			}else{
				ivPacking.setSelected(true);
			}
		}
	};
	
	public PaymentDeliveryOption(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_items_sub, this);
		mContext = context;
		setInit();
	}
	
	public PaymentDeliveryOption(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_items_sub, this);
		mContext = context;
		setInit();
	}

	public PaymentDeliveryOption(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_items_sub, this);
		mContext = context;
		setInit();
	}
	
	/**
	 * Finds the children of the inflated layout and wires their click handlers, and every other
	 * method relies on the fields set here.
	 */
	public void setInit(){
		tvSelectedTime = (TextView)findViewById(R.id.payment_delivery_selected_time);
		tvTitleA = (TextView)findViewById(R.id.button_a_title);
		tvTitleB = (TextView)findViewById(R.id.button_b_title);
		tvTitleC = (TextView)findViewById(R.id.button_c_title);
		tvEtcMsg = (TextView)findViewById(R.id.payment_delivery_selected_etc);
		
		tvTitleA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A disabled title ignores taps. setListener must have been called before an
				// enabled title is tapped, because the listener is called here without a null
				// check.
				if( tvTitleA.isEnabled() ){
					// Clearing before activating leaves at most one enabled title activated after
					// the tap.
					setClearBtns();
					tvTitleA.setActivated(true);
					mListener.sendMessage( EnumsData.Type3Event.left );
				}
			}
		});
		
		tvTitleB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( tvTitleB.isEnabled() ){
					setClearBtns();
					tvTitleB.setActivated(true);
					mListener.sendMessage( EnumsData.Type3Event.center );
				}
			}
		});
		
		tvTitleC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( tvTitleC.isEnabled() ){
					setClearBtns();
					tvTitleC.setActivated(true);
					mListener.sendMessage( EnumsData.Type3Event.right );
				}
			}
		});
		
		packingLayout = (LinearLayout)findViewById(R.id.packing_layout);
		ivPacking = (ImageView)findViewById(R.id.packing_check);
		
		packingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While no packing listener is set, taps on the packing row leave the check
				// unchanged.
				if( PackingListener != null ){
					// The listener receives the new state, so a tap on a checked box sends false
					// and a tap on an unchecked box sends true.
					if( ivPacking.isSelected() ){
						PackingListener.sendMessage(false);
						ivPacking.setSelected(false);
					}else{
						PackingListener.sendMessage(true);
						ivPacking.setSelected(true);
					}
				}
			}
		});
	}
	
	/**
	 * 선물포장 체크유무를 가져옵니다
	 * 
	 * @return true:선물포장/false:미체크
	 */
	public boolean getPackingState(){
		// Reads the same selected flag that packing-row taps and setPackingClear change.
		return ivPacking.isSelected();
	}
	
	/**
	 * 선물포장에 따른 클릭시그널 받기
	 * @param dl
	 */
	public void setPackingListener(BooleanListener dl){
		this.PackingListener = dl;
	}
	
	private String DeliveryText = "";
	/**
	 * 사용자가 입력한 날짜정보를 입력합니다
	 * @param yymmdd
	 * @param text
	 */
	public void setDeliveryFullTime(String yymmdd, String text){
		// The display joins both parts with one space, so "A" and "B" show as "A B", and only the
		// second part is kept for getDeliveryText.
		this.tvSelectedTime.setText(yymmdd+" "+text);
		this.DeliveryText = text;
	}
	
	/**
	 * 사용자성 직접 시간을 설정합니다
	 * @param text
	 */
	public void setDeliveryTime(String text){
		// Replaces the shown text but leaves the value returned by getDeliveryText as it was.
		this.tvSelectedTime.setText(text);
	}
	
	public void setDeliveryETC(String text){
		this.tvEtcMsg.setText(text);
	}
	
	/**
	 * 사용자가 입력 시간을 받아 옵니다 (ex: 2014.01.10 오전/오후 )
	 * @return
	 */
	public String getDeliveryTime(){
		// Returns whatever the time line shows from either setter, including the joined form
		// written by setDeliveryFullTime.
		return tvSelectedTime.getText().toString();
	}
	
	public String getDeliveryText(){
		return this.DeliveryText;
	}
	
	/**
	 * 사용자가 입력한 특이사항을 받습니다
	 * @return
	 */
	public String getDeliveryString(){
		return this.tvEtcMsg.getText().toString();
	}
	
	/**
	 * 좌측 버튼, 문자열, 활성화를 설정합니다
	 * 
	 * @param enable
	 * @param activate
	 * @param title
	 */
	public void setButtonA(Boolean enable, Boolean activate, String title){
		// The activated flag marks the choice as selected. The enabled flag decides whether taps
		// and setClearBtns affect it.
		tvTitleA.setActivated(activate);
		tvTitleA.setEnabled(enable);
		tvTitleA.setText(title);
	}
	
	/**
	 * 중앙 버튼, 문자열, 활성화를 설정합니다
	 * 
	 * @param enable
	 * @param activate
	 * @param title
	 */
	public void setButtonB(Boolean enable, Boolean activate, String title){
		tvTitleB.setText(title);
		tvTitleB.setActivated(activate);
		tvTitleB.setEnabled(enable);
	}
	
	/**
	 * 우측 버튼, 문자열, 활성화를 설정합니다
	 * 
	 * @param enable
	 * @param activate
	 * @param title
	 */
	public void setButtonC(Boolean enable, Boolean activate, String title){
		tvTitleC.setText(title);
		tvTitleC.setActivated(activate);
		tvTitleC.setEnabled(enable);
	}
	
	/**
	 * 버튼 클릭에 따른 이벤트
	 */
	public void setListener( Type3EventListener listener){
		this.mListener = listener;
	}
	
	/**
	 * 활성화된 버튼 선택 해제
	 */
	public void setClearBtns(){
		// A disabled title keeps its activated state, so a title set disabled and activated stays
		// shown as selected through taps on the others.
		if( tvTitleA.isEnabled() ){
			tvTitleA.setActivated(false);
		}
		if( tvTitleB.isEnabled() ){
			tvTitleB.setActivated(false);
		}
		if( tvTitleC.isEnabled() ){
			tvTitleC.setActivated(false);
		}
	}
	
	/**
	 * Unchecks the packing box without notifying the packing listener.
	 */
	public void setPackingClear(){
		ivPacking.setSelected(false);
	}
}
