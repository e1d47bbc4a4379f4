/*
 * Holds app-wide fixed values: a log tag, build and feature switches, and int and long codes that
 * label steps, screens and dialogs. The codes are plain numbers grouped by area, so a new code
 * should stay distinct from the others in its group.
 */
package com.example.oto.constants;

public class Constants {
	public static final String TAG = "O2O";

	/**
	 * Logger reads this flag: with true its messages are dropped, and with false they are printed.
	 */
	public static final Boolean CURRENT_VERSION = true; //true = Release,  false = Debug
	public static final Boolean LOCATION_USE = true; //true = Use,  false = Not use

	public static final Boolean MULTI_LOGIN = false; //true = Use,  false = Not use
	public static final Boolean B2LINK = false; //true = Use,  false = Not use


	public static final int FORCED_LOGOUT = 9999;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static final int STEP_MAIN = 10000;
	/**
	 * Screen codes are longs and sit in blocks of one hundred under a six-digit prefix, for
	 * example 100000 to 100500 for the main area.
	 */
	public static final long CONV_MAIN_ACTIVITY = 100000;
	public static final long CONV_MAIN_SER_ACTIVITY = 100100;
	public static final long CONV_MAIN_SER_BAR_ACTIVITY = 100200;
	public static final long CONV_MAIN_PROD_L_ACTIVITY = 100300;
	public static final long CONV_MAIN_PROD_EV_ACTIVITY = 100400;
	public static final long CONV_MAIN_PROD_D_ACTIVITY = 100500;
	public static final long COMPARE_TAB = 99999;


	public static final int STEP_CATEGORY_LIST = 20000;
	public static final long CATE_MAIN_ACTIVITY = 200000;

	public static final int STEP_CART_HISTORY = 30000;
	public static final long CART_MAIN_ACTIVITY = 300000;

	public static final int STEP_MYPAGE = 40000;
	///mypage main item page
	public static final int STEP_MYPAGE_ADD_DELIVERY = STEP_MYPAGE+3001;
	public static final int STEP_MYPAGE_MODIFICATION_DELIVERY = STEP_MYPAGE+3002;

	public static final int DeliveryModificationList = 700001;
	public static final int DeliveryAddView = 700002;

	public static final long MYPAGE_MAIN_ACTIVITY = 400000;
	public static final long MYPAGE_MAIN_PROF_ACTIVITY = 400100;
	public static final long MYPAGE_MAIN_SETTING_ACTIVITY = 400200;
	public static final long MYPAGE_MAIN_POINT_ACTIVITY = 400400;
	/**
	 * Cash sits at 400300, below point at 400400, even though it is declared after it.
	 */
	public static final long MYPAGE_MAIN_CASH_ACTIVITY = 400300;
	public static final long MYPAGE_MAIN_COUPON_L_ACTIVITY = 400500;
	/**
	 * Detail and sub-screen codes are their list code plus one or two, for example 400500 for the
	 * list and then 400501.
	 */
	public static final long MYPAGE_MAIN_COUPON_D_ACTIVITY = 400501;
	public static final long MYPAGE_MAIN_ORDER_L_ACTIVITY = 400600;
	public static final long MYPAGE_MAIN_ORDER_D_ACTIVITY = 400601;
	public static final long MYPAGE_MAIN_ORDER_S_ACTIVITY = 400602;
	public static final long MYPAGE_MAIN_RETURN_L_ACTIVITY = 400700;
	public static final long MYPAGE_MAIN_RETURN_D_ACTIVITY = 400701;
	public static final long MYPAGE_MAIN_DELIVERY_L_ACTIVITY = 400800;
	public static final long MYPAGE_MAIN_NOTICE_L_ACTIVITY = 400900;
	public static final long MYPAGE_MAIN_NOTICE_D_ACTIVITY = 400901;
	public static final long MYPAGE_MAIN_1V1_ACTIVITY = 401200;
	public static final long MYPAGE_MAIN_FAQ_L_ACTIVITY = 401000;
	public static final long MYPAGE_MAIN_FAQ_D_ACTIVITY = 401001;
	public static final long MYPAGE_MAIN_EVENT_L_ACTIVITY = 401100;
	public static final long MYPAGE_MAIN_EVENT_D_ACTIVITY = 401101;

	///one order page
	public static final int STEP_ONE_DELIVERY_MODI_LIST = 101;
	public static final int STEP_ONE_LOCATION_CHANGE = 102;
	public static final int STEP_ONE_BAIDU_MAP = 103;

	///chainstore list map
	public static final int STEP_CHAINSTORE_LIST = 1001;

	///one address edit
	public static final int ConvenienceList = 100001;
	public static final int ConvenienceMap = 100002;
	public static final int ConvenienceMain = 200001;
	public static final int ConvenienceLocationChange = 302;
	/**
	 * Derived value: 1001 - 100 gives 901, and it moves if STEP_CHAINSTORE_LIST changes.
	 */
	public static final int ConvenienceLocationDialog = STEP_CHAINSTORE_LIST-100;
	public enum NavigationEvent {
		back,
		setting,
		cart,
		close,
		none
	}

	public static final int BarcodeSacn = 911;


	////dialog
	public static final int Delete_Ask_Dialog = 900002;
	public static final int Delete_Ask_DialogAll = 900003;

	public static final int MyPageOrderListReturn = 800001;
	public static final int MyPageOrderListAllReturn = 800002;

}
