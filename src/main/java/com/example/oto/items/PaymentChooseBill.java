/*
 * Lets the user opt into a receipt and type a name for it. Tapping the row toggles a check image
 * and shows or hides the name input, getText returns what was typed, and billClear puts everything
 * back to the unchecked, collapsed state. The check image's selected state decides whether the
 * input area is visible, so the code here changes both together.
 */
package com.example.oto.items;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.oto.utils.CommonEditText;
import com.jalnobex.chaoshi.R;

/*
 * Desc : 영수증 정보 입력 뷰
 */

public class PaymentChooseBill extends LinearLayout{


    private LinearLayout packingLayout;

	private LinearLayout llBody;

    private ImageView ivPacking;

	private LinearLayout editLayout;
	private CommonEditText etName;

    /**
     * Created during field initialization, so it posts to the looper of the thread that constructs
     * the view. The toggle runs when that looper handles the message, after the click callback has
     * returned.
     */
    private Handler checkHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(ivPacking.isSelected()){
                ivPacking.setSelected(false);
				editLayout.setVisibility(View.GONE);
            }else{
                ivPacking.setSelected(true);
				editLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    public PaymentChooseBill(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.payment_bill_method , this);
        mContext = context;
        init();
    }

    public PaymentChooseBill(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.payment_bill_method , this);
        mContext = context;
        init();
    }

    public PaymentChooseBill(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.payment_bill_method , this);
        mContext = context;
        init();
    }

    private Context mContext;

    /*
     * Desc : 신청 뷰 구성 요소, 이벤트 리스너 초기화
     */
    public void init(){
        packingLayout = (LinearLayout)findViewById(R.id.bill_layout);
		editLayout = (LinearLayout) findViewById(R.id.bill_layout_enable);
        ivPacking = (ImageView)findViewById(R.id.bill_check);

        packingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The tap only posts an empty message; the handler does the toggle.
                checkHandler.sendEmptyMessage(0);
            }
        });

		etName = (CommonEditText) findViewById(R.id.bill_name);
		// The hint and a length of 20 are applied to the name field once, at init.
		etName.setHint("请输入个人姓名或公司抬头");
		etName.setLen(20);
    }

	public String getText(){
		return etName.getText();
	}

    /*
     * Desc : 입력 내용을 지우고 꺼져있는 상태로 초기화
     */
    public void billClear(){
		etName.setText("");
		// Also hides the keyboard, then collapses the input and unchecks the image so a cleared
		// view starts closed.
		etName.hideKyeboard();

        ivPacking.setSelected(false);
		editLayout.setVisibility(View.GONE);
    }
}
