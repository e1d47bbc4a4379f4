/*
 * Shows the prepaid card purchase screen: a navigation bar whose back signal finishes the
 * activity, an info header, a buy button that only shows a toast, and six card value items. Each
 * item reports its position through one shared listener to setSelect, which keeps exactly one item
 * highlighted.
 */
package com.jalnobex.chaoshi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.button.CommonBtnTypeA_Active;
import com.example.oto.items.ItemDoubleLineTextBigNormal;
import com.example.oto.items.ItemPrePaidCard;
import com.example.oto.list.MyPageAdapters;
import com.example.oto.list.MyPromoteAdapters;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.tab.ProductItemSubTabCard;
import com.example.oto.utils.MyViewPager;

import java.util.ArrayList;

public class PrePaidCardBuyActivity extends FragmentActivity {

	private MyViewPager myViewPager;
	private MyPageAdapters myPagerAdapter;
	private int ADAPTER_COUNT = 700000;
	/**
	 * Half of ADAPTER_COUNT, that is 350000; prevPromotePosition is computed the same way from
	 * ADAPTER_COUNT_PROMOTE.
	 */
	private int prevPosition = ADAPTER_COUNT / 2;

	private MyViewPager promoteViewPager;
	private MyPromoteAdapters myPromoteAdapter;
	private int ADAPTER_COUNT_PROMOTE = 700000;
	private int prevPromotePosition = ADAPTER_COUNT_PROMOTE / 2;

	private MyViewPager relatedViewPager;
	private MyPromoteAdapters myRelatedAdapter;
	private int ADAPTER_COUNT_RELATED = 700000;

	private Animation animaUp;
	private Animation animaDwon;

	private Button slide;

	private RelativeLayout rlMoving;

	private ArrayList<ItemPrePaidCard> mPrepaid;
	
	private RelativeLayout rlFixed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid_card_buy_view_);
		NavigationBackOption cn = (NavigationBackOption) findViewById(R.id.prepaid_card_buy_view_navigation);
		cn.setTitle(this.getResources().getString(R.string.str_prepaid_card_buy));
		cn.setOptionVisible(false);

		BooleanListener mListener = new BooleanListener() {

			@Override
			public void sendMessage(Boolean data) {
				// Only a true signal from the navigation bar closes the screen.
				if (data == true) {
					finish();
				}
			}
		};
		cn.setListener(mListener);

		ItemDoubleLineTextBigNormal itemTitle = (ItemDoubleLineTextBigNormal)findViewById(R.id.prepaid_card_buy_view_info_text);
		itemTitle.setText(this.getResources().getString(R.string.str_prepaid_card_ask),this.getResources().getString(R.string.str_prepaid_card_detailed_info));

		ProductItemSubTabCard subTitle = (ProductItemSubTabCard)findViewById(R.id.prepaid_subtitle);
		subTitle.setIcon(R.drawable.icon_title_card);
		subTitle.setText(this.getResources().getString(R.string.str_prepaid_card_buy_online));
		
		CommonBtnTypeA_Active btnPaid = (CommonBtnTypeA_Active)findViewById(R.id.prepaid_ok);
		btnPaid.setText(this.getResources().getString(R.string.str_buy));
		DefaultListener mPaidListener = new DefaultListener() {

			@Override
			public void sendMessage() {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_prepare_alipay), 500).show();

			}
		};
		btnPaid.setListener(mPaidListener);
		
		PositionListener plListener = new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				setSelect(strItem);
			}
		};
		
		mPrepaid = new ArrayList<ItemPrePaidCard>();
		for(int index=0;index<6;index++) {
			// Looks up the ids prepaid_value_0 to prepaid_value_5 by name, so the layout must
			// define all six for the item calls below to work.
			int id = getResources().getIdentifier("@id/prepaid_value_"+index, "id", getPackageName() );
			ItemPrePaidCard item = (ItemPrePaidCard)findViewById(id);
			item.setListener(plListener);
			item.setOnSelected(false);
			item.setPosition(index);
			this.mPrepaid.add(item);
		}
	}
	
	/**
	 * Clears all six items and then highlights pos, so exactly one stays selected; pos must be 0
	 * to 5, as assigned by setPosition in onCreate.
	 */
	public void setSelect(int pos) {
		for(int index=0;index<6;index++) {
			this.mPrepaid.get(index).setOnSelected(false);
		}
		this.mPrepaid.get(pos).setOnSelected(true);
	}

	public class bState {
		int step = 0;
	}

}
