/*
 * Shows the signed-in user's profile (email, phone, birth date, gender and picture) by loading a
 * profile API URL into a WebView, pulling the JSON out of the rendered page through a JavaScript
 * bridge, and parsing it on the main thread. Control runs from onCreate to getAsyncList, which
 * loads the URL. onPageFinished then injects a script that calls processHTML, and a background
 * thread posts the extracted text to handler, which hides the progress overlay and calls setData.
 * Tapping the picture opens a list dialog whose choice leads to the camera or gallery, then to
 * PhotoViewActivity, whose returned file path becomes the rounded profile image. onResume sends
 * the user to ConvenienceMainActivity when the stored token is missing or shorter than 10
 * characters.
 */
package com.kh.wallmart.mypage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.CartData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.dialogs.defaultListDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.ImageLoaderRounded;
import com.example.oto.function.Utils;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;
import com.example.oto.profile.PhotoViewActivity;
import com.jalnobex.chaoshi.GenerateQrBarcodeActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageProfileActivity extends FragmentActivity {
	private WebView wv;
	private LinearLayout linearItemStepA;
	private LinearLayout linearItemStepB;
	private RelativeLayout proglayout;
	private LinearLayout llProfileInfo;
	private String[] iconList;
	public final static int COMMUNICATION_UPDATE = 1;
	/**
	 * Request code for the photo-source list dialog; its result carries the chosen row index in
	 * the SELECT extra.
	 */
	private static final int TAKE_PHOTO_GALLERY = 1000;
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;
	private static final int ZBAR_SCANNER_REQUEST = 0;
	private ImageView profile;
	private TextView tvEmail;
	private TextView tvPhone;
	private TextView tvBirth;
	private TextView tvGender;
	private TextView tvQRCODE;
	/**
	 * Set just before the camera is launched, so that the TAKE_CAMERA result can find the file the
	 * camera wrote. It is never cleared, so later camera results prefer it over the returned
	 * intent data.
	 */
	public Uri mImageCaptureUri = null;
	/**
	 * These three request codes are also sent to PhotoViewActivity as the FROM extra.
	 */
	public static final int TAKE_CAMERA = 4000;
	public static final int TAKE_GALLERY = 4001;
	public static final int IMAGE_VIEW = 5000;

	/**
	 * Built while the activity is instantiated on the main thread, so handleMessage runs there and
	 * may touch views; worker threads deliver the page text in the DATA string.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The overlay is hidden before parsing, so it disappears even when setData returns
			// early or fails to parse.
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};

	private Uri getLastCaptureImageUri() {
		Uri uri = null;
		final String[] IMAGE_PROJECTION = {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID, };
		try {
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
					null, null, null);

			if (null != cursor && cursor.moveToLast()) {
				uri = Uri.parse(cursor.getString(0));
				int id = cursor.getInt(1);
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * Only builds a URI named tmp_<current millis>.jpg in the app's external cache directory; the
	 * file itself is created later, when something writes to it.
	 */
	public static Uri createCacheFile(Context context) {
		String url = "tmp_" + System.currentTimeMillis() + ".jpg";
		return Uri.fromFile(new File(context.getExternalCacheDir(), url));
	}

	/**
	 * pick is the JPEG quality, from 0 to 100. null is returned if writing failed. If
	 * opening fails, out stays null and the close error is swallowed.
	 */
	public static File BitmapSaveToFileCach(Context context, Uri mImageCaptureUri, Bitmap bitmap, int pick) {
		// Declared outside the try so that the finally block can reach it.
		FileOutputStream out = null;
		File file = null;
		try {
			file = new File(mImageCaptureUri.getPath());
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, pick, out);

		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a confirmed dialog pick is handled. SELECT 0 starts the camera and 1 starts the
		// gallery picker; any other value, including the -1 default when the extra is missing,
		// does nothing.
		if (requestCode == TAKE_PHOTO_GALLERY && resultCode == RESULT_OK) {
			int flag = data.getIntExtra("SELECT", -1);
			switch (flag) {
			case 0: // 카메라
				// 카메라 캡쳐를 위한 변수 셋팅
				Intent intent = new Intent();

				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

				// 저장될 사진 이름
				String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				// The camera writes the full-size picture to this file, and the URI is kept in the
				// field because the camera's result intent may not carry it.
				mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				startActivityForResult(intent, TAKE_CAMERA);

				break;

			case 1: // 앨범선택

				// 이미지를 가져오기 위한 Intent
				Intent intent2 = new Intent();
				intent2.setAction(Intent.ACTION_PICK);
				intent2.setType(MediaStore.Images.Media.CONTENT_TYPE);

				// 이미지를 선택하세요
				startActivityForResult(intent2, TAKE_GALLERY);
				break;
			default:
				break;
			}
		} else if (requestCode == TAKE_CAMERA) {
			if (resultCode == RESULT_OK) {
				// 카메라로부터 받은경우
				Intent intent = new Intent(getApplicationContext(), PhotoViewActivity.class);

				intent.putExtra("FROM", requestCode);

				Uri mPicImageURI = null;

				// When no capture URI is stored and data is null, the catch leaves mPicImageURI
				// null, so the bitmap branch below handles it.
				try {
					if (mImageCaptureUri != null) {
						mPicImageURI = mImageCaptureUri;
					} else {
						mPicImageURI = data.getData();
					}
				} catch (Exception e1) {
				}

				if (mPicImageURI == null) {
					// Bitmap 비트맵으로 넘어옴
					Log.d("RESULT_DATA_BITMAP", "RESULT_DATA_BITMAP");
					// With no URI and no extras there is no image, so the viewer is not opened.
					if (data == null || data.getExtras() == null) {
						return;
					}
					Bitmap captureBitmap = (Bitmap) data.getExtras().get("data");
					Uri ResultUri = createCacheFile(this);
					// A failed save returns null, and the flow stops rather than pass a missing
					// file to the viewer.
					if (BitmapSaveToFileCach(this, ResultUri, captureBitmap, 100) == null) {
						return;
					}
					intent.putExtra("IMAGE_URI", ResultUri.toString());
				} else {
					// URI 로 넘어옴
					Log.d("RESULT_DATA_URI", "RESULT_DATA_URI");
					Uri ResultUri = createCacheFile(this);

					intent.putExtra("IMAGE_URI", mPicImageURI.toString());
				}

				// Both branches hand the viewer the image as an IMAGE_URI string; its result comes
				// back under IMAGE_VIEW.
				startActivityForResult(intent, IMAGE_VIEW);
			}

		} else if (requestCode == TAKE_GALLERY) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(getApplicationContext(), PhotoViewActivity.class);
				Uri selectimageUri = data.getData();
				intent.putExtra("FROM", requestCode);
				// A gallery pick is passed on as the content URI the picker returned, without
				// copying.
				intent.putExtra("IMAGE_URI", data.getData().toString());

				startActivityForResult(intent, IMAGE_VIEW);
			}
		} else if (requestCode == IMAGE_VIEW) {
			if (resultCode == RESULT_OK) {
				int r = data.getIntExtra("FROM", -1);
				// PhotoViewActivity returns a file path in IMG_URL, which is decoded and cut into
				// a round shape for the profile view.
				profile.setImageBitmap(Utils.getRoundedShape(BitmapFactory.decodeFile(data.getStringExtra("IMG_URL"))));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_profile_info);

		llProfileInfo = (LinearLayout) findViewById(R.id.profile_layout);
		wv = (WebView) findViewById(R.id.test_url);
		// JavaScript must be on both for the page and for the injected bridge call in
		// onPageFinished.
		wv.getSettings().setJavaScriptEnabled(true);
		// setJavasScript
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// This call inject JavaScript into the page which just
				// finished loading.
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle("我的信息");
		// The listener ignores the event type, so any navigation event closes the screen.
		cn.setListener(new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();
			}
		});

		profile = (ImageView) findViewById(R.id.profile_image);

		profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), defaultListDialog.class);
				// The dialog lists the rows of this string array and returns the tapped index as
				// SELECT.
				intent.putExtra("ArrayKey", R.array.addr_sub_list);
				intent.putExtra("Title", "选择上传照片");
				startActivityForResult(intent, TAKE_PHOTO_GALLERY);

			}
		});

		tvQRCODE = (TextView) findViewById(R.id.profile_myqr);
		tvQRCODE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), GenerateQrBarcodeActivity.class);
				startActivity(intent);
			}
		});
		tvPhone = (TextView) findViewById(R.id.profile_phone);
		tvEmail = (TextView) findViewById(R.id.profile_email);
		tvBirth = (TextView) findViewById(R.id.profile_birth);
		tvGender = (TextView) findViewById(R.id.profile_gender);

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// Swallows touches while the progress overlay is shown
		proglayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// The profile area stays hidden until setData finishes parsing.
		llProfileInfo.setVisibility(View.GONE);

		getAsyncList();
	}

	/**
	 * Builds the request from the stored user number, plus the token when multi-login is on and
	 * the token is longer than 10 characters, then loads it into the WebView. The response reaches
	 * setData through onPageFinished and the bridge.
	 */
	public void getAsyncList() {

		proglayout.setVisibility(View.VISIBLE);

		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {

			}

			@Override
			public void sendMessage(final Object data) {
				Thread post = new Thread() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				};
				post.start();
			}
		};

		Bundle data = new Bundle();
		data.putString("u_num", Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_account_u_num)));

		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}

		String urls = Utils.getUrl(
				getString(R.string.network_api_url) + getString(R.string.mypage_info_myinfo),
				data);

		// When offline, the overlay is hidden here, because no page load will come to clear it.
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		} else {
			wv.loadUrl(urls);
		}

	}

	/**
	 * Walks the top-level keys. A RESULT_OK of "N" stops parsing, and any key containing u_info
	 * holds an array of objects, each of whose values is an object of profile fields. The fields
	 * email, mo, sex_nm, birdt and img_f fill the views; other keys are skipped.
	 */
	public void setData(String jSonData) {

		ArrayList<CartData> cdList = new ArrayList<CartData>();

		try {

			JSONObject objects = new JSONObject(jSonData.toString());

			Logger.Log("O2O", objects.toString());
			for (Iterator<?> jObjKey = objects.keys(); jObjKey.hasNext();) {
				Object element = jObjKey.next();

				Logger.Log("O2O", element.toString());

				if (element.toString().equals("RESULT_OK")) {
					if (objects.get(element.toString()).equals("N")) {
						// Returning here leaves the profile layout hidden. Key order is not fixed,
						// so fields seen before this key may already have been written to the
						// views.
						return;

					}
				} else if (element.toString().contains("u_info")) {
					JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger.Log("O2O", jsonArray.toString());
					for (int index = 0; index < jsonArray.length(); index++) {

						JSONObject subObject = jsonArray.getJSONObject(index);

						for (Iterator<?> jSubObjKey = subObject.keys(); jSubObjKey.hasNext();) {

							CartData _data = new CartData();

							Object subElement = jSubObjKey.next();

							JSONObject json = (JSONObject) subObject.get(subElement.toString());

							Logger.Log("O2Oindex = " + index, json.toString());

							Iterator<?> productKeys = json.keys();

							Logger.Log("O2OproductKeys = ", productKeys.toString());

							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();

								if (productElement.toString().equals("email")) {
									tvEmail.setText(json.getString(productElement.toString()));
								}

								if (productElement.toString().equals("mo")) {
									tvPhone.setText(json.getString(productElement.toString()));
								}

								if (productElement.toString().equals("sex")) {
								}

								if (productElement.toString().equals("sex_nm")) {
									tvGender.setText(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("birdt")) {
									tvBirth.setText(json.getString(productElement.toString()));
								}
								if(productElement.toString().equals("img_f")) { 
									// img_f is a path that is appended to the API base URL.
									setProfileImage(json.getString(productElement.toString()));
								}

								_data.setSelectFlag(true);
							}

							cdList.add(_data);

						}
					}
				}
			}

			// Reached only when the whole document parses without a JSONException or
			// IllegalStateException.
			llProfileInfo.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call creates a new loader, which shows the card_logo drawable in the profile view until
	 * the image arrives.
	 */
	private void setProfileImage(String url){
		ImageLoaderRounded imgLoader = new ImageLoaderRounded(getApplicationContext());
		imgLoader.DisplayImage(getString(R.string.network_api_url) + url, R.drawable.card_logo, profile);
		
	}
	
	class MyJavaScriptInterface {
		// Extracts the JSON body from the loaded page and hands it to the handler
		@JavascriptInterface
		public void processHTML(final String html) {
			// The extraction runs on a new thread and is handed to handler, so setData runs on the
			// main thread.
			Thread post = new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					Bundle datas = new Bundle();
					// Takes the text from the first "{" anywhere in the markup, head included, up
					// to "</bod". For example, "<head>…</head><body>{"RESULT_OK":"Y"}</body>"
					// yields {"RESULT_OK":"Y"}. If either marker is missing the result is empty,
					// and setData's JSON parse then fails and is caught.
					int start = html.indexOf("{");
					String _res = start < 0 ? "" : html.substring(start, html.length());
					int end = _res.indexOf("</bod");
					_res = end < 0 ? "" : _res.substring(0, end);
					datas.putString("DATA", _res.toString());
					msg.setData(datas);
					handler.sendMessage(msg);
					Logger.Log("O2O", _res.toString());
				}
			};

			post.start();

		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The check runs on every return to this screen; a 9-character token already counts as
		// missing. The redirect uses CLEAR_TOP, and this activity does not call finish itself.
		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));
		if (info == null || info.length() < 10) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

}
