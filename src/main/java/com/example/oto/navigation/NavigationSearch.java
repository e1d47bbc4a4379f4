/*
 * A search bar with a text field, a search icon, a clear icon and a cancel area. Submitting a
 * search, either by tapping the search icon or through the keyboard's search action, sends the
 * left event with a Bundle whose RESULT key holds the current text. Tapping the cancel area sends
 * the right event with an empty RESULT. A text watcher keeps the clear icon visible only while the
 * field holds text, and tapping the clear icon empties the field.
 */
package com.example.oto.navigation;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventBundleListener;
import com.jalnobex.chaoshi.R;

public class NavigationSearch extends RelativeLayout
{
	private Context mContext;
	private Constants.NavigationEvent curEvent;
	private Type3EventBundleListener mListener;
	private ImageView ivClear,ivSearch;
	private EditText etSearch;
	private RelativeLayout rlOption;
	
	public NavigationSearch(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.navigation_search_common, this);
		setInit();
	}

	public NavigationSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_search_common, this);
		setInit();
	}
	
	public NavigationSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.navigation_search_common, this);
		setInit();
	}
	
	public void setListener(Type3EventBundleListener listener)
	{
		this.mListener=listener;
	}
	
	public void setHint(final String text)
	{
		etSearch.setHint(text);
	}
	
	public void setText(final String text)
	{
		etSearch.setText(text);
	}
	
	public String getText()
	{
		return etSearch.getText().toString();
	}
	
	public void setInit()
	{		
		ivSearch=(ImageView)findViewById(R.id.navigation_bar_search_search);
		ivSearch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{				
				if(mListener!=null)
				{
					// The text is read at tap time, so an empty field still sends the callback,
					// with an empty RESULT string.
					Bundle data=new Bundle();
					data.putString("RESULT", etSearch.getText().toString());
					mListener.sendMessage(EnumsData.Type3Event.left, data);
				}
			}
		});
		
		etSearch=(EditText)findViewById(R.id.navigation_bar_search_input);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) 
			{
				// Returns true only for IME_ACTION_SEARCH, marking that action as consumed even
				// when no listener is set. Every other action returns false and is left to the
				// framework.
				boolean flag=false;
				switch(actionId)
				{
					case EditorInfo.IME_ACTION_SEARCH:
						if(mListener!=null)
						{
							Bundle data=new Bundle();
							data.putString("RESULT", etSearch.getText().toString());
							mListener.sendMessage(EnumsData.Type3Event.left, data);
						}
						flag=true;
						break;
				}
				return flag;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			// Only fires on text changes, which happen after setInit has assigned ivClear below.
			// For example, typing one letter shows the icon, and deleting it hides the icon again.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				if(etSearch.getText().toString().length()>0)
				{
					ivClear.setVisibility(View.VISIBLE);
				}
				else
				{
					ivClear.setVisibility(View.GONE);
				}
			}
		});
		
		ivClear=(ImageView)findViewById(R.id.navigation_bar_search_cancel);
		ivClear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Setting empty text also fires the watcher, which hides the icon. The explicit
				// GONE means the result does not depend on that.
				etSearch.setText("");
				ivClear.setVisibility(View.GONE);				
			}
		});
		// Starts hidden because the watcher reacts only to later changes, not to the field's
		// initial state.
		ivClear.setVisibility(View.GONE);
				
		rlOption=(RelativeLayout)findViewById(R.id.navigation_cancel);
		rlOption.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
				{
					Bundle data=new Bundle();
					// Cancel sends an empty RESULT rather than the typed text, so listeners read
					// the same key for both events.
					data.putString("RESULT", "");
					mListener.sendMessage(EnumsData.Type3Event.right, data);
				}
			}
		});
	}
}
