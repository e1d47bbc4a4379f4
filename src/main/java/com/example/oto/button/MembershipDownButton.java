/*
 * Membership panel that holds a guest card and a user card and shows exactly one of them, chosen
 * from a stored user token. init finds both cards and calls NotificationChanged once. That method
 * is public, so it can be run again to refresh the choice. setListener hands one
 * PositionListenerType2 to both cards and therefore depends on init having found them.
 */
package com.example.oto.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.utils.CardInfoGuest;
import com.example.oto.utils.CardInfoUser;
import com.jalnobex.chaoshi.R;

public class MembershipDownButton extends RelativeLayout 
{

	private Button  		   btnBack;
	private Button  		   btnOption;
	private RelativeLayout 	   rlOptions;
	private TextView		   tvOptionCnt;
	private Context            mContext;
	
	private CardInfoGuest	   guest;
	private CardInfoUser	   user;
	
	private PositionListenerType2 listener;
	
	public MembershipDownButton(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.membership_down,this);
		mContext = context;
		init();
	}

	public MembershipDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.membership_down,this);
		mContext = context;
		init();
	}

	public MembershipDownButton(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.membership_down,this);
	    mContext = context;
		init();
	}
	
	public void setListener(PositionListenerType2 pl)
	{
		this.listener = pl;
		user.setListener(listener);
		guest.setListener(listener);
	}
	
	private void init()
	{
		guest 		  = (CardInfoGuest)findViewById(R.id.guest_card_info);
		user		  = (CardInfoUser)findViewById(R.id.user_card_info);
		NotificationChanged();

	}
	
	public void NotificationChanged()
	{
		String userToken = Utils.getObjPref(getContext(),getContext().getString(R.string.preference_user_token_info));
		Logger.Log("USER_INFO",userToken);
	    // A token counts as signed in only if it is non-null and longer than 10 characters. Null,
	    // empty or 10-character values show the guest card; an 11-character token shows the user
	    // card and refreshes it.
	    if((userToken==null) || !(userToken != null && userToken.length() > 10)){
			guest.setVisibility(VISIBLE);
			user.setVisibility(GONE);
		}else{
			guest.setVisibility(GONE);
			user.setVisibility(VISIBLE);
			// setUpdate runs only on the signed-in path, after the user card has been made
			// visible.
			user.setUpdate();
		}
	}
}
