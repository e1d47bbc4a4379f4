/*
 * Shows the user's convenience stores from a server list and lets at most one of them be marked.
 * onCreate builds an empty adapter, then getAsyncList sends a GET with the stored user number,
 * plus a token when multi-login is on. The reply string reaches setData, which parses it into
 * rows, rebuilds the adapter's flag list and marks the favored store. Row taps clear all flags and
 * set the tapped one. The adapter's items and mFlags lists are shared between setData and the tap
 * handler, and both paths rebuild mFlags to the current row count.
 */
package com.kh.wallmart.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.ConveienceData;
import com.example.oto.beans.NoticeData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.items.ConvenienceShopInfo;
import com.example.oto.items.ItemIconTextRightArrowWithText;
import com.example.oto.list.CommonConvenienceListAdapter;
import com.example.oto.list.NoticeListAdapter;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.jalnobex.chaoshi.DeliveryListActivity;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvenienceSelectFavoriteActivity extends Activity {
	private ListView mListView;
	private CommonConvenienceListAdapter mAdapter;
	private RelativeLayout rlFixed;
	private RelativeLayout rlMoving;
	private Animation animaUp;
	private Animation animaDwon;
	private Button slide;
	private Button listTop;
	private  TextView tvDetailAddress; 
	private ArrayList<NoticeData> mGroupList = new ArrayList<NoticeData>();
	private NoticeListAdapter noticeListAdapter;
	private ItemIconTextRightArrowWithText subTitleA;
	private ConvenienceShopInfo favorShopInfo;
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private int expandItems = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.convenience_select_favorite_view_);
	   setProg();
       NavigationBackOption nav = (NavigationBackOption) findViewById(R.id.main_navigation);
	    
       
       
       
       // Whichever value the navigation bar reports, the screen closes.
       BooleanListener bl = new BooleanListener(){
			@Override
			public void sendMessage(Boolean data) {
				if(data){
					finish();
				}else{
					finish();
				}
			}
       };
       nav.setTitle(getResources().getString(R.string.str_modification_favorite_store));
       nav.setListener(bl);
       nav.setOption(getResources().getString(R.string.str_save));
       
	   subTitleA =(ItemIconTextRightArrowWithText) findViewById(R.id.list_subtitle_a);
	   subTitleA.setLeft(getResources().getString(R.string.favor_shop));
	   subTitleA.setRight("");
	   // Tapping the subtitle opens DeliveryListActivity on top of this screen, which stays open
	   // beneath it.
	   DefaultListener msubTitleAListener = new DefaultListener(){
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(), DeliveryListActivity.class);
				startActivity(intent);
			}
		
	   };		
	   subTitleA.setListener(msubTitleAListener);
       
       mListView = (ListView) findViewById(R.id.view_list);
       
    
       
       // selecting a row marks it as the only checked one
       PositionListener pl = new PositionListener(){

		@Override
		public void sendMessage(int strItem) {
			// Resets every flag to false for the current row count, then sets only the tapped
			// position; strItem must be below items.size() or set throws.
			mAdapter.mFlags.clear();
			mAdapter.mFlags.addAll(setBooleanInit(mAdapter.items.size()));
			mAdapter.mFlags.set(strItem, true);
			mAdapter.notifyDataSetChanged();
		}
    	   
       };
    	
       // Starts with empty rows and flags; setData fills both after the network reply.
       ArrayList<ConveienceData> test = new ArrayList<ConveienceData>();
       
       ArrayList<Boolean> flags = new ArrayList<Boolean>();
       mAdapter = new CommonConvenienceListAdapter(ConvenienceSelectFavoriteActivity.this, R.layout.item_chainstore_select, test, flags, pl);
       
       mListView.setAdapter(mAdapter);
    
       getAsyncList();
    }
    
    private void setProg() {
    	RelativeLayout rr = (RelativeLayout)findViewById(R.id.prog_layout);
		// swallows clicks so they don't reach views below the progress layout
		rr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
		});
		
	}

	/**
	 * Returns a new list of size false values; for example, 3 gives [false, false, false].
	 */
	private ArrayList<Boolean> setBooleanInit(int size){
	    ArrayList<Boolean> list = new ArrayList<Boolean>();
	    
	    for(int index=0;index<size;index++){
	    	list.add(false);
	    }
	    return list;
	}
	
	/**
	 * The request runs asynchronously. Only the Object callback does work, casting the reply to a
	 * String for setData.
	 */
	public void getAsyncList(){
	    ThreadResult tr = new ThreadResult(){
			@Override
			public void sendMessage(Bundle data) {
				
			}

			@Override
			public void sendMessage(Object data) {
				setData((String)data);
			}
	    };
	   
		Bundle data = new Bundle();
		
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		if(Constants.MULTI_LOGIN){
		    String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		    if(token!=null){
		    	// A token is sent only when multi-login is on and the stored token is non-null and
		    	// longer than 10 characters.
		    	if(token.length()>10)data.putString("token", token);
		    }
		}
		
    	String urls = "";
    	
		// Without a network connection a toast is shown and no request is made, so the list stays
		// empty.
		if(!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		}else {
	
			// The URL is built from the API base and the favorite list path, together with the
			// data bundle.
			urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.favor_convenience_list_url), data);
			new httpGetAsyncTask(urls, tr).execute();
		}     	
	    
    }
    
	/**
	 * Expects an object whose values are arrays. Each array element is an object whose values are
	 * themselves objects, and each of those inner objects becomes one ConveienceData. Known keys
	 * fill fields by name, and other keys are ignored. A JSONException or IllegalStateException
	 * shows a toast and returns before the adapter is touched, so the previous rows stay.
	 */
	public void setData(String jSonData){
    	ArrayList<ConveienceData> cdList = new ArrayList<ConveienceData>();
    	JSONObject objects;
		int FlagPos = -1;
		try {
			objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O",objects.toString());
			Iterator<String> objKeys = objects.keys();
			while(objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O",element.toString());
				JSONArray jsonArray = (JSONArray)objects.get(element.toString());
				Logger.Log("O2O",jsonArray.toString());
				for( int index=0; index<jsonArray.length(); index++){
					JSONObject subObject  = jsonArray.getJSONObject(index);
					Iterator<String> subObjectKeys = subObject.keys();
					while(subObjectKeys.hasNext()) {
						// A fresh record for each inner object, so fields never carry over from
						// one store to the next.
						ConveienceData _data = new ConveienceData();
						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject)subObject.get(subElement.toString());
						Logger.Log("O2Oindex = "+index,json.toString());
						Iterator<String> productKeys = json.keys();
						Logger.Log("O2OproductKeys = ",productKeys.toString());
						while(productKeys.hasNext()){
							Object productElement  = productKeys.next();
							
							if(productElement.toString().equals("rnum")){
								_data.setId(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("totalno")){
								_data.setTotalCnt(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("c_nm")){
								_data.setConvenienceName(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("c_num")){
								_data.setConvenienceID(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("s_nm")){
								_data.setChainStoreName(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("s_num")){
								_data.setChainStoreID(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("lati")){
								_data.setLatitude(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("logi")){
								_data.setLongitude(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("z")){
								_data.setDistance(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("p_s_yn")){
								_data.setFavorflags(json.getString(productElement.toString()));
								// the row number is 1-based
								if(_data.getFavorflags()){
									// Example: rnum "3" with a true p_s_yn gives FlagPos 2, the
									// third row. If more than one store is flagged, the last one
									// parsed wins.
									FlagPos = _data.getId()-1;
								}
							}
							
							
							
						}
						cdList.add(_data);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "门店列表加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "门店列表加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		} 
		// The adapter's rows and flags are replaced on every reply that parses, so the flags
		// always match the row count.
		mAdapter.items.clear();
		mAdapter.items.addAll(cdList);
	    mAdapter.mFlags.clear();
	    mAdapter.mFlags.addAll(setBooleanInit(mAdapter.items.size()));
	    
	    // When no store is flagged, FlagPos stays -1 and every row stays unchecked.
	    if(FlagPos>=0)mAdapter.mFlags.set(FlagPos, true);
	    mAdapter.notifyDataSetChanged();
		
    }
}
