/*
 * Shows the same order status row as the cancel list item, but inflated from a separate layout.
 * The price is shown in the MarqueeTextView found under item_price_mar instead of a plain
 * TextView. init binds the views once at construction, and the setters only write text, visibility
 * or an image into them; nothing here attaches click handling.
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

public class OrderCancelItemSe extends RelativeLayout{

    private ImageView ivItem;
    private ImageView ivItemBack;

    private TextView tvItemCnt;
    private TextView tvItemTitle;
    private MarqueeTextView tvItemPrice;
    private TextView tvItemState;

    private PositionListenerType2 mListener;

    private Button btnCancel;
    private Button btnAllCancel;
    private Button btnReturn;
    private Button btnAllReturn;

    private RelativeLayout rlFooter;

    private int iHolderPosition;

    private ProgressBar pb;

    public OrderCancelItemSe(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mypage_order_cancel_items_se , this);
        mContext = context;
        init();
    }

    public OrderCancelItemSe(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mypage_order_cancel_items_se , this);
        mContext = context;
        init();
    }

    public OrderCancelItemSe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.mypage_order_cancel_items_se , this);
        mContext = context;
        init();
    }

    private Context mContext;

    public void init(){
        ivItem = (ImageView)findViewById(R.id.item_img);
        ivItemBack = (ImageView)findViewById(R.id.item_cnt_back);
        tvItemCnt = (TextView)findViewById(R.id.item_cnt);
        tvItemState = (TextView)findViewById(R.id.item_state);
        tvItemTitle = (TextView)findViewById(R.id.item_title);
        // The cast requires the view with this id in the layout to be a MarqueeTextView, otherwise
        // construction fails with a ClassCastException.
        tvItemPrice = (MarqueeTextView)findViewById(R.id.item_price_mar);

        pb = (ProgressBar)findViewById(R.id.img_prog);
    }

    public void setItemImage(Activity activity , String resourceNM){
        // resourceNM must be non-null; an empty string just leaves the image untouched.
        if(resourceNM.length() > 0){

            ImgLoader loader = new ImgLoader(getContext());
            // Passes the activity and progress bar along with the target image view to ImgLoader;
            // a fresh loader is made per call.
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
        // The badge appears only for more than one piece: 2 shows "+2", while 0 or 1 clears the
        // text and hides the background image.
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
