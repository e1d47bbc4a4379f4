/*
 * Drives the app's push handling under Robolectric by faking the push service's broadcasts and
 * checking which screen or broadcast results. Each test logs a member in and reads orders back
 * from the server through call and firstRecord, so the expected values come from live data.
 * fromPushService posts a broadcast and captures the activity the receiver started. viaPush walks
 * a notification through the splash, store home and My Page, while sendPush carries a message
 * through ActionServiceActivity into ActionIntentService. rows and clickRow read and tap the
 * mypage_listview, and storeSaved runs before every test so a chosen store is already saved.
 */
package com.jalnobex.chaoshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.oto.function.Utils;
import com.jalnobex.chaoish.service.ActionIntentService;
import com.jalnobex.chaoish.service.ActionServiceActivity;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.mypage.MyPageActivity;
import com.kh.wallmart.mypage.MyPageCancelDetailListActivity;
import com.kh.wallmart.mypage.MyPageCancelListActivity;
import com.kh.wallmart.mypage.MyPageOrderDetailListActivity;
import com.kh.wallmart.mypage.MyPageOrderListActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push handling (PushIntroActivity routing, ActionServiceActivity/ActionIntentService, the inner
 * refresh receivers), cancel/return status and the old order list. There is no push service:
 * a run sends the broadcast it would send (a tapped notification, a message) to the app's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/**
	 * Seed member's credentials; the tests that count rows register a fresh member with the same
	 * password instead, so that earlier orders don't shift the counts.
	 */
	private static final String SEED_PHONE = "13800138000";
	private static final String SEED_PASS = "test1234";
	/**
	 * Name of the store saved before each test; the list screens are checked for it as a sign that
	 * their rows have loaded.
	 */
	private static final String STORE_NM = "恒福商行东街店";

	private Application app;

	/**
	 * Runs before every test, so each one starts with store 10000002 of chain 10000000 saved;
	 * placeOrder pays at that same store id.
	 */
	@Before
	public void storeSaved() {
		app = RuntimeEnvironment.getApplication();
		// as the store list saves a chosen store
		Host.chooseStore("10000000", "10000002", STORE_NM, "恒福商行");
		Utils.setObjPref(app, "INTRO", "CLEAR");
	}

	/**
	 * The notification payload's view_id chooses the screen: 400601 with an order_id opens that
	 * order's detail, and 400900 opens the notice list. The product line and order number expected
	 * are read from the server first rather than written into the test.
	 */
	@Test
	public void pushOpensTheScreenItsCodeNames() throws Exception {
		logIn(SEED_PHONE, SEED_PASS);
		// The first record of the order list is the member's first order; its ca_num is both the
		// push's order_id and the key for looking up its first line.
		JSONObject order = firstRecord(call(R.string.payment_order_list, "U_NUM=" + uNum()));
		String line = firstRecord(call(R.string.payment_order_detail_list, "U_NUM=" + uNum() + "&CA_NUM=" + order.getString("ca_num")))
				.getString("p_nm");

		// The extra's value is itself a JSON string, escaped once inside the Java literal.
		Intent push = fromPushService("notification.CLICK", "extra_extra_custom_content",
				"{\"view_id\":\"400601\",\"view_pos\":\"0\",\"order_id\":\"" + order.getString("ca_num") + "\"}", PushIntroActivity.class);
		MyPageOrderDetailListActivity detail = viaPush(push, MyPageOrderDetailListActivity.class);
		assertTrue(Host.idleUntil(detail, () -> Host.shows(detail, line), 5000));
		assertTrue(Host.shows(detail, order.getString("ca_num")));

		push = fromPushService("notification.CLICK", "extra_extra_custom_content", "{\"view_id\":\"400900\"}", PushIntroActivity.class);
		NoticeListActivity notices = viaPush(push, NoticeListActivity.class);
		assertTrue(Host.idleUntil(notices, () -> Host.shows(notices, "春节期间配送时间调整通知"), 5000));
		assertTrue(Host.shows(notices, "新增微信支付方式"));
	}

	/**
	 * A MESSAGE push carries a title, description and custom_content; the service turns view_id
	 * 400601 into an action.OrderDetail broadcast, copying order_id to ORDER_ID and adding the
	 * default category.
	 */
	@Test
	public void pushMessageBecomesBroadcastForItsScreen() throws Exception {
		sendPush("{\"title\":\"订单\",\"description\":\"您的订单已发货\","
				+ "\"custom_content\":{\"view_id\":\"400601\",\"view_pos\":\"0\",\"order_id\":\"30000001\"}}");
		Intent sent = lastBroadcast();
		assertEquals("action.OrderDetail", sent.getAction());
		assertEquals("30000001", sent.getStringExtra("ORDER_ID"));
		assertTrue(sent.hasCategory(Intent.CATEGORY_DEFAULT));

		// Here custom_content arrives as a JSON string rather than an object, so both forms have
		// to be accepted; view_id 400700 maps to action.ORDER_CANCEL.
		sendPush("{\"custom_content\":\"{\\\"view_id\\\":\\\"400700\\\",\\\"view_pos\\\":\\\"1\\\"}\"}");
		assertEquals("action.ORDER_CANCEL", lastBroadcast().getAction());
	}

	/**
	 * The list does not reload by itself: a second order placed while it is open leaves one row
	 * until a 400600 push arrives, after which two rows show.
	 */
	@Test
	public void orderListPushBroadcastReloadsTheList() throws Exception {
		String phone = Host.newMember(SEED_PASS);
		logIn(phone, SEED_PASS);
		placeOrder("20000003");
		MyPageOrderListActivity list = Host.launch(MyPageOrderListActivity.class, new Intent(app, MyPageOrderListActivity.class));
		assertTrue(Host.idleUntil(list, () -> rows(list) == 1, 5000));

		placeOrder("20000005");
		// Checked straight away, before any push, so the later count of 2 can only come from the
		// broadcast.
		assertEquals(1, rows(list));
		// the push service hands the message on; the service broadcasts it to the open list
		sendPush("{\"custom_content\":{\"view_id\":\"400600\",\"view_pos\":\"0\"}}");
		assertTrue(Host.idleUntil(list, () -> rows(list) == 2, 5000));
	}

	/**
	 * Cancels a fresh order through the return endpoint with mode=all and ref_cd 1010, then
	 * reaches it from the cancel list.
	 */
	@Test
	public void cancelListShowsCancelledOrderAndItsLines() throws Exception {
		String phone = Host.newMember(SEED_PASS);
		logIn(phone, SEED_PASS);
		String ca = placeOrder("20000003");
		JSONObject done = new JSONObject(call(R.string.payment_order_detail_return_list_se,
				"u_num=" + uNum() + "&ca_num=" + ca + "&ref_cd=1010&mode=all"));
		assertEquals("Y", done.getString("RESULT_OK"));

		MyPageCancelListActivity list = Host.launch(MyPageCancelListActivity.class, new Intent(app, MyPageCancelListActivity.class));
		assertTrue(Host.idleUntil(list, () -> Host.shows(list, STORE_NM), 5000));
		clickRow(list, 0);
		MyPageCancelDetailListActivity detail = Host.follow(list, MyPageCancelDetailListActivity.class);
		assertTrue(Host.idleUntil(detail, () -> Host.shows(detail, "康师傅红烧牛肉面 五连包"), 5000));
		assertTrue(Host.shows(detail, ca));
		assertFalse(detail.isFinishing());
		// a status broadcast for this order reloads it in place of the rows shown
		int n = rows(detail);
		WebView wv = (WebView) detail.findViewById(R.id.test_url);
		app.sendBroadcast(new Intent("action.PROCESS_RESPONSE").addCategory(Intent.CATEGORY_DEFAULT).putExtra("ORDER_ID", ca));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast first makes the page's WebView load an http URL, and a javascript: URL
		// follows it; rows are counted only after that second load and a further idle of 300.
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("http"));
		assertTrue(Host.idleUntil(detail, () -> shadowOf(wv).getLastLoadedUrl().startsWith("javascript:"), 5000));
		Host.idle(detail, 300);
		assertEquals(n, rows(detail));
		// a reload that meets an error page leaves the screen usable
		assertTrue(Host.overlayLeavesOnErrorPage(() -> {
			app.sendBroadcast(new Intent("action.PROCESS_RESPONSE").addCategory(Intent.CATEGORY_DEFAULT).putExtra("ORDER_ID", ca));
			return detail;
		}));
	}

	/**
	 * The order id comes from the detail screen's ORDER_ID extra, so the test holds for whichever
	 * order the list shows first.
	 */
	@Test
	public void oldOrderListOpensOrderLines() throws Exception {
		logIn(SEED_PHONE, SEED_PASS);
		MyPageOrderListActivity list = Host.launch(MyPageOrderListActivity.class, new Intent(app, MyPageOrderListActivity.class));
		assertTrue(Host.idleUntil(list, () -> rows(list) > 0, 5000));
		assertTrue(Host.shows(list, STORE_NM));
		clickRow(list, 0);
		MyPageOrderDetailListActivity detail = Host.follow(list, MyPageOrderDetailListActivity.class);
		String ca = detail.getIntent().getStringExtra("ORDER_ID");
		String line = firstRecord(call(R.string.payment_order_detail_list, "U_NUM=" + uNum() + "&CA_NUM=" + ca)).getString("p_nm");
		assertTrue(Host.idleUntil(detail, () -> Host.shows(detail, line), 5000));
		assertTrue(Host.shows(detail, ca));
	}

	/**
	 * A broadcast whose ORDER_ID differs, here the real id with "1" in front (30000001 becomes
	 * 130000001), must leave the last loaded URL a javascript: one; only the matching id starts an
	 * http reload.
	 */
	@Test
	public void detailIgnoresBroadcastForAnotherOrder() throws Exception {
		logIn(SEED_PHONE, SEED_PASS);
		String ca = firstRecord(call(R.string.payment_order_list, "U_NUM=" + uNum())).getString("ca_num");
		Intent open = new Intent(app, MyPageOrderDetailListActivity.class);
		open.putExtra("ORDER_ID", ca);
		// This first launch serves only the error-page check; a second instance is launched for
		// the rest of the test.
		assertTrue(Host.overlayLeavesOnErrorPage(() -> Host.launch(MyPageOrderDetailListActivity.class, open)));
		MyPageOrderDetailListActivity detail = Host.launch(MyPageOrderDetailListActivity.class, open);
		assertTrue(Host.idleUntil(detail, () -> rows(detail) > 0, 5000));
		int n = rows(detail);
		WebView wv = (WebView) detail.findViewById(R.id.test_url);

		app.sendBroadcast(new Intent("action.OrderDetail").addCategory(Intent.CATEGORY_DEFAULT).putExtra("ORDER_ID", "1" + ca));
		shadowOf(Looper.getMainLooper()).idle();
		// Still the javascript: URL from the initial load, which shows that no reload began.
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:"));

		app.sendBroadcast(new Intent("action.OrderDetail").addCategory(Intent.CATEGORY_DEFAULT).putExtra("ORDER_ID", ca));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("http"));
		assertTrue(Host.idleUntil(detail, () -> shadowOf(wv).getLastLoadedUrl().startsWith("javascript:"), 5000));
		Host.idle(detail, 300);
		// the refresh replaces the lines rather than adding them again
		assertEquals(n, rows(detail));
	}

	// --- the host's part ---

	/** Plays the notification: the splash, then the store home, then My Page route the push. */
	private <T extends Activity> T viaPush(Intent push, Class<T> target) {
		// idleUntil waits until the intro has started its next screen, and each Host.follow then
		// takes the started intent to the next activity, so a change in routing anywhere along the
		// chain fails here.
		PushIntroActivity intro = Robolectric.buildActivity(PushIntroActivity.class, push).setup().get();
		assertTrue(Host.idleUntil(intro, () -> shadowOf(intro).peekNextStartedActivity() != null, 5000));
		ConvenienceMainActivity main = Host.follow(intro, ConvenienceMainActivity.class);
		MyPageActivity my = Host.follow(main, MyPageActivity.class);
		return Host.follow(my, target);
	}

	/** Sends the push service's broadcast to the app; returns the screen the app's receiver started. */
	private Intent fromPushService(String action, String extra, String value, Class<? extends Activity> opens) {
		// The action is the push SDK's prefix plus the given suffix (notification.CLICK or
		// MESSAGE), and setPackage limits delivery to this app's receivers. Idling the main looper
		// delivers the broadcast before the started activity is read.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action." + action).setPackage(app.getPackageName())
				.putExtra(extra, value));
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		// Comparing class names, with null when nothing started, fails with a readable message
		// instead of a NullPointerException.
		assertEquals(opens.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/** A message reaches the app's receiver, which opens ActionServiceActivity, which starts the service. */
	private void sendPush(String message) {
		Intent shown = fromPushService("MESSAGE", "message_string", message, ActionServiceActivity.class);
		// ActionServiceActivity is launched with the intent the receiver produced, and it must
		// already be finishing once it has started the service.
		assertTrue(Host.launch(ActionServiceActivity.class, shown).isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ActionIntentService.class.getName(), service.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread, so its broadcasts are recorded
		// by the time sendPush returns.
		Robolectric.buildIntentService(ActionIntentService.class, service).create().handleIntent();
	}

	private Intent lastBroadcast() {
		// The list holds every broadcast sent during the test, so its last element is the one the
		// latest push produced; an empty list fails the assertion.
		List<Intent> all = shadowOf(app).getBroadcastIntents();
		assertFalse(all.isEmpty());
		return all.get(all.size() - 1);
	}

	private static int rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.mypage_listview);
		// The adapter's count includes header and footer views, so they are subtracted to leave
		// data rows; for example, 4 entries with one header and no footer give 4 - 1 - 0 = 3. A
		// list with no adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void clickRow(Activity a, int pos) {
		ListView lv = (ListView) a.findViewById(R.id.mypage_listview);
		// setSelection scrolls the row into the window, and the idle lets layout run. getChildAt
		// counts from the first visible position, so row 0 with one header and first visible
		// position 1 is child 0 + 1 - 1 = 0.
		lv.setSelection(pos + lv.getHeaderViewsCount());
		Host.idle(a, 50);
		Host.tap(lv.getChildAt(pos + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).findViewById(R.id.event_layout));
	}

	private String uNum() {
		return Utils.getObjPref(app, app.getString(R.string.preference_user_account_u_num));
	}

	/**
	 * The query is appended as given and not URL-encoded, so callers pass only plain numbers and
	 * codes.
	 */
	private String call(int endpoint, String query) throws Exception {
		return Host.fetch(Host.api(endpoint) + "?" + query);
	}

	private static JSONObject firstRecord(String listReply) throws Exception {
		JSONObject o = new JSONObject(listReply);
		// List replies hold a "list" array whose entries each wrap one record under a single key;
		// the first key of entry 0 gives that record. An empty list makes getJSONObject(0) throw.
		JSONArray list = o.getJSONArray("list");
		JSONObject entry = list.getJSONObject(0);
		return entry.getJSONObject(entry.keys().next());
	}

	/** Logs in at the server and stores the reply as AccountLoginActivity does. */
	private void logIn(String phone, String pass) throws Exception {
		Host.logIn(phone, pass);
	}

	/** Puts one product in the member's cart and pays it in cash at the saved store; returns the order id. */
	private String placeOrder(String pcs) throws Exception {
		// One unit of product pcs goes into the cart for store 10000002; the first record of the
		// reply supplies the cart_num that the cash payment takes as its ca_num.
		JSONObject cart = firstRecord(call(R.string.cart_add_product, "u_num=" + uNum() + "&pcs_num=" + pcs + "&cnt=1&c_num=10000000&s_num=10000002"));
		// Cash payment with p_cash and p_kh at 0 and delivery code 1010; the order counts as
		// placed only if RESULT_OK is "Y".
		JSONObject r = new JSONObject(call(R.string.payment_order_cash_process, "u_num=" + uNum() + "&ca_num=" + cart.getString("cart_num")
				+ "&de_s_num=10000002&mode=I&p_cash=0&p_kh=0&deli_code=1010"));
		assertEquals("Y", r.getString("RESULT_OK"));
		return r.getString("ca_num");
	}
}
