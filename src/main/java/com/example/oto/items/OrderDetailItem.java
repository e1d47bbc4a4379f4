/*
 * Shows one item of an order's detail list with cancel, return and change buttons whose taps are
 * reported as an action code plus the row position. init binds the views and wires the three
 * button listeners once. The owner then sets the position, image, texts and count, and picks which
 * buttons appear through the visibility setters, each of which touches only the buttons it names.
 * setFooter shows or hides the footer layout separately. setBtnAllUnable is the only method here
 * that changes enabled state and labels, and none of the others restores them.
 */
package com.example.oto.items;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImgLoader;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

/*
 * Desc : 주문내역 상세 아이템 (FOOTER역할)
 */

public class OrderDetailItem extends RelativeLayout{

    private ImageView ivItem;
    private ImageView ivItemBack;

    private TextView tvItemCnt;
    private TextView tvItemTitle;
    private TextView tvItemPrice;

    private PositionListenerType2 mListener;
    /**
     * Set only when setItemImage gets a non-empty URL; read through getUrl.
     */
    private String _url = "";

    private Button btnCancel;
    private Button btnAllCancel;

    private Button btnReturn;
    private Button btnAllReturn;

    private Button btnChange;

    private RelativeLayout rlFooter;

    /**
     * Position sent as the second argument of every button callback; it is read at tap time.
     */
    private int iHolderPosition;

    private ProgressBar pb;

    public OrderDetailItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mypage_order_detailed_items , this);
        mContext = context;
        init();
    }

    public OrderDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mypage_order_detailed_items , this);
        mContext = context;
        init();
    }

    public OrderDetailItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.mypage_order_detailed_items , this);
        mContext = context;
        init();
    }

    private Context mContext;

    public void init(){
        ivItem = (ImageView)findViewById(R.id.item_img);
        ivItemBack = (ImageView)findViewById(R.id.item_cnt_back);
        tvItemCnt = (TextView)findViewById(R.id.item_cnt);
        tvItemTitle = (TextView)findViewById(R.id.item_title);
        tvItemPrice = (TextView)findViewById(R.id.item_price);

        btnCancel = (Button)findViewById(R.id.item_cancel);
        btnReturn = (Button)findViewById(R.id.item_return);
        btnChange = (Button)findViewById(R.id.item_change);

        btnCancel.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Action code 0 for the cancel button; the codes 0, 1 and 2 are how the listener
                // tells the three buttons apart.
                if(mListener != null) mListener.sendMessage(0 , iHolderPosition);

            }

        });

        btnReturn.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Code 1 for the return button.
                if(mListener != null) mListener.sendMessage(1 , iHolderPosition);
            }

        });

        btnChange.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Code 2 for the change button.
                if(mListener != null) mListener.sendMessage(2, iHolderPosition);

            }

        });

        rlFooter = (RelativeLayout)findViewById(R.id.btn_footer);
        btnAllCancel = (Button)findViewById(R.id.item_all_cancel);
        btnAllReturn = (Button)findViewById(R.id.item_all_return);

        pb = (ProgressBar)findViewById(R.id.img_prog);
    }

    public void setListener(PositionListenerType2 listener){
        this.mListener = listener;
    }

    public String getUrl(){
        return _url;
    }

    public void setItemImage(Activity activity , String resourceNM){
        if(resourceNM.length() > 0){

            ImgLoader loader = new ImgLoader(getContext());
            loader.DisplayImage(resourceNM , activity , ivItem , pb);
            // Recorded after the load call, so getUrl returns the last non-empty URL passed in.
            _url = resourceNM;
        }
    }




    public void setItemCnt(int cnt){
        // Unlike the order cancel rows, a count of 1 already shows a badge: 1 gives "+1", and only
        // 0 or less clears it.
        if(cnt > 0){
            tvItemCnt.setText("+" + cnt);
            ivItemBack.setVisibility(View.VISIBLE);
        }
        else{
            tvItemCnt.setText("");
            ivItemBack.setVisibility(View.GONE);
        }
    }

    public void setTitle(String text){
        tvItemTitle.setText(text);
    }

    public void setFooter(boolean flag){
        if(flag)rlFooter.setVisibility(View.VISIBLE);
        else rlFooter.setVisibility(View.GONE);

    }

    public void setPrice(String text){
        tvItemPrice.setText(text);
    }

    public void setIHolderNumber(int pos){
        this.iHolderPosition = pos;
    }

    /**
     * true shows all three action buttons and false hides all three.
     */
    public void setBtnVisible(boolean flag){
        if(flag) {
            btnCancel.setVisibility(View.VISIBLE);
            btnReturn.setVisibility(View.VISIBLE);
            btnChange.setVisibility(View.VISIBLE);
        }else{
            btnCancel.setVisibility(View.GONE);
            btnReturn.setVisibility(View.GONE);
            btnChange.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the cancel button as it is and switches return and change together.
     */
    public void setBtnReturnVisible(boolean flag){
        if(flag) {
            btnReturn.setVisibility(View.VISIBLE);
            btnChange.setVisibility(View.VISIBLE);
        }else{
            btnReturn.setVisibility(View.GONE);
            btnChange.setVisibility(View.GONE);
        }
    }

    /*
    *
    * 각 아이템 하단 버튼 그룹 활성화
    */
    public void setBtnEnable(boolean flag){
        // Picks one of two button sets: true shows only cancel, while false shows return and
        // change and hides cancel.
        if(flag){
            btnCancel.setVisibility(View.VISIBLE);
            btnReturn.setVisibility(View.GONE);
            btnChange.setVisibility(View.GONE);
        }else{
            btnReturn.setVisibility(View.VISIBLE);
            btnChange.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Switches only the change button; return and cancel keep their state.
     */
    public void setBtnReturn(boolean flag){
        if(flag){
            btnChange.setVisibility(View.VISIBLE);
        }else{
            btnChange.setVisibility(View.GONE);
        }
    }

    public void setBtnAllUnable(){
        btnCancel.setVisibility(View.GONE);
        btnChange.setVisibility(View.GONE);

        // Return stays visible but disabled with a new label, while cancel and change are hidden.
        // Change is also disabled and relabelled, so a later call that shows it again displays it
        // in that state.
        btnReturn.setEnabled(false);
        btnReturn.setText("退货处理中");

        btnChange.setEnabled(false);
        btnChange.setText("更改处理中");
    }
}
