/*
 * Shows a row of five order-status tabs, numbered 0 to 4 from rlTotal to rlRefund. A click on a
 * tab's layout moves the highlight with setCurrentFocus and reports the index through the
 * PositionListener given to setListener. setCurrentFocus redraws all five OrderStepButtons and
 * marks only the chosen one as focused. setReadyCnt and setDeliveryCnt set badge counts on tabs 1
 * and 2.
 */
package com.kh.wallmart.mypage.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class OrderTab extends RelativeLayout {

	private RelativeLayout rlTotal;
	private RelativeLayout rlReady;
	private RelativeLayout rlDelivery;
	private RelativeLayout rlFinish;
	private RelativeLayout rlRefund;

	private OrderStepButton btnTotal;
	private OrderStepButton btnReady;
	private OrderStepButton btnDelivery;
	private OrderStepButton btnFinish;
	private OrderStepButton btnRefund;

	/**
	 * Index of the highlighted tab, 0 to 4; it is -1 only until setInit calls setCurrentFocus(0).
	 */
	private int CurrentIndex = -1;

	private Context mContext;

	/**
	 * Receives the index of a newly chosen tab; while it is null, clicks change nothing, not even
	 * the highlight.
	 */
	private PositionListener mListener;

	public OrderTab(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.order_flow, this);
		setInit();
	}

	public OrderTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.order_flow, this);
		setInit();
	}

	public OrderTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.order_flow, this);
		setInit();
	}

	/**
	 * Wires the five tab layouts to indexes 0 to 4, then looks up the buttons and highlights tab
	 * 0. That first highlight does not notify anyone, since no listener can be set during
	 * construction.
	 */
	public void setInit() {

		// total
		rlTotal = (RelativeLayout) findViewById(R.id.order_total_layout);
		rlTotal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 이전 보고 있던 페이지와 다른 경우에만 플래그 변경.
				if (CurrentIndex != 0) {
					// Highlight and notification happen together, so the shown tab and the index
					// the listener last received stay in step.
					if (mListener != null) {
						setCurrentFocus(0);
						mListener.sendMessage(0);
					}
				}
			}
		});
		// ready
		rlReady = (RelativeLayout) findViewById(R.id.order_ready_layout);
		rlReady.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 이전 보고 있던 페이지와 다른 경우에만 플래그 변경.
				if (CurrentIndex != 1) {
					if (mListener != null) {
						setCurrentFocus(1);
						mListener.sendMessage(1);
					}
				}
			}
		});
		// delivery
		rlDelivery = (RelativeLayout) findViewById(R.id.order_delivery_layout);
		rlDelivery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 이전 보고 있던 페이지와 다른 경우에만 플래그 변경.
				if (CurrentIndex != 2) {
					if (mListener != null) {
						setCurrentFocus(2);
						mListener.sendMessage(2);
					}
				}
			}
		});
		// finish
		rlFinish = (RelativeLayout) findViewById(R.id.order_finish_layout);
		rlFinish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 이전 보고 있던 페이지와 다른 경우에만 플래그 변경.
				if (CurrentIndex != 3) {
					if (mListener != null) {
						setCurrentFocus(3);
						mListener.sendMessage(3);
					}
				}
			}
		});
		// refund
		rlRefund = (RelativeLayout) findViewById(R.id.order_refund_layout);
		rlRefund.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 이전 보고 있던 페이지와 다른 경우에만 플래그 변경.
				if (CurrentIndex != 4) {
					if (mListener != null) {
						setCurrentFocus(4);
						mListener.sendMessage(4);
					}
				}
			}
		});

		btnTotal = (OrderStepButton) findViewById(R.id.order_total);
		btnReady = (OrderStepButton) findViewById(R.id.order_ready);
		btnDelivery = (OrderStepButton) findViewById(R.id.order_delivery);
		btnFinish = (OrderStepButton) findViewById(R.id.order_finish);
		btnRefund = (OrderStepButton) findViewById(R.id.order_refund);

		// Must follow the button lookups above, because setCurrentFocus calls setItem on each
		// button.
		setCurrentFocus(0);
	}

	public void setListener(PositionListener listener) {
		mListener = listener;
	}

	/**
	 * Passes each tab's icon prefix and label to setItem, with flag true only for the tab at
	 * index. The count is passed as null, which hides every badge, so counts from setReadyCnt or
	 * setDeliveryCnt must be set again after each focus change. An index outside 0 to 4 is stored
	 * but leaves the tabs as they were.
	 */
	public void setCurrentFocus(int index) {
		CurrentIndex = index;

		if (index == 0) {
			String resName;
			resName = "@drawable/icon_tab_all_";
			btnTotal.setItem(resName, "全部", null, true);
			resName = "@drawable/icon_tab_ready_";
			btnReady.setItem(resName, "待发货", null, false);
			resName = "@drawable/icon_tab_truck_";
			btnDelivery.setItem(resName, "待收货", null, false);
			resName = "@drawable/icon_tab_comment_";
			btnFinish.setItem(resName, "待评价", null, false);
			resName = "@drawable/icon_tab_refund_";
			btnRefund.setItem(resName, "取消/售后", null, false);

		} else if (index == 1) {
			String resName;
			resName = "@drawable/icon_tab_all_";
			btnTotal.setItem(resName, "全部", null, false);
			resName = "@drawable/icon_tab_ready_";
			btnReady.setItem(resName, "待发货", null, true);
			resName = "@drawable/icon_tab_truck_";
			btnDelivery.setItem(resName, "待收货", null, false);
			resName = "@drawable/icon_tab_comment_";
			btnFinish.setItem(resName, "待评价", null, false);
			resName = "@drawable/icon_tab_refund_";
			btnRefund.setItem(resName, "取消/售后", null, false);

		} else if (index == 2) {
			String resName;
			resName = "@drawable/icon_tab_all_";
			btnTotal.setItem(resName, "全部", null, false);
			resName = "@drawable/icon_tab_ready_";
			btnReady.setItem(resName, "待发货", null, false);
			resName = "@drawable/icon_tab_truck_";
			btnDelivery.setItem(resName, "待收货", null, true);
			resName = "@drawable/icon_tab_comment_";
			btnFinish.setItem(resName, "待评价", null, false);
			resName = "@drawable/icon_tab_refund_";
			btnRefund.setItem(resName, "取消/售后", null, false);

		} else if (index == 3) {
			String resName;
			resName = "@drawable/icon_tab_all_";
			btnTotal.setItem(resName, "全部", null, false);
			resName = "@drawable/icon_tab_ready_";
			btnReady.setItem(resName, "待发货", null, false);
			resName = "@drawable/icon_tab_truck_";
			btnDelivery.setItem(resName, "待收货", null, false);
			resName = "@drawable/icon_tab_comment_";
			btnFinish.setItem(resName, "待评价", null, true);
			resName = "@drawable/icon_tab_refund_";
			btnRefund.setItem(resName, "取消/售后", null, false);

		} else if (index == 4) {
			String resName;
			resName = "@drawable/icon_tab_all_";
			btnTotal.setItem(resName, "全部", null, false);
			resName = "@drawable/icon_tab_ready_";
			btnReady.setItem(resName, "待发货", null, false);
			resName = "@drawable/icon_tab_truck_";
			btnDelivery.setItem(resName, "待收货", null, false);
			resName = "@drawable/icon_tab_comment_";
			btnFinish.setItem(resName, "待评价", null, false);
			resName = "@drawable/icon_tab_refund_";
			btnRefund.setItem(resName, "取消/售后", null, true);

		}
	}

	/**
	 * Shows cnt on tab 1's badge; OrderStepButton.setCnt caps it at 99 and hides it at zero or
	 * below.
	 */
	public void setReadyCnt(int cnt) {
		btnReady.setCnt(cnt);
	}

	/**
	 * Same as setReadyCnt, but for tab 2.
	 */
	public void setDeliveryCnt(int cnt) {
		btnDelivery.setCnt(cnt);
	}

}
