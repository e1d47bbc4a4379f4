/*
 * Product list cell showing a thumbnail, title, discounted and original prices, option text lines
 * and up to two icon images with a caption, and turning taps into PositionListenerType2 messages
 * carrying this cell's holder index. Tapping the item area sends code 0 and tapping either cart
 * view sends code 1, each paired with iHolderNumber, so setListener and setIHolderNumber must be
 * called before the user can tap. The icon and caption setters only ever make views visible; the
 * price setters show or hide their labels depending on whether the text is empty.
 */
package com.example.oto.items;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImageLoader;
import com.example.oto.function.ImgLoader;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

public class ProductSearchItem extends RelativeLayout{
	private Context mContext;
	
	private ImageView ivItem;
	private TextView tvItemTitle;
	private TextView tvDiscountedValue;
	private TextView tvOriginValue;
	private TextView tvOptionDetail;
	private TextView tvOptionDetailHilight;
	private TextView tvOptionDetailOption;
	private ImageView ivCart;
	private ImageView ivIconA;
	private ImageView ivIconB;
	private TextView tvIconTxt;
	private RelativeLayout rlLayout;
	private RelativeLayout rlCart;
	private int iHolderNumber;
	private PositionListenerType2 mListener;
	
	public ProductSearchItem(Context context) {
		super(context);		
	    LayoutInflater.from(context).inflate(R.layout.category_product_list_item, this);
	    // init reads no context, so assigning mContext after it is enough for the icon and image
	    // loaders, which read mContext later.
	    init();	    
	    mContext = context;
	}
	
	public ProductSearchItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.category_product_list_item, this);
	    init();
	    mContext = context;
	}
	
	public ProductSearchItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.category_product_list_item, this);
	    mContext = context;
	    init();
	}
	
	/**
	 * Last non-empty URL passed to setItemImage; stays empty while only null or empty URLs have
	 * been given.
	 */
	private String _url = "";
	private void init(){
		
		ivItem = (ImageView) findViewById(R.id.main_product_list_item_thum_img);
		ivCart = (ImageView) findViewById(R.id.main_product_list_item_cart);
		tvItemTitle = (TextView) findViewById(R.id.item_title);
		tvDiscountedValue = (TextView) findViewById(R.id.item_discounted_value);
		tvOriginValue = (TextView) findViewById(R.id.item_origin_value);
		tvOptionDetail = (TextView) findViewById(R.id.item_option_detail);
		tvOptionDetailOption = (TextView) findViewById(R.id.item_option_detail_option);
		tvOptionDetailHilight = (TextView) findViewById(R.id.item_option_detail_hilight);
		rlLayout = (RelativeLayout) findViewById(R.id.item_layout);
		rlCart = (RelativeLayout) findViewById(R.id.main_product_list_item_cart_rl);
		// mListener is called directly, so setListener must have run before the first tap.
		rlLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) { mListener.sendMessage(0, iHolderNumber); }
		});
		// The cart icon and its surrounding layout both send code 1, so the receiver cannot tell
		// which of the two was tapped.
		ivCart.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) { mListener.sendMessage(1, iHolderNumber); }
		});
		rlCart.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) { mListener.sendMessage(1, iHolderNumber); }
		});
		
		ivIconA = (ImageView) findViewById(R.id.item_option_icon_a);
		ivIconB = (ImageView) findViewById(R.id.item_option_icon_b);
		tvIconTxt = (TextView) findViewById(R.id.item_option_icon_txt);		
	}
	
	public void setIconA(Activity activity, String url){
		// An empty URL leaves the icon's visibility as the layout set it; a non-empty one makes it
		// visible and loads it through a new ImgLoader with a new ProgressBar.
		if(!TextUtils.isEmpty(url)){
			ivIconA.setVisibility(View.VISIBLE);
			new ImgLoader(mContext).DisplayImage(url, activity, ivIconA, new ProgressBar(mContext));
		}
	}
	
	public void setIconB(Activity activity, String url){
		if(!TextUtils.isEmpty(url)){
			ivIconB.setVisibility(View.VISIBLE);
			new ImgLoader(mContext).DisplayImage(url, activity, ivIconB, new ProgressBar(mContext));
			// Icon B also reveals its margin layout, which is looked up here rather than in init.
			RelativeLayout rlmar = (RelativeLayout) findViewById(R.id.item_option_icon_b_mar);
			rlmar.setVisibility(View.VISIBLE);
		}
	}
	
	public void setIconTxt(String text){ 
		if(!TextUtils.isEmpty(text)){
			tvIconTxt.setVisibility(View.VISIBLE);
			tvIconTxt.setText(text);
		}
	}
	
	public void setListener(PositionListenerType2 listener){
		mListener = listener;
	}
	public void setIHolderNumber(int index){
		iHolderNumber = index;
	}
	public void setItemImage(String url){
		if(url != null && url.length()>0){
			
			ImageLoader imgMgr = new ImageLoader(mContext);
			imgMgr.DisplayImage(url, R.drawable.thum_sq_default_320, ivItem);
			_url = url;
		}
	}
	public String getUrlString(){
		return _url;
	}
	public void setTitle(String text){
		tvItemTitle.setText(text);
	}
	public void setDiscountedValue(String text){
		// Empty text clears and hides the label; otherwise it shows the currency string, a space
		// and the text. A null text throws on length().
		if(text.length()>0){
			tvDiscountedValue.setText(getContext().getResources().getString(R.string.str_cny_won) + " "+ text);	
			tvDiscountedValue.setVisibility(View.VISIBLE);
		}else{
			tvDiscountedValue.setText("");
			tvDiscountedValue.setVisibility(View.GONE);
		}		
	}
	public void setOriginValue(String text){
		if(text.length()>0){
			tvOriginValue.setText(getContext().getResources().getString(R.string.str_cny_won) + " "+text);
			tvOriginValue.setVisibility(View.VISIBLE);
		}else{
			tvOriginValue.setVisibility(View.GONE);
			tvOriginValue.setText("");
		}
	}
	public void setOptionDetail(String text){
		tvOptionDetail.setText(text);
	}
	public void setOptionDetailOption(String text){
		tvOptionDetailOption.setText(text);
	}
	public void setOptionDetailHilight(String text){
		tvOptionDetailHilight.setText(text);
	}
	
}
