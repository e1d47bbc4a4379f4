/*
 * Lays out one adapter row: setData clears the custom_list_item LinearLayout, then walks the
 * item's beans and turns each run starting at a Type "1" or "2" bean into a new
 * CustomLayoutDivideBig. The adapter calls setListener and setID before setData on each bind.
 */
package com.custom.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.oto.listener.BundleListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CustomLayoutItemView extends RelativeLayout {

	private Context mContext;
	public LinearLayout customLayout;
	public  BundleListener  BL;
	public  CustomLayoutBeanItem Items;
	public  int iHolderID;
	public CustomLayoutItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.custom_layout_view, this);
		mContext = context;
		setInit();
	}
    public CustomLayoutItemView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_view, this);
        mContext = context;
        setInit();
   }
    public CustomLayoutItemView(Context context, AttributeSet attr, int defStyle ) {
        super(context, attr, defStyle);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_view, this);
        mContext = context;
        setInit();
    }	
	public void setInit(){
		customLayout = (LinearLayout) findViewById(R.id.custom_list_item);
	}
	/**
	 * A null item, a null item list or a bean with a null Type throws NullPointerException.
	 */
	public void setData( CustomLayoutBeanItem _item){
			
		Items = _item;
		// Needed because the adapter recycles this view; without it each bind would append groups
		// after the previous row's.
		customLayout.removeAllViews();
			
			for(int i=0;i<_item.getItemList().size();i++){
		
				if( _item.getItemList().get(i).getType().equals("1") ||
						_item.getItemList().get(i).getType().equals("2")){
					// Group two items, or three when their types add up to at most 4
					ArrayList<CustomLayoutBean> _temp = new ArrayList<CustomLayoutBean>();
					_temp.add(_item.getItemList().get(i));
					if(i+1 < _item.getItemList().size())
						_temp.add(_item.getItemList().get(i+1));
					
					// The third bean is parsed only when it exists; near the end of the list the
					// beans left are grouped as they are.
					int	_TempCount = i+2 >= _item.getItemList().size() ? 5 :
											Integer.parseInt((_item.getItemList().get(i)).getType()) +
											Integer.parseInt((_item.getItemList().get(i+1)).getType()) +
											Integer.parseInt((_item.getItemList().get(i+2)).getType());

					// For Types 1,1,2,2,3: at i=0 the sum 1+1+2 is 4, so beans 0 to 2 group and i
					// becomes 2, then i++ gives 3; at i=3 fewer than three beans remain, the count
					// is 5, and beans 3 and 4 group.
					if(_TempCount<=4){
						_temp.add(_item.getItemList().get(i+2));
						i=i+2;
					}else{
						i=i+1;
					}
	
					// A fresh group view is built on every bind, so recycled rows do not reuse
					// earlier children.
					CustomLayoutDivideBig _CustomLayoutDivideBig = new CustomLayoutDivideBig(getContext());
					_CustomLayoutDivideBig.setData(_temp);
					customLayout.addView(_CustomLayoutDivideBig);
				}else if(_item.getItemList().get(i).getType().equals("3")){

					
				}else if(_item.getItemList().get(i).getType().equals("4")){

					
				}
			}
	}
	public void setListener(BundleListener bundleListener){
		
		BL = bundleListener;
	}
	public void setID( int mID){
		
		iHolderID = mID;
	}
}
