/*
 * Opens a title-less screen with a transparent window background that displays the yymmdd_dialog
 * layout. It reads, returns and stores no date itself.
 */
package com.example.oto.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.jalnobex.chaoshi.R;

public class AccountYYMMDDDialog  extends Activity {

    BitmapDescriptor mCurrentMarker;
    LocationClient mLocClient;
    
    private RelativeLayout rlEmail;
    private RelativeLayout rlPhone;
	private DatePicker m_datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yymmdd_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
