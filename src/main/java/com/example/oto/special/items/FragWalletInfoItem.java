/*
 * Custom layout that shows a wallet summary of money, points and coupons and reports taps on its
 * three areas. Each constructor inflates the layout and calls Init, which binds the views, sets
 * placeholders and wires taps to the listener from setListener. getAsyncList and getCouponData
 * build a request with the stored user number and, under MULTI_LOGIN, a token, then start an
 * httpGetConnAsyncTask. A non-null string result goes to setData or setCouponData, which parse it
 * and update the labels through the setters.
 */
package com.example.oto.special.items;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetConnAsyncTask;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragWalletInfoItem extends RelativeLayout{

	private TextView tvMoney;
	
	private TextView tvPoint;
	
	private TextView tvCoupon;

	private RelativeLayout rlMoney;
	
	private RelativeLayout rlPoint;
	
	private RelativeLayout rlCoupon;

	private WebView wv;
	
	private Type3EventListener mListener;
	
	private Context mContext;
	
	/**
	 * Taps made before a listener is set, or after it is set to null, are ignored.
	 */
	public void setListener(Type3EventListener listener)
	{
		this.mListener = listener;
	}
		
	public FragWalletInfoItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.chainstore_home_wallet_layout, this);
		mContext = context;
		Init();
	}
		
	public FragWalletInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chainstore_home_wallet_layout, this);
		mContext = context;
		Init();
	}
		
	public FragWalletInfoItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.chainstore_home_wallet_layout, this);
		mContext = context;
		Init();
	}
	
	public void Init()
	{
		this.tvMoney = (TextView) findViewById(R.id.chainstore_home_wallet_money);
		this.tvPoint = (TextView) findViewById(R.id.chainstore_home_wallet_point);
		this.tvCoupon = (TextView) findViewById(R.id.chainstore_home_wallet_coupon);
		
		this.rlMoney = (RelativeLayout) findViewById(R.id.wallet_cash);
		// The cash, point and coupon areas send left, center and right respectively.
		rlMoney.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
				{
					mListener.sendMessage(EnumsData.Type3Event.left);
				}
			}
		});
		
		this.rlPoint = (RelativeLayout) findViewById(R.id.wallet_point);
		rlPoint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
				{
					mListener.sendMessage(EnumsData.Type3Event.center);
				}
			}
		});
		
		this.rlCoupon = (RelativeLayout) findViewById(R.id.wallet_coupon);
		rlCoupon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
				{
					mListener.sendMessage(EnumsData.Type3Event.right);
				}
			}
		});
		
		
		//임시데이터 
		setMoney("-");
		setPoint("-");
		setCoupon("-");
	
		String token=Utils.getObjPref(getContext(),getContext().getString(R.string.preference_user_token_info));
		
			if(token!=null)
			{
				token.length();
			}
	}

	public String getMoney()
	{
		return tvMoney.getText().toString();
	}
	
	/**
	 * Text containing a dot is shown as is, and "-" stays a placeholder; anything else gets ".00"
	 * appended, so "15" shows "15.00" while "15.5" stays "15.5". A null text throws.
	 */
	public void setMoney(String text)
	{
		Logger.Log("O2O", "setMoney"+text);
		if(text.indexOf(".") >= 0)
			this.tvMoney.setText(text);
		else
		{
			if(text.equals("-"))
				this.tvMoney.setText("-");
			else
				this.tvMoney.setText(text+".00");
		}
		Logger.Log("O2O", "tvMoney.getText().toString()"+tvMoney.getText().toString());
	}
		
	/**
	 * Same formatting rule as setMoney, without the second log line.
	 */
	public void setPoint(String text)
	{
		Logger.Log("O2O", "setPoint"+text);
		if(text.indexOf(".") >= 0)
			this.tvPoint.setText(text);
		else
		{
			if(text.equals("-"))
				this.tvPoint.setText("-");
			else
				this.tvPoint.setText(text+".00");
		}
	}
		
	/**
	 * Shown verbatim, with no decimal suffix added.
	 */
	public void setCoupon(String text)
	{
		this.tvCoupon.setText(text);
	}

	/**
	 * Sends u_num, and sends token only under MULTI_LOGIN with a stored token longer than 10
	 * characters. With no network only a toast is shown and no request is made; a null result is
	 * dropped.
	 */
	public void getAsyncList()
	{
		ThreadResult tr = new ThreadResult() {
	        @Override
	        public void sendMessage(Object msg) {
	        	if(msg != null)
	        	{
	        		String strResult = (String)msg;
	        		setData(strResult);
	        	}
	        	
	        }
			@Override
			public void sendMessage(Bundle b) {
				
			}
	    };
	    Bundle aParams = new Bundle();
		
	  	aParams.putString("u_num",Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_num)));

	  	if(Constants.MULTI_LOGIN)
	  	{
	  		String token=Utils.getObjPref(getContext(),getContext().getString(R.string.preference_user_token_info));
	        if(token!=null && token.length() > 10)
	        aParams.putString("token", token);
	  	}
		
		
		
	  	
			String strUrl = Utils.getUrl(mContext.getString(R.string.network_api_url) +
					mContext.getString(R.string.wallet_simple_info), aParams);
			
			
			if(!Utils.isConnected(getContext()))
			{
				Toast.makeText(getContext(), getContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			}
			else
			{
				new httpGetConnAsyncTask(strUrl, tr).execute();
			}
	}
	
	/**
	 * Expects each top-level value to be an array of objects whose values are objects, and copies
	 * p_cash, p_kh and p_cou into money, point and coupon. For example
	 * {"data":[{"w":{"p_cash":"12","p_kh":"3.5","p_cou":"2"}}]} shows 12.00, 3.5 and 2. A later
	 * match overwrites an earlier one, and a JSON error stops parsing but keeps the values already
	 * set.
	 */
	public void setData(String jSonData)
	{
		new ArrayList<>();

		
		try {
			JSONObject root = new JSONObject(jSonData.toString());
			Logger.Log("O2O", root.toString());
			Iterator<String> rootKeys = root.keys();
			while( rootKeys.hasNext() ) {
			    Object rootKey = rootKeys.next();

			    JSONArray obj = (JSONArray) root.get(rootKey.toString());			
			    Logger.Log("O2O", obj.toString());
			    for(int i = 0; i < obj.length(); i++)
				{
					JSONObject obj1 = obj.getJSONObject(i);		
	
					Iterator<String> rootKeys1 = obj1.keys();
					while( rootKeys1.hasNext() ) {
	
					    Object rootKey1 = rootKeys1.next();
					    
					    JSONObject obj2 = (JSONObject) obj1.get(rootKey1.toString());
					    Logger.Log("O2Oindex = "+i, obj2.toString());
					    Iterator<String> productKeys = obj2.keys();
					    Logger.Log("O2OproductKeys = ",productKeys.toString());
					    while( productKeys.hasNext() ) {
						    Object productKey = productKeys.next();
						    
						    if(productKey.toString().equals("p_cash"))
						    {
						    	setMoney(obj2.getString(productKey.toString()));
						    }
						    if(productKey.toString().equals("p_kh"))
						    {
						    	setPoint(obj2.getString(productKey.toString()));
						    }
						    if(productKey.toString().equals("p_cou"))
						    {
						    	setCoupon(obj2.getString(productKey.toString()));
						    }
					    }
						}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like getAsyncList, but adds mode C, targets the coupon list endpoint and hands the result to
	 * setCouponData.
	 */
	public void getCouponData()
	{
		ThreadResult tr = new ThreadResult() {
	        @Override
	        public void sendMessage(Object msg) {
	        	if(msg != null)
	        	{
	        		String strResult = (String)msg;
	        		setCouponData(strResult);
	        	}
	        	
	        }
			@Override
			public void sendMessage(Bundle b) {
				
			}
	    };
	    Bundle aParams = new Bundle();
		  
	    
	    
	  	aParams.putString("mode","C");
	  	aParams.putString("u_num",Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_num)));

	  	if(Constants.MULTI_LOGIN)
	  	{
	  		String token=Utils.getObjPref(getContext(),getContext().getString(R.string.preference_user_token_info));
	        if(token!=null && token.length() > 10)
	        aParams.putString("token", token);
	  	}
		
		
	  	
			String strUrl = Utils.getUrl(mContext.getString(R.string.network_api_url) +
					mContext.getString(R.string.mypage_coupon_list), aParams);
			
			Logger.Log("O2O", strUrl.toString());
			
			new httpGetConnAsyncTask(strUrl, tr).execute();
	}

	/**
	 * Only top-level keys containing cp_count are read, and each element's integer amount replaces
	 * the coupon text, so the last element wins. For example {"cp_count":[{"amount":4}]} shows 4.
	 * A missing amount raises JSONException and leaves the earlier text in place.
	 */
	public void setCouponData(String jSonData)
	{
		try {
			JSONObject root = new JSONObject(jSonData.toString());
			Logger.Log("O2O", root.toString());
			Iterator<String> rootKeys = root.keys();
			while( rootKeys.hasNext() ) {
			    Object rootKey = rootKeys.next();

			    Logger.Log("O2O", rootKey.toString());
			    
			    if(rootKey.toString().contains("cp_count"))
			    {
				    JSONArray obj = (JSONArray) root.get(rootKey.toString());			
				    
				    for(int i = 0; i < obj.length(); i++)
					{
						JSONObject obj1 = obj.getJSONObject(i);			    
				    
					    Logger.Log("O2OproductKeys = ",obj1.toString());
	
					    int amount = obj1.getInt("amount");
					    	
					    setCoupon(Integer.toString(amount));
					}
			    }
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
