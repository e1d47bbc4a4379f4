/*
 * Dialog Activity for choosing how many units of one order line to cancel or return. It reads a
 * "DATA" bundle carrying COUNT, PRICE and POS, plus an optional "TYPE" string. The minus and plus
 * controls keep the shown count between 1 and COUNT. OK writes the chosen count into that same
 * bundle under "RETURN" and hands the bundle and POS back with RESULT_OK. A COUNT of -1 hides the
 * counter.
 */
package com.example.oto.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class OrderModificationDialog extends Activity {

	private Button btnOK, btnCancel;
	private TextView tvTitle, tvSubtitleA, tvSubtitleB;
	private TextView  tvEditMinus, tvEditPlus, tvCnt;
	private TextView  tvSubtitleA_Right;
	private RelativeLayout rlCntLayout;
	private Bundle data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cancel_return_dialog_fix);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent); 

		// The extras must hold a "DATA" bundle, and every later step reads from it.
		data = getIntent().getExtras().getBundle("DATA");
		String type = getIntent().getStringExtra("TYPE");
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		// The title changes only when TYPE contains "CANCEL"; otherwise the layout's own title
		// stays.
		if(!TextUtils.isEmpty(type))
		{
			if(type.contains("CANCEL")){
				tvTitle.setText("取消");
			}
		}

		tvSubtitleA = (TextView) findViewById(R.id.dialog_subtitle_a);
		tvSubtitleA_Right = (TextView) findViewById(R.id.dialog_subtitle_a_right);
		tvSubtitleB = (TextView) findViewById(R.id.dialog_subtitle_b);
		rlCntLayout = (RelativeLayout) findViewById(R.id.dialog_subtitle_b_layout);
		tvEditMinus= (TextView) findViewById(R.id.common_edit_minus);
		// The listener uses tvCnt, which is assigned further down. This works because clicks can
		// only arrive after onCreate returns.
		tvEditMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int curCnt = Integer.parseInt(tvCnt.getText().toString());
				// Decrements but never goes below 1, e.g. 1 becomes 0 and is shown as 1. parseInt
				// needs the shown text to be a plain integer.
				tvCnt.setText(""+(--curCnt < 1 ? 1 : curCnt));
			}
		});
		tvEditPlus= (TextView) findViewById(R.id.common_edit_plus);
		tvEditPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int curCnt = Integer.parseInt(tvCnt.getText().toString());
				// Increments but caps at COUNT, e.g. with COUNT 3, a shown 3 becomes 4 and is
				// shown as 3.
				tvCnt.setText(""+(++curCnt > data.getInt("COUNT") ? data.getInt("COUNT") : curCnt));
			}
		});
		tvCnt = (TextView) findViewById(R.id.common_edit_cnt);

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
				// The chosen amount goes back as the displayed text, a String, not an int.
				data.putString("RETURN", tvCnt.getText().toString());
				mI.putExtra("DATA", data);
				// POS is read with getString, so the caller has to store it as a String.
				mI.putExtra("POS", data.getString("POS"));
				setResult(RESULT_OK,mI);
				finish();
			}
		});

		// -1 marks an item with no quantity choice. Otherwise the counter starts at the maximum
		// COUNT.
		if(data.getInt("COUNT") == -1){
			rlCntLayout.setVisibility(View.GONE);
		}else{
			rlCntLayout.setVisibility(View.VISIBLE);
			tvCnt.setText(""+data.getInt("COUNT"));
		}
		tvSubtitleA_Right.setText(data.getString("PRICE"));
	}
}
