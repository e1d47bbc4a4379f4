/*
 * Collects sign-up details and posts them to the account join endpoint. onCreate wires each view
 * to a picker or sub-activity. onActivityResult routes replies back by request code: gender and
 * scanner results fill their fields, and a photo choice chains camera or gallery, then
 * PhotoViewActivity, then loads the returned file into the round avatar. The register button
 * checks both password entries before getAsyncList builds the request from field state and the
 * phone extras, shows a blocking overlay and hands the reply string to setData. setData finishes
 * with RESULT_OK when the reply's RESULT_OK value is "Y", and otherwise can toast the server
 * message.
 */
package com.example.oto.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.ConveienceData;
import com.example.oto.button.CommonBtnType_Zero;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.dialogs.defaultListDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.items.RoundedDrawable;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.typerAsyncTask;
import com.example.oto.profile.PhotoViewActivity;
import com.example.oto.utils.CommonEditText;
import com.example.oto.utils.CommonSelectBox;
import com.jalnobex.chaoshi.R;
import com.jalnobex.chaoshi.temp.SimpleScannerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the date picker's NoticeDialogListener, so the picked date arrives in
 * onDialogPositiveClick and is kept in a field until the request is built.
 */
public class AccountUserInfoActivity extends Activity implements		DatePickerFragment.NoticeDialogListener {

	public static final int COMMUNICATION_UPDATE = 1;
	// Identifier for the image capture activity.
	public static final int TAKE_CAMERA = 4000;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells its flows apart only by
	 * these values, so each must stay distinct from the others, including TAKE_PHOTO_GALLERY and
	 * GET_USER_GENDER.
	 */
	public static final int TAKE_GALLERY = 4001;
	public static final int IMAGE_VIEW = 5000;
	public static final int SIMPLE_SCANNER = 20000;

	private ImageView ivProfile;
	private CommonSelectBox selectBoxYYMMDD;
	/**
	 * Birth date as year digits plus two-digit month and day, built in onDialogPositiveClick; it
	 * stays empty until a date is picked and is sent as BIRDT.
	 */
	private String yymmdd = "";
	private CommonSelectBox selectBoxGENDER;
	private CommonEditText etEmail ;
	private CommonEditText etPASS;
	private CommonEditText etPassCheck;
	private EditText etReferee;
	private TextView tvPhoneNumber;
	private RelativeLayout prog_layout;

	private TextView tvUserIDNumber;



	/**
	 * Target file of the camera capture, kept in saved state so the TAKE_CAMERA result can still
	 * find it if the activity is recreated while the camera app is open.
	 */
	public Uri mImageCaptureUri = null;



	public static final int GET_USER_GENDER = 10000;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the capture target written in onSaveInstanceState; without it a recreated
		// activity would fall back to the camera's returned data.
		if(savedInstanceState != null)
			mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");

		setContentView(R.layout.view_input_user_info);

		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

		// USER_PHONE is the number shown masked on screen, while USER_PHONE_MO is sent as MO in
		// getAsyncList.
		getPhoneInfoString = getIntent().getStringExtra("USER_PHONE");
		phoneNumber = getIntent().getStringExtra("USER_PHONE_MO");

		Log.d("PHONE", "getDeviceId :"+tm.getDeviceId());
		Log.d("PHONE", "getDeviceSoftwareVersion :"+tm.getDeviceSoftwareVersion());
		Log.d("PHONE", "getNETWORKCountryIso :"+tm.getNetworkCountryIso());
		Log.d("PHONE", "getSimCountryIso :"+tm.getSimCountryIso());
		Log.d("PHONE", "getNetworkOperator :"+tm.getNetworkOperator());
		Log.d("PHONE", "getSimOperator :"+tm.getSimOperator());
		Log.d("PHONE", "getNetworkOperatorName :"+tm.getNetworkOperatorName());
		Log.d("PHONE", "getSimOperatorName :"+tm.getSimOperatorName());
		Log.d("PHONE", "getNetworkType :"+tm.getNetworkType());
		Log.d("PHONE", "getSimSerialNumber :"+tm.getSimSerialNumber());
		Log.d("PHONE", "getSimState :"+tm.getSimState());
		Log.d("PHONE", "getSubscriberId :"+tm.getSubscriberId());

		// The SIM line number supplies the phone field's hint and the fallback display number; if
		// formatNumber throws, the raw value is used instead.
		String telPhoneNo = tm.getLine1Number();
		String formattedTelNumber = "";
		try{
		formattedTelNumber = PhoneNumberUtils.formatNumber(telPhoneNo);
		}catch(Exception e){
			formattedTelNumber = telPhoneNo;
		}

		// A missing USER_PHONE extra, or one shorter than 5 characters, is replaced by the
		// formatted line number, which itself may be null.
		if(getPhoneInfoString == null || getPhoneInfoString.length() < 5)
			getPhoneInfoString = formattedTelNumber;
		
		Bundle bundle = new Bundle();
		bundle.putString("getDeviceId :", tm.getDeviceId());
		bundle.putString("getDeviceSoftwareVersion :", tm.getDeviceSoftwareVersion());
		bundle.putString("getNETWORKCountryIso :", tm.getNetworkCountryIso());
		bundle.putString("getSimCountryIso :", tm.getSimCountryIso());
		bundle.putString("getNetworkOperator :", tm.getNetworkOperator());
		bundle.putString("getSimOperator :", tm.getSimOperator());
		bundle.putString("getNetworkType :", tm.getNetworkType()+"");
		bundle.putString("getSimSerialNumber :", tm.getSimSerialNumber());
		bundle.putString("getSubscriberId :", tm.getSubscriberId());
		bundle.putString("formattedTelNumber :", getPhoneInfoString);
		CommonNavigation cn = (CommonNavigation)findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle("会员注册");

		Type3EventListener listener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				AccountUserInfoActivity.this.finish();
			}
		};
		cn.setListener(listener);



		ivProfile = (ImageView)findViewById(R.id.profile_image);
		ivProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		tvPhoneNumber = (TextView)findViewById(R.id.user_info_phone);
		tvPhoneNumber.setHint(formattedTelNumber);

		if(getPhoneInfoString != null) {

			// Masks the middle digits. With a plus sign, the first three characters are dropped,
			// then characters 3 to 5 of the rest are hidden: "+99123456789" becomes "123***789".
			// Otherwise characters 2 to 5 are hidden: "12345678" becomes "12***78". Values shorter
			// than 6 characters leave the text unset, showing only the hint.
			if(getPhoneInfoString.length() > 8 && getPhoneInfoString.contains("+")){
				String _temp = getPhoneInfoString.substring(3, getPhoneInfoString.length());
				tvPhoneNumber.setText(_temp.substring(0, 3) + "***" + _temp.substring(6, _temp.length()));
			}else if(getPhoneInfoString.length() >= 6) {
				tvPhoneNumber.setText(getPhoneInfoString.substring(0, 2) + "***" + getPhoneInfoString.substring(6, getPhoneInfoString.length()));
			}
		}

		selectBoxYYMMDD = (CommonSelectBox)findViewById(R.id.user_info_birth_yy_mm);
		selectBoxYYMMDD.setListener(new DefaultListener() {

			@Override
			public void sendMessage() {
				// The picked date comes back through onDialogPositiveClick or
				// onDialogNegativeClick on this activity.
				DatePickerFragment dpf = new DatePickerFragment();
				dpf.show(getFragmentManager(), "datePicker");

			}
		});
		selectBoxYYMMDD.setTitle("生年月日");


		selectBoxGENDER = (CommonSelectBox)findViewById(R.id.user_info_gender);
		selectBoxGENDER.setListener(new DefaultListener() {

			@Override
			public void sendMessage() {
				// Opens a list dialog over the user_gender array; the chosen index returns under
				// SELECT with GET_USER_GENDER.
				Intent intent = new Intent(getApplicationContext(), defaultListDialog.class);
				intent.putExtra("ArrayKey", R.array.user_gender);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, GET_USER_GENDER);
			}
		});

		selectBoxGENDER.setTitle("性别");



		// Replaces the empty listener set earlier. The chosen option returns with
		// TAKE_PHOTO_GALLERY, where 0 starts the camera and 1 the gallery.
		ivProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), defaultListDialog.class);
				intent.putExtra("ArrayKey", R.array.addr_sub_list);
				intent.putExtra("Title", "选择上传照片");
				startActivityForResult(intent, TAKE_PHOTO_GALLERY);
			}
		});
		
	    etEmail = (CommonEditText)findViewById(R.id.user_info_email);
	    etEmail.setHint("请输入邮箱");
	    
	    etPASS = (CommonEditText)findViewById(R.id.user_info_pass);
	    etPASS.setHint("请输入密码（6~10位英文字符)");
	    etPASS.setLen(10);
	    etPASS.setTypePass();

		etPassCheck = (CommonEditText)findViewById(R.id.user_info_pass_check);
		etPassCheck.setHint("确认密码");
		etPassCheck.setLen(10);
		etPassCheck.setTypePass();
	    
	    etReferee = (EditText)findViewById(R.id.user_info_referee);
	    
	    CommonBtnType_Zero sendRequest = (CommonBtnType_Zero)findViewById(R.id.confirm_request);
	    sendRequest.setListener(new DefaultListener() {
			
			@Override
			public void sendMessage() {
				boolean reqFlag = true;

				// Both entries must be 6 to 10 characters long and equal by equals before the
				// network is checked and the request is sent; each failure shows its own toast
				// instead.
				if(etPASS.getText().length() >= 6 && etPASS.getText().length() <= 10 ) {
						if(etPassCheck.getText().length() >= 6 && etPassCheck.getText().length() <=10)
						{

							if(!etPASS.getText().equals(etPassCheck.getText())) {
								reqFlag = false;
								Toast.makeText(getApplicationContext(), "密码不一致。", 1000).show();
							}else{
								if (reqFlag) {
									if (Utils.isConnected(getApplicationContext()))
									getAsyncList();
									else {
										Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
									}
								}
							}
						}else {
							reqFlag = false;
							Toast.makeText(getApplicationContext(), "密码不正确。", 1000).show();
						}

				} else {
					reqFlag = false;
					Toast.makeText(getApplicationContext(), "密码不正确。", 1000).show();
				}
			}
	    });

	    sendRequest.setTitle("同意以上条款并注册");
	    TextView tvTermsOfUse = (TextView)findViewById(R.id.join_terms_of_use);

		SpannableString content = new SpannableString(getString(R.string.str_terms_of_use));
		content.setSpan(new UnderlineSpan(), 0, tvTermsOfUse.length(), 0);
		tvTermsOfUse.setText(content);

		tvTermsOfUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AccountUserRawActivity.class);
				intent.putExtra("TYPE", 1);
				startActivity(intent);
			}
		});

		TextView tvPrivacyStatement = (TextView)findViewById(R.id.join_privacy_statement);
		SpannableString content1 = new SpannableString(getString(R.string.str_privacy_statement));
		content1.setSpan(new UnderlineSpan(), 0, tvPrivacyStatement.length(), 0);
		tvPrivacyStatement.setText(content1);

		tvPrivacyStatement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AccountUserRawActivity.class);
				intent.putExtra("TYPE", 0);
				startActivity(intent);
			}
		});

		ImageView ivReferee = (ImageView)findViewById(R.id.qr_get_referee);
		ivReferee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scanned text returns under SCAN_RESULT and, if not empty, fills the referrer
				// field.
				Intent intent = new Intent(getApplicationContext(), SimpleScannerActivity.class);
				startActivityForResult(intent, SIMPLE_SCANNER);
			}
		});

		prog_layout = (RelativeLayout)findViewById(R.id.prog_layout);
		// The overlay is shown while the request runs, and its empty click handler absorbs taps so
		// the form underneath cannot be used.
		prog_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Intentionally empty.
			}
		});


	}
	/**
	 * Request code for the photo source dialog.
	 */
	private static final int TAKE_PHOTO_GALLERY = 1000;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Step one of the photo flow: choice 0 points the camera at a new timestamp-named jpg in
		// external storage and remembers its Uri, and choice 1 opens the image picker. Any other
		// value does nothing.
		if(requestCode == TAKE_PHOTO_GALLERY && resultCode == RESULT_OK) {
			int flag = data.getIntExtra("SELECT", -1);
			if(flag == 0) {
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				startActivityForResult(intent, TAKE_CAMERA);
			}else if(flag == 1) {
				Intent intent = new Intent();
		        intent.setAction(android.content.Intent.ACTION_PICK);
		        intent.setType("vnd.android.cursor.dir/image");
			    startActivityForResult(intent, TAKE_GALLERY);
			}
		} else if(requestCode == TAKE_CAMERA) {
			if(resultCode == RESULT_OK) {
				Intent intent = new Intent(getApplicationContext(), PhotoViewActivity.class);
				intent.putExtra("FROM", requestCode);
				Uri mPicImageURI = null;

				 // The saved capture Uri takes precedence over the returned data Uri, because a
				 // camera given EXTRA_OUTPUT writes to that file.
				 try {
					if(mImageCaptureUri != null) {
						mPicImageURI = mImageCaptureUri;
					 } else {
						 mPicImageURI = data.getData();
					 }
				 }catch(Exception e){}

				// With no Uri at all, the thumbnail bitmap in the "data" extra is written as JPEG
				// into a new cache file, and the viewer opens on that file. If writing fails, the
				// flow stops there.
				if(mPicImageURI == null) {
					Log.d("RESULT_DATA_BITMAP","RESULT_DATA_BITMAP");
		            Bitmap captureBitmap = (Bitmap) data.getExtras().get("data");
					Uri ResultUri = createCacheFile(this);
					if(BitmapSaveToFileCach(this,ResultUri, captureBitmap,100) == null) {
						return;
					}
					intent.putExtra("IMAGE_URI", ResultUri.toString());
				} else {
					Log.d("RESULT_DATA_URI","RESULT_DATA_URI");
					Uri ResultUri = createCacheFile(this);
					intent.putExtra("IMAGE_URI", mPicImageURI.toString());
				}

		        
				startActivityForResult(intent, IMAGE_VIEW);
			}
		} else if(requestCode == TAKE_GALLERY) {
			if(resultCode == RESULT_OK) {
				Intent intent = new Intent(getApplicationContext(), PhotoViewActivity.class);
				Uri selectedUri = data.getData();
				intent.putExtra("FROM", requestCode);
		        intent.putExtra("IMAGE_URI", data.getData().toString());
				startActivityForResult(intent, IMAGE_VIEW);
			}
		} else if(requestCode == IMAGE_VIEW) {
			if(resultCode == RESULT_OK) {
				int typeFrom = data.getIntExtra("FROM", -1);
				String url = data.getStringExtra("IMG_URL");
				
				 loadImageFromStorage(url);
			}
		} else {
			if(resultCode == RESULT_OK) {
				// The dialog's SELECT index maps back into the same user_gender array; a negative
				// index leaves the title unchanged.
				if(requestCode == GET_USER_GENDER){
					String[] arrayItems = getResources().getStringArray(R.array.user_gender);
					int pos = data.getIntExtra("SELECT", -1);
					if(pos >= 0) {
						selectBoxGENDER.setTitle(arrayItems[pos]);
					}
				}
				if(requestCode == SIMPLE_SCANNER){
					String returns = data.getStringExtra("SCAN_RESULT");
					int types = data.getIntExtra("SCAN_TYPE", -1);
					if(returns.length() > 0 ) {
						etReferee.setText(returns);
					}
				}
				
			}
		}
	}
	
	@Override
	public void onDialogPositiveClick(DialogFragment dialog, int year, int month, int day) {
		yymmdd = "";
		selectBoxYYMMDD.setTitle(year+"年"+(month+1)+"月"+day+"日");
    	yymmdd = yymmdd+year;
		if(month + 1 >= 10)
			yymmdd = yymmdd+(month + 1);
		else
			yymmdd = yymmdd+"0"+(month + 1);
		
		if(day  >= 10)
			yymmdd = yymmdd+(day);
		else
			yymmdd = yymmdd+"0"+(day);
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		
	}
	
	private String getUniID() {
		return "";
	}
	
	

	/**
	 * Queries external images and returns the DATA column of the cursor's last row parsed as a
	 * Uri. It returns null when the cursor is null or empty, or when the query throws.
	 */
	private Uri getLastCaptureImageUri() {
		Uri uri = null;

		String[] IMAGE_PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID,};

		try {
			Cursor cursorImages = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, null);

			if (cursorImages != null && cursorImages.moveToLast()) {
				uri = Uri.parse(cursorImages.getString(0));

				int id = cursorImages.getInt(1);

				cursorImages.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}
	/**
	 * Phone number shown masked in onCreate, taken from the USER_PHONE extra or from the SIM line
	 * number.
	 */
	private String getPhoneInfoString;
	private CommonEditText RepeatPass;
	private CommonEditText OriginPass;
	/**
	 * Phone value sent as MO; when empty, a fixed literal is sent in its place.
	 */
	private String phoneNumber = "";
	/**
	 * The name is the current time in milliseconds, so two calls within the same millisecond
	 * return the same file.
	 */
	public static Uri createCacheFile(Context _context) {
		String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		return Uri.fromFile(new File(_context.getExternalCacheDir(), url));
	}
	/**
	 * Failures are only printed and null is returned, and a failed open leaves fos null, so its
	 * close error is swallowed.
	 */
	public static File BitmapSaveToFileCach(Context context,Uri uri, Bitmap bitmap , int quality){
		// Writes the bitmap as JPEG at the given quality, 0 to 100, to the Uri's path and returns
		// that File.
		FileOutputStream fos = null;
		File file = null;
		try{
			try{
				file = new File(uri.getPath());
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			}catch (Exception e) {
				e.printStackTrace();
				file = null;
			}
		}finally{
			try{fos.close();}catch(Exception e){}
		}
		return file;
	}
	/**
	 * Decodes the file into a bitmap, closing the stream whatever happens, and shows
	 * Utils.getRoundedShape of it in the profile view. A missing file is only printed, and the
	 * previous image stays.
	 */
	private void loadImageFromStorage(String path)
	{

		try {
			File f=new File(path);
			FileInputStream fis = new FileInputStream(f);
			Bitmap b;
			try {
				b = BitmapFactory.decodeStream(fis);
			} finally {
				try{fis.close();}catch(Exception e){}
			}

			// The drawable takes its bounds from the profile view's current position, but the
			// bitmap actually displayed comes from Utils.getRoundedShape.
			RoundedDrawable tmpRoundedAvatarDrawable = new RoundedDrawable(b);
			tmpRoundedAvatarDrawable.setBounds(new Rect(ivProfile.getLeft(), ivProfile.getTop(),ivProfile.getRight(), ivProfile.getBottom()));
			Bitmap rounded = Utils.getRoundedShape(b);
			ivProfile.setImageBitmap(rounded);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

	}

	public void getAsyncList() {
		// The overlay is hidden again in the Object callback or when no network is found.
		prog_layout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {

			}

			// The reply arrives here as an Object and is cast to String for setData, so the
			// overlay is hidden before the reply is parsed.
			@Override
			public void sendMessage(Object data) {
				prog_layout.setVisibility(View.GONE);
				setData((String) data);
			}
		};

		Bundle data = new Bundle();
		if(!TextUtils.isEmpty(phoneNumber))
			data.putString("MO", phoneNumber);
		else
			data.putString("MO", "111111111111");

		// Each password entry goes through Utils.EnSHA256 and is added only when not empty.
		if( !TextUtils.isEmpty(etPASS.getText().toString()) ) {
			data.putString("PW", Utils.EnSHA256(etPASS.getText().toString()));
		}

		if( !TextUtils.isEmpty(etPassCheck.getText().toString()) ) {
			data.putString("PW_CONFIRM", Utils.EnSHA256(etPassCheck.getText().toString()));
		}

		String gender = "";
		// Only a title equal to "男" gives M; any other title, including the unselected default,
		// gives F.
		if(selectBoxGENDER.getTitle().equals("男"))
			gender = "M";
		else
			gender = "F";
		data.putString("SEX", gender);
		data.putString("BIRDT", yymmdd);
		if( !TextUtils.isEmpty(etReferee.getText().toString()) )
			data.putString("F_U_NUM", etReferee.getText().toString());

		String channel_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		// Device fields are sent only when a stored channel id exists and does not contain "emp".
		if(!TextUtils.isEmpty(channel_id) && !channel_id.contains("emp")) {
			TelephonyManager mngr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mngr.getDeviceId();
			data.putString("DEVICE_ID", imei);
			data.putString("CHANNEL_ID",channel_id);
			data.putString("DEVICE_TYPE","A");
		}

		// Only the keys are logged; the values include password hashes.
		Logger.Log("O2O", data.keySet().toString());
		if(!Utils.isConnected(getApplicationContext())){
			Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			prog_layout.setVisibility(View.GONE);
		}else {
			// The endpoint is the API base string resource followed by the join path resource. The
			// task delivers its reply through tr.
			typerAsyncTask typerAsyncTask = new typerAsyncTask(getString(R.string.network_api_url) + getString(R.string.account_join_user), data, tr);
			typerAsyncTask.execute();
		}
	}

	/**
	 * Walks the reply's top-level keys in iteration order. A RESULT_OK of "Y" closes the screen
	 * with RESULT_OK. Keys containing RESULT_M show their text unless success was already seen, so
	 * whether the message shows depends on which key comes first. Keys containing prod_de hold
	 * arrays of objects.
	 */
	public void setData(String jSonData) {

		try {
			boolean flags = false;

			JSONObject objects = new JSONObject(jSonData.toString());

			Logger.Log("O2O", objects.toString());

		    for (Iterator<String> objKeys = objects.keys(); objKeys.hasNext(); ) {
		    	ConveienceData _data = null;
				Object object = objKeys.next();

				Logger.Log("O2O", object.toString());

				// On "Y" the result is set and finish is called, but the loop still goes on
				// through the remaining keys.
				if(object.toString().equals("RESULT_OK")){
					if(objects.get(object.toString()).equals("Y")) {
						flags = true;
						setTemplateCouponEvent();

						Intent intent = new Intent();
						setResult(RESULT_OK,intent);
						finish();
					}else {
						flags = false;
					}
				}else if(object.toString().contains("RESULT_M")){
					if(!flags)
					Toast.makeText(getApplicationContext(),objects.getString(object.toString()), 1000).show();
				}else if(object.toString().contains("prod_de")){
					JSONArray jsonArray = (JSONArray) objects.get(object.toString());
					Logger.Log("O2O", jsonArray.toString());
					// Each array element maps keys to objects; each of these objects is read into
					// a new ConveienceData, and only the listed field names are copied, while
					// other keys are ignored.
					for(int index = 0 ; index < jsonArray.length() ; index++ ){
						JSONObject subObject = jsonArray.getJSONObject(index);
						for (Iterator<String> key = subObject.keys(); key.hasNext(); ) {
							_data = new ConveienceData();

							Object obj = key.next();
							JSONObject json = (JSONObject) subObject.get(obj.toString());
							Logger.Log("O2Oindex = "+ index, json.toString());
							Iterator<String> productKeys = json.keys();
							Logger.Log("O2OproductKeys = ", productKeys.toString());
							while (productKeys.hasNext()) {
								Object productObj = productKeys.next();
								if (productObj.toString().equals("rnum")) {
									_data.setId(json.getString(productObj.toString()));
								}
								if (productObj.toString().equals("totalno")) {
									_data.setTotalCnt(json.getString(productObj.toString()));
								}
								if (productObj.toString().equals("c_nm")) {
									_data.setChainStoreName(json.getString(productObj.toString()));
								}
								if (productObj.toString().equals("c_num")) {
									Logger.Log("C_NUM", json.getString(productObj.toString()));
									_data.setChainStoreID(json.getString(productObj.toString()));
								}
								if (productObj.toString().equals("s_nm")) {
									_data.setConvenienceName(json.getString(productObj.toString()));
								}
								if (productObj.toString().equals("s_num")) {
									_data.setConvenienceID(json.getString(productObj.toString()));
								}
								if (productObj.toString().equals("lati")) {
									_data.setLatitude(json.getString(productObj.toString()));
								}
								if (productObj.toString().equals("logi")) {
									_data.setLongitude(json.getString(productObj.toString()));
								}
								if (productObj.toString().equals("z")) {
									_data.setDistance(json.getString(productObj.toString()));
								}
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
	 * Builds a fixed target date in Calendar's zero-based month and logs whether it lies after the
	 * current time; nothing else changes.
	 */
	private void setTemplateCouponEvent() {
		String TargetTime = Utils.getCurrentYMDTime();


		Calendar Targetcal = Calendar.getInstance();
		Targetcal.set(2016, 2, 10);
		Calendar curCal = Calendar.getInstance();
		Targetcal.after(curCal);
		Logger.Log("O2O", Targetcal.after(curCal)+"");
	}

}
