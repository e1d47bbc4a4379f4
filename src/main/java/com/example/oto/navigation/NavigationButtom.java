/*
 * A bottom tab bar with four tabs, indexed 0 to 3 in the order home, category, cart and my info.
 * Tapping a tab's layout reports its index through the position listener, unless that index
 * matches the one last passed to setCurrentFocus, so a repeat tap on the active tab sends nothing.
 * setCurrentFocus stores the index and redraws all four buttons, marking only the chosen one as
 * selected. Clicks never update the stored index themselves, so the caller must call
 * setCurrentFocus when its page changes.
 */
package com.example.oto.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.oto.button.ButtomNaviButton;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class NavigationButtom extends RelativeLayout
{
	private Context mContext;
	private PositionListener mListener;
	private RelativeLayout rlHome,rlCategory,rlCart,rlInfo;
	private ButtomNaviButton btnHome,btnCategory,btnCart,btnMyInfo;
	/**
	 * Starts at -1, which matches no tab, so every tab click is forwarded until the first
	 * setCurrentFocus call.
	 */
	private int CurrentIndex=-1;

	public NavigationButtom(Context context) 
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.navigation_bottom, this);
		setInit();
	}

	public NavigationButtom(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_bottom, this);
		setInit();
	}
	
	public NavigationButtom(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.navigation_bottom, this);
		setInit();
	}
	
	public void setInit()
	{
		rlHome=(RelativeLayout)findViewById(R.id.navigation_home_layout);
		rlHome.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Skips the callback when home is already current. For example, after
				// setCurrentFocus(0), tapping home sends nothing but tapping cart sends 2.
				if(CurrentIndex!=0)
				{
					if(mListener!=null)
					{
						mListener.sendMessage(0);						
					}
				}
			}
		});
		
		rlCategory=(RelativeLayout)findViewById(R.id.navigation_category_layout);
		rlCategory.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(CurrentIndex!=1)
				{
					if(mListener!=null)
					{
						mListener.sendMessage(1);					
					}
				}
			}
		});
		
		rlCart=(RelativeLayout)findViewById(R.id.navigation_cart_layout);
		rlCart.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{			
				if(CurrentIndex!=2)
				{
					if(mListener!=null)
					{
						mListener.sendMessage(2);					
					}
				}
			}
		});
		
		rlInfo=(RelativeLayout)findViewById(R.id.navigation_info_layout);
		rlInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{			
				if(CurrentIndex!=3)
				{
					if(mListener!=null)
					{
						mListener.sendMessage(3);					
					}
				}
			}
		});
		// These buttons only show the selection state. Clicks are handled by the surrounding
		// layouts set up above.
		btnHome=(ButtomNaviButton)findViewById(R.id.navigation_home_button);
		btnCategory=(ButtomNaviButton)findViewById(R.id.navigation_category_button);
		btnCart=(ButtomNaviButton)findViewById(R.id.navigation_cart);
		btnMyInfo=(ButtomNaviButton)findViewById(R.id.navigation_infos);
	}

	public void setListener(PositionListener listener)
	{
		this.mListener=listener;
	}
	
	/**
	 * Each branch passes every button its drawable name prefix, its label and whether it is the
	 * selected tab. The prefix is handed to setItem, not a full resource name. An index outside 0
	 * to 3 is still stored, which lets every tab click through, but no button is redrawn.
	 */
	public void setCurrentFocus(int index)
	{
		String resName;		
		this.CurrentIndex=index;
		if(index==0)
		{
			resName= "@drawable/menu_home_";	 
			btnHome.setItem(resName, "首页", true);
			resName= "@drawable/menu_category_";	 
			btnCategory.setItem(resName, "分类", false);
			resName= "@drawable/menu_cart_";	 
			btnCart.setItem(resName, "购物车", false);
			resName= "@drawable/menu_mypage_";	 
			btnMyInfo.setItem(resName, "我的", false);
		}
		else if(index==1)
		{
			resName= "@drawable/menu_home_";	 
			btnHome.setItem(resName, "首页", false);
			resName= "@drawable/menu_category_";	 
			btnCategory.setItem(resName, "分类", true);
			resName= "@drawable/menu_cart_";	 
			btnCart.setItem(resName, "购物车", false);
			resName= "@drawable/menu_mypage_";	 
			btnMyInfo.setItem(resName, "我的", false);
		}
		else if(index==2)
		{
			resName= "@drawable/menu_home_";	 
			btnHome.setItem(resName, "首页", false);
			resName= "@drawable/menu_category_";	 
			btnCategory.setItem(resName, "分类", false);
			resName= "@drawable/menu_cart_";	 
			btnCart.setItem(resName, "购物车", true);
			resName= "@drawable/menu_mypage_";	 
			btnMyInfo.setItem(resName, "我的", false);
		}
		else if(index==3)
		{						
			resName= "@drawable/menu_home_";	 
			btnHome.setItem(resName, "首页", false);
			resName= "@drawable/menu_category_";	 
			btnCategory.setItem(resName, "分类", false);
			resName= "@drawable/menu_cart_";	 
			btnCart.setItem(resName, "购物车", false);
			resName= "@drawable/menu_mypage_";	 
			btnMyInfo.setItem(resName, "我的", true);
		}
	}
    
}
