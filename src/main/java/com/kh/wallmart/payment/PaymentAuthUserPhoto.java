/*
 * Shows one photo slot that can display a local file or a remote image and reports taps as integer
 * codes through a PositionListener. The expand button stays hidden until setResourceURI or
 * setResourceURL succeeds. Both setters also record the source string that getResource returns and
 * that decides which code a tap on the image sends. The host gives the codes their meaning.
 */
package com.kh.wallmart.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImgDBLoader;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.io.File;

public class PaymentAuthUserPhoto extends RelativeLayout {
	/**
	 * Null until setListener is called; until then taps on both the image and the expand button
	 * are ignored.
	 */
	private PositionListener PL;
	private  ImageView ivImageExpand;
	private ImageView ivImage;
	private TextView tvText;
	private Context mContext;
	private String resource;
	/**
	 * Holds the last source that was shown. It is null at first, so a tap before any image is set
	 * sends 0.
	 */
	private String _URL;
	
	public PaymentAuthUserPhoto(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pay_temp_pic, this);
		mContext=context;
		init();
	}
	public PaymentAuthUserPhoto(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.pay_temp_pic, this);
		mContext=context;
		init();
	}
	public PaymentAuthUserPhoto(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		LayoutInflater.from(context).inflate(R.layout.pay_temp_pic, this);
		mContext=context;
		init();
	}
	
	
	public void init(){
		
		ivImage=(ImageView)findViewById(R.id.select_image);
		tvText=(TextView)findViewById(R.id.select_text);
		
		ivImageExpand = (ImageView)findViewById(R.id.image_expand);
		
		ivImage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(null != PL) {
					// Sends 0 when _URL is null or empty, 1 otherwise. The expand button sends
					// 2.
					if(TextUtils.isEmpty(_URL)) PL.sendMessage(0);
					else PL.sendMessage(1);
				}
			}
			
		});
		
		ivImageExpand.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(null != PL) PL.sendMessage(2);
			}	
		});
		
		// Hidden at start because no image is loaded yet; only the two resource setters make it
		// visible.
		ivImageExpand.setVisibility(View.GONE);
	}
	
	public void setText(String text){
		tvText.setText(text);
	}
	
	public String getResource(){
		return _URL;
	}
	
	public void setResourceURI(String uri){
		File imgFile = new  File(uri);

		// If the file does not exist, nothing changes: the previous image, the expand button's
		// visibility and _URL all keep their old values.
		if(imgFile.exists()){

		    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		    ivImage.setImageBitmap(myBitmap);
		    ivImageExpand.setVisibility(View.VISIBLE);
		    _URL = uri;
		}
	}
	
	public void setResourceURL(Activity activity,String url){
		// Unlike setResourceURI, there is no existence check here. The expand button and _URL are
		// updated right after the load is handed to the loader, without waiting for it to finish.
		new ImgDBLoader(activity).DisplayImage(url,activity,ivImage,new ProgressBar(activity));
		ivImageExpand.setVisibility(View.VISIBLE);
		_URL = url;
	}
	
	
	public void setListener(PositionListener mDL){
		PL = mDL;
	}

}
