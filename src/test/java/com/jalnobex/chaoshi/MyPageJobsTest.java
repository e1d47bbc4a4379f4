/*
 * Drives the app's my-page screens under Robolectric against the stub server and checks what the
 * screens show against what the server answers. Each test first sets up a session at the server
 * through Host (logging in the seeded member, or signing up a new one that orders), then reads the
 * expected records from the same endpoints the screens call. It then opens the screen and waits
 * with Host.idleUntil, which also hands fetched pages to the screens' hidden WebViews, until the
 * text shows before tapping. Screens started for a result are launched by hand from the captured
 * intent, and their result is passed back with receiveResult. The session lives in preferences
 * written through Utils.setObjPref, so logIn must run before member screens open.
 */
package com.jalnobex.chaoshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.account.AccountUserRawActivity;
import com.example.oto.dialogs.defaultListDialog;
import com.example.oto.function.Utils;
import com.example.oto.mypage.OrderCNRModificationDialog;
import com.example.oto.mypage.OrderModificationDialog;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.mypage.CorpIntroActivity;
import com.kh.wallmart.mypage.MyPageCancelDetailListActivity;
import com.kh.wallmart.mypage.MyPageActivity;
import com.kh.wallmart.mypage.MyPageCashActivity;
import com.kh.wallmart.mypage.MyPageCouponDetailActivity;
import com.kh.wallmart.mypage.MyPageCouponListActivity;
import com.kh.wallmart.mypage.MyPageEventListActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPageOrderListActivity;
import com.kh.wallmart.mypage.MyPagePointActivity;
import com.kh.wallmart.mypage.MyPageProfileActivity;
import com.kh.wallmart.mypage.MyPagePushSettingActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.mypage.MyPageVersionActivity;
import com.kh.wallmart.mypage.order.MyPageOrderTotalDetailListActivity;
import com.kh.wallmart.mypage.order.MyPageOrderTotalFragActivity;
import com.kh.wallmart.mypage.order.OrderCancelDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** My page and the screens it opens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {
	/**
	 * The seeded member is expected to exist at the server with PASS as its password; Host.logIn
	 * throws an AssertionError when the server refuses it.
	 */
	private static final String SEED_PHONE = "13800138000", PASS = "test1234";
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void myPageShowsTheMembersMaskedPhoneAndWalletFromServer() throws Exception {
		// The returned u_num keys every later server query in this test.
		String uNum = logIn(SEED_PHONE);
		// records flattens the wallet reply, and its first record holds the p_kh, p_cash and p_cou
		// values the screen must show.
		JSONObject w = records(get(R.string.wallet_simple_info, "u_num=" + uNum)).get(0);
		MyPageActivity my = open(MyPageActivity.class);
		see(my, w.getString("p_kh"));
		see(my, w.getString("p_cash"));
		// This is SEED_PHONE with its middle four digits masked: 138 + **** + 8000.
		assertTrue(Host.shows(my, "138****8000"));
		assertTrue(Host.shows(my, w.getString("p_cou")));
		// Besides showing the wallet, the screen must keep the fetched cash and points in
		// preferences, which pref reads back.
		assertEquals(w.getString("p_cash"), pref(R.string.preference_user_account_u_cash));
		assertEquals(w.getString("p_kh"), pref(R.string.preference_user_account_u_point));
		for (String item : new String[] {"我的订单", "收货地址", "公告", "活动", "常见问题", "1:1咨询"})
			assertTrue(item, Host.shows(my, item));
		assertFalse("the cancel-list entry is never added", Host.shows(my, "取消/退换货"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, so the order rows are as tall as on a device
	public void memberCancelsOneItemThenTheWholeOrder() throws Exception {
		// m holds {u_num, ca_num} of a new member whose only purchase is the order placed there.
		String[] m = freshMemberWithOrder();
		String ca = m[1];
		MyPageActivity my = open(MyPageActivity.class);
		tap(my, "我的订单");
		MyPageOrderTotalFragActivity list = Host.follow(my, MyPageOrderTotalFragActivity.class);
		// state tabs tapped before the first reply is in
		Host.tap(list.findViewById(R.id.order_ready_layout));
		// Switching back to the total tab after the early ready-tab tap means the list must still
		// end up on all states once the replies arrive.
		Host.tap(list.findViewById(R.id.order_total_layout));
		see(list, "商品准备中");
		assertFalse("a member with orders is told there are none", Host.shows(list, "暂无订单"));
		// event_layout is the order row, and tapping it opens the detail of the order
		// freshMemberWithOrder placed.
		tapFirst(list, R.id.event_layout);
		MyPageOrderTotalDetailListActivity detail = Host.follow(list, MyPageOrderTotalDetailListActivity.class);
		// Relaunches the same detail screen while Host serves empty error pages, and passes only
		// if an error page reached it and prog_layout stopped being visible within five seconds;
		// the earlier detail instance is the one used below.
		assertTrue(Host.overlayLeavesOnErrorPage(() -> Host.launch(MyPageOrderTotalDetailListActivity.class, detail.getIntent())));
		see(detail, "农夫山泉饮用天然水 550ml");
		assertTrue(Host.shows(detail, ca));

		// one line: cancel 2 of its 3 units
		tapFirst(detail, R.id.item_cancel);
		// started pops the for-result queue up to the modification dialog, so that dialog must
		// have been asked for by the tap above.
		Intent ask = started(detail, OrderModificationDialog.class);
		OrderModificationDialog dialog = Host.launch(OrderModificationDialog.class, ask);
		// The count starts at 3, the quantity ordered for pcs 20000008; one minus tap makes it 2,
		// the number cancelled.
		assertEquals("3", ((TextView) dialog.findViewById(R.id.common_edit_cnt)).getText().toString());
		Host.tap(dialog.findViewById(R.id.common_edit_minus));
		Host.tap(dialog.findViewById(R.id.btn_ok));
		// Robolectric does not deliver a finished activity's result on its own, so the dialog's
		// result intent is handed to detail under the original request intent.
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		// detail finishes only once it has acted on the result, so waiting for isFinishing waits
		// for the server call.
		assertTrue(Host.idleUntil(detail, detail::isFinishing, 5000));
		// The server's line for the water now carries the 2 cancelled units and the state code the
		// test expects.
		JSONObject line = line(m[0], ca, "20000008");
		assertEquals("2", line.getString("ref_d_cnt"));
		assertEquals("1010", line.getString("d_cd"));
		// Passing detail's result back is what makes the order list reload.
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());

		// the whole order, from the open list
		tapFirst(list, R.id.event_layout);
		MyPageOrderTotalDetailListActivity again = Host.follow(list, MyPageOrderTotalDetailListActivity.class);
		see(again, "农夫山泉饮用天然水 550ml");
		// footer builds the view of the list's last adapter position, where the all-cancel button
		// sits.
		View allCancel = footer(again).findViewById(R.id.item_all_cancel);
		assertEquals(View.VISIBLE, allCancel.getVisibility());
		ListView lv = (ListView) again.findViewById(R.id.mypage_listview);
		// Host.tap refuses views with no visible area, so the list is scrolled to its end before
		// the footer button is tapped.
		lv.setSelection(lv.getCount() - 1); // a person scrolls to the end of the list
		Host.idle(again, 100);
		Host.tap(allCancel);
		Intent all = started(again, OrderCNRModificationDialog.class);
		OrderCNRModificationDialog confirm = Host.launch(OrderCNRModificationDialog.class, all);
		assertTrue(Host.shows(confirm, "全部取消"));
		Host.tap(confirm.findViewById(R.id.btn_ok));
		shadowOf(again).receiveResult(all, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
		// As with the single line, the screen finishes only after the server answered, so the
		// order's state can be read right after.
		assertTrue(Host.idleUntil(again, again::isFinishing, 5000));
		assertEquals("1070", order(m[0], ca).getString("d_cd"));

		shadowOf(list).receiveResult(again.getIntent(), Activity.RESULT_OK, shadowOf(again).getResultIntent());
		// After the reload the order shows as cancelled and is no longer under the preparing
		// state.
		see(list, "取消/退货完成");
		assertFalse(Host.shows(list, "商品准备中"));
		tapFirst(list, R.id.event_layout);
		// A cancelled order's row now opens the cancel detail screen rather than the order detail.
		started(list, MyPageCancelDetailListActivity.class);
	}

	@Test
	public void memberAsksToReturnAndToChangeAnItemOfAnOrderOnItsWay() throws Exception {
		String uNum = logIn(SEED_PHONE);
		// Keeps the last order in state 1040 that holds pcs 20000008; the seeded member must have
		// one.
		JSONObject o = null;
		for (JSONObject x : orders(uNum))
			if (x.getString("d_cd").equals("1040") && line(uNum, x.getString("ca_num"), "20000008") != null)
				o = x;
		assertNotNull("the member has an order on its way", o);
		String ca = o.getString("ca_num");
		JSONObject before = line(uNum, ca, "20000008");

		// Two passes, each on a freshly launched detail screen: a return request, then an exchange
		// request for the same line.
		for (String type : new String[] {"RETURN", "CHANGE"}) {
			MyPageOrderTotalDetailListActivity detail = Host.launch(MyPageOrderTotalDetailListActivity.class,
					new Intent(app, MyPageOrderTotalDetailListActivity.class).putExtra("ORDER_ID", ca));
			see(detail, "农夫山泉饮用天然水 550ml");
			// For an order in this state the all-cancel button is gone from the footer.
			assertEquals(View.GONE, footer(detail).findViewById(R.id.item_all_cancel).getVisibility());
			tapRow(detail, "农夫山泉饮用天然水 550ml", type.equals("RETURN") ? R.id.item_return : R.id.item_change);
			Intent ask = started(detail, OrderCancelDialog.class);
			OrderCancelDialog dialog = Host.launch(OrderCancelDialog.class, ask);
			if (type.equals("RETURN"))
				assertTrue(Host.shows(dialog, "退货"));
			TextView count = (TextView) dialog.findViewById(R.id.common_edit_cnt);
			// Taps minus until the count reads 1, so each request asks for one unit.
			while (!count.getText().toString().equals("1"))
				Host.tap(dialog.findViewById(R.id.common_edit_minus));
			// The choice sits below the fold of the dialog, and scrolling gives it the visible
			// area Host.tap needs.
			Host.scrollTo(dialog.findViewById(R.id.dialog_select_c));
			Host.tap(dialog.findViewById(R.id.dialog_select_c));
			Host.tap(dialog.findViewById(R.id.btn_ok));
			shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
			assertTrue(Host.idleUntil(detail, detail::isFinishing, 5000));
		}
		JSONObject after = line(uNum, ca, "20000008");
		// One unit per pass means the requested count grows by 2 across both passes, while the
		// delivered-back count stays unchanged.
		assertEquals(before.getInt("ref_req_cnt") + 2, after.getInt("ref_req_cnt"));
		assertEquals(before.getInt("ref_d_cnt"), after.getInt("ref_d_cnt"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, so the order rows are as tall as on a device
	public void deliveryStateShowsTheCourierCallsHimAndTakesARating() throws Exception {
		String uNum = logIn(SEED_PHONE);
		MyPageOrderTotalFragActivity list = open(MyPageOrderTotalFragActivity.class);
		see(list, "配送中");
		// Taps the delivery button in the row whose text contains the in-delivery label.
		tapRow(list, "配送中", R.id.event_delivery_btn);
		Intent track = started(list, DeliveryStateViewActivity.class);
		// The expected courier data comes from the delivery state endpoint, keyed by the CA_NUM
		// the list put into the intent.
		JSONObject state = get(R.string.delivery_order_state, "U_NUM=" + uNum + "&CA_NUM=" + track.getStringExtra("CA_NUM"));
		DeliveryStateViewActivity onWay = Host.launch(DeliveryStateViewActivity.class, track);
		see(onWay, state.optString("de_nm"));
		assertTrue(Host.shows(onWay, state.getString("eta")));
		assertTrue(onWay.findViewById(R.id.notify_layout).isShown());
		Host.tap(onWay.findViewById(R.id.btn_call));
		// The call is a plain start rather than a start for result, so it is read with
		// getNextStartedActivity.
		Intent call = shadowOf(onWay).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + state.getString("de_mo"), call.getDataString());

		// a new member's order, delivered by the store (the server's side): rate it once; afterwards the
		// screen shows the rating instead of the button
		String[] m = freshMemberWithOrder();
		String q = "U_NUM=" + m[0] + "&CA_NUM=" + m[1];
		// This stub server endpoint marks the new order delivered at the server's side.
		assertEquals("Y", new JSONObject(Host.fetch(Host.api(0) + "/api/store_order_delivered.php?" + q)).getString("RESULT_OK"));
		DeliveryStateViewActivity rate = open(DeliveryStateViewActivity.class, "CA_NUM", m[1]);
		// finish_layout shows only once the screen has loaded the delivered state.
		assertTrue(Host.idleUntil(rate, () -> rate.findViewById(R.id.finish_layout).isShown(), 5000));
		see(rate, "评价");
		((RatingBar) rate.findViewById(R.id.delivery_rating_bar)).setRating(4);
		// On a delivered order btn_call sends the rating instead of calling, and the screen then
		// finishes.
		Host.tap(rate.findViewById(R.id.btn_call));
		assertTrue(Host.idleUntil(rate, rate::isFinishing, 5000));
		// setRating(4) reaches the server as the grade "4.0".
		assertEquals("4.0", get(R.string.delivery_order_state, q).getString("grade"));
		DeliveryStateViewActivity rated = open(DeliveryStateViewActivity.class, "CA_NUM", m[1]);
		// Reopened, the rated order hides the button and the bar shows the stored 4 within 0.01.
		assertTrue(Host.idleUntil(rated, () -> !rated.findViewById(R.id.btn_call).isShown(), 5000));
		assertEquals(4, ((RatingBar) rated.findViewById(R.id.delivery_rating_bar)).getRating(), 0.01);
	}

	@Test
	public void couponsListedFromServerAndAnUnusedOneOpens() throws Exception {
		String uNum = logIn(SEED_PHONE);
		List<JSONObject> coupons = records(get(R.string.mypage_coupon_list, "mode=L&u_num=" + uNum));
		MyPageActivity my = open(MyPageActivity.class);
		Host.tap(my.findViewById(R.id.wallet_coupon));
		MyPageCouponListActivity list = Host.follow(my, MyPageCouponListActivity.class);
		see(list, coupons.get(0).optString("c_nm"));
		ListView lv = (ListView) list.findViewById(R.id.mypage_couponlist_view_listview);
		// Each coupon row is scrolled into view before its name is checked and it is tapped.
		for (int i = 0; i < coupons.size(); i++) {
			lv.setSelection(i);
			see(list, coupons.get(i).getString("c_nm"));
			clickRow(lv, i);
			Intent next = shadowOf(list).getNextStartedActivity();
			// Only coupons with d_flag "Y" open the detail; for any other the tap starts nothing,
			// so next is null.
			if (coupons.get(i).getString("d_flag").equals("Y")) {
				MyPageCouponDetailActivity detail = Host.launch(MyPageCouponDetailActivity.class, next);
				assertTrue(Host.shows(detail, app.getString(R.string.str_use_coupon)));
			} else {
				assertNull("a used coupon does not open", next);
			}
		}
	}

	@Test
	public void pointsAndCashSortChoicesComeFromTheListDialog() throws Exception {
		logIn(SEED_PHONE);
		MyPageActivity my = open(MyPageActivity.class);
		Host.tap(my.findViewById(R.id.wallet_point));
		MyPagePointActivity points = Host.follow(my, MyPagePointActivity.class);
		// Index 2 of the point sort array is the expected title; the cash screen below uses index
		// 3.
		assertEquals("积分使用", choose(points, 2));
		// The my page stays live after follow, so its wallet buttons can be tapped again.
		Host.tap(my.findViewById(R.id.wallet_cash));
		MyPageCashActivity cash = Host.follow(my, MyPageCashActivity.class);
		assertEquals("消费", choose(cash, 3));
	}

	@Test
	public void noticesFromServerOpenOneAtATime() throws Exception {
		// Notices are read without logging in, with the same page size of 20 the list uses.
		List<JSONObject> notices = records(get(R.string.mypage_info_notice_list, "per_page=20&page=1"));
		MyPageActivity my = open(MyPageActivity.class);
		tap(my, "公告");
		NoticeListActivity list = Host.follow(my, NoticeListActivity.class);
		see(list, notices.get(0).optString("title"));
		ListView lv = (ListView) list.findViewById(R.id.notice_view_list);
		clickRow(lv, 0);
		Host.idle(list, 100);
		// Opening a row makes its WebView load api(0) plus the notice's comm path, and disables
		// the row's toggle, which marks it open.
		assertEquals(Host.api(0) + notices.get(0).getString("comm"), shadowOf(rowWeb(lv, 0, R.id.notice_web_link)).getLastLoadedUrl());
		assertFalse(rowView(lv, 0).findViewById(R.id.notice_list_to_toggle).isEnabled());
		clickRow(lv, 1);
		// rowView only sees laid-out rows, so row 0 must be scrolled back into view before it is
		// checked.
		lv.setSelection(0); // back up to the first, which the tap on the second scrolled away
		Host.idle(list, 100);
		assertTrue("the first closes when the second opens", rowView(lv, 0).findViewById(R.id.notice_list_to_toggle).isEnabled());
		assertFalse(rowView(lv, 1).findViewById(R.id.notice_list_to_toggle).isEnabled());
		clickRow(lv, 1);
		Host.idle(list, 100);
		assertTrue("tapping an open one closes it", rowView(lv, 1).findViewById(R.id.notice_list_to_toggle).isEnabled());
	}

	@Test
	public void eventsFromServer() throws Exception {
		// Events need a member session, so this test logs in before reading the list.
		logIn(SEED_PHONE);
		List<JSONObject> events = records(get(R.string.mypage_info_event_list_se, "mode=L"));
		MyPageActivity my = open(MyPageActivity.class);
		tap(my, "活动");
		MyPageEventListActivity list = Host.follow(my, MyPageEventListActivity.class);
		see(list, events.get(0).optString("nm"));
		assertTrue(Host.shows(list, events.get(0).getString("summ")));
	}

	@Test
	public void faqFromServerOpensAnAnswer() throws Exception {
		List<JSONObject> faqs = records(get(R.string.mypage_info_faq_list, "per_page=10&page=1"));
		MyPageActivity my = open(MyPageActivity.class);
		tap(my, "常见问题");
		MyPageFAQListActivity list = Host.follow(my, MyPageFAQListActivity.class);
		see(list, faqs.get(0).optString("title"));
		ListView lv = (ListView) list.findViewById(R.id.mypage_faq_listview);
		clickRow(lv, 0);
		Host.idle(list, 100);
		// id 0 makes rowWeb take the first WebView in the row, whatever its id.
		assertEquals(Host.api(0) + faqs.get(0).getString("comm"), shadowOf(rowWeb(lv, 0, 0)).getLastLoadedUrl());
	}

	@Test
	public void inquiryMailFromFooterAndMyPage() throws Exception {
		logIn(SEED_PHONE);
		ConvenienceMainActivity home = open(ConvenienceMainActivity.class);
		ListView main = (ListView) home.findViewById(R.id.main_list);
		// The inquiry link lives in the home list's footer, which only has a visible area once the
		// list is at its end.
		main.setSelection(main.getCount() - 1); // the footer is at the end of the home list
		Host.idle(home, 50);
		Host.tap(home.findViewById(R.id.footer_layout_d));
		assertInquiryMail(shadowOf(home).getNextStartedActivity());
		MyPageActivity my = open(MyPageActivity.class);
		tap(my, "1:1咨询");
		assertInquiryMail(shadowOf(my).getNextStartedActivity());
	}

	@Test
	public void settingsShowPushVersionCompanyTermsAndLogOut() throws Exception {
		logIn(SEED_PHONE);
		MyPageActivity my = open(MyPageActivity.class);
		Host.tap(my.findViewById(R.id.navigation_bar_option_btn));
		MyPageSettingActivity set = Host.follow(my, MyPageSettingActivity.class);

		tapIn(set, R.id.setting_push);
		MyPagePushSettingActivity push = Host.follow(set, MyPagePushSettingActivity.class);
		assertTrue(Host.shows(push, app.getString(R.string.str_noti_sound)));
		assertTrue(Host.shows(push, app.getString(R.string.str_delivery)));

		tapIn(set, R.id.setting_version);
		MyPageVersionActivity version = Host.follow(set, MyPageVersionActivity.class);
		String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertTrue(Host.shows(version, app.getString(R.string.str_current_version) + " " + name));

		tapIn(set, R.id.setting_info_corporation);
		CorpIntroActivity corp = Host.follow(set, CorpIntroActivity.class);
		// Both text screens show raw assets, so their text must equal the asset files byte for
		// byte in UTF-8.
		assertEquals(asset("type03.txt"), text(corp, R.id.join_contents));

		tapIn(set, R.id.setting_access_term);
		AccountUserRawActivity terms = Host.follow(set, AccountUserRawActivity.class);
		assertTrue(Host.shows(terms, app.getString(R.string.str_access_term)));
		assertEquals(asset("type02.txt"), text(terms, R.id.join_contents));

		Host.scrollTo(set.findViewById(R.id.btn_logout));
		Host.tap(set.findViewById(R.id.btn_logout));
		// Logging out finishes the settings screen at once and writes "empty" as the token.
		assertTrue(set.isFinishing());
		assertEquals("empty", pref(R.string.preference_user_token_info));
		MyPageActivity guest = open(MyPageActivity.class);
		assertTrue(Host.shows(guest, app.getString(R.string.msg_forced_login_for_guest_yj)));
	}

	@Test
	public void loginGuardSendsAGuestHomeFromMemberScreensAndToLoginFromMyPage() {
		// Writing the token by hand gives the guest state without calling the server.
		Utils.setObjPref(app, app.getString(R.string.preference_user_token_info), "empty"); // what logout writes
		for (Class<? extends Activity> c : List.of(MyPageSettingActivity.class, MyPagePointActivity.class, MyPageCashActivity.class,
				MyPageCouponListActivity.class, MyPageOrderTotalFragActivity.class, MyPageProfileActivity.class, MyPageOrderListActivity.class)) {
			Activity a = open(c);
			Intent next = shadowOf(a).getNextStartedActivity();
			// Each member screen, opened as a guest, at once starts the home screen with
			// FLAG_ACTIVITY_CLEAR_TOP set.
			assertEquals(c.getSimpleName(), ConvenienceMainActivity.class.getName(), next.getComponent().getClassName());
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
		MyPageActivity my = open(MyPageActivity.class);
		// A guest sees "-" as the wallet money.
		assertEquals("-", text(my, R.id.chainstore_home_wallet_money));
		// Each wallet button and the settings button send a guest to login; follow fails if
		// anything else starts.
		for (int id : new int[] {R.id.wallet_cash, R.id.wallet_point, R.id.wallet_coupon, R.id.navigation_bar_option_btn}) {
			Host.tap(my.findViewById(id));
			Host.follow(my, AccountLoginActivity.class);
		}
		tap(my, "我的订单");
		Host.follow(my, AccountLoginActivity.class);
		tap(my, "公告");
		// Notices stay open to guests.
		Host.follow(my, NoticeListActivity.class);
	}

	@Test
	public void faqPagingLoadsTheNextPageAtTheEndOfTheList() throws Exception {
		JSONObject first = get(R.string.mypage_info_faq_list, "per_page=10&page=1");
		// totalno from the first record gives the full count, and more than 10 guarantees a second
		// page.
		int total = records(first).get(0).getInt("totalno");
		assertTrue("the server holds more than one page of FAQ", total > 10);
		MyPageFAQListActivity list = open(MyPageFAQListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.mypage_faq_listview);
		assertTrue(Host.idleUntil(list, () -> lv.getAdapter().getCount() >= 10, 5000));
		assertEquals(10, lv.getAdapter().getCount());
		// Row 9, the last of the first page, is selected so the screen asks for the next page; the
		// wait then runs until the adapter holds the total.
		lv.setSelection(9);
		assertTrue(Host.idleUntil(list, () -> lv.getAdapter().getCount() == total, 5000));
		// The second page's first record must be reachable at the end of the list.
		JSONObject second = records(get(R.string.mypage_info_faq_list, "per_page=10&page=2")).get(0);
		lv.setSelection(total - 1);
		see(list, second.optString("title"));
	}

	@Test
	public void noticePagingStopsAtTheTotal() throws Exception {
		// Page size 100 takes the notices in one reply, to compare against the list's pages of 20.
		List<JSONObject> all = records(get(R.string.mypage_info_notice_list, "per_page=100&page=1"));
		assertTrue("the server holds more than one page of notices", all.size() > 20);
		NoticeListActivity list = open(NoticeListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.notice_view_list);
		assertTrue(Host.idleUntil(list, () -> lv.getAdapter().getCount() == 20, 5000));
		lv.setSelection(19);
		assertTrue(Host.idleUntil(list, () -> lv.getAdapter().getCount() == all.size(), 5000));
		lv.setSelection(all.size() - 1);
		// idleUntil returns false when the empty notice never shows within a second, so scrolling
		// past the last page must not make the list report none.
		assertFalse("scrolled past the last page", Host.idleUntil(list, () -> Host.shows(list, "暂无公告"), 1000));
		assertEquals(all.size(), lv.getAdapter().getCount());
		assertTrue(Host.shows(list, all.get(all.size() - 1).getString("title")));
	}

	// ---- the steps a user takes

	private void assertInquiryMail(Intent chooser) {
		// The inquiry is a chooser wrapping a SENDTO mailto intent whose address, subject and text
		// all come from resources.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + app.getString(R.string.mypage_inquiry_email), mail.getDataString());
		assertEquals(app.getString(R.string.mypage_inquiry_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.mypage_inquiry_contents), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Opens the sort box, picks a line in the list dialog, and returns the title the box then shows. */
	private String choose(Activity screen, int pick) {
		Host.tap(screen.findViewById(R.id.item_select_box));
		Intent ask = started(screen, defaultListDialog.class);
		defaultListDialog dialog = Host.launch(defaultListDialog.class, ask);
		ListView lv = (ListView) dialog.findViewById(R.id.dialog_list);
		// The dialog's ArrayKey extra names the string array it lists; each entry must be visible.
		String[] all = app.getResources().getStringArray(ask.getIntExtra("ArrayKey", 0));
		for (String s : all)
			assertTrue(s, Host.shows(dialog, s));
		clickRow(lv, pick);
		// The dialog finishes itself on a pick, and its result is fed back so the screen updates
		// its select box.
		assertTrue(dialog.isFinishing());
		shadowOf(screen).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return ((TextView) screen.findViewById(R.id.item_select_box).findViewById(R.id.common_select_text)).getText().toString();
	}

	/** Waits until the screen shows the text. */
	private static void see(Activity a, String text) {
		// Fails with the screen's visible texts in the message when the text does not show within
		// five seconds.
		assertTrue("no " + text + " in " + Host.texts(a), Host.idleUntil(a, () -> Host.shows(a, text), 5000));
	}

	/** Clicks the visible text's nearest clickable container. */
	private static void tap(Activity a, String label) {
		// Host.views walks breadth-first, so the shallowest shown TextView with exactly this text
		// wins; a contains match is not enough here.
		for (View v : Host.views(a.getWindow().getDecorView()))
			if (v instanceof TextView && v.isShown() && label.equals(((TextView) v).getText().toString())) {
				View c = v;
				// Climbs to the nearest clickable ancestor; when none is clickable it stops at the
				// topmost View parent and taps that.
				while (!c.isClickable() && c.getParent() instanceof View)
					c = (View) c.getParent();
				Host.tap(c);
				return;
			}
		throw new AssertionError("no " + label + " in " + Host.texts(a));
	}

	private static void tapIn(Activity a, int container) {
		// The container comes first in Host.views, so it is tapped itself when clickable, else its
		// first clickable descendant.
		for (View v : Host.views(a.findViewById(container)))
			if (v.isClickable()) {
				Host.scrollTo(v);
				Host.tap(v);
				return;
			}
		throw new AssertionError("nothing to tap");
	}

	/** Clicks the first shown view with the id. */
	private static void tapFirst(Activity a, int id) {
		// Breadth-first order means the shallowest shown match is clicked, not the one that comes
		// first on screen.
		for (View v : Host.views(a.getWindow().getDecorView()))
			if (v.getId() == id && v.isShown()) {
				Host.tap(v);
				return;
			}
		throw new AssertionError("no shown view " + id + " in " + Host.texts(a));
	}

	/** Clicks the view with the id inside the list row that shows the text. */
	private static void tapRow(Activity a, String text, int id) {
		for (View v : Host.views(a.getWindow().getDecorView()))
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
				View row = v;
				// Climbs until the parent is the ListView, which makes row the whole list row, so
				// findViewById searches only that row.
				while (!(row.getParent() instanceof ListView))
					row = (View) row.getParent();
				View b = row.findViewById(id);
				assertTrue(b.isShown());
				Host.tap(b);
				return;
			}
		throw new AssertionError("no row with " + text + " in " + Host.texts(a));
	}

	/** The screen the activity started (for a result) last of the given type. */
	private static Intent started(Activity a, Class<? extends Activity> type) {
		// Pops intents started for a result in order and returns the first of the given type;
		// intents popped before it are dropped from the queue.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null;)
			if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(type.getName()))
				return r.intent;
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	/** The footer of the screen's list. */
	private static View footer(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.mypage_listview);
		// The list has a footer, so its adapter is a HeaderViewListAdapter and the last position
		// is the footer.
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
		return h.getView(h.getCount() - 1, null, lv);
	}

	/** Scrolls the row into view and taps it where it listens. */
	private static void clickRow(ListView lv, int pos) {
		lv.setSelection(pos);
		// With a null activity idle runs only the main looper, enough for the list to lay out the
		// selected row.
		Host.idle(null, 50);
		// Taps the first view in the row that has a click listener, the row itself before its
		// children.
		for (View v : Host.views(rowView(lv, pos)))
			if (v.hasOnClickListeners()) {
				Host.tap(v);
				return;
			}
		throw new AssertionError("row " + pos + " takes no tap");
	}

	private static View rowView(ListView lv, int pos) {
		// A ListView's children are only the laid-out rows, so the index is the position minus the
		// first visible position; an off-screen row fails the assertion.
		View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		assertNotNull("row " + pos, v);
		return v;
	}

	private static WebView rowWeb(ListView lv, int pos, int id) {
		for (View v : Host.views(rowView(lv, pos)))
			if (v instanceof WebView && (id == 0 || v.getId() == id))
				return (WebView) v;
		throw new AssertionError("no web view in row " + pos);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private <T extends Activity> T open(Class<T> type, String... extras) {
		Intent i = new Intent(app, type);
		// Extras come as key, value pairs; an odd count throws at extras[k + 1].
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		// setup runs the activity through create, start and resume, so its first requests are
		// already queued when it returns.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private String asset(String name) throws Exception {
		return new String(app.getAssets().open(name).readAllBytes(), "UTF-8");
	}

	// ---- session and server

	private String pref(int key) {
		return Utils.getObjPref(app, app.getString(key));
	}

	/** Logs in as AccountLoginActivity does, with the store saved as the store list saves it. */
	private String logIn(String phone) throws Exception {
		// Host.logIn also writes the token, member number, barcode and cart values into
		// preferences.
		JSONObject r = Host.logIn(phone, PASS);
		// Picks the same store for every test; its id 10000002 is also the delivery store the
		// orders use.
		Host.chooseStore("10000000", "10000002", "恒福商行东街店", "恒福商行");
		Utils.setObjPref(app, "INTRO", "CLEAR");
		return r.getString("u_num");
	}

	/**
	 * Signs up a member with a new phone number , logs
	 * them in, and has them order 3 bottles of water and 2 chocolates. Returns {u_num, ca_num}.
	 */
	private String[] freshMemberWithOrder() throws Exception {
		// A new phone per call gives a member with no orders, so the order placed here is the only
		// one.
		String uNum = logIn(Host.newMember(PASS));
		get(R.string.cart_add_product, "u_num=" + uNum + "&pcs_num=20000008&cnt=3");
		// The cart_num of the second add identifies the cart that is paid, and becomes the order's
		// ca_num.
		String ca = records(get(R.string.cart_add_product, "u_num=" + uNum + "&pcs_num=20000005&cnt=2")).get(0).getString("cart_num");
		// Pays the cart in cash with delivery from store 10000002, the store logIn chose.
		JSONObject paid = get(R.string.payment_order_cash_process, "u_num=" + uNum + "&ca_num=" + ca + "&mode=I&de_s_num=10000002");
		assertEquals("Y", paid.getString("RESULT_OK"));
		return new String[] {uNum, ca};
	}

	private static JSONObject get(int endpoint, String query) throws Exception {
		return new JSONObject(Host.fetch(Host.api(endpoint) + "?" + query));
	}

	private static List<JSONObject> orders(String uNum) throws Exception {
		return records(get(R.string.se_list_mypage_order_total, "U_NUM=" + uNum));
	}

	private static JSONObject order(String uNum, String ca) throws Exception {
		for (JSONObject o : orders(uNum))
			if (o.getString("ca_num").equals(ca))
				return o;
		// Null when the member has no order with that ca_num.
		return null;
	}

	private static JSONObject line(String uNum, String ca, String pcs) throws Exception {
		// The detail reply keeps its lines under order_prod_list.order_prod; null comes back when
		// no line has the pcs_num.
		JSONObject d = get(R.string.se_list_mypage_order_total_detail, "U_NUM=" + uNum + "&CA_NUM=" + ca);
		JSONArray lines = d.getJSONObject("order_prod_list").getJSONArray("order_prod");
		for (int i = 0; i < lines.length(); i++)
			if (lines.getJSONObject(i).getString("pcs_num").equals(pcs))
				return lines.getJSONObject(i);
		return null;
	}

	/** The records of a list reply: every object inside the arrays of the reply. */
	private static List<JSONObject> records(JSONObject reply) throws Exception {
		// Each top-level array element is an object whose values are the records, e.g.
		// {"list":[{"0":{"nm":"A"}},{"1":{"nm":"B"}}]} yields two records, A then B; other
		// top-level values are skipped.
		List<JSONObject> out = new ArrayList<JSONObject>();
		// keys() returns an Iterator, and the method reference turns it into an Iterable for the
		// for-each.
		for (String k : (Iterable<String>) reply::keys)
			if (reply.get(k) instanceof JSONArray)
				for (int i = 0; i < reply.getJSONArray(k).length(); i++) {
					JSONObject e = reply.getJSONArray(k).getJSONObject(i);
					for (String r : (Iterable<String>) e::keys)
						out.add(e.getJSONObject(r));
				}
		return out;
	}
}
