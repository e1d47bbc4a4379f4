/*
 * Shows a wallet summary card with three values: cash balance, points and coupon count. Each
 * constructor inflates the wallet layout and then runs Init, which binds the three text views and
 * shows "-" in each. Init also makes the three tappable areas send left, center and right events
 * to the listener given to setListener. getAsyncList sends a GET request with the stored user
 * number, and a token when multi-login is on; setData parses the reply and fills all three values.
 * getCouponData queries a coupon list instead, and setCouponData overwrites only the coupon count.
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

/**
 * 我的钱包资产信息
 */
public class WalletInfoItem extends RelativeLayout{
	
	private TextView tvMoney;
	private TextView tvPoint;
	private TextView tvCoupon;
	private RelativeLayout rlMoney;
	private RelativeLayout rlPoint;
	private RelativeLayout rlCoupon;
	private WebView wv;
	private Context mContext;
	/**
	 * Receives the tap events; until setListener is called it stays null, and taps on the three
	 * areas are ignored.
	 */
	private Type3EventListener mListener;
	
	/**
	 * All three constructors inflate into this view first and then call Init, because Init's
	 * findViewById calls can only find the children that the inflate has just attached.
	 */
	public WalletInfoItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.chainstore_home_wallet_layout, this);
		mContext = context;
		Init();
	}
	
	public WalletInfoItem(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chainstore_home_wallet_layout, this);
		mContext = context;
		Init();
	}
	
	public WalletInfoItem(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.chainstore_home_wallet_layout, this);
		mContext = context;
		Init();
	}
	
	/**
	 * 设置点击卡片的监听
	 * @param listener
	 */
	public void setListener(Type3EventListener listener){
		mListener = listener;
	}
	
	/**
	 * 初始化
	 */
	public void Init(){
		tvMoney = (TextView) findViewById(R.id.chainstore_home_wallet_money);
		tvPoint = (TextView) findViewById(R.id.chainstore_home_wallet_point);
		tvCoupon = (TextView) findViewById(R.id.chainstore_home_wallet_coupon);
		
		rlMoney = (RelativeLayout) findViewById(R.id.wallet_cash);
		// The three areas map by position: cash sends left, points sends center and coupon sends
		// right.
		rlMoney.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.sendMessage(EnumsData.Type3Event.left);
				}
			}
		});
		
		rlPoint = (RelativeLayout) findViewById(R.id.wallet_point);
		rlPoint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.sendMessage(EnumsData.Type3Event.center);
				}
			}
		});
		
		rlCoupon = (RelativeLayout) findViewById(R.id.wallet_coupon);
		rlCoupon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.sendMessage(EnumsData.Type3Event.right);
				}
			}
		});
		
		// Placeholders shown until a server reply arrives; setMoney and setPoint keep "-" as it is
		// instead of appending ".00".
		setMoney("-");
		setPoint("-");
		setCoupon("-");
		
		String tempToken = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_token_info));
		if(tempToken != null && tempToken.length() > 1){
		}
		
	}
	
	/**
	 * 获取钱包的余额
	 * @return
	 */
	public String getMoney(){
		
		return tvMoney.getText().toString();
	}
	
	/**
	 * 设置钱包的余额
	 * @param money
	 */
	public void setMoney(String money){
		Logger.Log("O2O", "setMoney" + money);
		if(money.indexOf(".") >= 0){
			tvMoney.setText(money);
		}else if(money.equals("-")){
			tvMoney.setText("-");
		}else{
			tvMoney.setText(money + ".00");
		}
		Logger.Log("O2O", "tvMoney.getText().toString()" + tvMoney.getText().toString());
		
	}
	
	/**
	 * 设置钱包的积分
	 * @param point
	 */
	public void setPoint(String point){
		Logger.Log("O2O", "setPoint" + point);
		if(point.indexOf(".") >= 0){
			tvPoint.setText(point);
		}else if(point.equals("-")){
			tvPoint.setText("-");
		}else{
			tvPoint.setText(point + ".00");
		}
		
	}
	
	/**
	 * 设置钱包的优惠券
	 * @param coupon
	 */
	public void setCoupon(String coupon){
		tvCoupon.setText(coupon);
	}
	
	/**
	 * 从服务器端获取用户的信息
	 */
	public void getAsyncList(){
		ThreadResult tr = new ThreadResult() {
			
			@Override
			public void sendMessage(Object obj) {
				if (obj != null) {
					String returnData = (String)obj;	
					setData(returnData);
				}
			}
			
			@Override
			public void sendMessage(Bundle obj) {}
		};
		// The user number comes from preferences; the token is added only in multi-login mode and
		// only when it is longer than 10 characters.
		Bundle param = new Bundle();
        param.putString("u_num", Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_num)));
        if(Constants.MULTI_LOGIN){
        	String tempToken = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_token_info));
        	if(tempToken != null && tempToken.length() > 10)
        		param.putString("token", tempToken);
        }
        
        String url = Utils.getUrl(mContext.getString(R.string.network_api_url) + mContext.getString(R.string.wallet_simple_info), param);
        // Without a connection only a toast is shown and no request is made, so the fields keep
        // their current text.
        if(!Utils.isConnected(getContext())){
			Toast.makeText(getContext(), getContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		}else{
			new httpGetConnAsyncTask(url, tr).execute();
		}
		
	}
	
	/**
	 * 从服务器获取用户信息后，填充钱包的余额、积分和优惠券
	 * @param jSonData
	 */
	public void setData(String jSonData){
		
		ArrayList<String> parentData = new ArrayList<String>();
		try {
			
			JSONObject parent = new JSONObject(jSonData.toString());
			Logger.Log("O2O", parent.toString());
			Iterator<String> itParamName = parent.keys();
			while(itParamName.hasNext()){
				Object paramName = itParamName.next();
				// A top-level value that is not a JSONArray makes this cast throw
				// ClassCastException, which neither catch clause below handles.
				JSONArray jA = (JSONArray) parent.get(paramName.toString());
				Logger.Log("O2O", jA.toString());
				for(int i = 0; i < jA.length(); i++){
					JSONObject jB = jA.getJSONObject(i);
					Iterator<String> iChildName = jB.keys();
					while(iChildName.hasNext()){
						Object ChildName = iChildName.next();
						JSONObject jc = (JSONObject) jB.get(ChildName.toString());
						Logger.Log("O2O"+"index = "+i, jc.toString());
						Iterator<String> productKeys = jc.keys();
						Logger.Log("O2OproductKeys = ", productKeys.toString());
						while(productKeys.hasNext()){
							Object productValues = productKeys.next();
							if(productValues.toString().equals("p_cash")){
								setMoney(jc.getString(productValues.toString()));
							}
							if(productValues.toString().equals("p_kh")){
								setPoint(jc.getString(productValues.toString()));
							}
							if(productValues.toString().equals("p_cou")){
								setCoupon(jc.getString(productValues.toString()));
							}
						}
					}
				}
				
			}
			
		} catch (JSONException e) {
			// A parse error stops the walk, but fields already set before the error keep their new
			// values.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从服务器获取优惠券的信息
	 */
	public void getCouponData() {
		ThreadResult tr = new ThreadResult() {
			
			@Override
			public void sendMessage(Object obj) {
				if (obj != null) {
					String returnData = (String)obj;	
					setCouponData(returnData);
				}
			}
			
			@Override
			public void sendMessage(Bundle obj) {}
		};
		Bundle param = new Bundle();
		// Mode "C" is sent along with the user number and the optional token, built by the same
		// rules as in getAsyncList.
		param.putString("mode", "C");
		param.putString("u_num", Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_num)));
        if(Constants.MULTI_LOGIN){
        	String tempToken = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_token_info));
        	if(tempToken != null && tempToken.length() > 10)
        		param.putString("token", tempToken);
        }
		String url = Utils.getUrl(mContext.getString(R.string.network_api_url) + mContext.getString(R.string.mypage_coupon_list), param);
		Logger.Log("O2O", url.toString());
		// Unlike getAsyncList, no connectivity check is made before this request.
		new httpGetConnAsyncTask(url, tr).execute();
	}

	/**
	 * 从服务器获取优惠券信息后，设置优惠券数量
	 * @param jSonData
	 */
	public void setCouponData(String jSonData){
		
		try {
			
			JSONObject parent = new JSONObject(jSonData.toString());
			Logger.Log("O2O", parent.toString());
			Iterator<String> itParamName = parent.keys();
			while(itParamName.hasNext()){
				Object paramName = itParamName.next();
				Logger.Log("O2O", paramName.toString());
				if(paramName.toString().contains("cp_count")){
					JSONArray jA = (JSONArray) parent.get(paramName.toString());
					for(int i = 0; i < jA.length(); i++){
						JSONObject jB = jA.getJSONObject(i);
						Logger.Log("O2OproductKeys = ", jB.toString());
						int amount = jB.getInt("amount");
						setCoupon(amount+"");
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
