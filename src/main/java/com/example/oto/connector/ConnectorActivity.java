/*
 * Acts as a hub that launches one screen at a time for a result and, when that screen returns,
 * reads its "NEXT" extra to choose the next screen. On creation with the "START" flag it picks the
 * first screen from two stored ids. Each start method wraps its bundle under "DATA" and passes a
 * request code from Constants. The list and main screens share the request code STEP_MAIN, so
 * cancelling either of them finishes this hub, while cancelling any other screen reopens the main
 * screen.
 */
package com.example.oto.connector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.jalnobex.chaoshi.ProductListCategoryActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceListActivity;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.mypage.MyPageActivity;
import com.kh.wallmart.mypage.MyPageCartActivity;

public class ConnectorActivity extends Activity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.Log("resultCode", resultCode+"");
		if(resultCode==RESULT_CANCELED){
			if(requestCode==Constants.STEP_MAIN){
				finish();
			}
			else{
				startMainAct(null);
			}
  		}
		else{	
			// A missing NEXT reads as -1, and a value that matches none of the steps below
			// launches nothing, leaving this hub on its own layout.
			int nextIntent = data.getIntExtra("NEXT", -1);
			if(nextIntent == Constants.STEP_MAIN){//MAIN_ACT
				startMainAct(null);
			}
			else if(nextIntent == Constants.STEP_CATEGORY_LIST){//PRODUCT_CAT
				// Only the nested "DATA" bundle of the result is passed on, wrapped again so the
				// category screen finds it at DATA inside DATA. An exception, such as one from
				// absent extras, is caught, and then no screen is started.
				try {
					Bundle tData = new Bundle();
					tData.putBundle("DATA", data.getExtras().getBundle("DATA"));
					startCategory(tData);
					
				} catch (Exception e) {
				}
			}
			else if(nextIntent == Constants.STEP_CART_HISTORY){//CART HISTORY
				startCartHistory(null);
			}
			else if(nextIntent == Constants.STEP_MYPAGE){//USER INFO
				startMyInfo(null);
			}
			else if(nextIntent == Constants.STEP_CHAINSTORE_LIST){//STORE LIST
				// The store list receives every extra of the result, NEXT included.
				startListAct(data.getExtras());
			}
		}
	}  
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);      
	      setContentView(R.layout.common_);
	      
	      // Unless START is true, creation only logs and reads preferences and starts no screen.
	      boolean bStart = getIntent().getBooleanExtra("START", false);
	      Bundle _data = getIntent().getBundleExtra("DATA");
	      if(_data != null){
	    	  String currentCity = _data.getString("CITY", "");
	    	  String currentDistrict = _data.getString("DISTRICT", "");
	    	  Logger.Log("CITY", currentCity);
	    	  Logger.Log("DISTRICT", currentDistrict);
	    	  Logger.Log("ADDRESS", _data.getString("ADDRESS", ""));
	      }
	      
	      Utils.getObjPref(getApplicationContext(), 
					getString(R.string.preference_user_current_city));
	      	Utils.getObjPref(getApplicationContext(), 
	      			getString(R.string.preference_user_current_district));
	      	
	      String chainstore_id 	= Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id));
	      String convenience_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id));
	      
	      Logger.Log("chainstore_id", chainstore_id);
	      Logger.Log("convenience_id", convenience_id);
	      
	      if(bStart){
	    	  if(!Constants.CURRENT_VERSION){
	    		  // An id counts as usable only when it is longer than six characters, and both
	    		  // ids must pass. "abc123" (6 characters) sends the user to the store list, while
	    		  // "abc1234" (7 characters), with a valid other id, opens the main screen.
	    		  if(chainstore_id==null || convenience_id==null || chainstore_id.length()<=6 || convenience_id.length()<=6){
	    			  startListAct(null);
	    		  }
	    		  else{
	    			  startMainAct(null);
	    		  }
	    	  }
	    	  else{
	    		  if(chainstore_id==null || convenience_id==null || chainstore_id.length()<=6 || convenience_id.length()<=6){
	    			  startListAct(null);
	    		  }
	    		  else{		  
	    			  startMainAct(null);
	    		  }
	    	  }
	      }
	      
	   }
	   /**
	    * Uses STEP_MAIN, so a cancelled store list ends the hub instead of reopening the main
	    * screen.
	    */
	   public void startListAct(Bundle data){
		   Intent intent = new Intent(getApplicationContext(), ConvenienceListActivity.class);
		   intent.putExtra("DATA", data);
		   startActivityForResult(intent, Constants.STEP_MAIN);
		   
	   }
	   public void startMainAct(Bundle data){
		   Intent intent = new Intent(getApplicationContext(), ConvenienceMainActivity.class);
		   intent.putExtra("DATA", data);
		   startActivityForResult(intent, Constants.STEP_MAIN);
		   
	   }	   
	   public void startCategory(Bundle data){
		   Intent intent = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
		   intent.putExtra("DATA", data);
		   startActivityForResult(intent, Constants.STEP_CATEGORY_LIST);
		   
	   }
	   public void startCartHistory(Bundle data){
		   Intent intent = new Intent(getApplicationContext(), MyPageCartActivity.class);
		   intent.putExtra("DATA", data);
		   startActivityForResult(intent, Constants.STEP_CART_HISTORY);
		   
	   }
	   public void startMyInfo(Bundle data){
		   Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		   intent.putExtra("DATA", data);
		   startActivityForResult(intent, Constants.STEP_MYPAGE);
		   
	   }
}
