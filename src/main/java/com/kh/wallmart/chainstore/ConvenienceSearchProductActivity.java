/*
 * Runs a product search screen: a search bar whose confirm action opens the product list for the
 * typed text, plus a list of past searches kept in a preference as one string. onCreate loads and
 * splits that string into the history adapter. From then on, the adapter's items list is the
 * working copy that saveSearchList and the delete callback edit and write back. Choosing a history
 * row or confirming the bar starts ProductListSearchActivity with the term as TITLE, empty
 * categories and SEARCH true, then closes this screen. Bar events other than left and center also
 * close it.
 */
package com.kh.wallmart.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.ProductSearchListAdapter;
import com.example.oto.list.SearchListType1Adapter;
import com.example.oto.list.SearchListType2Adapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventBundleListener;
import com.example.oto.navigation.NavigationSearch;
import com.jalnobex.chaoshi.ProductListSearchActivity;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class ConvenienceSearchProductActivity extends Activity {
	private ListView mListViewCurrent;
	private SearchListType2Adapter resultAdapter;
	private NavigationSearch navigation;
	private ProductSearchListAdapter mAdapter;
	private ListView lvHistory;
	private SearchListType1Adapter historyAdapter;
	private LinearLayout llCurrent;
	private LinearLayout llHistory;
	private ListView mListViewHistory;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_store_search);
	    
		
	    navigation = (NavigationSearch)findViewById(R.id.convenience_store_search_navigation);
	    
	    // Events from the search bar: left confirms a search, center is ignored, and any other
	    // value closes the screen.
	    Type3EventBundleListener mListener = new Type3EventBundleListener(){

			@Override
			public void sendMessage(EnumsData.Type3Event data, Bundle obj) {

				if(data==EnumsData.Type3Event.left){
					// An empty bar text does nothing, so no blank search is opened or saved. The
					// saved term comes from the bundle's RESULT value, while the opened list uses
					// the bar text.
					if(navigation.getText().length()>0){
						String resultList = obj.getString("RESULT");
						
						Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
						intent.putExtra("TITLE", navigation.getText());
						intent.putExtra("CATEGORY_L", "");
						intent.putExtra("CATEGORY_M", "");
						intent.putExtra("SEARCH", true);
						
						// saveSearchList reads historyAdapter.items, so this relies on onCreate
						// having already built that adapter.
						saveSearchList(resultList);
						startActivity(intent);
						finish();
					}
				}else if(data==EnumsData.Type3Event.center){
					// the center button does nothing here
				}else{
					
					
					finish();
				}
			}
	    	
	    };
	    
	    navigation.setListener(mListener);
	    navigation.setHint(getResources().getString(R.string.str_input_product_name));
	    
		lvHistory = (ListView)findViewById(R.id.history_list);
		mListViewCurrent = (ListView)findViewById(R.id.current_list);
		
		// Loads the stored history string, which is split below; for example "milk-*-tea-*-" gives
		// milk then tea, in the stored newest-first order.
		String searchHistory = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_search_data_list));
		ArrayList<String> strHistory = new ArrayList<String>();
		
		// A stored value of just "empty" is cleared first, so it gives no history
		// rows.
		if(searchHistory.equals("empty")) searchHistory = "";
		if(searchHistory.length()>0){
			// entries are stored separated by the literal "-*-"
			String[] splitsHistory = searchHistory.split("-\\*-");
			for(int ind=0; ind<splitsHistory.length; ind++){
				// Empty pieces, such as the one a leading separator produces, and a lone "*" are
				// skipped, so they never become rows.
				if( (splitsHistory[ind].length()>0) && (splitsHistory[ind].equals("*")==false) ) {
					strHistory.add(splitsHistory[ind]);
					
				}
			}
		}
		
		// Tapping a history row searches that term again without re-saving it, so its place in the
		// history does not change.
		PositionListener pl = new PositionListener(){

			@Override
			public void sendMessage(int strItem) {
				Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				intent.putExtra("TITLE", historyAdapter.getItem(strItem));
				intent.putExtra("CATEGORY_L", "");
				intent.putExtra("CATEGORY_M", "");
				intent.putExtra("SEARCH", true);
				
				startActivity(intent);
				finish();
				
			}
			
		};
		PositionListener deletepl = new PositionListener(){

			@Override
			public void sendMessage(int strItem) {
				// Only when CURRENT_VERSION is false, the tapped position is shown as a toast.
				if(Constants.CURRENT_VERSION == false){
					Toast.makeText(getApplicationContext(), strItem+"", 500).show();
				}
				// a position equal to the item count means "clear all"
				if(strItem==historyAdapter.items.size()){
					historyAdapter.items.clear();
					historyAdapter.notifyDataSetChanged();
					clearSearchList();
				}else{
					// Removes one row. Saving "" then rewrites the preference from the remaining
					// items; the empty leading entry this writes is dropped by the length check on
					// the next load.
					historyAdapter.items.remove(strItem);
					historyAdapter.notifyDataSetChanged();
					saveSearchList("");
				}
				
				
			}
			
		};		
		// The adapter owns the items list that all later history edits work on; pl handles row
		// taps and deletepl handles deletes.
		historyAdapter = new SearchListType1Adapter(ConvenienceSearchProductActivity.this, R.layout.item_chainstore_search_history_item, strHistory, pl, deletepl);
		
		lvHistory.setAdapter(historyAdapter);
		llCurrent = (LinearLayout)findViewById(R.id.result_current_list);
		// Only the history panel shows at start; sendSearch swaps to the result panel.
		llCurrent.setVisibility(View.GONE);
		
		llHistory = (LinearLayout)findViewById(R.id.result_history_list);
	}
	
	/**
	 * Switches to the result panel and binds it to a new, empty result adapter whose tap handler
	 * does nothing.
	 */
	public void sendSearch(String text){
		llCurrent.setVisibility(View.VISIBLE);
		llHistory.setVisibility(View.GONE);
		
		ArrayList<String> strHistory = new ArrayList<String>();
		
		PositionListener pl = new PositionListener(){
			@Override
			public void sendMessage(int strItem) {
				
			}
			
		};		
		resultAdapter = new SearchListType2Adapter(getApplicationContext(), R.layout.item_chainstore_search_item, strHistory, pl);
		mListViewCurrent.setAdapter(resultAdapter);
	}
	
	/**
	 * Stores an empty string, which onCreate reads as having no history.
	 */
	public void clearSearchList(){
		Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_search_data_list), "");
		
	}
	
	/**
	 * Moves search to the front of the history and stores at most 10 entries. It first removes an
	 * equal entry from historyAdapter.items, then puts search ahead of either all remaining items
	 * or only the first 9. Example: items [a,b,c] with search b store "b-*-a-*-c-*-". With 10
	 * other items, the 10th is left out of what is stored. The adapter list itself only loses the
	 * duplicate; the new term is not added to it.
	 */
	public void saveSearchList(String search){
		ArrayList<String> temp = new ArrayList<String>();
		int _search_index = -1;
		for(int index=0;index<historyAdapter.items.size();index++){
			if(historyAdapter.items.get(index).equals(search)){
				_search_index = index;
				break;
			}
		}
		if(_search_index>=0)historyAdapter.items.remove(_search_index);
		
		
		// newest search first, keeping at most 10 entries
		temp.add(search);
		if(historyAdapter.items.size()<10){
			temp.addAll(historyAdapter.items);
		}else{
			for(int i=0;i<9;i++){
				temp.add(historyAdapter.items.get(i));
			}
		}
		
		String tempToString = "";
		for(int index=0;index<temp.size();index++){
			// Each entry gets a trailing "-*-", the separator that onCreate splits on.
			tempToString += temp.get(index).toString()+"-*-";
		}
		
		Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_search_data_list), tempToString);
	}
}
