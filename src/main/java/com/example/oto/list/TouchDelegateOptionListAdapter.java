/*
 * Shows strings in common_item_scrollview rows, each a CommonOptionViewHolizontalScrollView
 * initialised with the text and its position. Its two listener fields start as no-op
 * implementations, and the click-event listener is handed to a row only when that row is inflated,
 * so assigning mListener after rows exist does not reach them. Each bind also sets the moved state
 * from the holder's bMoved and attaches a click handler that shows a toast.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.example.oto.utils.CommonOptionViewHolizontalScrollView;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class TouchDelegateOptionListAdapter extends ArrayAdapter<String> {
	public ArrayList<String> items;
	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;
	
	public TouchDelegateOptionListAdapterListener mListener;
	
	public TouchDelegateMoveAdapterListener _tListener;
	
	public interface TouchDelegateOptionListAdapterListener{
		public void sendMessage(int index);
	}
	
	public interface TouchDelegateMoveAdapterListener{
		public void sendMessage(int index, boolean bMoved);
	}
	
	
	
	public TouchDelegateOptionListAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		contextThis = context;
		// Both listeners do nothing
		mListener = new TouchDelegateOptionListAdapterListener(){

			@Override
			public void sendMessage(int index) {
			}
		};
		
		_tListener = new TouchDelegateMoveAdapterListener(){

			@Override
			public void sendMessage(int index, boolean bMoved) {
			}
			
		};
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v=convertView;
		final HolizontalScrollViewHolder holder;
		if(v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.common_item_scrollview, null);
			
			holder = new HolizontalScrollViewHolder();

			holder.holder1st = (CommonOptionViewHolizontalScrollView)v.findViewById(R.id.testview1);
			// Passed once per inflated row; a recycled row keeps the listener reference it got
			// here, even if mListener is reassigned later.
			holder.holder1st.setOnClickEvent(mListener);
			
			v.setTag(holder);
		}else{
			holder = (HolizontalScrollViewHolder)v.getTag();
		}
		final int itemPosition = position;
		String tempItem = items.get(position);
		
		// A null entry skips setInit and the moved state, so a recycled row keeps whatever its
		// previous item set.
		if(tempItem != null){
			holder.holder1st.setInit(items.get(position) + "", itemPosition);
			if(holder.bMoved){
				holder.holder1st.setMoved(1);
			}else{
				holder.holder1st.setMoved(0);
			}
		}
		
		holder.holder1st.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the fixed text SELECT; the third argument is taken as the toast duration.
				Toast.makeText(contextThis, "SELECT", 500).show();
			}
		});
		return v;
	}
	
	
	public class HolizontalScrollViewHolder{
		public CommonOptionViewHolizontalScrollView holder1st;
		/**
		 * Starts false in each new holder; getView maps it to setMoved(1) when true and
		 * setMoved(0) when false.
		 */
		public boolean bMoved = false;
	}
	
}
