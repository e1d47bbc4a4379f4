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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.delivery.se.DeliveryAddViewActivitySE;
import com.example.oto.dialogs.AddrDialog;
import com.example.oto.dialogs.defaultListDialog;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentChooseMethodDetailed;
import com.example.oto.items.WheelView;
import com.example.oto.profile.PhotoViewActivity;
import com.example.oto.utils.CommonEditText;
import com.jalnobex.chaoshi.wxapi.WXPayEntryActivity;
import com.kh.wallmart.cart.MyCartItem;
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.payment.PaymentActivity;
import com.kh.wallmart.payment.additional.UserAuthListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Cart, checkout and payment, delivery time, buyer identity, delivery addresses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartPaymentJobsTest {
	private Application app;
	private String uNum;

	/** The seed member logged in as AccountLoginActivity stores it, at the store the store list saves. */
	@Before
	public void loggedInAtStore() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.chooseStore("10000000", "10000002", "恒福商行东街店", "恒福商行");
		uNum = Host.logIn("13800138000", "test1234").getString("u_num");
		JSONArray held = get(R.string.my_cart_history_list_detail, "u_num", uNum, "c_num", "10000000", "s_num", "10000002").getJSONArray("list");
		if (held.length() > 0) // what other tests left in the shared member's cart
			get(R.string.my_cart_delete_item, "u_num", uNum, "mode", "A", "ca_num", held.getJSONObject(0).getJSONObject("0").getString("ca_num"));
	}

	// ---- cart

	@Test
	public void cartListsChangesDeletesOneAndChecksOut() throws Exception {
		addToCart("20000004", 1);
		addToCart("20000006", 1);
		MyPageCartActivity cart = Host.launch(MyPageCartActivity.class, new Intent(app, MyPageCartActivity.class));
		assertTrue(Host.idleUntil(cart, () -> row(cart, "海天生抽酱油 500ml") != null && row(cart, "洽洽香瓜子") != null, 5000));
		assertEquals("¥ " + money(serverTotal()), text(cart, R.id.total_price));

		MyCartItem soy = row(cart, "海天生抽酱油 500ml");
		int before = soy.getCnt();
		Host.tap(soy.findViewById(R.id.common_edit_plus));
		assertEquals(before + 1, row(cart, "海天生抽酱油 500ml").getCnt());
		assertEquals("¥ " + money(serverTotal() + 9.80), text(cart, R.id.total_price));

		// long press on a row asks through CommonDialogActivity, OK deletes it here and at the server
		row(cart, "洽洽香瓜子").findViewById(R.id.btn_layout).performLongClick();
		answerDialog(cart, true);
		assertTrue(Host.idleUntil(cart, () -> line("20000006") == null, 5000));
		assertNull(row(cart, "洽洽香瓜子"));
		assertEquals("¥ " + money(serverTotal() + 9.80), text(cart, R.id.total_price));

		// checkout saves the changed quantity (cart_update), checks the address, opens payment
		Host.tap(cart.findViewById(R.id.buy_btn));
		Intent pay = started(cart, PaymentActivity.class);
		assertEquals(line("20000004").getString("ca_num"), pay.getStringExtra("CART_NUM"));
		assertEquals(before + 1, line("20000004").getInt("cnt"));

		// the list's footer clears the whole cart, here and at the server
		Host.tap(cart.findViewById(R.id.common_select_text));
		answerDialog(cart, true);
		assertTrue(Host.idleUntil(cart, () -> line("20000004") == null, 5000));
	}

	// ---- checkout and payment

	@Test
	public void checkoutShowsOrderAndWeChatPaymentEndsUnpaid() throws Exception {
		String ca = addToCart("20000002", 1);
		PaymentActivity pay = openPayment(ca);
		JSONObject addr = firstAddress();
		assertTrue(Host.shows(pay, "恒福商行"));
		assertTrue(Host.shows(pay, "¥ " + payment(ca).getJSONArray("list").getJSONObject(0).getJSONObject("0").getString("tot_pay")));
		assertEquals(addr.getString("addr"), text(pay, R.id.delivery_location_detailed_bottom));
		JSONObject head = payment(ca).getJSONArray("list").getJSONObject(0).getJSONObject("0");
		Host.scrollTo(pay.findViewById(R.id.delivery_payment_point));
		assertTrue(Host.shows(pay, head.getString("cou_cnt") + " 张"));
		assertTrue(Host.shows(pay, head.getString("p_kh") + ".00")); // points available
		assertEquals(2, all(pay, PaymentChooseMethodDetailed.class).size()); // release build: no cash row

		// paying before a delivery choice only asks for one
		Host.scrollTo(pay.findViewById(R.id.send_payment));
		Host.tap(pay.findViewById(R.id.send_payment));
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());

		chooseReservedSlot(pay, R.id.button_a_title);
		PayActivity wx = Host.launch(PayActivity.class, payByWeChat(pay));
		assertTrue(Host.idleUntil(wx, () -> wx.findViewById(R.id.pay).isEnabled(), 5000));
		String trade = pref(R.string.preference_user_wx_o_t_num);
		assertTrue(trade.startsWith("WX"));
		assertNotNull(Utils.getObjPrefSerialize(app, "PAYMENT_DATA"));

		// the WeChat stand-in answers "not paid": the result screen closes at once, nothing is reset
		Host.scrollTo(wx.findViewById(R.id.pay));
		Host.tap(wx.findViewById(R.id.pay));
		WXPayEntryActivity result = Host.follow(wx, WXPayEntryActivity.class);
		assertTrue(result.isFinishing());
		// the server's answer on the trade is shown
		assertTrue(Host.idleUntil(result, () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(wx.isFinishing()); // the order summary stays, payable again
		assertNotNull(line("20000002")); // still in the cart: no order was made
	}

	// ---- delivery time

	@Test
	public void deliveryTimeDialogShowsServerSlotsAndReturnsTheChosenOne() throws Exception {
		Intent in = new Intent(app, PaymentDeliverySelectTimeDialogActivity.class).putExtra("TYPE", 1);
		PaymentDeliverySelectTimeDialogActivity d = Host.launch(PaymentDeliverySelectTimeDialogActivity.class, in);
		Host.tap(d.findViewById(R.id.title_b));
		assertTrue(d.findViewById(R.id.delivery_list).isShown());
		assertTrue(d.findViewById(R.id.delivery_dialog_time_view_next).isShown());
		Host.tap(d.findViewById(R.id.delivery_dialog_time_view_next)); // tomorrow: every slot the server opens
		JSONObject cov = coverage("1020", tomorrow());
		int first = cov.getInt("s_time") - 1;
		assertTrue(Host.idleUntil(d, () -> slotsLoaded(d), 5000));
		assertFalse(slotOpen(d, first - 1)); // before the server's first slot
		assertTrue(slotOpen(d, first));
		Host.tap(d.findViewById(R.id.btn_delivery_confirm));
		assertTrue(d.isFinishing());
		Intent r = shadowOf(d).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals(1, r.getIntExtra("TYPE", -1));
		assertEquals(app.getResources().getStringArray(R.array.delivery_enable_time)[first], r.getStringExtra("VALUE"));
		assertEquals("09:00~10:00", r.getStringExtra("VALUE"));
	}

	// ---- buyer identity (cross-border chain)

	@Test
	public void buyerIdentityListsAddressesPicksRegionAndUploadsIdPhotos() throws Exception {
		assertTrue(Host.overlayLeavesOnErrorPage(() -> Host.launch(UserAuthListActivity.class, new Intent(app, UserAuthListActivity.class))));
		UserAuthListActivity list = Host.launch(UserAuthListActivity.class, new Intent(app, UserAuthListActivity.class));
		String first = firstAddress().getString("d_nm");
		assertTrue(Host.idleUntil(list, () -> list.getListAdapter().getCount() > 0, 5000));
		assertEquals(first, ((com.example.oto.beans.DeliveryData) list.getListAdapter().getItem(0)).getTitle());
		// moved down and back up: back saves the list before the screen closes
		dragTo(list.getListView(), 0, 1);
		dragTo(list.getListView(), 1, 0);
		list.onBackPressed();
		assertFalse(list.isFinishing());
		assertTrue(Host.idleUntil(list, list::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(first, firstAddress().getString("d_nm"));

		AddrDialog wheels = Host.launch(AddrDialog.class, new Intent(app, AddrDialog.class));
		String province = ((WheelView) wheels.findViewById(R.id.addr_a)).getSeletedItem();
		assertFalse(province.isEmpty());
		Host.tap(wheels.findViewById(R.id.btn_ok));
		Bundle region = shadowOf(wheels).getResultIntent().getBundleExtra("DATA");
		assertEquals(province, region.getString("ADDR_L"));
		assertFalse(region.getString("ADDR_S").isEmpty());

		Host.chooseStore("10000118", "10000120", "海淘优选静安店", "海淘优选");
		String ca = addToCart("20000013", 1);
		PaymentActivity pay = openPayment(ca);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.auth_photo_layout).getVisibility());
		idPhoto(pay, R.id.auth_user_photo_front);
		idPhoto(pay, R.id.auth_user_photo_back);
		payByWeChat(pay); // no delivery time here: upload, then pay
		JSONObject head = payment(ca).getJSONArray("list").getJSONObject(0).getJSONObject("0");
		assertTrue(head.getString("front_img").endsWith(ca + "_front.jpg"));
		assertTrue(head.getString("back_img").endsWith(ca + "_back.jpg"));
	}

	// ---- delivery addresses

	@Test
	public void deliveryAddressesAddModifyMakeDefaultAndDelete() throws Exception {
		assertTrue(Host.overlayLeavesOnErrorPage(() -> Host.launch(DeliveryModiListActivity.class, new Intent(app, DeliveryModiListActivity.class))));
		DeliveryModiListActivity list = Host.launch(DeliveryModiListActivity.class, new Intent(app, DeliveryModiListActivity.class));
		int had = addresses().length();
		assertTrue(Host.idleUntil(list, () -> list.getListAdapter().getCount() == had, 5000));

		// add: pick the point on the map, fill the form (mode I)
		Host.tap(list.findViewById(R.id.btn_modification));
		IntentForResult toMap = shadowOf(list).getNextStartedActivityForResult();
		CurLocSelectActivity map = Host.launch(CurLocSelectActivity.class, toMap.intent);
		assertTrue(Host.idleUntil(map, () -> text(map, R.id.cur_loc_selected_address).length() > 0, 5000));
		Host.tap(map.findViewById(R.id.btn_confirm_a));
		DeliveryAddViewActivitySE form = Host.follow(map, DeliveryAddViewActivitySE.class);
		edit(form, R.id.delivery_category, "测试地址");
		edit(form, R.id.delivery_name, "李四");
		edit(form, R.id.delivery_phone, "13900001111");
		edit(form, R.id.delivery_address_detailed, "8号楼");
		Host.tap(form.findViewById(R.id.btn_confirm));
		assertTrue(Host.idleUntil(form, form::isFinishing, 5000));
		JSONObject added = address("测试地址");
		assertNotNull(added);
		assertEquals("李四", proc("G", added.getString("d_num")).getString("d_u_nm"));
		String region = region(proc("G", added.getString("d_num")));
		assertTrue(region, region.matches("\\d+/\\d+/\\d+")); // province, city, district of the point on the map
		assertTrue(added.getString("addr").endsWith("8号楼"));
		backWithResult(list, toMap, map, form);
		assertTrue(Host.idleUntil(list, () -> list.getListAdapter().getCount() == had + 1, 5000));

		// modify: the row opens the map with the stored point (mode G), the form sends mode M
		int pos = had;
		clickRow(list, pos, false);
		IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(added.getString("d_num"), toEdit.intent.getStringExtra("DELIVERY_NUM"));
		CurLocSelectActivity map2 = Host.launch(CurLocSelectActivity.class, toEdit.intent);
		assertTrue(Host.idleUntil(map2, () -> text(map2, R.id.cur_loc_selected_address).contains("8号楼"), 5000));
		Host.tap(map2.findViewById(R.id.btn_confirm_a));
		DeliveryAddViewActivitySE form2 = Host.follow(map2, DeliveryAddViewActivitySE.class);
		assertEquals("测试地址", ((CommonEditText) form2.findViewById(R.id.delivery_category)).getText());
		edit(form2, R.id.delivery_name, "王五");
		Host.tap(form2.findViewById(R.id.btn_confirm));
		assertTrue(Host.idleUntil(form2, form2::isFinishing, 5000));
		assertEquals("王五", proc("G", added.getString("d_num")).getString("d_u_nm"));
		assertEquals(region, region(proc("G", added.getString("d_num")))); // the edit keeps the region
		assertEquals(had + 1, addresses().length());
		backWithResult(list, toEdit, map2, form2);
		assertTrue(Host.idleUntil(list, () -> list.getListAdapter().getCount() == had + 1, 5000));

		// default: the first row is the default; moving the new one up and saving sends mode S
		dragTo(list.getListView(), pos, 0);
		Host.tap(list.findViewById(R.id.navigation_bar_back_option_back));
		assertTrue(Host.idleUntil(list, list::isFinishing, 5000));
		assertEquals(added.getString("d_num"), addresses().getJSONObject(0).getJSONObject("0").getString("d_num"));
		assertEquals("Y", addresses().getJSONObject(0).getJSONObject("0").getString("bd_yn"));

		// delete: long press, CommonDialogActivity, mode D
		DeliveryModiListActivity again = Host.launch(DeliveryModiListActivity.class, new Intent(app, DeliveryModiListActivity.class));
		assertTrue(Host.idleUntil(again, () -> again.getListAdapter().getCount() == had + 1, 5000));
		while (shadowOf(again).getNextStartedActivityForResult() != null)
			; // the screens started before this one
		clickRow(again, 0, true);
		answerDialog(again, true);
		assertNull("the release after the long press opened the row too", shadowOf(again).getNextStartedActivityForResult());
		assertTrue(Host.idleUntil(again, () -> again.getListAdapter().getCount() == had, 5000));
		assertNull(address("测试地址"));
		// the device's back key saves the changed list first, then closes with RESULT_OK
		again.onBackPressed();
		assertFalse(again.isFinishing());
		assertTrue(Host.idleUntil(again, again::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	/** The map's confirm, with no tap on the map, hands back the point it shows. */
	@Test
	public void mapConfirmedWithoutATapReturnsTheShownPoint() {
		DeliveryAddViewActivity form = Host.launch(DeliveryAddViewActivity.class, new Intent(app, DeliveryAddViewActivity.class));
		Host.tap(form.findViewById(R.id.btn_confirm));
		AddBaiduActivity map = Host.follow(form, AddBaiduActivity.class);
		Host.tap(map.findViewById(R.id.btn_confirm_a));
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals(35.35458, shadowOf(map).getResultIntent().getDoubleExtra("LATI", 0), 1e-9);
		assertEquals(111.21599, shadowOf(map).getResultIntent().getDoubleExtra("LNG", 0), 1e-9);
	}

	// ---- rules

	/** Totals count only the selected lines, and checkout sends only those to the server. */
	@Test
	public void cartTotalAndCheckoutFollowTheSelection() throws Exception {
		addToCart("20000009", 1);
		addToCart("20000010", 1);
		MyPageCartActivity cart = Host.launch(MyPageCartActivity.class, new Intent(app, MyPageCartActivity.class));
		assertTrue(Host.idleUntil(cart, () -> row(cart, "汇源纯果汁橙味 1L") != null && row(cart, "牛栏山二锅头 500ml") != null, 5000));
		Host.tap(row(cart, "牛栏山二锅头 500ml").findViewById(R.id.btn_layout));
		assertEquals("¥ " + money(serverTotal() - 18.00 * line("20000010").getInt("cnt")), text(cart, R.id.total_price));
		Host.tap(cart.findViewById(R.id.buy_btn));
		started(cart, PaymentActivity.class);
		assertEquals("N", line("20000010").getString("cart_yn"));
		assertEquals("Y", line("20000009").getString("cart_yn"));
	}

	/** Buying with no line selected only says so, and the cart stays usable. */
	@Test
	public void buyingWithNothingSelectedLeavesTheCartUsable() throws Exception {
		addToCart("20000009", 1);
		MyPageCartActivity cart = Host.launch(MyPageCartActivity.class, new Intent(app, MyPageCartActivity.class));
		assertTrue(Host.idleUntil(cart, () -> row(cart, "汇源纯果汁橙味 1L") != null, 5000));
		Host.tap(row(cart, "汇源纯果汁橙味 1L").findViewById(R.id.btn_layout));
		Host.tap(cart.findViewById(R.id.buy_btn));
		assertEquals("请选择将要购买的商品", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, cart.findViewById(R.id.prog_layout).getVisibility());
	}

	/** A paid delivery adds the store's fee to the total, and points leave it shown; a free one does not. */
	@Test
	public void paidDeliveryAddsTheStoreFeeToTheTotal() throws Exception {
		String ca = addToCart("20000009", 3); // over the store's free-delivery sum, and not discounted
		PaymentActivity pay = openPayment(ca);
		String before = total(pay);
		chooseReservedSlot(pay, R.id.button_b_title);
		double fee = Double.parseDouble(payment(ca).getJSONArray("list").getJSONObject(0).getJSONObject("0").getString("d_pay"));
		assertEquals(Double.parseDouble(before) + fee, Double.parseDouble(total(pay)), 0.001);
		// using all points shows them taken off and leaves the fee as it was
		Host.scrollTo(pay.findViewById(R.id.delivery_payment_point));
		Host.tap(pay.findViewById(R.id.delivery_payment_point).findViewById(R.id.all_in_button));
		assertEquals("¥ " + money(fee), text(pay, R.id.delivery_charge));
		double points = Double.parseDouble(payment(ca).getJSONArray("list").getJSONObject(0).getJSONObject("0").getString("p_kh"));
		assertEquals("¥ " + money(points), text(pay, R.id.point_discount));
		chooseReservedSlot(pay, R.id.button_a_title);
		assertEquals(Double.parseDouble(before) - points, Double.parseDouble(total(pay)), 0.001);
	}

	/** Slots the server closes (today's past hours) cannot be confirmed. */
	@Test
	public void closedSlotCannotBeConfirmed() throws Exception {
		Intent in = new Intent(app, PaymentDeliverySelectTimeDialogActivity.class).putExtra("TYPE", 2);
		Host.chooseStore("10000000", "10000003", "恒福商行南京路店", "恒福商行"); // this store has no pickup: all closed
		PaymentDeliverySelectTimeDialogActivity d = Host.launch(PaymentDeliverySelectTimeDialogActivity.class, in);
		assertTrue(Host.idleUntil(d, () -> d.findViewById(R.id.prog_layout).getVisibility() == View.GONE, 5000));
		Host.tap(d.findViewById(R.id.btn_delivery_confirm));
		assertFalse(d.isFinishing());
	}

	/** A quick-delivery row of the tab the time dialog opens on is shown in the checkout and paid with. */
	@Test
	public void quickDeliveryIsShownAndPaidWith() throws Exception {
		PaymentActivity pay = openPayment(addToCart("20000002", 1));
		Host.scrollTo(pay.findViewById(R.id.button_a_title));
		Host.tap(pay.findViewById(R.id.button_a_title));
		IntentForResult req = shadowOf(pay).getNextStartedActivityForResult();
		PaymentDeliverySelectTimeDialogActivity d = Host.launch(PaymentDeliverySelectTimeDialogActivity.class, req.intent);
		Host.tap(((ViewGroup) d.findViewById(R.id.time_fast_delivery)).getChildAt(0));
		shadowOf(pay).receiveResult(req.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		Host.idle(pay, 100);
		assertTrue(Host.shows(pay, "30分钟~1小时内送达"));
		assertEquals("30分钟", payByWeChat(pay).getBundleExtra("PAYMENT_BUNDLE").getString("req_ts"));
	}

	/** A point field the user empties is refilled when left, and payment goes on with it. */
	@Test
	public void emptiedPointFieldStillPays() throws Exception {
		PaymentActivity pay = openPayment(addToCart("20000002", 1));
		chooseReservedSlot(pay, R.id.button_a_title);
		EditText points = (EditText) pay.findViewById(R.id.delivery_payment_point).findViewById(R.id.using_value);
		points.requestFocus();
		points.setText("");
		pay.findViewById(R.id.delivery_payment_money).findViewById(R.id.using_value).requestFocus(); // the user moves on
		assertEquals("0", payByWeChat(pay).getBundleExtra("PAYMENT_BUNDLE").getString("p_kh"));
	}

	/** The address form sends nothing until the phone number has 11 or 12 digits. */
	@Test
	public void addressFormRejectsAShortPhoneNumber() throws Exception {
		com.example.oto.beans.DeliveryData picked = new com.example.oto.beans.DeliveryData();
		picked.setAddress1("上海市");
		picked.setAddress2("上海市");
		picked.setAddress3("黄浦区");
		picked.setDetailAddr("南京东路1号");
		DeliveryAddViewActivitySE form = Host.launch(DeliveryAddViewActivitySE.class,
				new Intent(app, DeliveryAddViewActivitySE.class).putExtra("ADDRESS", picked));
		edit(form, R.id.delivery_category, "短号");
		edit(form, R.id.delivery_name, "赵六");
		edit(form, R.id.delivery_phone, "1390000");
		Host.tap(form.findViewById(R.id.btn_confirm));
		Host.idle(form, 300);
		assertEquals("请确认您的手机号码无误并输入", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertNull(address("短号"));
	}

	// ---- helpers

	private String pref(int key) {
		return Utils.getObjPref(app, app.getString(key));
	}

	private JSONObject get(int endpoint, String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2)
			b.putString(kv[i], kv[i + 1]);
		try {
			return new JSONObject(Host.fetch(Utils.getUrl(Host.api(endpoint), b)));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Adds to the server cart, as the product detail does, and returns the cart number. */
	private String addToCart(String pcs, int cnt) throws Exception {
		JSONObject r = get(R.string.cart_add_product, "u_num", uNum, "pcs_num", pcs, "cnt", "" + cnt);
		return r.getJSONArray("list").getJSONObject(0).getJSONObject("0").getString("cart_num");
	}

	/** The server's cart line of a product, or null. */
	private JSONObject line(String pcs) {
		try {
			JSONArray l = get(R.string.my_cart_history_list_detail, "u_num", uNum, "c_num", pref(R.string.preference_chainstore_id),
					"s_num", pref(R.string.preference_convenience_id)).getJSONArray("list");
			for (int i = 0; i < l.length(); i++)
				if (l.getJSONObject(i).getJSONObject("0").getString("pcs_num").equals(pcs))
					return l.getJSONObject(i).getJSONObject("0");
			return null;
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	private JSONObject payment(String ca) throws Exception {
		return get(R.string.payment_detailed_info, "ca_num", ca);
	}

	private JSONArray addresses() throws Exception {
		return get(R.string.delivery_list_url, "u_num", uNum).getJSONArray("deli_list");
	}

	private JSONObject firstAddress() throws Exception {
		return addresses().getJSONObject(0).getJSONObject("0");
	}

	private JSONObject address(String title) throws Exception {
		JSONArray a = addresses();
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getJSONObject("0").getString("d_nm").equals(title))
				return a.getJSONObject(i).getJSONObject("0");
		return null;
	}

	private JSONObject proc(String mode, String dNum) throws Exception {
		return get(R.string.delivery_proc, "mode", mode, "u_num", uNum, "d_num", dNum).getJSONArray("deli_list").getJSONObject(0).getJSONObject("0");
	}

	private static String region(JSONObject address) throws Exception {
		return address.getString("al_num") + "/" + address.getString("am_num") + "/" + address.getString("as_num");
	}

	private JSONObject coverage(String type, String date) throws Exception {
		return get(R.string.delivery_time_coverage, "S_NUM", pref(R.string.preference_convenience_id), "C_NUM",
				pref(R.string.preference_chainstore_id), "D_TYPE", type, "DATE", date);
	}

	private static String tomorrow() {
		return java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void edit(Activity a, int id, String value) {
		((CommonEditText) a.findViewById(id)).setText(value);
	}

	private static <T extends View> List<T> all(Activity a, Class<T> type) {
		List<T> out = new ArrayList<T>();
		for (View v : Host.views(a.getWindow().getDecorView()))
			if (type.isInstance(v))
				out.add(type.cast(v));
		return out;
	}

	/** The row of a product, scrolled into view, or null when the cart does not list it. */
	private static MyCartItem row(Activity cart, String name) {
		ListView lv = (ListView) cart.findViewById(R.id.cart_list);
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++)
			if (((com.example.oto.beans.CartData) lv.getAdapter().getItem(i)).getProductName().equals(name)) {
				lv.setSelection(i);
				Host.idle(cart, 50);
				for (MyCartItem r : all(cart, MyCartItem.class))
					if (((TextView) r.findViewById(R.id.my_cart_detailed_item_name)).getText().toString().equals(name))
						return r;
			}
		return null;
	}

	/** The server's cart at its prices and quantities (what the screen totals when all lines are selected). */
	private double serverTotal() throws org.json.JSONException {
		JSONArray l = get(R.string.my_cart_history_list_detail, "u_num", uNum, "c_num", pref(R.string.preference_chainstore_id),
				"s_num", pref(R.string.preference_convenience_id)).getJSONArray("list");
		double sum = 0;
		for (int i = 0; i < l.length(); i++)
			sum += l.getJSONObject(i).getJSONObject("0").getInt("cnt") * l.getJSONObject(i).getJSONObject("0").getDouble("price");
		return Math.round(sum * 100) / 100.0;
	}

	/** Waits until the screen has started the given activity and returns its intent. */
	private static Intent started(Activity from, Class<? extends Activity> type) {
		assertTrue(Host.idleUntil(from, () -> shadowOf(from).peekNextStartedActivity() != null
				&& shadowOf(from).peekNextStartedActivity().getComponent().getClassName().equals(type.getName()), 8000));
		return shadowOf(from).getNextStartedActivity();
	}

	/** Picks WeChat and pays: the WeChat pay screen's intent. */
	private static Intent payByWeChat(PaymentActivity pay) {
		Host.tap(method(pay, 1).findViewById(R.id.layout_body));
		Host.scrollTo(pay.findViewById(R.id.send_payment));
		Host.tap(pay.findViewById(R.id.send_payment));
		return started(pay, PayActivity.class);
	}

	private static PaymentChooseMethodDetailed method(Activity pay, int pos) {
		PaymentChooseMethodDetailed m = all(pay, PaymentChooseMethodDetailed.class).get(pos);
		Host.scrollTo(m);
		return m;
	}

	private static String total(PaymentActivity pay) {
		com.example.oto.items.PaymentShoppingTotalPrice t = (com.example.oto.items.PaymentShoppingTotalPrice) pay.findViewById(R.id.total_price_items);
		return t.getDisCountedTotal();
	}

	private PaymentActivity openPayment(String ca) {
		PaymentActivity pay = Host.launch(PaymentActivity.class, new Intent(app, PaymentActivity.class).putExtra("CART_NUM", ca));
		assertTrue(Host.idleUntil(pay, () -> pay.findViewById(R.id.prog_layout).getVisibility() == View.GONE, 5000));
		return pay;
	}

	/** Taps a delivery option, picks tomorrow's first slot in the time dialog and hands the result back. */
	private void chooseReservedSlot(PaymentActivity pay, int option) {
		Host.scrollTo(pay.findViewById(option));
		Host.tap(pay.findViewById(option));
		IntentForResult req = shadowOf(pay).getNextStartedActivityForResult();
		PaymentDeliverySelectTimeDialogActivity d = Host.launch(PaymentDeliverySelectTimeDialogActivity.class, req.intent);
		Host.tap(d.findViewById(R.id.title_b));
		Host.tap(d.findViewById(R.id.delivery_dialog_time_view_next));
		assertTrue(Host.idleUntil(d, () -> slotsLoaded(d), 5000));
		Host.tap(d.findViewById(R.id.btn_delivery_confirm));
		assertTrue(d.isFinishing());
		shadowOf(pay).receiveResult(req.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		Host.idle(pay, 100);
	}

	/** Tomorrow's answer applied: slots 09:00-21:00 open, the night closed (the rows start all open). */
	private static boolean slotsLoaded(Activity d) {
		for (int k = 0; k < 24; k++)
			if (slotOpen(d, k) != (k >= 9 && k < 21))
				return false;
		return true;
	}

	/** Whether the time dialog's slot row is open. */
	private static boolean slotOpen(Activity d, int slot) {
		ListView lv = (ListView) d.findViewById(R.id.delivery_list);
		return ((com.example.oto.list.StringAdapter) lv.getAdapter()).mFlags.get(slot);
	}

	/** Front or back ID photo: the photo row, the gallery, PhotoViewActivity's saved copy. */
	private void idPhoto(PaymentActivity pay, int which) throws Exception {
		Host.scrollTo(pay.findViewById(which));
		Host.tap(((com.kh.wallmart.payment.PaymentAuthUserPhoto) pay.findViewById(which)).findViewById(R.id.select_image));
		IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(defaultListDialog.class.getName(), choose.intent.getComponent().getClassName());
		shadowOf(pay).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("SELECT", 1));
		IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = new File(app.getCacheDir(), "id" + which + ".png");
		Bitmap bmp = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(40, 90, 160));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(pay).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult view = shadowOf(pay).getNextStartedActivityForResult();
		PhotoViewActivity pv = Host.launch(PhotoViewActivity.class, view.intent);
		Host.tap(pv.findViewById(R.id.btn_ok));
		assertTrue(Host.idleUntil(pv, pv::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(pv).getResultCode());
		shadowOf(pay).receiveResult(view.intent, Activity.RESULT_OK, shadowOf(pv).getResultIntent());
	}

	/** Confirms (or cancels) the CommonDialogActivity the screen opened and hands the answer back. */
	private static void answerDialog(Activity caller, boolean ok) {
		IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(CommonDialogActivity.class.getName(), req.intent.getComponent().getClassName());
		CommonDialogActivity dialog = Host.launch(CommonDialogActivity.class, req.intent);
		Host.tap(dialog.findViewById(ok ? R.id.btn_ok : R.id.btn_cancel));
		shadowOf(caller).receiveResult(req.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	/** The form's result goes back to the map screen, and the map screen's to the list. */
	private static void backWithResult(Activity list, IntentForResult toMap, Activity map, Activity form) {
		shadowOf(map).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(map.isFinishing());
		shadowOf(list).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	private static void clickRow(android.app.ListActivity list, int pos, boolean longPress) {
		ListView lv = list.getListView();
		lv.setSelection(pos);
		Host.idle(list, 50);
		View hit = lv.getChildAt(pos - lv.getFirstVisiblePosition()).findViewById(R.id.item_delete);
		if (longPress) { // a finger held past the long-press time, then lifted
			long t = android.os.SystemClock.uptimeMillis();
			hit.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0));
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
			hit.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
		} else
			Host.tap(hit);
	}

	/** Presses a row and releases it on another, as a finger drags it. */
	private static void dragTo(ListView lv, int from, int to) {
		View a = lv.getChildAt(from - lv.getFirstVisiblePosition()), b = lv.getChildAt(to - lv.getFirstVisiblePosition());
		long t = android.os.SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, a.getTop() + 2, 0));
		lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 10, b.getTop() + 2, 0));
	}
}
