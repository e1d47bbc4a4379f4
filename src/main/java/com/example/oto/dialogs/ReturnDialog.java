/*
 * Lets the user pick one of five return reasons and returns the choice to the caller. The five
 * TextViews act as a single-choice group. Each click goes through setSelection, which clears every
 * option, marks the chosen one, and shows the free-text field only for the fifth. The OK button
 * sends the chosen index as "TYPE" and any typed text as "OTHER" with RESULT_OK; back returns
 * RESULT_CANCELED.
 */
package com.example.oto.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.utils.LineEditText;
import com.jalnobex.chaoshi.R;

public class ReturnDialog extends Activity {

	private int cnt = 1;
	private final int total = 5;
	private ListView lvList;
	private ImageView ivClose;
	private RelativeLayout rlNext;
	private TextView tvDialogReturnA, tvDialogReturnB, tvDialogReturnC, tvDialogReturnD, tvDialogReturnE;
	private LineEditText otherReason;
	private View main, login, findpass, auth, phoneinfo, input_userinfo;
	private String reasonStr = "";
	/**
	 * -1 means no reason has been chosen yet, and OK sends it as is in that case.
	 */
	private int curIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.return_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// The caller supplies the prompt text as the "contents" extra.
		String contents = this.getIntent().getStringExtra("contents");
		TextView tvContents = (TextView) findViewById(R.id.dialog_contents);
		tvContents.setText(contents);

		Button btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("TYPE", curIndex);
				// OTHER is added whenever the field holds text, whatever curIndex is, because
				// hiding the field in setSelection does not clear it.
				if(!TextUtils.isEmpty(otherReason.getText().toString())){
					intent.putExtra("OTHER", otherReason.getText().toString());
				}
                setResult(RESULT_OK, intent);
                finish();
			}
		});
		
		tvDialogReturnA = (TextView) findViewById(R.id.dialog_select_a);
		tvDialogReturnB = (TextView) findViewById(R.id.dialog_select_b);
		tvDialogReturnC = (TextView) findViewById(R.id.dialog_select_c);
		tvDialogReturnD = (TextView) findViewById(R.id.dialog_select_d);
		tvDialogReturnE = (TextView) findViewById(R.id.dialog_select_e);
		tvDialogReturnA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isSelected check skips a click on the option that is already chosen.
				if(!tvDialogReturnA.isSelected()){
					setSelection(0);
				}
			}
		});
		tvDialogReturnB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tvDialogReturnB.isSelected()){
					setSelection(1);
				}
			}
		});
		tvDialogReturnC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tvDialogReturnC.isSelected()){
					setSelection(2);
				}
			}
		});
		tvDialogReturnD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tvDialogReturnD.isSelected()){
					setSelection(3);
				}
			}
		});
		tvDialogReturnE.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tvDialogReturnE.isSelected()){
					setSelection(4);
				}
			}
		});

		// setSelection uses this field, so it must be assigned before any option can be clicked.
		// Clicks are delivered only after onCreate returns.
		otherReason = (LineEditText) findViewById(R.id.dialog_select_option);
	}
	
	/**
	 * Clears all five selections and hides the text field first, so exactly one option ends up
	 * selected for an index of 0 to 4. Any other index leaves none selected.
	 */
	public void setSelection(int index){
		curIndex = index;
		tvDialogReturnA.setSelected(false);
		tvDialogReturnB.setSelected(false);
		tvDialogReturnC.setSelected(false);
		tvDialogReturnD.setSelected(false);
		tvDialogReturnE.setSelected(false);
		otherReason.setVisibility(View.GONE);
		if(index == 0){
			tvDialogReturnA.setSelected(true);
		}
		if(index == 1){
			tvDialogReturnB.setSelected(true);
		}
		if(index == 2){
			tvDialogReturnC.setSelected(true);
		}
		if(index == 3){
			tvDialogReturnD.setSelected(true);
		}
		if(index == 4){
			tvDialogReturnE.setSelected(true);
			otherReason.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

}
