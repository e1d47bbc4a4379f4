/*
 * Shows a delivery status screen: a header with three status steps and company and user details
 * sits above a timeline list of entries, and an overlay panel is dismissed by tapping its
 * backdrop. onCreate builds the dismiss animation, inflates the header, fills the list through
 * DeliveryStateListAdapter and marks the first step with setActivate. Tapping the backdrop shrinks
 * and fades the panel for 200 ms, and finalizer hides the backdrop after the same 200 ms.
 */
package com.kh.wallmart.mypage.delivery;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.DeliveryStateData;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class DeliveryStateViewActivitySE extends FragmentActivity{
	private RelativeLayout rlRatingBack;
	private RelativeLayout rlRatingView;
	private DeliveryStateListAdapter mAdapter;
	private ListView mListView;
	private View header;
	private Button btnClose;
	private RotateAnimation animation;
	private TextView tvDeliveryTitle;
	private TextView tvDeliverySubTitle;
	private ImageView ivStateReady;
	private TextView tvStateReady;
	private ImageView ivStateProcess;
	private TextView tvStateProcess;
	private ImageView ivStateFinish;
	private TextView tvStateFinish;
	private ImageView ivStateFinal;
	private RelativeLayout rlListViewTitle;
	
	private ImageView tvCompany;
	private TextView tvCompanyTite;
	private TextView tvCompanyExtra;
	private TextView tvUserTite;
	private TextView tvUserExtra;
	private ImageView ivUser;
	private Button btnOK;
	private Button btnCancel;
	private AnimationSet animSet;
	
	/**
	 * Runs finalizer on the main thread once the dismiss animation has had its 200 ms.
	 */
	public Handler timeoutHandler = new Handler();
	private Runnable finalizer = new Runnable() {
		public void run() {
			rlRatingBack.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_notify_view_se);
		
		btnClose = (Button)findViewById(R.id.rating_view_close);
		
		// The close button is turned by the rotate_90 animation as soon as the screen is built.
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.rotate_90);
		btnClose.startAnimation(ani);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
			}
		});
		rlRatingBack = (RelativeLayout)findViewById(R.id.deliver_rating_view_back);
		// The listener reads animSet and rlRatingView, which are assigned further down; this works
		// because a click can only arrive after onCreate returns. The 200 ms delay matches the
		// animation length, so the backdrop disappears once the panel has finished shrinking.
		rlRatingBack.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				timeoutHandler.postDelayed(finalizer, 200);
				rlRatingView.startAnimation(animSet);
			}
		});

		// AnimationSet(false) lets each child keep its own interpolator. setDuration on the set
		// gives both children 200 ms, and fill-after leaves the panel in its final shrunken, faded
		// state.
		animSet = new AnimationSet(false);
		animSet.setFillAfter(true);
		animSet.setDuration(200);
		
		// Shrinks from 80% to nothing around the view's own centre, using pivots of 0.5 and 0.5
		// relative to itself.
		ScaleAnimation scale = new ScaleAnimation(0.8f, 0.0f, 0.8f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillAfter(false);
        scale.setInterpolator(new LinearInterpolator());
        scale.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        animSet.addAnimation(scale);
        
        // Fades from 0.8 to 0.2 opacity over the same 200 ms; this local variable shadows the
        // animation field.
        AlphaAnimation animation = new AlphaAnimation(0.8f, 0.2f);
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        animSet.addAnimation(animation);
        
		rlRatingView = (RelativeLayout)findViewById(R.id.deliver_rating_view);
		TextView view = (TextView)findViewById(R.id.navi_title);

		mListView = (ListView) findViewById(R.id.deliver_state_listview);
		// Inflated with no parent. Its views are looked up on header rather than on the activity,
		// because they are not yet part of the activity's layout.
		header = LayoutInflater.from(this).inflate(R.layout.delivery_notify_view_header, null,false);
		
		tvDeliveryTitle =(TextView)header.findViewById(R.id.notify_view_schedule);
		tvDeliverySubTitle =(TextView)header.findViewById(R.id.notify_view_message);
		
		ivStateReady =(ImageView)header.findViewById(R.id.delivery_state_ready_img);
		tvStateReady =(TextView)header.findViewById(R.id.delivery_state_ready_txt);
		
		ivStateProcess =(ImageView)header.findViewById(R.id.delivery_state_processing_img);
		tvStateProcess =(TextView)header.findViewById(R.id.delivery_state_processing_txt);
		
		ivStateFinish =(ImageView)header.findViewById(R.id.delivery_state_finish_img);
		tvStateFinish =(TextView)header.findViewById(R.id.delivery_state_finish_txt);
		
		ivStateFinal =(ImageView)header.findViewById(R.id.delivery_state_final_img);
		tvCompanyTite =(TextView)header.findViewById(R.id.delivery_company_title);
		tvCompanyExtra =(TextView)header.findViewById(R.id.delivery_company_extra_info);
		tvUserTite =(TextView)header.findViewById(R.id.delivery_user_title);
		tvUserExtra =(TextView)header.findViewById(R.id.delivery_user_extra_info);
		rlListViewTitle =(RelativeLayout)header.findViewById(R.id.deliver_state_start_title);
		
		
		// Added before setAdapter, which older platform versions require for header views.
		mListView.addHeaderView(header);
		
		// The flag list and position listener are passed as null; the adapter's getView reads
		// neither.
		mAdapter = new DeliveryStateListAdapter(DeliveryStateViewActivitySE.this, DeliveryStateViewActivitySE.this, R.layout.delivery_notify_view_item, samples(), null, null);
		mListView.setAdapter(mAdapter);
		
		setActivate(0);
		
		ivStateFinal.setVisibility(View.GONE);
	}
	
	
	/**
	 * Builds ten entries, i from 0 to 9, whose date and message strings end with i; these fill the
	 * timeline.
	 */
	public ArrayList<DeliveryStateData> samples() {
		ArrayList<DeliveryStateData> dl = new ArrayList<DeliveryStateData>();
		for(int i = 0;i<10;i++){
			DeliveryStateData dd = new DeliveryStateData();
			dd.setDate("ssssssssssssssss"+i);
			dd.setMessage("mmmmmmmmmmmmmm"+i);
			dl.add(dd);
		}
		return dl;
	}
	
	/**
	 * Enables all three steps and hides the final icon, then disables the step for currentStatus,
	 * so exactly one step is disabled after each call.
	 */
	public void setActivate(int currentStatus){
		ivStateReady.setEnabled(true);
		ivStateProcess.setEnabled(true);
		ivStateFinish.setEnabled(true);
		
		tvStateReady.setEnabled(true);
		tvStateProcess.setEnabled(true);
		tvStateFinish.setEnabled(true);
		
		ivStateFinal.setVisibility(View.GONE);
		
		// Status 0 marks the ready step and 1 the processing step. Any other value, such as 2 or
		// -1, marks the finish step and shows the final icon.
		if(currentStatus == 0){
			ivStateReady.setEnabled(false);
			tvStateReady.setEnabled(false);
		}else if(currentStatus == 1){
			ivStateProcess.setEnabled(false);
			tvStateProcess.setEnabled(false);
		}else{
			ivStateFinish.setEnabled(false);
			tvStateFinish.setEnabled(false);
			ivStateFinal.setVisibility(View.VISIBLE);
		}
	
	}
	
	
}
