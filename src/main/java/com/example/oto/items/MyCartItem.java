/*
 * Shows one row of the shopping cart list and reports taps back to its owner by row position. The
 * constructor inflates the row layout and init binds its views. The owner then stores the position
 * with setIHolderNumber and fills the image, name, price, count or weight through the setters. A
 * tap notifies the click listener and then flips the selection flag image. A long press notifies
 * the long-press listener, and count box changes are passed on with the new count and the stored
 * position.
 */
package com.example.oto.items;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImageLoader;
import com.example.oto.function.ImgLoader;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.utils.CommonEditCountBoxSmall;
import com.jalnobex.chaoshi.R;

/*
 * Desc : 장바구니 메인 리스트 아이템
 */

public class MyCartItem extends RelativeLayout {

    private ImageView ivItem;
    private ImageView ivSelected;

    private TextView tvItemName;
    private TextView tvItemPrice;

    private RelativeLayout rlLayout;

    private PositionListener mListener;
    private PositionListenerType2 mCNTListener;
    private PositionListener mListenerLong;

    private CommonEditCountBoxSmall countBox;

    /**
     * Row index sent with every callback; it is read when each event fires, so a reused row
     * reports whatever position was last set.
     */
    private int iHolderPosition;

    private ProgressBar pb;


    private TextView tvWeight;

    /**
     * Image URL recorded only by the Activity overload of setItemImage; stays empty until that
     * overload gets a non-empty string.
     */
    private String _url = "";

    public MyCartItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.my_cart_detailed_item, this);
        mContext = context;
        init();
    }

    public MyCartItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_cart_detailed_item, this);
        mContext = context;
        init();
    }

    public MyCartItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.my_cart_detailed_item, this);
        mContext = context;
        init();
    }

    private Context mContext;

    /*
     * Desc : 아이템 구성뷰 초기화
     */
    public void init() {
        rlLayout = (RelativeLayout) findViewById(R.id.btn_layout);
        ivItem = (ImageView) findViewById(R.id.my_cart_detailed_view_item_img);

        ivSelected = (ImageView) findViewById(R.id.my_cart_detailed_view_selected_flag);

        tvItemName = (TextView) findViewById(R.id.my_cart_detailed_item_name);
        tvItemPrice = (TextView) findViewById(R.id.my_cart_detailed_item_discount_price);

        countBox = (CommonEditCountBoxSmall) findViewById(R.id.cart_item_cnt);

        rlLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.sendMessage(iHolderPosition);
                }
                // The listener is called before the flag flips, so if it reads getSelected it sees
                // the state from before this tap.
                setSelected(Boolean.valueOf(!getSelected()));
            }
        });

        rlLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mListenerLong != null) {
                    mListenerLong.sendMessage(iHolderPosition);
                }
                // Returning true marks the long press as consumed, so Android does not also
                // deliver a click and the selection does not toggle.
                return true;
            }
        });

        // Adapts the count box's one-value callback to the two-value cart listener by adding this
        // row's position.
        PositionListener pl = new PositionListener() {

            @Override
            public void sendMessage(int strItem) {
                mCNTListener.sendMessage(strItem, iHolderPosition);
            }
        };

        pb = (ProgressBar) findViewById(R.id.my_cart_detailed_view_progress);

        countBox.setListener(pl);

        tvWeight = (TextView) findViewById(R.id.cart_item_weight);
        tvWeight.setVisibility(View.GONE);

    }

    public void setCntListener(PositionListenerType2 listener) {
        mCNTListener = listener;
    }

    public void setListener(PositionListener listener) {
        mListener = listener;
    }

    public void setLongListener(PositionListener listener) {
        mListenerLong = listener;
    }

    public void setItemImage(String resourceNM) {
        // A null or empty name starts no load and leaves the image view as it was.
        if (resourceNM != null && resourceNM.length() > 0) {
            ImageLoader loader = new ImageLoader(mContext);
            loader.DisplayImage(resourceNM, R.drawable.thum_sq_default_320, ivItem);
        }
    }

    public String getUrlString() {
        return _url;
    }

    public void setItemImage(Activity activity, String resourceNM) {
        if (resourceNM != null && resourceNM.length() > 0) {
            ImgLoader loader = new ImgLoader(mContext);
            loader.DisplayImage(resourceNM, activity, ivItem, pb);
            // Stored after the load call, so getUrlString reports the last non-empty URL given
            // here.
            _url = resourceNM;
        }
    }


    public void setIHolderNumber(int pos) {
        this.iHolderPosition = pos;
    }

    /**
     * Takes a boxed Boolean, so it overloads View.setSelected(boolean) instead of overriding it. A
     * call with a primitive boolean reaches the View method and does not touch the flag image.
     */
    public void setSelected(Boolean flag) {
        ivSelected.setSelected(flag);
    }

    public boolean getSelected() {
        return ivSelected.isSelected();
    }

    public void setItemName(String text) {
        tvItemName.setText(text);
    }

    public void setItemPrice(String text) {
        // The currency string resource and a space go before the given text, e.g. "12.50" becomes
        // the symbol, a space and "12.50".
        tvItemPrice.setText(this.getContext().getResources().getString(R.string.str_cny_won) + " " + text);
    }

    public void setCnt(int count) {
        countBox.setCnt(count);
    }

    public int getCnt() {
        return countBox.getCnt();
    }

    private int CountMax = 0;

    /**
     * Passes the limit on to the count box; the value is also kept in CountMax.
     */
    public void setMaxCnt(int cnt) {
        CountMax = cnt;
        countBox.setMax(cnt);
    }

    /*
     * Desc : 무게(g)를 Kg 단위로 표시하고 수량 박스는 숨김
     */
    public void setItemWeight(String weight) {
        try {
            // Grams to kilograms with three decimals: "1500" gives 1.5 and then "1.500 Kg".
            // String.format uses the default locale, so the decimal separator can be a comma.
            double _weight = Double.parseDouble(weight);
            _weight /= 1000;
            String ValueP = String.format("%.3f", _weight);
            ValueP += " Kg";

            tvWeight.setText(ValueP);
            tvWeight.setVisibility(View.VISIBLE);
            countBox.setVisibility(View.GONE);
        } catch (Exception e) {
            // A null or non-numeric weight still hides the count box but leaves the weight label
            // hidden, so the row shows neither.
            countBox.setVisibility(View.GONE);
        }
    }
}
