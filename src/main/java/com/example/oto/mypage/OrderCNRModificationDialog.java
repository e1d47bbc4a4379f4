/*
 * Confirmation dialog for cancelling or returning everything at once, run as an Activity for a
 * result. The "TITLE" extra picks the heading and question text. OK returns RESULT_OK with that
 * same string under "TYPE", and Cancel returns RESULT_CANCELED with an empty Intent.
 */
package com.example.oto.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class OrderCNRModificationDialog extends Activity {

	private Button btnOK, btnCancel;
	private TextView tvTitle, tvSubtitleA, tvSubtitleB;
	private TextView  tvEditMinus, tvEditPlus, tvCnt;
	private TextView  tvSubtitleA_Right;
	private RelativeLayout rlCntLayout;
	private Bundle data;
	private String type;
	private String title, contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_cancel_return_dialog_fix);

		// Clears the window background so only the dialog layout's own shape is drawn.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent); 

		type = getIntent().getStringExtra("TITLE");
		// The caller must supply "TITLE". Any value containing "CANCEL" gives the cancel-all text,
		// and every other value gives the return-all text.
		if(type.contains("CANCEL")){
			title = "全部取消";
			contents = "确定要将当前商品取消吗？";
		}else{
			title = "全部退货";
			contents = "确定要将当前商品退货吗？";
		}

		tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvTitle.setText(title);
		tvSubtitleA = (TextView) findViewById(R.id.dialog_subtitle_a);
		tvSubtitleA.setText(contents);

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mI = new Intent();
				setResult(RESULT_CANCELED,mI);
				finish();
			}
		});
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mI = new Intent();				
				// Echoes the caller's own value, so the result tells which of the two actions was
				// confirmed.
				mI.putExtra("TYPE", type);
				setResult(RESULT_OK,mI);
				finish();
			}
		});
	}
}
