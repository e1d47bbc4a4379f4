/*
 * Shows the user's delivery addresses as a drag-sortable list where entries can be reordered,
 * removed, added or edited, and posts the new order to the server. The list is fetched by loading
 * the list URL into a WebView. When the page finishes loading, injected JavaScript hands the page
 * HTML to MyJavaScriptInterface, which cuts out the JSON on a worker thread and posts it to
 * handler; handler then calls setData to rebuild the adapter. Drags, removals and confirmed
 * deletes edit the adapter and set bChange, which decides whether leaving the screen just cancels
 * or first sends the order through setAddList. Adding or editing opens CurLocSelectActivity and
 * reloads the list when it returns OK.
 */
package com.jalnobex.chaoshi;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.DeliveryData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.NetworkConn;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.example.oto.network.typerAsyncTask;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryModiListActivity extends ListActivity {
	private WebView wv;
	/**
	 * True once the list order or contents differ from what was loaded; onBackPressed and the
	 * navigation listener read it to choose between cancelling and saving.
	 */
	private boolean bChange = false;
	private DelivereyAdapter adapter;
	private CommonBtnTypeC btnModification;
	/**
	 * Full-screen progress overlay shown while a request runs; it is hidden again by handler, by
	 * onActivityResult, or when no JSON could be cut from the page.
	 */
	private RelativeLayout proglayout;
	/**
	 * Moves the dragged entry by removing it and reinserting it at the target index, e.g. drop(0,
	 * 2) on [A,B,C] gives [B,C,A].
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			DeliveryData item = adapter.getItem(from);
			bChange = true;
			adapter.remove(item);
			adapter.insert(item, to);
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			bChange = true;
			adapter.remove(adapter.getItem(which));
		}
	};

	/**
	 * Hides the overlay first because the add button shows it before launching
	 * CurLocSelectActivity, and any result, even a cancel, must clear it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (proglayout.getVisibility() == View.VISIBLE)
			proglayout.setVisibility(View.GONE);

		if (requestCode == Constants.Delete_Ask_Dialog) {
			if (resultCode == RESULT_OK) {
				// The position travels through CommonDialogActivity as an extra; -1 means it was
				// not returned, and nothing is deleted.
				int pos = data.getIntExtra("POSITION", -1);
				if (pos >= 0) {
					DeliveryData item = adapter.getItem(pos);
					ThreadResult tr = new ThreadResult() {
						@Override
						public void sendMessage(Object data) {
							Logger.Log("O2O", data.toString());
							// The row is looked up by the same position again when the server
							// answers, then dropped locally without reloading the list.
							DeliveryData _item = adapter.getItem(pos);
							bChange = true;
							adapter.remove(_item);
							adapter.notifyDataSetChanged();
						}

						@Override
						public void sendMessage(Bundle data) {
						}
					};

					Bundle bundle = new Bundle();
					bundle.putString("mode", "D");
					bundle.putString("d_num", item.getID());

					String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_proc), bundle);
					new httpGetAsyncTask(urls, tr).execute();
				}
			}
		
		}else if (requestCode == 200001) {
			if (resultCode == RESULT_OK) {
				if (Utils.isConnected(getApplicationContext())) {
					getAsyncList();
				} else {
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		intent.putExtra("TYPE", Constants.STEP_ONE_DELIVERY_MODI_LIST);
		// With no pending changes the screen simply closes as cancelled; otherwise it stays open
		// until setAddList's callback finishes it, and with no network the back press does
		// nothing.
		if (!bChange) {
			setResult(RESULT_CANCELED, intent);
			finish();
			super.onBackPressed();
		} else {
			if (Utils.isConnected(getApplicationContext())) {
				setAddList();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_modi_list_view_);

		bChange = false;

		final DragSortListView lv = (DragSortListView) getListView();

		NavigationBackOption navigation = (NavigationBackOption) findViewById(R.id.navigation_bar);
		navigation.setTitle("地址管理");
		// Receives true from the navigation bar's back action and false from its option (save)
		// action; both paths save through setAddList when bChange is set and a network is present.
		BooleanListener bl = new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				if (data) {
					Intent intent = getIntent();
					intent.putExtra("TYPE", Constants.STEP_ONE_DELIVERY_MODI_LIST);
					if (!bChange) {
						setResult(RESULT_CANCELED, intent);
						finish();
					} else {
						setResult(RESULT_OK, intent);
						if (Utils.isConnected(getApplicationContext())) {
							setAddList();
						}
					}
				} else {
					if (Utils.isConnected(getApplicationContext())) {
						setAddList();
					} else {
						Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
					}
				}
			}
		};
		navigation.setListener(bl);
		navigation.setOption(getString(R.string.str_save));
		navigation.setOptionVisible(false);

		lv.setDropListener(onDrop);
		lv.setRemoveListener(onRemove);

		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		// The name "HTMLOUT" must match the window.HTMLOUT call injected in onPageFinished.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hand the loaded page's HTML back to MyJavaScriptInterface.processHTML
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		btnModification = (CommonBtnTypeC) findViewById(R.id.btn_modification);

		
		// Long press on a row's delete area asks for confirmation; the answer comes back in
		// onActivityResult under Constants.Delete_Ask_Dialog.
		PositionListener plLong =  new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Intent intent = new Intent(getApplicationContext(), CommonDialogActivity.class);
				intent.putExtra("POSITION", strItem);
				intent.putExtra("contents", "确定删除吗？");
				startActivityForResult(intent, Constants.Delete_Ask_Dialog);
			}
		};;
		
		// Plain tap on the same area opens CurLocSelectActivity for that entry, identified by its
		// d_num.
		PositionListener pl = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Intent intent = new Intent(getApplicationContext(), CurLocSelectActivity.class);
				intent.putExtra("DELIVERY_NUM", adapter.getItem(strItem).getID());
				startActivityForResult(intent, 200001);
			}
			
		};

		DefaultListener mListener = new DefaultListener(){
			@Override
			public void sendMessage() {
				proglayout.setVisibility(View.VISIBLE);
				Intent intent = new Intent(getApplicationContext(), CurLocSelectActivity.class);
				startActivityForResult(intent, 200001);
			}
		};
		btnModification.setListener(mListener);

		btnModification.setTitle("添加");

		ArrayList<DeliveryData> mGroupList = new ArrayList<DeliveryData>();
		// The adapter starts empty and is filled by setData once the first fetch returns.
		adapter = new DelivereyAdapter(mGroupList, plLong, pl);
		setListAdapter(adapter);
		
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// The empty click listener makes the overlay absorb taps, so the list below cannot be
		// touched while a request runs.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		if (Utils.isConnected(getApplicationContext())) {
			getAsyncList();
		} else {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
		}
	}

	/**
	 * Sends mode "S" with the user number, an optional token, and every entry's d_num in current
	 * adapter order; on reply it reports RESULT_OK to the caller and finishes.
	 */
	public void setAddList() {
		bChange = true;
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Object data) {
				Toast.makeText(getApplicationContext(), "成功", 200).show();
				Intent intent = getIntent();
				intent.putExtra("TYPE", Constants.STEP_ONE_DELIVERY_MODI_LIST);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void sendMessage(Bundle data) {
			}
		};

		Bundle data = new Bundle();
		data.putString("mode", "S");
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));

		if(Constants.MULTI_LOGIN){
			String token =  Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			// A token is attached only when multi-login is on and the stored value is longer than
			// 10 characters; otherwise the request goes without one.
			if(token!=null && token.length()>10){
				data.putString("token", token);
			}
		}
		
		// The array index is the new display order, so [B,C,A] after a drag is sent as B's, C's,
		// then A's d_num.
		String[] d_num_arr = new String[adapter.getCount()];

		for (int index = 0; index < adapter.getCount(); index++) {
			d_num_arr[index] = adapter.getItem(index).getID() + "";
			Logger.Log("O2O", adapter.getItem(index).getID());
		}

		data.putStringArray("d_num_arr", d_num_arr);
		Logger.Log("O2O", data.toString());

		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			new typerAsyncTask(getString(R.string.network_api_url) + getString(R.string.delivery_proc), data, tr).execute();
		}
	}

	/**
	 * Requests a mode "D" delete of one entry through the list URL; the reply is routed through
	 * handler, so it reaches setData like a fresh list.
	 */
	public void delAsyncList(String ID) {
		bChange = true;
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Object data) {
				new Thread() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				}.start();
			}

			@Override
			public void sendMessage(Bundle data) {
			}
		};

		Bundle data = new Bundle();
		data.putString("mode", "D");
		data.putString("d_num", ID);

		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_list_url), data);
		
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			new NetworkConn().startThread(urls, tr);
		}
	}
	
	/**
	 * The result arrives through the WebView page, not through tr: onPageFinished and processHTML
	 * carry it to handler and then setData.
	 */
	public void getAsyncList() {
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Object data) {
				new Thread() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				}.start();
			}

			@Override
			public void sendMessage(Bundle data) {
			}
		};

		Bundle data = new Bundle();
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));

		if(Constants.MULTI_LOGIN){
			String token =  Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if(token!=null && token.length()>10){
				data.putString("token", token);
			}
		}
		
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_list_url), data);

		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			wv.loadUrl(urls);
		}
	}

	/**
	 * Rebuilds the adapter from the server JSON. A "RESULT_OK" value of "N" returns before the
	 * adapter is touched, so the old rows stay. Each key containing "deli" holds an array whose
	 * elements map keys to entry objects, and each entry object becomes one DeliveryData.
	 */
	public void setData(String jSonData) {

		ArrayList<DeliveryData> cdList = new ArrayList<DeliveryData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				if (element.toString().equals("RESULT_OK")) {
					// Keys are visited in JSONObject's own order, so even if the "deli" arrays
					// were parsed first, this return still discards them.
					if (objects.get(element.toString()).equals("N"))
						return;
				} else if (element.toString().contains("deli")) {
					JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger.Log("O2O", jsonArray.toString());
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject subObject = jsonArray.getJSONObject(index);
						Iterator<?> subObjectKeys = subObject.keys();
						while (subObjectKeys.hasNext()) {
							DeliveryData _data = new DeliveryData();
							Object subElement = subObjectKeys.next();
							// For example, [{"0":{"d_num":"12","d_nm":"Home","addr":"x"}}] yields
							// one entry with ID "12", title "Home" and address2 "x"; keys not
							// listed below are ignored.
							JSONObject json = (JSONObject) subObject.get(subElement.toString());
							Logger.Log("O2Oindex = " + index, json.toString());
							Iterator<?> productKeys = json.keys();
							Logger.Log("O2OproductKeys = ", productKeys.toString());
							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();

								if (productElement.toString().equals("rnum"))
									_data.setNumber(json.getString(productElement.toString()));
								if (productElement.toString().equals("totalno"))
									_data.setTotalCnt(json.getString(productElement.toString()));
								if (productElement.toString().equals("d_nm"))
									_data.setTitle(json.getString(productElement.toString()));
								if (productElement.toString().equals("d_num"))
									_data.setID(json.getString(productElement.toString()));
								if (productElement.toString().equals("addr"))
									_data.setAddress2(json.getString(productElement.toString()));
								if (productElement.toString().equals("bd_yn"))
									_data.setDefaultDelivery(json.getString(productElement.toString()));
							}
							cdList.add(_data);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Entries parsed before a JSONException still replace the current rows, because the catch
		// falls through to here.
		adapter.clear();
		adapter.addAll(cdList);
		adapter.notifyDataSetChanged();

	}

	private class DelivereyAdapter extends ArrayAdapter<DeliveryData> {
		public PositionListener mListener;
		public PositionListener mLongListener;
		
		public DelivereyAdapter(List<DeliveryData> datas, PositionListener plLong, PositionListener pl) {
			super(DeliveryModiListActivity.this, R.layout.delivery_modi_list_item, R.id.delivery_list_item_title, datas);
			mListener = pl;
			mLongListener = plLong;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ArrayAdapter inflates or reuses the row and puts the item's toString into the title
			// view; that text is overwritten below.
			View v = super.getView(position, convertView, parent);
			// A holder is built only for a freshly inflated row; a recycled convertView already
			// carries its tag.
			if (v != convertView && v != null) {
				ViewHolder holder = new ViewHolder();
				LinearLayout llDelete1 = (LinearLayout) v.findViewById(R.id.item_delete);
				TextView tvAddress1 = (TextView) v.findViewById(R.id.delivery_list_item_title);
				TextView tvAddress2 = (TextView) v.findViewById(R.id.delivery_list_item_name);
				TextView tvAddress3 = (TextView) v.findViewById(R.id.delivery_list_item_detail);

				holder.Address1 = tvAddress1;
				holder.Address2 = tvAddress2;
				holder.Address3 = tvAddress3;
				holder.llDelete = llDelete1;
				holder.ivLabel = (ImageView) v.findViewById(R.id.delivery_label);
				v.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) v.getTag();
			final int itemPos = position;
			
			// Only the first row shows the label image, so after a drag the label follows
			// whichever entry is now on top.
			if (itemPos == 0) {
				holder.ivLabel.setVisibility(View.VISIBLE);
			} else {
				holder.ivLabel.setVisibility(View.GONE);
			}

			holder.Address1.setText(getItem(position).getTitle());
			holder.Address2.setText(getItem(position).getAddress1());
			holder.Address3.setText(getItem(position).getAddress2());
			
			// Both listeners are rebound on every call so a recycled row reports its current
			// position, not the one it was first built for.
			holder.llDelete.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mLongListener.sendMessage(itemPos);
					return true;
				}
			});

			holder.llDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.sendMessage(itemPos);
				}
			});

			return v;
		}
	}

	private class ViewHolder {
		public TextView Address1;
		public TextView Address2;
		public TextView Address3;
		public LinearLayout llDelete;
		public ImageView ivLabel;
	}

	/**
	 * Created as a field while the activity is constructed, so it is tied to the main looper and
	 * setData runs on the UI thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (proglayout.getVisibility() == View.VISIBLE)
				proglayout.setVisibility(View.GONE);

			setData(msg.getData().getString("DATA"));
		}
	};
	

	/**
	 * Its methods are called from JavaScript on a WebView background thread, so results reach the
	 * UI only through handler or runOnUiThread.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(final String html) {
			new Thread() {
				@Override
				public void run() {
					try {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();

						Logger.Log("O2O", html.toString());
						// Cut the JSON payload out of the page body
						String _res = html.substring(html.indexOf("{"), html.length());
						// For example, "<head>..<body>{\"a\":1}</body></head>" keeps everything
						// from the first "{" up to "</bod", giving {"a":1}.
						_res = _res.substring(0, _res.indexOf("</bod"));
						// Turns "&amp;" escapes left by the HTML page back into "&" before the
						// JSON is parsed.
						if (_res.contains("amp;")) {
							_res = _res.replaceAll("amp;", "");
						}

						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						handler.sendMessage(msg);

						Logger.Log("O2O", _res.toString());
					} catch (Exception e) {
						// a page with no JSON in it, such as an error page
						runOnUiThread(new Runnable() { public void run() { proglayout.setVisibility(View.GONE); } });
					}
				}
			}.start();

		}
	}

}
