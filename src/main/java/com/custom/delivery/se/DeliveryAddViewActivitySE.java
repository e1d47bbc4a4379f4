/*
 * Shows a form for adding or editing a delivery address, prefilled from the DeliveryData passed as
 * the "ADDRESS" extra, and submits it to the server. onCreate builds the fields and converts the
 * three region names into region IDs through AddressLoader, storing them in fields for later use.
 * When confirm is pressed, setAsyncList packs the IDs, the typed values and the incoming data into
 * a Bundle and starts typerAsyncTask. The ThreadResult callback reads the JSON reply. When
 * RESULT_OK is "Y" it returns RESULT_OK with a "NEXT" extra and finishes; otherwise it hides the
 * progress overlay and shows the server message.
 */
package com.custom.delivery.se;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.AddressData;
import com.example.oto.beans.DeliveryData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.AddressLoader;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.typerAsyncTask;
import com.example.oto.utils.CommonEditText;
import com.example.oto.utils.CommonSelectBox;
import com.jalnobex.chaoshi.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 배송지 등록 Activity
 */
public class DeliveryAddViewActivitySE extends FragmentActivity {
	
	/**
	 * ===========================================================================
	 * Variables
	 * ===========================================================================
	 */
	
	
	
	/** 주소 목록 Dialog  */
	private static final int ADDRESS_LIST_DIALOG = 1000;	
	
	/** 대분류 */
	private String ADDRESS_L_ID	= "";
	private CommonSelectBox comSBAddress1;
	
	/** 중분류 */
	private String ADDRESS_M_ID	= "";
	private CommonSelectBox comSBAddress2;
	
	/** 소분류 */
	private String ADDRESS_S_ID	= "";
	private CommonSelectBox comSBAddress3;
	
	/** GPS Info REQUEST CODE 번호 */
	private static final int ADDRESS_GPSINFO	= 2000;
	/**
	 * Displays the incoming region names and detail address. It is filled once in onCreate and is
	 * never read back when submitting.
	 */
	private TextView tvAddress;								// 설정된 주소
	
	private CommonEditText comETCategoty;					// 배송지 명칭
	private CommonEditText comETName;						// 이름
	private CommonEditText comETPhoneInfo;					// 전화번호
	private CommonEditText comETAddDetailed;				// 상세 주소 정보

	private CommonBtnTypeC btnConfirm;						// 확인 버튼
		
	private double curLat;
	private double curLng;
	/**
	 * Replaced in onCreate by the "ADDRESS" extra. Its title chooses insert or modify mode, its ID
	 * is sent as the record key, and its detail address and coordinates go into the request.
	 */
	private DeliveryData adData = new DeliveryData();
	private AddressData	adDataID = new AddressData();
	/**
	 * Overlay that is visible while the request runs and is hidden again in both branches of the
	 * reply callback.
	 */
	private RelativeLayout proglayout;
	
	/*
	 * ===========================================================================
	 * Activity Life cycles
	 * ===========================================================================
	 */
	/**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_list_addview_se);       
        
        /** 타이틀 입력 */
        NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.navigation_bar);
        // The navigation back action only finishes, so the caller receives the Activity's default
        // cancelled result.
        BooleanListener bl  = new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				finish();
			}
        };
        navi.setListener(bl);
        navi.setOptionVisible(false);
        navi.setTitle("添加配送地址");
        navi.setTitle(getString(R.string.str_add_delivery_address));
        
        /** Bundle로 넘어온 서비스 Data */
        Bundle extras	= getIntent().getExtras();
        // Source of every prefilled value below and of the region names resolved into IDs further
        // down.
        adData	= (DeliveryData)extras.getSerializable("ADDRESS");
        
        /** 배송지 명칭 */
        comETCategoty = (CommonEditText) findViewById(R.id.delivery_category);
        comETCategoty.setHint(getString(R.string.str_delivery_location));
        // A non-empty title is both the prefill condition here and the test that later selects
        // mode "M".
        if(adData.getTitle() != null && adData.getTitle().length() > 0 ) {
        	comETCategoty.setText(adData.getTitle());
        }        
        
        /** 이름 */
        comETName = (CommonEditText) findViewById(R.id.delivery_name);
        comETName.setHint("请输入收件人姓名");
        if(adData.getReceiver() != null && adData.getReceiver().length() > 0) {
        	comETName.setText(adData.getReceiver());
        }
        
        /** 상세 주소 정보  */
        comETAddDetailed	= (CommonEditText) findViewById(R.id.delivery_address_detailed);
        comETAddDetailed.setHint(getString(R.string.str_detail_address_input));
        
        
        /** 전화번호 */
        comETPhoneInfo	= (CommonEditText) findViewById(R.id.delivery_phone);
        comETPhoneInfo.setHint(getString(R.string.str_device_phone_title));
        // Restricts input to numbers and caps it at 12 characters, while confirmation accepts only
        // 11 or 12. For example, a 10-digit number is rejected with the phone toast.
        comETPhoneInfo.setTypeNumber();
        comETPhoneInfo.setLen(12);
        if(adData.getReceiverPhone() !=null && adData.getReceiverPhone().length() > 0) {
        	comETPhoneInfo.setText(adData.getReceiverPhone());
        }
                
        /** 배송 주소 정보  */
        tvAddress	= (TextView) findViewById(R.id.delivery_address);        
        // Joins the four parts with single spaces, e.g. region names A, B, C and detail D give "A
        // B C D".
        tvAddress.setText(adData.getAddress1() + " " +adData.getAddress2() + " " + adData.getAddress3() + " " + adData.getDetailAddr());
        
        
        /** 입력한 정보 버튼 */
        btnConfirm = (CommonBtnTypeC) findViewById(R.id.btn_confirm);
        btnConfirm.setTitle(getString(R.string.str_add_delivery_address));
        
        btnConfirm.setListener(new DefaultListener() {			
			@Override
			public void sendMessage() {
            	// Checks run in order: network, phone length, address name, receiver name. Only
            	// the first failure shows a toast and nothing is submitted, so an empty name is
            	// reported only after the phone and title pass.
            	if(Utils.isConnected(getApplicationContext())){
            		if (comETPhoneInfo.getText().length() == 11 || comETPhoneInfo.getText().length() == 12) {
                		if (comETCategoty.getText().length() > 0) {
                			if (comETName.getText().length() > 0 ) {
                				boolean flags = true;
                				
                				if(flags) {
                					setAsyncList();
                				}
                			}
                			else {
                				Toast.makeText(getApplicationContext(), "请输入收件人姓名", 1000).show();
                			}
                		}
                		else {
                			Toast.makeText(getApplicationContext(), "请为当前地址命名", 1000).show();
                		}
                	}
                	else {
                		Toast.makeText(getApplicationContext(), "请确认您的手机号码无误并输入", 1000).show();
                	}
            	}
            	else {
            		Toast.makeText(getApplicationContext(), getString(R.string.toast_not_find_network), 1000).show();
            	}				
			}
		});
        
        /**
         * 주소 정보 Loaidng
         */
		AddressLoader al	= new AddressLoader(getApplicationContext());
		// Converts the three region names into their ID strings. The ID fields are set here and
		// later stripped and sent by setAsyncList.
		AddressData ad		= al.findAddressIds(adData.getAddress1(), adData.getAddress2(), adData.getAddress3());
		ADDRESS_L_ID	= ad.getAddressID_L();
		ADDRESS_M_ID	= ad.getAddressID_M();
		ADDRESS_S_ID	= ad.getAddressID_S();
        
        proglayout	= (RelativeLayout) findViewById(R.id.prog_layout);
        // 진행 중에는 아래 화면으로 터치가 전달되지 않도록 클릭을 소비
        proglayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				return;
			}
		});
        
        
        
        Logger.Log("ADDRESS_DATA", ad.getAddressID_L()+"\n"+ad.getAddressID_M()+"\n"+ ad.getAddressID_S()+"\n");

	}
	
	
	/**
	 * Marks the result as cancelled with an empty intent.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent intent	= new Intent();
		setResult(RESULT_CANCELED,intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows the overlay, builds the request parameters and starts the background request. The
	 * overlay stays visible until the callback receives a reply.
	 */
	public void setAsyncList() {
		proglayout.setVisibility(View.VISIBLE);
		
		/**
         * Result Processing To get Async Data Information
         */
        ThreadResult tr = new ThreadResult() {							
			@Override
			public void sendMessage(Object data) {
				// The reply is expected to be JSON object text, because it is parsed from
				// data.toString().
				Logger.Log("O2O", data.toString());
				
				String resultMsg = "";
				Boolean flags = false;				
				
				JSONObject objects	= null;
				try {
					objects	= new JSONObject(data.toString());
					Logger.Log("O2O", objects.toString());
					
					Iterator<?> objKeys = objects.keys();
					
					// Scans every key of the reply. Success needs the RESULT_OK value to equal the
					// string "Y", and RESULT_MSG supplies the toast text. For example,
					// {"RESULT_OK":"N","RESULT_MSG":"x"} leaves flags false and shows "x".
					while (objKeys.hasNext()) {
						Object element	= objKeys.next();
						Logger.Log("O2O", element.toString());
						
						if (element.toString().equals("RESULT_OK") && objects.get(element.toString()).equals("Y")) {
							flags = true;
						}
						if (element.toString().equals("RESULT_MSG")) {
							resultMsg = objects.getString(element.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable replies fall through to the failure branch with this fixed
					// message.
					resultMsg = "保存失败，请稍后重试";
				}
				
				/** RESULT_OK 가 'Y' 이면 결과 전송 후 화면 종료 */
				if (flags) {
					Intent intent	= new Intent();
					// Tells the calling screen which step to show next.
					intent.putExtra("NEXT", Constants.STEP_CHAINSTORE_LIST);
					setResult(RESULT_OK, intent);
					proglayout.setVisibility(View.GONE);
					finish();
				}
				else {
					proglayout.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), resultMsg, 1000).show();
				}
			}

			@Override
			public void sendMessage(Bundle data) { }
			
		};
		
		Bundle data = new Bundle();
		
		// Removes commas from the stored IDs, e.g. "1,20" becomes "120". Because the fields are
		// overwritten, a second submit sends the same values.
		ADDRESS_L_ID = ADDRESS_L_ID.replace(",", "");
		ADDRESS_M_ID = ADDRESS_M_ID.replace(",", "");
		ADDRESS_S_ID = ADDRESS_S_ID.replace(",", "");
		
		// A prefilled title means an existing address is being modified ("M"); otherwise a new one
		// is inserted ("I").
		if(adData.getTitle() != null && adData.getTitle().length() > 0) {
			data.putString("mode", "M");
		}
		else{
			data.putString("mode", "I");
		}
		
		/** 사용자 관련 정보 */
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("c_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id)));
		data.putString("s_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));
		
		data.putString("d_nm", comETCategoty.getText());
		data.putString("al_num", ADDRESS_L_ID);
		data.putString("am_num", ADDRESS_M_ID);
		data.putString("as_num", ADDRESS_S_ID);
		
		/**
		 * PK
		 */
		if (!TextUtils.isEmpty(adData.getID())) {
			data.putString("d_num", adData.getID());
		}
		
		/**
		 * Address, including Detailed Address
		 */
		data.putString("addr", adData.getDetailAddr() + comETAddDetailed.getText());
		data.putString("d_u_nm", comETName.getText());
		data.putString("mo", comETPhoneInfo.getText());
		// The coordinates come from the incoming DeliveryData, not from curLat or curLng.
		data.putDouble("lat", adData.getLat());
		data.putDouble("lng", adData.getLng());
		
		Logger.Log("O2O", data.toString());
		
		
		/*******************************************************************
		 * To Get Data From Server
		 *******************************************************************/
		Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_proc), data);
        // Posts the parameters to the delivery endpoint and delivers the reply to tr.
        typerAsyncTask asyncTask = new typerAsyncTask(getString(R.string.network_api_url) + getString(R.string.delivery_proc), data, tr);
        // No execute arguments are needed because the URL and parameters are passed to the
        // constructor.
        asyncTask.execute(new String[]{});
	}
	
}
