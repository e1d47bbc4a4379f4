/*
 * Shows a dialog-styled activity where the user picks a cancel or return reason and, when a count
 * is given, a quantity, then passes the choice back through setResult. onCreate reads the "DATA"
 * bundle from the launching intent, fills in the title, price and count, wires the counter and
 * reason buttons, and ends by selecting the first reason. setSelection keeps curIndex and
 * reasonStr in step with the highlighted option. The OK handler reads them to write "MSG" and
 * "RETURN" into that same bundle before returning it together with its "POS" value.
 */
package com.kh.wallmart.mypage.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.utils.LineEditText;
import com.jalnobex.chaoshi.R;

public class OrderCancelDialog extends Activity {

	private TextView tvTitle;
	private TextView tvSubtitleA;
	private TextView tvSubtitleA_Right;
	private TextView tvSubtitleB;
	private TextView tvSubtitleC;

	private TextView tvDialogReturnA;
	private TextView tvDialogReturnB;
	private TextView tvDialogReturnC;
	private TextView tvDialogReturnD;
	private TextView tvDialogReturnE;

	private TextView tvEditMinus;
	private TextView tvEditPlus;
	private TextView tvCnt;

	private RelativeLayout rlCntLayout;

	private Button btnCancel;
	private Button btnOK;

	/**
	 * Bundle received under "DATA"; it is edited in place and sent back as the result, so the
	 * caller's own keys return alongside "MSG" and "RETURN".
	 */
	private Bundle data;

	/**
	 * Text of the selected preset reason; setSelection sets it for indexes 0 to 3 only.
	 */
	private String reasonStr = "";
	/**
	 * Selected option, 0 to 4, or -1 until onCreate calls setSelection(0); index 4 means the typed
	 * reason in otherReason is used instead of reasonStr.
	 */
	private int curIndex = -1;

	private LineEditText otherReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.cancel_return_dialog_fix_se);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The launching intent must carry extras with a Bundle under "DATA"; its "TYPE" picks the
		// wording, and "COUNT", "PRICE" and "POS" are read further down.
		data = getIntent().getExtras().getBundle("DATA");
		String type = data.getString("TYPE");

		tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvSubtitleA = (TextView) findViewById(R.id.dialog_subtitle_a);
		tvSubtitleA_Right = (TextView) findViewById(R.id.dialog_subtitle_a_right);
		tvSubtitleB = (TextView) findViewById(R.id.dialog_subtitle_b);
		tvSubtitleC = (TextView) findViewById(R.id.dialog_subtitle_c);

		// Only a TYPE containing "RETURN" changes the title and third subtitle; an empty or other
		// type keeps the layout's default text.
		if (!TextUtils.isEmpty(type)) {
			if (type.contains("RETURN")) {
				tvTitle.setText("退货");
				tvSubtitleC.setText("申请退货后，请联系客服，协商核对具体退货事宜");
			}
		}

		rlCntLayout = (RelativeLayout) findViewById(R.id.dialog_subtitle_b_layout);

		tvEditMinus = (TextView) findViewById(R.id.common_edit_minus);
		tvEditMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowers the quantity by one but never below 1, e.g. 2 becomes 1 and 1 stays 1.
				int curCnt = Integer.parseInt(tvCnt.getText().toString());
				curCnt--;
				if (curCnt < 1) {
					curCnt = 1;
				}
				tvCnt.setText(curCnt + "");
			}
		});
		tvEditPlus = (TextView) findViewById(R.id.common_edit_plus);
		tvEditPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int curCnt = Integer.parseInt(tvCnt.getText().toString());
				curCnt++;
				// Caps the quantity at the caller's "COUNT", e.g. with COUNT 3 a press at 3 leaves
				// 3.
				if (curCnt > data.getInt("COUNT")) {
					curCnt = data.getInt("COUNT");
				}
				tvCnt.setText(curCnt + "");
			}
		});
		// Both counter handlers read tvCnt only when clicked, so assigning it after wiring them is
		// enough.
		tvCnt = (TextView) findViewById(R.id.common_edit_cnt);

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				// The free-text option returns what the user typed; every other option returns the
				// preset text stored by setSelection.
				if (curIndex == 4) {
					data.putString("MSG", otherReason.getText().toString());
				} else {
					data.putString("MSG", reasonStr);
				}
				// The quantity goes back as a string under "RETURN", taken from whatever the
				// counter shows, even when its row is hidden.
				data.putString("RETURN", tvCnt.getText().toString());

				intent.putExtra("DATA", data);
				intent.putExtra("POS", data.getString("POS"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// A COUNT of -1 hides the quantity row; otherwise the counter starts at the full count, so
		// by default the whole quantity is returned.
		if (data.getInt("COUNT") == -1) {
			rlCntLayout.setVisibility(View.GONE);
		} else {
			rlCntLayout.setVisibility(View.VISIBLE);
			tvCnt.setText("" + data.getInt("COUNT"));
		}

		tvSubtitleA_Right.setText(data.getString("PRICE"));

		tvDialogReturnA = (TextView) findViewById(R.id.dialog_select_a);
		tvDialogReturnB = (TextView) findViewById(R.id.dialog_select_b);
		tvDialogReturnC = (TextView) findViewById(R.id.dialog_select_c);
		tvDialogReturnD = (TextView) findViewById(R.id.dialog_select_d);
		tvDialogReturnE = (TextView) findViewById(R.id.dialog_select_e);

		tvDialogReturnA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tvDialogReturnA.isSelected()) {
					setSelection(0);
				}
			}
		});
		tvDialogReturnB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tvDialogReturnB.isSelected()) {
					setSelection(1);
				}
			}
		});
		tvDialogReturnC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tvDialogReturnC.isSelected()) {
					setSelection(2);
				}
			}
		});
		tvDialogReturnD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tvDialogReturnD.isSelected()) {
					setSelection(3);
				}
			}
		});
		tvDialogReturnE.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tvDialogReturnE.isSelected()) {
					setSelection(4);
				}
			}
		});

		// Must be looked up before setSelection(0) below, because setSelection changes this view's
		// visibility.
		otherReason = (LineEditText) findViewById(R.id.dialog_select_option);

		setSelection(0);
	}

	/**
	 * Highlights one of the five options for index 0 to 4: all options are cleared and the text
	 * field hidden first, then the matching option is selected. Index 4 shows the text field and
	 * leaves reasonStr unchanged; an index outside 0 to 4 leaves nothing selected.
	 */
	public void setSelection(int index) {
		curIndex = index;

		tvDialogReturnA.setSelected(false);
		tvDialogReturnB.setSelected(false);
		tvDialogReturnC.setSelected(false);
		tvDialogReturnD.setSelected(false);
		tvDialogReturnE.setSelected(false);

		otherReason.setVisibility(View.GONE);

		if (index == 0) {
			tvDialogReturnA.setSelected(true);
			reasonStr = tvDialogReturnA.getText().toString();
		}
		if (index == 1) {
			tvDialogReturnB.setSelected(true);
			reasonStr = tvDialogReturnB.getText().toString();
		}
		if (index == 2) {
			tvDialogReturnC.setSelected(true);
			reasonStr = tvDialogReturnC.getText().toString();
		}
		if (index == 3) {
			tvDialogReturnD.setSelected(true);
			reasonStr = tvDialogReturnD.getText().toString();
		}
		if (index == 4) {
			tvDialogReturnE.setSelected(true);
			otherReason.setVisibility(View.VISIBLE);
		}
	}
}
