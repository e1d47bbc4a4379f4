/*
 * Shows the user's delivery addresses as a drag-sort list that can be reordered, emptied of rows
 * and saved back to the server. The list is fetched by loading a URL into the WebView; the page
 * callback passes the HTML to MyJavaScriptInterface, which cuts out the JSON and posts it to
 * handler on the main thread, and setData then rebuilds the adapter. Drops, removals and deletes
 * set bChange, so leaving the screen saves the new order through setAddList, which finishes with
 * RESULT_OK and a TYPE extra of 101. The overlay proglayout is shown while a request runs and
 * hidden when its reply or error arrives.
 */
package com.kh.wallmart.payment.additional;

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
import com.jalnobex.chaoshi.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthListActivity extends ListActivity {
	
	/**
	 * Set by any edit to the list and by setAddList; it decides whether leaving cancels or saves
	 * first.
	 */
	private boolean bChange = false;
	private DelivereyAdapter adapter;
	/**
	 * Moves the row in the backing list, for example from 2 to 0 on [A,B,C]: C is removed, then
	 * inserted at 0, giving [C,A,B].
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		// 拖放操作
		@Override
		public void drop(int from, int to) {
			DeliveryData item = adapter.getItem(from);
			bChange = true;
			adapter.remove(item);
			adapter.insert(item, to);
		}
	};
	/**
	 * Progress overlay shown during network calls; its no-op click listener makes it take taps so
	 * the list under it can't be used meanwhile.
	 */
	private RelativeLayout proglayout;
	/**
	 * A swipe or remove gesture drops the row locally only; the server learns of it when the
	 * remaining order is saved.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		// 移除操作
		@Override
		public void remove(int which) {
			bChange = true;
			DeliveryData item = adapter.getItem(which);
			adapter.remove(item);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Hides the overlay on any returning result, since the add button only shows it and
		// nothing else here hides it.
		if ( proglayout.getVisibility() == View.VISIBLE ) {
			proglayout.setVisibility(View.GONE);
		}
		if ( requestCode == Constants.Delete_Ask_Dialog ) {
			if ( resultCode == RESULT_OK ) {
				// A missing POSITION extra yields -1, and then nothing is deleted.
				int pos = data.getIntExtra("POSITION", -1);
				if ( pos >= 0 ) {
					final DeliveryData item = adapter.getItem(pos);
					// Only the Object reply is handled; the row is removed once the server
					// replies, whatever the reply says.
					ThreadResult tr = new ThreadResult() {
						@Override
						public void sendMessage(Bundle data) {
						}
						
						@Override
						public void sendMessage(Object data) {
							Logger.Log("O2O", data.toString());
							DeliveryData item = adapter.getItem(pos);
							bChange = true;
							adapter.remove(item);
							adapter.notifyDataSetChanged();
						}
					};
					Bundle bundle = new Bundle();
					bundle.putString("mode", "D");
					bundle.putString("d_num", item.getID());
					// Sends mode "D" with the row's d_num as GET parameters to the delivery
					// process endpoint.
					String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_proc), bundle);
					new httpGetAsyncTask(urls, tr).execute();
				}
			}
			
		} else if ( requestCode == 200001 ) {
			// A result for this request code reloads the whole list from the server.
			if ( resultCode == RESULT_OK ) {
				if ( Utils.isConnected(getApplicationContext()) ) {
					getAsyncList();
				} else {
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
				}
			}
		}
	}
	
	/**
	 * Unchanged lists close at once with RESULT_CANCELED; a changed list is saved first, and while
	 * offline the press does nothing and the screen stays open.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		intent.putExtra("TYPE", 101);
		if ( !bChange ) {
			setResult(RESULT_CANCELED, intent);
			finish();
			super.onBackPressed();
		} else {
			if ( Utils.isConnected(getApplicationContext()) ) {
				setAddList();
			}
		}
	}
	
	/**
	 * Caches the row's views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		public TextView Address1;
		public TextView Address2;
		public TextView Address3;
		public ImageView ivLabel;
		public LinearLayout llDelete;
	}
	
	private CommonBtnTypeC btnModification;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_modi_list_view_);
		bChange = false;
		DragSortListView lv = (DragSortListView) getListView();
		NavigationBackOption navigation = (NavigationBackOption) this.findViewById(R.id.navigation_bar);
		navigation.setTitle("修改");
		// A true value closes or saves depending on bChange; a false value always saves when
		// online.
		BooleanListener bl = new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				if ( data ) {
					Intent intent = getIntent();
					intent.putExtra("TYPE", 101);
					if ( !bChange ) {
						setResult(RESULT_CANCELED, intent);
						finish();
					} else {
						setResult(RESULT_OK, intent);
						if ( Utils.isConnected(getApplicationContext()) ) {
							setAddList();
						}
					}
				} else {
					if ( Utils.isConnected(getApplicationContext()) ) {
						setAddList();
					} else {
						Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
					}
				}
				
			}
		};
		navigation.setListener(bl);
		navigation.setOption(getString(R.string.str_save));
		
		lv.setDropListener(onDrop);
		lv.setRemoveListener(onRemove);
		wv = (WebView) findViewById(R.id.test_url);
		// JavaScript must be enabled both for the injected javascript: URL and for the call into
		// the HTMLOUT interface.
		wv.getSettings().setJavaScriptEnabled(true);
		// The name "HTMLOUT" must match the window.HTMLOUT object called by the script injected on
		// page finish.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			// Hands the loaded page's HTML back to processHTML
			@Override
			public void onPageFinished(WebView view, String url) {
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
		btnModification = (CommonBtnTypeC) findViewById(R.id.btn_modification);
		
		// Both row listeners only show a toast with the tapped position.
		PositionListener plLong = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Toast.makeText(getApplicationContext(), "LONG" + strItem, 300).show();
			}
		};
		PositionListener pl = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Toast.makeText(getApplicationContext(), "LONG" + strItem, 300).show();
			}
		};
		// The add button only raises the overlay here.
		DefaultListener mListener = new DefaultListener() {
			
			@Override
			public void sendMessage() {
				proglayout.setVisibility(View.VISIBLE);
			}
		};
		btnModification.setListener(mListener);
		btnModification.setTitle("添加");
		
		ArrayList<DeliveryData> mGroupList = new ArrayList<DeliveryData>();
		// The adapter starts empty and is filled by setData once the first reply arrives.
		adapter = new DelivereyAdapter(mGroupList, plLong, pl);
		setListAdapter(adapter);
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Loaded only after proglayout and the adapter are set, since getAsyncList and the reply
		// path both use them.
		if ( Utils.isConnected(getApplicationContext()) ) {
			getAsyncList();
		} else {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
		}
	}
	
	/**
	 * Saves the current row order; the reply closes the screen with RESULT_OK.
	 */
	public void setAddList() {
		// Marked changed up front so a back press after a failed save tries again instead of
		// cancelling.
		bChange = true;
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}
			
			@Override
			public void sendMessage(Object data) {
				Toast.makeText(getApplicationContext(), "成功", 200).show();
				Intent intent = getIntent();
				intent.putExtra("TYPE", 101);
				setResult(RESULT_OK, intent);
				finish();
			}
		};
		Bundle data = new Bundle();
		data.putString("mode", "S");
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		if ( Constants.MULTI_LOGIN ) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			// The token is sent only under MULTI_LOGIN and only when longer than 10 characters.
			if ( (token != null) && (token.length() > 10) ) {
				data.putString("token", token);
			}
		}
		// Ids in display order, so [C,A,B] after a drag sends C's id first; the first entry is
		// also the row drawn with the label.
		String[] d_num_arr = new String[adapter.getCount()];
		for ( int index = 0; index < adapter.getCount(); index++ ) {
			d_num_arr[index] = adapter.getItem(index).getID() + "";
			Logger.Log("O2O", adapter.getItem(index).getID());
		}
		data.putStringArray("d_num_arr", d_num_arr);
		Logger.Log("O2O", data.toString());
		if ( !Utils.isConnected(getApplicationContext()) ) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			// Posts mode "S", u_num, the optional token and d_num_arr to the delivery process
			// endpoint.
			new typerAsyncTask(getString(R.string.network_api_url) + getString(R.string.delivery_proc), data, tr).execute();
		}
	}
	
	/**
	 * Asks the list endpoint to delete one id; the reply goes through handler to setData, so it
	 * replaces the list shown.
	 */
	public void delAsyncList(String ID) {
		bChange = true;
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}
			
			@Override
			public void sendMessage(Object data) {
				// The reply is handed to handler, which runs on the main thread, so setData may
				// touch the views.
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				}.start();
			}
		};
		Bundle data = new Bundle();
		data.putString("mode", "D");
		data.putString("d_num", ID);
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_list_url), data);
		if ( !Utils.isConnected(getApplicationContext()) ) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			NetworkConn nc = new NetworkConn();
			nc.startThread(urls, tr);
		}
	}
	
	/**
	 * Builds a GET URL from u_num and the optional token and loads it in the WebView; the reply
	 * comes back by processHTML, not by a callback here.
	 */
	public void getAsyncList() {
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}
			
			@Override
			public void sendMessage(Object data) {
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				}.start();
			}
		};
		Bundle data = new Bundle();
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		if ( Constants.MULTI_LOGIN ) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if ( (token != null) && (token.length() > 10) ) {
				data.putString("token", token);
			}
		}
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_list_url), data);
		if ( !Utils.isConnected(getApplicationContext()) ) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			wv.loadUrl(urls);
		}
	}
	
	/**
	 * Created during construction on the main thread, so its messages run there; it hides the
	 * overlay and hands the DATA string to setData.
	 */
	final Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			if ( proglayout.getVisibility() == View.VISIBLE ) {
				proglayout.setVisibility(View.GONE);
			}
			
			setData(msg.getData().getString("DATA"));
		}
		
	};
	
	/**
	 * Rebuilds the list from a JSON reply: a RESULT_OK key equal to "N" stops without change, and
	 * every key containing "deli" holds an array of objects whose values are address objects.
	 */
	public void setData(String jSonData) {
		ArrayList<DeliveryData> cdList = new ArrayList<DeliveryData>();
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();
			while ( objKeys.hasNext() ) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				if ( element.toString().equals("RESULT_OK") ) {
					if ( objects.get(element.toString()).equals("N") ) {
						return;
					}
				} else if ( element.toString().contains("deli") ) {
					JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger.Log("O2O", jsonArray.toString());
					for ( int index = 0; index < jsonArray.length(); index++ ) {
						JSONObject subObject = jsonArray.getJSONObject(index);
						Iterator<?> subObjectKeys = subObject.keys();
						while ( subObjectKeys.hasNext() ) {
							// One DeliveryData per inner value, so an array element holding two
							// keyed objects adds two rows.
							DeliveryData _data = new DeliveryData();
							Object subElement = subObjectKeys.next();
							JSONObject json = (JSONObject) subObject.get(subElement.toString());
							Logger.Log("O2Oindex = " + index, json.toString());
							Iterator<?> productKeys = json.keys();
							Logger.Log("O2OproductKeys = ", productKeys.toString());
							// Keys not named in the checks below are ignored, and absent ones
							// leave that field unset.
							while ( productKeys.hasNext() ) {
								Object productElement = productKeys.next();
								if ( productElement.toString().equals("rnum") ) {
									_data.setNumber(json.getString(productElement.toString()));
								}
								if ( productElement.toString().equals("totalno") ) {
									_data.setTotalCnt(json.getString(productElement.toString()));
								}
								if ( productElement.toString().equals("d_nm") ) {
									_data.setTitle(json.getString(productElement.toString()));
								}
								if ( productElement.toString().equals("d_num") ) {
									_data.setID(json.getString(productElement.toString()));
								}
								if ( productElement.toString().equals("addr") ) {
									_data.setAddress2(json.getString(productElement.toString()));
								}
								if ( productElement.toString().equals("bd_yn") ) {
									_data.setDefaultDelivery(json.getString(productElement.toString()));
								}
							}
							cdList.add(_data);
						}
					}
				}
			}
			
		} catch ( JSONException e ) {
			e.printStackTrace();
			return;
		} catch ( IllegalStateException e ) {
			e.printStackTrace();
			return;
		}
		// A reply that fails to parse returns above and leaves the current list in place.
		adapter.clear();
		adapter.addAll(cdList);
		adapter.notifyDataSetChanged();
	}
	
	private WebView wv;
	
	/**
	 * Bridge the WebView calls from page script; it only extracts the reply text and forwards it
	 * to handler.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(final String html) {
			// WebView calls this off the main thread, and the work is forwarded to handler rather
			// than touching views here.
			new Thread() {
				public void run() {
					try {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						Logger.Log("O2O", html.toString());
						// Keeps the text from the first "{" up to "</bod". If either marker is
						// missing, as on an error page, indexOf returns -1 and substring throws.
						// The catch then only hides the progress overlay; setData is not called.
						String _res = html.substring(html.indexOf("{"), html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));
						// Turns HTML-escaped "&amp;" back into "&" before the JSON is parsed.
						if ( _res.contains("amp;") ) {
							_res = _res.replaceAll("amp;", "");
						}
						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
						Logger.Log("O2O", _res.toString());
					} catch ( Exception e ) {
						// The overlay can only be changed on the main thread, hence runOnUiThread.
						runOnUiThread(new Runnable() { public void run() { proglayout.setVisibility(View.GONE); } });
					}
				}
			}.start();
		}
		
	}
	
	/**
	 * Uses ArrayAdapter to inflate each row, then fills the three text views and wires the delete
	 * area to the two position listeners.
	 */
	private class DelivereyAdapter extends ArrayAdapter<DeliveryData> {
		public PositionListener mListener;
		public PositionListener mLongListener;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// The superclass inflates delivery_modi_list_item when convertView is null and puts
			// the item's toString in the title view, which is overwritten below.
			View v = super.getView(position, convertView, parent);
			// A view different from convertView is freshly inflated and needs a holder; otherwise
			// the recycled view already carries one in its tag.
			if ( v != convertView && v != null ) {
				holder = new ViewHolder();
				
				LinearLayout llDelete = (LinearLayout) v.findViewById(R.id.item_delete);
				TextView tvAddress1 = (TextView) v.findViewById(R.id.delivery_list_item_title);
				TextView tvAddress2 = (TextView) v.findViewById(R.id.delivery_list_item_name);
				TextView tvAddress3 = (TextView) v.findViewById(R.id.delivery_list_item_detail);
				
				holder.Address1 = tvAddress1;
				holder.Address2 = tvAddress2;
				holder.Address3 = tvAddress3;
				holder.llDelete = llDelete;
				holder.ivLabel = (ImageView) v.findViewById(R.id.delivery_label);
				
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final int itemPosition = position;
			
			// Only the first row shows the label, so dragging an address to the top moves the
			// label to it.
			if ( itemPosition == 0 ) {
				holder.ivLabel.setVisibility(View.VISIBLE);
			} else {
				holder.ivLabel.setVisibility(View.GONE);
			}
			
			holder.Address1.setText(getItem(position).getTitle());
			holder.Address2.setText(getItem(position).getAddress1());
			holder.Address3.setText(getItem(position).getAddress2());
			
			// Listeners are set again on every bind because recycled rows change position.
			// Returning true consumes the long press, so no click follows it on release.
			holder.llDelete.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mLongListener.sendMessage(itemPosition);
					return true;
				}
			});
			
			holder.llDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.sendMessage(itemPosition);
				}
			});
			return v;
		}
		
		public DelivereyAdapter(List<DeliveryData> datas, PositionListener plLong, PositionListener pl) {
			// The title view id is the text view ArrayAdapter writes into before getView replaces
			// that text.
			super(UserAuthListActivity.this, R.layout.delivery_modi_list_item, R.id.delivery_list_item_title, datas);
			mListener = pl;
			mLongListener = plLong;
		}
	}
	
}
