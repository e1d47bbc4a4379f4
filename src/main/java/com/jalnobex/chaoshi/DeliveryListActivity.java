/*
 * Shows the user's delivery addresses in a drag-sortable list and lets them add, modify or pick
 * one. getAsyncList shows a progress overlay and fetches the list through NetworkConn. Its
 * callback moves the raw reply onto the handler, and the handler hides the overlay and passes the
 * reply to setData, which parses it into DeliveryData items for DelivereyAdapter. returnFlag holds
 * the shared mode: it comes from the RETURN extra and becomes true after an add or modification
 * screen returns RESULT_OK. While it is true, leaving or tapping a row's delete area answers the
 * caller with RESULT_OK.
 */
package com.jalnobex.chaoshi;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryListActivity extends ListActivity {

	private DelivereyAdapter adapter;
	/**
	 * Moving a row removes it and reinserts it at the target position; the reorder is only applied
	 * to the adapter.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			DeliveryData item = adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);

		}
	};

	/**
	 * Removes the swiped row from the adapter only.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.remove(adapter.getItem(which));

		}
	};
	private CommonBtnTypeC btnAdd;
	private View vHeader;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * its handleMessage can touch views.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}

	};
	@Override
	public void onBackPressed() {
		
		// When an address was added or modified, or the screen was opened in pick mode, the caller
		// gets RESULT_OK with the original intent.
		if(returnFlag){
			Intent intent = getIntent();
	
			
			setResult(RESULT_OK,intent);
		}
		super.onBackPressed();
	}
	private boolean returnFlag;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reloads after a successful add or modification and switches to returning RESULT_OK, so
		// the caller learns the list changed.
		if((requestCode == Constants.DeliveryAddView|| requestCode == Constants.DeliveryModificationList) && resultCode == RESULT_OK){
			getAsyncList();
			returnFlag = true;
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.delivery_list_view_);
		// RETURN true opens the screen in pick mode, where tapping a row returns it.
		returnFlag = getIntent().getBooleanExtra("RETURN",false);
		DragSortListView lv = (DragSortListView) getListView();
		NavigationBackOption navigation = (NavigationBackOption) findViewById(R.id.navigation_bar);
		navigation.setTitle("配送地址管理");
		BooleanListener bl = new BooleanListener() {

			@Override
			public void sendMessage(Boolean data) {
				
				// true means back: finish with RESULT_OK in pick mode and RESULT_CANCELED
				// otherwise. Any other value comes from the option button and opens the
				// modification list.
				if(data){
					if(returnFlag){
						Intent intent = getIntent();
						setResult(RESULT_OK,intent);
						finish();
					}else{
						Intent intent = getIntent();
						setResult(RESULT_CANCELED,intent);
						finish();
						
					}
				}else{
					
					Intent intent = new Intent(getApplicationContext(), DeliveryModiListActivity.class);
					startActivityForResult(intent,Constants.DeliveryModificationList);
				}
				
			}

		};
		navigation.setListener(bl);
		navigation.setOption(getString(R.string.str_modification));
		
		
		lv.setDropListener(onDrop);
		lv.setRemoveListener(onRemove);

		btnAdd = (CommonBtnTypeC) findViewById(R.id.btn_modification);
		DefaultListener mListener = new DefaultListener() {
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(), DeliveryAddViewActivity.class);
				startActivityForResult(intent, Constants.DeliveryAddView);
			}
		};

		btnAdd.setListener(mListener);
		btnAdd.setTitle("添加配送地址");
		ArrayList<DeliveryData> mGroupList = new ArrayList<DeliveryData>();
		// Called from a row's delete area. In pick mode the tapped item goes back as
		// DELIVERY_DATA; otherwise the tap does nothing.
		adapter = new DelivereyAdapter(mGroupList, new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				DeliveryData dd = adapter.getItem(strItem);
				if(returnFlag){
					Intent intent = getIntent();
					intent.putExtra("DELIVERY_DATA", dd);

					
					setResult(RESULT_OK,intent);
					finish();
				}
			}

		});
		 vHeader = LayoutInflater.from(this).inflate(R.layout.delivery_header, null, false);
	
		 setListAdapter(adapter);

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// The empty click listener consumes touches, so the list under the overlay cannot be used
		// while loading.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}

		});

		getAsyncList();
	}

	private View proglayout;

	/**
	 * Starts a fresh load of the address list; the overlay stays visible until the handler
	 * receives the reply, or is hidden at once when there is no network.
	 */
	public void getAsyncList() {

		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {

			}

			@Override
			public void sendMessage(final Object data) {
				// The reply is handed over through the handler so that setData and the overlay
				// change run on the main thread.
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

		};

		Bundle data = new Bundle();
		data.putString("u_num",
				Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		
		if(Constants.MULTI_LOGIN){
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if(token!=null&&token.length()>10){
				data.putString("token", token);
			}
		}
		// The user number and optional token go into the request URL built from the bundle.
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_list_url), data);

		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		} else {
			NetworkConn nc = new NetworkConn();
			nc.startThread(urls, tr);
		}
	}

	/**
	 * Rebuilds the adapter from a reply shaped like an object whose key containing "deli" holds an
	 * array. Each array element is an object whose values are record objects, and each record
	 * becomes one DeliveryData. For example
	 * {"RESULT_OK":"Y","delivery":[{"a":{"d_num":"5","d_nm":"Home"}}]} gives one item with ID 5
	 * and title Home.
	 */
	public void setData(String jSonData) {
		
		ArrayList<DeliveryData> cdList = new ArrayList<DeliveryData>();
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				final Object element = objKeys.next();

				Logger.Log("O2O", element.toString());

				if (element.toString().equals("RESULT_OK")) {
					// A RESULT_OK of "N" empties the list and stops. Any other value skips the
					// key, and parsing continues with the remaining keys.
					if (objects.get(element.toString()).equals("N")) {
						adapter.clear();
						adapter.notifyDataSetChanged();

						return;
					}
					continue;
				}

				if (element.toString().contains("deli")) {
					JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger.Log("O2O", jsonArray.toString());
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject subObject = jsonArray.getJSONObject(index);
						Iterator<?> subObjectKeys = subObject.keys();
						while (subObjectKeys.hasNext()) {
							// A new DeliveryData is made for every record inside an array element,
							// not one per element.
							DeliveryData deliveryData = new DeliveryData();
							final Object subElement = subObjectKeys.next();
							JSONObject json = (JSONObject) subObject.get(subElement.toString());
							Logger.Log("O2O" + "index = " + index, json.toString());

							Iterator<?> productKeys = json.keys();
							Logger.Log("O2O" + "productKeys = ", productKeys.toString());
							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();
								// Only these six fields are copied; other keys in a record are
								// ignored.
								if (productElement.toString().equals("rnum")) {
									deliveryData.setNumber((json.getString(productElement.toString())));
								}
								if (productElement.toString().equals("totalno")) {
									deliveryData.setTotalCnt(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("d_nm")) {
									deliveryData.setTitle((json.getString(productElement.toString())));
								}
								if (productElement.toString().equals("d_num")) {
									deliveryData.setID(json.getString(productElement.toString()));
								}

								if (productElement.toString().equals("addr")) {
									deliveryData.setAddress2((json.getString(productElement.toString())));
								}

								if (productElement.toString().equals("bd_yn")) {
									deliveryData.setDefaultDelivery((json.getString(productElement.toString())));
								}

							}
							cdList.add(deliveryData);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (java.lang.IllegalStateException e) {
			e.printStackTrace();
		}

		adapter.clear();
		adapter.addAll(cdList);
		adapter.notifyDataSetChanged();

		return;
	}

	/**
	 * Relies on ArrayAdapter to inflate delivery_list_item and fill its title view, then
	 * overwrites the three text views from the item and wires the delete area.
	 */
	private class DelivereyAdapter extends ArrayAdapter<DeliveryData> {

		private PositionListener mPL;

		public DelivereyAdapter(List<DeliveryData> datas, PositionListener pl) {
			super(DeliveryListActivity.this, R.layout.delivery_list_item,
					R.id.delivery_list_item_title, datas);
			mPL = pl;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);

			// super.getView hands back convertView when recycling, so a holder is built and tagged
			// only on newly inflated rows.
			if (v != convertView && v != null) {
				ViewHolder holder = new ViewHolder();

				LinearLayout llDelete1 = (LinearLayout) v.findViewById(R.id.item_delete);

				llDelete1.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						// Returning false leaves the long press unconsumed.
						return false;
					}

				});

				TextView tvAddress1 = (TextView) v.findViewById(R.id.delivery_list_item_title);
				TextView tvAddress2 = (TextView) v.findViewById(R.id.delivery_list_item_name);
				TextView tvAddress3 = (TextView) v.findViewById(R.id.delivery_list_item_detail);
				holder.Address1 = tvAddress1;
				holder.Address2 = tvAddress2;
				holder.Address3 = tvAddress3;
				holder.llDelete = llDelete1;
				v.setTag(holder);

			}

			
			final int pos = position;

			ViewHolder holder = (ViewHolder) v.getTag();

			// Title goes into the first view, Address1 into the second and Address2 into the
			// third.
			holder.Address1.setText(getItem(position).getTitle());
			holder.Address2.setText(getItem(position).getAddress1());
			holder.Address3.setText(getItem(position).getAddress2());

			// A new listener is set on every bind so that a recycled row reports its current
			// position rather than the one it was first built for.
			holder.llDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPL != null) {
						mPL.sendMessage(pos);
					}
				}
			});

			return v;
		}

		private class iHolder {
			private TextView tvAddress1;
			private TextView tvAddress2;
			private TextView tvAddress3;
			private int iPos;
		}
	}

	/**
	 * Caches a row's views in its tag so that rebinding needs no findViewById calls.
	 */
	private class ViewHolder {
		public TextView Address1;
		public TextView Address2;
		public TextView Address3;
		public int ipos;
		public LinearLayout llDelete;

	}

}
