package com.example.oto.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.jalnobex.chaoshi.R;

import java.util.Calendar;

/**
 * Date picker dialog that reports the chosen date or a cancel to its host activity.
 */
public class DatePickerFragment extends DialogFragment{
	
	/**
	 * The host activity must implement this interface. The month is zero-based, as in Calendar and
	 * DatePicker, so January arrives as 0.
	 */
	public interface NoticeDialogListener{
		public void onDialogPositiveClick(DialogFragment dialog, int year, int month, int day);
		public void onDialogNegativeClick(DialogFragment dialog);
		}
	
    NoticeDialogListener m_Listener;
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
               // Instantiate the NoticeDialogListener so we can send events to the host
        	m_Listener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
               // The activity doesn't implement the interface, throw exception
               throw new ClassCastException(activity.toString()  + " must implement NoticeDialogListener");
        }
    }

	//UI의 참조를 위한 변수
	DatePicker m_datePicker;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(
			      R.layout.date_picker_dialog, null);
			   
		//직접 만든 layout을 이용하는 AlertDialog를 생성한다
    	AlertDialog builder = (new AlertDialog.Builder(getActivity())).create();
 
    	// The picker starts at today's date.
    	Calendar cal = Calendar.getInstance();

    	// date picker의 참조 획득
    	m_datePicker = (DatePicker) v.findViewById(R.id.datePicker1);
    	//달력을 초기화
    	m_datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)
    	    , cal.get(Calendar.DAY_OF_MONTH));
    	
    	// The AlertDialog has no buttons of its own. The layout's buttons report to the host and
    	// then dismiss the dialog.
    	Button btnNeg = (Button)v.findViewById(R.id.btn_cancel);
    	btnNeg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_Listener.onDialogNegativeClick(DatePickerFragment.this);
				dismiss();
			}});
    	
    	Button btnPos = (Button)v.findViewById(R.id.btn_ok);
    	btnPos.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so the host sees the picker's values while the
				// dialog is still showing.
				m_Listener.onDialogPositiveClick(DatePickerFragment.this, m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth());
				dismiss();
			}});
 
    	// 위에서 inflate한 layout을 추가한다.
    	builder.setView(v);
    	return builder;
    }

}
