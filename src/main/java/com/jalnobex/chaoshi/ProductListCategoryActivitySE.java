/*
 * Shows product categories in an expandable list built from string-array resources, where each
 * entry's first four characters are an ID and the rest is its label. Group IDs, child labels and
 * child IDs are kept in parallel lists, so a group and child position index all of them. Tapping a
 * child opens ProductListSearchActivity with those IDs. The top bar opens a location dialog, a
 * product search or a barcode scanner, and onActivityResult handles the dialog and scanner
 * results. The footer and bottom bar open other screens, and the account and cart screens need a
 * stored user token.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.CategoryData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.CategoryExpandableAdapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.FooterButtom;
import com.example.oto.navigation.NavigationButtom;
import com.example.oto.navigation.NavigationLocationSearchQR;
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.mypage.MyPageActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.zxing.CaptureActivity;

import java.util.ArrayList;

public class ProductListCategoryActivitySE extends Activity{
    private int CurPos;
    private ExpandableListView mListView;
    private ArrayList<String> mGroupList = null;
    /**
     * Child labels per group, filled in the same order as mGroupListID and mChildListID so that
     * the same positions line up across all three lists.
     */
    private ArrayList<ArrayList<String>> mChildList = null;
	/**
	 * Four-character group IDs, one per group, in list order; sent as CATEGORY_L when a child is
	 * tapped.
	 */
	private ArrayList<String> mGroupListID = new ArrayList<String>();
	/**
	 * Four-character child IDs per group; sent as CATEGORY_M when a child is tapped.
	 */
	private ArrayList<ArrayList<String>> mChildListID = new ArrayList<ArrayList<String>>();
    private ArrayList<String> mChildListContent = null;
    private ArrayList<ImageView> ivList;
    /**
     * Position of the group expanded most recently; -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

    /**
     * Footer view, inflated once in onCreate and added below the list rows.
     */
    private View footer;
    private FooterButtom footerButtons;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Constants.ConvenienceLocationDialog) {
			try
			{
				// A missing TYPE falls back to -100, which fails the check below. Any exception,
				// such as a null data intent, is caught and ignored, and the activity stays open.
				int _type = data.getIntExtra("TYPE", -100);
				Logger.Log("TYPE", _type + "");
				Logger.Log("resultCode", resultCode + "");
				// Only an OK result of the location-change step closes this screen, passing NEXT
				// back to its caller.
				if (_type == Constants.STEP_ONE_LOCATION_CHANGE && resultCode == Activity.RESULT_OK)
				{
					Intent intent = new Intent();
					intent.putExtra("NEXT", Constants.STEP_CHAINSTORE_LIST);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			catch(Exception ex)
			{

			}
		}
		else if( requestCode == Constants.BarcodeSacn) {
			// A cancelled scan does nothing. Otherwise the search opens with empty category and
			// title fields and BARCODE set to true, with the scanned code in BARCODE_ID.
			if (resultCode == RESULT_OK) {
				Intent _intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				_intent.putExtra("CATEGORY_L", "");
				_intent.putExtra("CATEGORY_M", "");
				_intent.putExtra("CATEGORY_S", "");
				_intent.putExtra("TITLE", "");
				_intent.putExtra("BARCODE", true);
				_intent.putExtra("BARCODE_ID", data.getExtras().getString("BARCODE_ID"));
				// Shows the scanned ID as a toast only when CURRENT_VERSION is false.
				if(Constants.CURRENT_VERSION == false) {
					Toast.makeText(getApplicationContext(), data.getExtras().getString("BARCODE_ID"), 1000).show();
				}
				startActivity(_intent);
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_expandable_list);

		NavigationLocationSearchQR naviagtion = (NavigationLocationSearchQR)findViewById(R.id.convenience_store_main_navigation);

		// Maps the three top-bar events: left opens the location dialog for a result, center opens
		// product search, and right opens the scanner for a result.
		Type3EventListener mListener = new Type3EventListener() {
			public void sendMessage(EnumsData.Type3Event _type)
			{
				if(_type == EnumsData.Type3Event.left)
				{
					Intent intent = new Intent(getApplicationContext(), ConvenienceDeliveryDialog.class);

					// This request code selects the first branch of onActivityResult.
					startActivityForResult(intent, Constants.ConvenienceLocationDialog);
				}
				else if(_type == EnumsData.Type3Event.center)
				{
					Intent intent = new Intent(getApplicationContext(),	ConvenienceSearchProductActivity.class);
					startActivity(intent);
				}
				else if(_type == EnumsData.Type3Event.right)
				{
					Intent intent = new Intent(getApplicationContext(),	CaptureActivity.class);
					startActivityForResult(intent, Constants.BarcodeSacn);
				}
			}
		};

		naviagtion.setListener(mListener);
		naviagtion.setHint("请输入商品名");

		mListView = (ExpandableListView) findViewById(R.id.common_expandable_list);
        // Removes the default expand indicators from groups and children.
        mListView.setGroupIndicator(null);
        mListView.setChildIndicator(null);
        mListView.setChildDivider(getResources().getDrawable(R.color.bottom_navigation_line_color));

        // 차일드 데이터를 구성합니다.
        mChildList = new ArrayList<ArrayList<String>>();
        mChildListContent = new ArrayList<String>();
        ArrayList<String> mChildListContent1 = new ArrayList<String>();

        mChildListContent.add(getResources().getString(R.string.str_product_name) + "1");
        mChildListContent.add(getResources().getString(R.string.str_product_name) + "2");
        mChildListContent.add(getResources().getString(R.string.str_product_name) + "3");

        mChildListContent1.add(getResources().getString(R.string.str_product_name) + "4");
        mChildListContent1.add(getResources().getString(R.string.str_product_name) + "5");
        mChildListContent1.add(getResources().getString(R.string.str_product_name) + "6");
        // Each entry must start with a four-character ID. For an entry "A001Drinks", the group
        // label is "Drinks", the icon key is "category_A001" and the ID is "A001".
        String[] categoryString = getResources().getStringArray(R.array.category_list);
		ArrayList <CategoryData> mCategoryGroupList = new ArrayList<CategoryData>();
        for(int index = 0; index < categoryString.length; index++)
        {
            CategoryData cd = new CategoryData(categoryString[index].substring(4, categoryString[index].length()) , "category_" + categoryString[index].substring(0, 4));
			mCategoryGroupList.add(cd);
			mGroupListID.add(categoryString[index].substring(0, 4));

            // Finds the child array by name, for example "category_list_expanded_A001". If no
            // array has that name, getIdentifier returns 0 and getStringArray throws
            // Resources.NotFoundException, so every group ID needs a matching array.
            String resName = "category_list_expanded_" + categoryString[index].subSequence(0,4);

            int resourceId = getApplicationContext().getResources().getIdentifier(resName,	 "array",
                    getPackageName());
            String[] _subCategory = getResources().getStringArray(resourceId);
            ArrayList<String> mChildContents = new ArrayList<String>();
			ArrayList<String> mChildContentsID = new ArrayList<String>();
            for(int _index = 0; _index < _subCategory.length; _index++)
            {
                // Children use the same split: the text after the first four characters is the
                // label, and the first four characters are the ID.
                mChildContents.add(_subCategory[_index].substring(4, _subCategory[_index].length()));
				mChildContentsID.add(_subCategory[_index].substring(0, 4));
            }

            // Both child lists are added in the same pass as the group ID, which keeps the three
            // lists index-aligned.
            mChildList.add(mChildContents);
			mChildListID.add(mChildContentsID);

        }

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		footer = layoutInflater.inflate(R.layout.main_list_footer, null, false);
		footerButtons = (FooterButtom) footer.findViewById(R.id.footer_buttoms);

		// Footer buttons: 0 opens settings if logged in and login otherwise, 1 opens notices, 2
		// opens the FAQ, and 3 opens an email chooser.
		PositionListener listener = new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				if(strItem == 0)
				{
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					Logger.Log("USER_INFO", info);
					// A stored token longer than ten characters counts as logged in; a null or
					// shorter value opens the login screen instead.
					if(info != null && info.length() > 10)
					{
						Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(
								getApplicationContext(),
								AccountLoginActivity.class);
						startActivity(intent);
					}
				}
				else if(strItem == 1)
				{
					Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
					startActivity(intent);
				}
				else if(strItem == 2)
				{
					Intent intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
					startActivity(intent);
				}
				else if(strItem == 3)
				{
					// ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the
					// subject and body come from string resources.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
					emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
					startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
				}
			}
		};

		footerButtons.setListener(listener);

        // The footer is added before setAdapter, which older platform versions require for list
        // footers.
        mListView.addFooterView(footer);

        // ExpandableListView에 사용할 Adapter 클래스를 생성하고 데이터를 포함시킨다.
        mListView.setAdapter(new CategoryExpandableAdapter(this, this, mCategoryGroupList, mChildList));
        // Returning false lets the list do its default expand or collapse on a group tap.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return false;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// A child tap opens the search for that subcategory, using groupPosition and
				// childPosition to index the aligned label and ID lists.
				Intent intent = new Intent(getApplicationContext(),
						ProductListSearchActivity.class);
				ArrayList<String> _temp = mChildListID.get(groupPosition);

				intent.putExtra("TITLE", mChildList.get(groupPosition).get(childPosition).toString());
				intent.putExtra("CATEGORY_L", mGroupListID.get(groupPosition));
				intent.putExtra("CATEGORY_M", _temp.get(childPosition));
				startActivity(intent);
				// Returning false leaves the tap unconsumed, so default child-click handling can
				// still run.
				return false;
			}
        });



        // 그룹 메뉴가 닫힐 때 발생하는 이벤트 리스너를 지정한다.
        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });


        // Keep only one group expanded at a time
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps one group open. With group 2 open, expanding group 5 collapses 2 and sets
				// lastExpandedPosition to 5. Re-expanding the group that is already recorded
				// collapses nothing.
				if(lastExpandedPosition != -1 && groupPosition != lastExpandedPosition){
					mListView.collapseGroup(lastExpandedPosition);
		        }
                lastExpandedPosition = groupPosition;
				// Scrolls the list so the newly expanded group is at the top.
				mListView.setSelection(groupPosition);
			}
		});

        NavigationButtom bottomNavi = (NavigationButtom)findViewById(R.id.bottom_navi);

        // Index 1 marks this category screen as the active tab.
        bottomNavi.setCurrentFocus(1);

        // Bottom bar tabs: 0 closes this screen, 1 reopens it fresh, 2 opens the cart if logged in
        // and login otherwise, and 3 opens My Page.
        PositionListener mLister = new PositionListener() {
			@Override
			public void sendMessage(int str) {
				if(str == 0)
				{
					finish();
				}
				else if(str == 1)
				{
					// Starts a new instance and finishes this one, which resets expansion state
					// and rebuilds the list.
					Intent intent1 = new Intent(getApplicationContext(), ProductListCategoryActivitySE.class);
					startActivity(intent1);
					finish();

				}
				else if(str == 2)
				{
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));

					// When the cart opens, this screen finishes. The login screen opens without
					// finishing it, so going back returns here.
					if(info != null && info.length() > 10)
					{
						Intent intent1 = new Intent(getApplicationContext(), MyPageCartActivity.class);
						startActivity(intent1);
						finish();
					}
					else
					{
						Intent intent = new Intent(
								getApplicationContext(),
								AccountLoginActivity.class);
						startActivity(intent);
					}
				}

				else if(str == 3)
				{
					Intent intent1 = new Intent(getApplicationContext(), MyPageActivity.class);
					startActivity(intent1);
					finish();
				}

			}
		};

		bottomNavi.setListener(mLister);
    }


    private void ListCategory()
    {
    }
}
