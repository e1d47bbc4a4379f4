/*
 * Displays one item in the order processing status list. The constructor inflates the row layout
 * and init looks up the image, count badge, state, title and price views, after which the owner
 * fills them through the setters. No click handling is attached in this class, so the row only
 * displays the data it is given.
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
 * Desc : 주문 처리 현황 각 아이템
 */

public class OrderCancelItem extends RelativeLayout{

    private ImageView ivItem;
    private ImageView ivItemBack;

    private TextView tvItemCnt;
    private TextView tvItemTitle;
    private TextView tvItemPrice;
    private TextView tvItemState;

    private PositionListenerType2 mListener;

    private Button btnCancel;
    private Button btnAllCancel;
    private Button btnReturn;
    private Button btnAllReturn;

    private RelativeLayout rlFooter;

    private int iHolderPosition;

    private ProgressBar pb;

    public OrderCancelItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mypage_order_cancel_items , this);
        mContext = context;
        init();
    }

    public OrderCancelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mypage_order_cancel_items , this);
        mContext = context;
        init();
    }

    public OrderCancelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.mypage_order_cancel_items , this);
        mContext = context;
        init();
    }

    private Context mContext;

    /*
     * Desc : 아이템 구성뷰 초기화
     */
    public void init(){
        ivItem = (ImageView)findViewById(R.id.item_img);
        ivItemBack = (ImageView)findViewById(R.id.item_cnt_back);
        tvItemCnt = (TextView)findViewById(R.id.item_cnt);
        tvItemState = (TextView)findViewById(R.id.item_state);
        tvItemTitle = (TextView)findViewById(R.id.item_title);
        tvItemPrice = (TextView)findViewById(R.id.item_price);

        // Progress bar handed to ImgLoader together with the image view on each image load.
        pb = (ProgressBar)findViewById(R.id.img_prog);
    }

    public void setItemImage(Activity activity , String resourceNM){
        // An empty string skips loading; resourceNM must not be null because length() is called on
        // it directly.
        if(resourceNM.length() > 0){

            // A new ImgLoader is built for every call, using the view's own context.
            ImgLoader loader = new ImgLoader(getContext());
            loader.DisplayImage(resourceNM , activity , ivItem , pb);
        }
    }

    public void setTitle(String text){
        tvItemTitle.setText(text);
    }

    public void setPrice(String text){
        tvItemPrice.setText(text);
    }

    public void setState(String text){
        tvItemState.setText(text);
    }

    public void setIHolderNumber(int pos){
        this.iHolderPosition = pos;
    }

    public void setItemCnt(int cnt){
        // Only counts above one get a badge: 3 shows "+3" with its background visible, while 1 or
        // 0 clears the text and hides the background.
        if(cnt > 1) {
            tvItemCnt.setText("+" + cnt);
            ivItemBack.setVisibility(View.VISIBLE);
        }
        else{
            tvItemCnt.setText("");
            ivItemBack.setVisibility(View.GONE);
        }
    }

}
