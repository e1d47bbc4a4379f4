/*
 * Builds the my-page screen. onCreateView inflates the layout, shows a progress overlay, makes the
 * profile area open the profile or the login screen, and shows either a masked account number or a
 * guest message. onActivityCreated then calls setMyPageList, which turns each title in the icon
 * string array into an item view, places it in one of two rows, and routes its taps to setEvent.
 * setMyPageList hides the overlay when it finishes. setEvent maps a position to a screen, and
 * positions 0–2 need a stored login token. setMyPageList depends on iconList and both rows, which
 * are assigned in onCreateView, so that method must run first.
 */
package com.main.tab.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListener;
import com.example.oto.mypage.utils.MyPageItems;
import com.example.oto.mypage.utils.MyPageItemsButtom;
import com.example.oto.special.items.WalletInfoItem;
import com.jalnobex.chaoshi.DeliveryModiListActivity;
import com.jalnobex.chaoshi.NoticeListActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.mypage.MyPageCancelListActivity;
import com.kh.wallmart.mypage.MyPageEventListActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPageProfileActivity;
import com.kh.wallmart.mypage.order.MyPageOrderTotalFragActivity;

import java.util.ArrayList;

/**
 * @Description : 마이페이지 메인으로 뿌려질 프래그먼트
 */
public class MypageFragment extends Fragment {

	/**
	 * Progress overlay. It is shown in onCreateView and hidden at the end of setMyPageList.
	 */
	private RelativeLayout proglayout;
	private LinearLayout linearItemStepA, linearItemStepB;
	/**
	 * Item titles. An index into this array is the position passed to setEvent and also picks the
	 * item's drawable name.
	 */
	private String[] iconList;
	private TextView tvUserInfo;
	private WalletInfoItem wallet;

	private WebView wv;

	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.store_mypage, container, false);
		proglayout = (RelativeLayout) view.findViewById(R.id.prog_layout);
		// The empty listener makes the overlay clickable, so it consumes taps meant for the views
		// beneath it while it is visible.
		proglayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		proglayout.setVisibility(View.VISIBLE);
		linearItemStepA = (LinearLayout) view.findViewById(R.id.mypage_item_step_a);
		linearItemStepB = (LinearLayout) view.findViewById(R.id.mypage_item_step_b);
		iconList = getResources().getStringArray(R.array.mypage_icons_title);
		RelativeLayout rlProfile = (RelativeLayout) view.findViewById(R.id.my_profile);
		rlProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored token counts as logged in only when it is non-null and longer than 10
				// characters: an 11-character token passes and a 10-character one does not.
				// setEvent repeats the same test.
				String USER_INFO = Utils.getObjPref(getActivity(), getString(R.string.preference_user_token_info));
				Logger.Log("USER_INFO", USER_INFO != null ? "present" : "absent");
				Intent intent;
				if (USER_INFO != null && USER_INFO.length() > 10) {
					intent = new Intent(getActivity(), MyPageProfileActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), AccountLoginActivity.class);
					// Request code 0 is also used by every login launch in setEvent.
					startActivityForResult(intent, 0);
				}
			}
		});
		tvUserInfo = (TextView) view.findViewById(R.id.mypage_phone_num);
		String USER_INFO = Utils.getObjPref(getActivity(), getString(R.string.preference_user_token_info));
		tvUserInfo.setVisibility(View.VISIBLE);
		if (USER_INFO != null && USER_INFO.length() > 10) {
			String _number = Utils.getObjPref(getActivity(), getString(R.string.preference_user_account_info));
			// Keeps characters 0–2 and everything from index 7 on, and replaces characters 3–6
			// with four asterisks, so "01012345678" becomes "010****5678". This assumes that
			// whenever the token test passes, the account value is non-null and at least 7
			// characters long; otherwise substring throws.
			_number = _number.substring(0, 3) + "****" + _number.substring(7, _number.length());
			tvUserInfo.setText(_number);
		} else {
			tvUserInfo.setText(getString(R.string.msg_forced_login_for_guest_yj));
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The list is built here, not in onCreate, because it needs the rows and iconList that
		// onCreateView assigns.
		setMyPageList();

	}

	public void setMyPageList() {

		// One shared listener. Each item reports its own position, set through setCurrentPosion,
		// and that position goes straight to setEvent.
		PositionListener pl = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				setEvent(strItem);
			}
		};

		for (int i = 0; i < iconList.length; i++) {

			// Position 3 and the last position get the MyPageItemsButtom variant, and all others
			// get MyPageItems. With 8 titles, positions 3 and 7 use the variant; position 7 goes
			// to row B and position 3 is never added.
			if (i == 3 || i == (iconList.length - 1) ) {
				MyPageItemsButtom mypageItem = new MyPageItemsButtom(getActivity());
				mypageItem.setListener(pl);
				mypageItem.setCurrentPosion(i);

				// The drawable name is "0" plus position+1, so position 0 gives icon_mypage_01 and
				// position 9 gives icon_mypage_010. getIdentifier returns 0 when no drawable has
				// that name.
				String resName = "@drawable/icon_mypage_0" + (i + 1);
				int imageResource = getActivity().getResources().getIdentifier(resName, "drawable", getActivity().getPackageName());

				// Positions above 3 go to row B, positions 0 and 2 go to row A, and positions 1
				// and 3 are built but never added, so they never appear.
				if (i > 3) {
					mypageItem.setData(imageResource, iconList[i], false);
					linearItemStepB.addView(mypageItem);
				} else {
					if (i == 1 || i == 3) {
						// positions 1 and 3 are not shown
					} else {
						mypageItem.setData(imageResource, iconList[i], false);
						linearItemStepA.addView(mypageItem);
					}
				}
			} else {
				MyPageItems mypageItem = new MyPageItems(getActivity());
				String resName = "@drawable/icon_mypage_0" + (i + 1);
				int imageResource = getActivity().getResources().getIdentifier(resName, "drawable", getActivity().getPackageName());

				mypageItem.setListener(pl);
				mypageItem.setCurrentPosion(i);

				if (i > 3) {
					mypageItem.setData(imageResource, iconList[i], false);
					linearItemStepB.addView(mypageItem);
				} else {
					if (i == 1 || i == 3) {
						// positions 1 and 3 are not shown
					} else {
						mypageItem.setData(imageResource, iconList[i], false);
						linearItemStepA.addView(mypageItem);
					}
				}
			}
		}

		// Hidden only after every item has been added, so the overlay covers the screen while the
		// rows fill.
		proglayout.setVisibility(View.GONE);
	}

	/**
	 * Positions 0–2 open their screen only after the same token test used in onCreateView and fall
	 * back to login otherwise. Positions 4–6 open their lists without a check, 7 starts an email,
	 * and any other value does nothing.
	 */
	public void setEvent(int pos) {
		switch (pos) {

		case 0:// 전체 주문이력
			String USER_INFO = Utils.getObjPref(getActivity(), getString(R.string.preference_user_token_info));
			Logger.Log("USER_INFO", USER_INFO != null ? "present" : "absent");
			Intent intent;
			if (USER_INFO != null && USER_INFO.length() > 10) {
				intent = new Intent(getActivity(), MyPageOrderTotalFragActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), AccountLoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;

		case 1:// 취소
			USER_INFO = Utils.getObjPref(getActivity(), getString(R.string.preference_user_token_info));
			Logger.Log("USER_INFO", USER_INFO != null ? "present" : "absent");
			Intent intent1;
			if (USER_INFO != null && USER_INFO.length() > 10) {
				intent1 = new Intent(getActivity(), MyPageCancelListActivity.class);
				startActivity(intent1);
			} else {
				intent1 = new Intent(getActivity(), AccountLoginActivity.class);
				startActivityForResult(intent1, 0);
			}

			break;

		case 2:
			USER_INFO = Utils.getObjPref(getActivity(), getString(R.string.preference_user_token_info));
			Logger.Log("USER_INFO", USER_INFO != null ? "present" : "absent");
			Intent intent2;
			if (USER_INFO != null && USER_INFO.length() > 10) {
				intent2 = new Intent(getActivity(), DeliveryModiListActivity.class);
				startActivity(intent2);
			} else {
				intent2 = new Intent(getActivity(), AccountLoginActivity.class);
				startActivityForResult(intent2, 0);
			}

			break;
		case 4:// 공지사항
			Intent intent4 = new Intent(getActivity(), NoticeListActivity.class);
			startActivity(intent4);

			break;

		case 5:// 이벤트
			Intent intent5 = new Intent(getActivity(), MyPageEventListActivity.class);
			startActivity(intent5);

			break;

		case 6:// 자주하는 질문
			Intent intent6 = new Intent(getActivity(), MyPageFAQListActivity.class);
			startActivity(intent6);
			break;

		case 7:// 1:1문의
			String subject = getString(R.string.mypage_inquiry_subject);
			String contents = getString(R.string.mypage_inquiry_contents);

			// ACTION_SENDTO with a mailto URI built from the address resource lets only email apps
			// handle it. The subject and body come from string resources, and a chooser is always
			// shown.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, contents);
			startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
			break;
		}
	}

}
