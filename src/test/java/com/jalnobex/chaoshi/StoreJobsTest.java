/*
 * Exercises store choice, the store home, the member barcode and the app's background receivers
 * against the test server. Tests open the store list or home through ConnectorActivity with START
 * set, then check what is shown and which store ids end up in preferences. Counts such as events
 * and wallet cash are fetched from the server with Host.fetch, so the screen is compared with live
 * data rather than fixed numbers. tap finds a view by its shown text and climbs to the nearest
 * clickable ancestor, while metres, text and pref read results back. restoreLocation clears
 * stub.location after every test so that one test's position does not carry into the next.
 */
package com.jalnobex.chaoshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.example.oto.account.AccountLoginActivity;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.dialogs.defaultDialog;
import com.example.oto.function.Utils;
import com.example.oto.mapview.StoreListBaiduActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.kh.wallmart.chainstore.ConvenienceListActivity;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.chainstore.ConvenienceSelectFavoriteActivity;
import com.kh.wallmart.zxing.CaptureActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing a store, the store home, the member barcode and the background receivers. A tall screen,
 * so that the store list below the favourite row has room for its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StoreJobsTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences written in one test do not
	 * carry over to the next.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Only noStoreNearbyFallsBackToDefaultStore sets the property, but clearing it after every
	 * test keeps the order of tests from mattering.
	 */
	@After
	public void restoreLocation() {
		System.clearProperty("stub.location");
	}

	@Test
	public void memberChangesAddressAndPicksFavouriteStore() throws Exception {
		logIn();
		// Runs once under the error-page check; the list is then opened afresh for the rest of the
		// test.
		assertTrue(Host.overlayLeavesOnErrorPage(this::openStoreList));
		ConvenienceListActivity list = openStoreList();
		assertTrue(Host.idleUntil(list, () -> Host.shows(list, "恒福商行旗舰店"), 5000)); // the nearest, first in the list
		// The first shown distance is under 1000 here and must be over 1000 after the address
		// change below; metres gives -1 when no distance is shown.
		assertTrue(metres(list) < 1000);
		assertEquals("恒福商行东街店", text(list.findViewById(R.id.list_favorite_item), R.id.convenience_store_name));

		Host.tap(list.findViewById(R.id.list_subtitle_a).findViewById(R.id.right_on_click));
		ConvenienceSelectFavoriteActivity favourite = Host.follow(list, ConvenienceSelectFavoriteActivity.class);
		ListView favourites = (ListView) favourite.findViewById(R.id.view_list);
		assertTrue(Host.idleUntil(favourite, () -> Host.shows(favourite, "恒福商行东街店"), 5000));
		// The favourite's row in the chooser shows the selected mark.
		assertTrue(favourites.getChildAt(0).findViewById(R.id.item_chainstore_option_image_select).isShown());
		// Finishing returns to the list without a new choice.
		favourite.finish();

		Host.tap(list.findViewById(R.id.navigation_bar_convenience_sub_title_location_city));
		// Robolectric does not run the activity stack itself, so the dialog is launched from the
		// intent the list asked for and its result is handed back to the list with receiveResult.
		Intent asked = shadowOf(list).getNextStartedActivity();
		ConvenienceDeliveryDialog dialog = Host.launch(ConvenienceDeliveryDialog.class, asked);
		assertTrue(Host.idleUntil(dialog, () -> Host.shows(dialog, "南京东路100号"), 5000));
		tap(dialog, "南京东路100号");
		assertTrue(dialog.isFinishing());
		shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		// the list is reloaded for the new address: the flagship store is now over a kilometre away
		assertTrue(Host.idleUntil(list, () -> Host.shows(list, "南京东路100号") && metres(list) > 1000, 5000));

		tap(list, "恒福商行东街店");
		Host.follow(list, ConvenienceMainActivity.class);
		// Picking a store saves its store id, its chain id and its name together.
		assertEquals("10000002", pref(R.string.preference_convenience_id));
		assertEquals("10000000", pref(R.string.preference_chainstore_id));
		assertEquals("恒福商行东街店", pref(R.string.preference_convenience_nm));
	}

	/**
	 * A guest has no favourite, so the favourite row's name is empty; tapping that row must
	 * neither finish the list nor show the progress layout.
	 */
	@Test
	public void guestsEmptyFavouriteRowLeavesTheListAsItIs() throws Exception {
		ConvenienceListActivity list = openStoreList();
		assertTrue(Host.idleUntil(list, () -> Host.shows(list, "恒福商行旗舰店"), 5000));
		assertEquals("", text(list.findViewById(R.id.list_favorite_item), R.id.convenience_store_name));
		Host.tap(list.findViewById(R.id.list_favorite_item).findViewById(R.id.common_convenience_item));
		Host.idle(list, 100);
		assertFalse(list.isFinishing());
		assertFalse(list.findViewById(R.id.prog_layout).isShown());
		tap(list, "恒福商行旗舰店"); // a row of the list still opens its store
		Host.follow(list, ConvenienceMainActivity.class);
	}

	@Test
	public void storeHomeShowsServerEventsAndWallet() throws Exception {
		JSONObject member = logIn();
		chooseStore("10000000", "10000002");
		ConvenienceMainActivity home = openStoreHome();
		// With c_num, s_num and u_num the reply counts this member's events at this store, and the
		// pager's dots must match that count.
		int served = new JSONObject(Host.fetch(Host.api(R.string.main_store_event_list) + "?c_num=10000000&s_num=10000002&u_num="
				+ member.getString("u_num"))).getJSONArray("evt").length();
		assertTrue(served > 0);
		assertTrue(Host.idleUntil(home, () -> home.findViewById(R.id.viewPagerRL).isShown() && Host.shows(home, "恒福商行东街店"), 5000));
		assertEquals(served, eventsShown(home));
		assertTrue(Host.shows(home, "分类") && Host.shows(home, "我的"));
		// A second call with only u_num gives the u_point block; its p_cash must equal both the
		// saved preference and a text shown on the home.
		String cash = new JSONObject(Host.fetch(Host.api(R.string.main_store_event_list) + "?u_num=" + member.getString("u_num")))
				.getJSONObject("u_point").getString("p_cash");
		assertEquals(cash, pref(R.string.preference_user_account_u_cash));
		assertTrue(Host.shows(home, cash));
		// the top bar's search and scan
		Host.tap(home.findViewById(R.id.center_option));
		Host.follow(home, ConvenienceSearchProductActivity.class);
		Host.tap(home.findViewById(R.id.right_option));
		// The scan screen is checked only by class name and is not launched.
		assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		ListView main = (ListView) home.findViewById(R.id.main_list);
		main.setSelection(main.getCount() - 1); // the footer is at the end of the home list
		Host.idle(home, 50);
		assertTrue(Host.shows(home, "常见问题"));
	}

	@Test
	public void storeHomeTilesAndBannerListProducts() {
		chooseStore("10000000", "10000002");
		ConvenienceMainActivity home = openStoreHome();
		ListView rows = (ListView) home.findViewById(R.id.main_list);
		// Waits for exactly five data rows beyond the headers and footers; tileA gives, in order,
		// the product expected behind the left tile of each of those rows.
		assertTrue(Host.idleUntil(home, () -> rows.getCount() == rows.getHeaderViewsCount() + 5 + rows.getFooterViewsCount(), 5000));
		String[] tileA = { "金龙鱼东北大米 5kg", "奥利奥夹心饼干", "牛栏山二锅头 500ml", "婴儿纸尿裤 L码 52片", "男士控油洗面奶" };
		for (int r = 0; r < tileA.length; r++) {
			rows.setSelection(rows.getHeaderViewsCount() + r);
			Host.idle(home, 50);
			// The child index counts from the first visible position, as in the push tests'
			// clickRow; each tile's search must show its product within 10000.
			View row = rows.getChildAt(rows.getHeaderViewsCount() + r - rows.getFirstVisiblePosition());
			Host.tap(row.findViewById(R.id.convenience_main_list_left_a));
			ProductListSearchActivity list = Host.follow(home, ProductListSearchActivity.class);
			String product = tileA[r];
			assertTrue(product, Host.idleUntil(list, () -> Host.shows(list, product), 10000));
		}
		// Scrolling back to the top brings the banner into view before it is tapped.
		rows.setSelection(0);
		Host.idle(home, 50);
		Host.tap(home.findViewById(R.id.banner_02));
		ProductListSearchActivity found = Host.follow(home, ProductListSearchActivity.class);
		assertTrue(Host.idleUntil(found, () -> Host.shows(found, "云南特产鲜花饼 300g"), 10000));
	}

	@Test
	public void membershipPanelShowsMemberBarcode() throws Exception {
		// A fresh member, so the expected barcode is the one in its own login reply.
		JSONObject member = Host.logIn(Host.newMember("test1234"), "test1234");
		chooseStore("10000000", "10000002");
		ConvenienceMainActivity home = openStoreHome();
		Host.tap(home.findViewById(R.id.convenience_store_membership_show));
		Host.idle(home, 600);
		assertTrue(home.findViewById(R.id.card_info_user_barcode_expand).isShown());
		Host.tap(home.findViewById(R.id.card_info_user_barcode_expand));
		assertTrue(home.findViewById(R.id.barcode_layout).isShown());
		assertEquals(member.getString("u_barcode"), text(home.getWindow().getDecorView(), R.id.user_bar_id));
		Bitmap code = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.barcode)).getDrawable()).getBitmap();
		int w = code.getWidth(), h = code.getHeight();
		int[] px = new int[w * h];
		code.getPixels(px, 0, w, 0, 0, w, h);
		// The bitmap's pixels are decoded with ZXing, so both the printed label and the drawn code
		// must equal u_barcode.
		assertEquals(member.getString("u_barcode"),
				new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
		// Back must hide the barcode layout.
		home.onBackPressed();
		assertFalse(home.findViewById(R.id.barcode_layout).isShown());
	}

	@Test
	public void membershipPanelAsksVisitorToLogIn() {
		chooseStore("10000000", "10000002");
		ConvenienceMainActivity home = openStoreHome();
		Host.tap(home.findViewById(R.id.convenience_store_membership_show));
		Host.idle(home, 600);
		assertFalse(home.findViewById(R.id.user_card_info).isShown());
		Host.tap(home.findViewById(R.id.card_info_login));
		Host.follow(home, AccountLoginActivity.class);
	}

	@Test
	public void wechatRegistrationAndNetworkToast() {
		ShadowLog.clear();
		// The refresh action must make the app register with the WeChat API, which shows as a
		// WXAPI log line starting with "registerApp ".
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()));
		Host.idle(null, 50);
		assertTrue(ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(l -> l.msg.startsWith("registerApp ")));

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The running-task list is faked with this app's home on top, because the receiver toasts
		// only while the app is in front; the next test covers the other case.
		task.topActivity = new ComponentName(app, ConvenienceMainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the toast is toast_not_find_network; once a connected Wi-Fi
		// network is set, the next broadcast toasts 网络连接成功.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
		Host.idle(null, 50);
		assertEquals(app.getString(R.string.toast_not_find_network), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
		Host.idle(null, 50);
		assertEquals("网络连接成功", ShadowToast.getTextOfLatestToast());
	}

	// rules the jobs rest on

	@Test
	public void networkToastOnlyWhileAppIsOnTop() {
		// With another app's activity on top, the connectivity broadcast must show no toast at
		// all.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("org.other.app", "org.other.app.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
		Host.idle(null, 50);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void listRowBelowFavouritePicksItsOwnStore() throws Exception {
		logIn();
		ConvenienceListActivity list = openStoreList();
		assertTrue(Host.idleUntil(list, () -> Host.shows(list, "恒福商行旗舰店"), 5000));
		// The flagship is first in the seed member's list, and picking its row must save 10000005
		// rather than the favourite's 10000002.
		tap(list, "恒福商行旗舰店");
		Host.follow(list, ConvenienceMainActivity.class);
		assertEquals("10000005", pref(R.string.preference_convenience_id));
	}

	@Test
	public void storePickedOnMapIsSavedAndOpensHome() {
		ConvenienceListActivity list = openStoreList();
		assertTrue(Host.idleUntil(list, () -> Host.shows(list, "恒福商行东街店"), 5000));
		Host.tap(list.findViewById(R.id.list_subtitle_b).findViewById(R.id.move_to_map));
		Intent asked = shadowOf(list).getNextStartedActivity();
		StoreListBaiduActivity map = Host.launch(StoreListBaiduActivity.class, asked);
		Host.idle(map, 200);
		// A marker with no extra info is the user's own pin; the flagship is the marker at
		// latitude 31.2262.
		Marker flagship = null, here = null;
		for (Marker m : ((MapView) map.findViewById(R.id.bmapView)).getMap().getMarkers())
			if (m.getExtraInfo() == null)
				here = m;
			else if (m.getPosition().latitude == 31.2262)
				flagship = m;
		assertNotNull(flagship);
		((MapView) map.findViewById(R.id.bmapView)).getMap().performMarkerClick(here); // the user's own pin picks nothing
		assertFalse(map.isFinishing());
		((MapView) map.findViewById(R.id.bmapView)).getMap().performMarkerClick(flagship);
		// Picking a store pin finishes the map and saves that store both as the chosen store and
		// as the delivery store.
		assertTrue(map.isFinishing());
		assertEquals("10000005", pref(R.string.preference_convenience_id));
		assertEquals("10000005", pref(R.string.preference_delivery_store_id));
		shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		Host.follow(list, ConvenienceMainActivity.class);
	}

	@Test
	public void noStoreNearbyFallsBackToDefaultStore() {
		// A position with no store nearby; the list must then open defaultDialog, and confirming
		// it saves chain 10000000 and store 10000002.
		System.setProperty("stub.location", "45.75,126.63");
		ConvenienceListActivity list = openStoreList();
		assertTrue(Host.idleUntil(list, () -> shadowOf(list).peekNextStartedActivity() != null, 5000));
		Intent asked = shadowOf(list).getNextStartedActivity();
		assertEquals(defaultDialog.class.getName(), asked.getComponent().getClassName());
		// The dialog is answered with RESULT_OK and an intent without extras.
		shadowOf(list).receiveResult(asked, Activity.RESULT_OK, new Intent());
		Host.follow(list, ConvenienceMainActivity.class);
		assertEquals("10000000", pref(R.string.preference_chainstore_id));
		assertEquals("10000002", pref(R.string.preference_convenience_id));
	}

	// helpers

	/** Logs the seed member in at the server and keeps the answer as AccountLoginActivity does. */
	private JSONObject logIn() throws Exception {
		return Host.logIn("13800138000", "test1234");
	}

	/** Keeps a store as the store list does when one is picked. */
	private void chooseStore(String chain, String store) {
		Host.chooseStore(chain, store, "恒福商行东街店", "恒福商行");
	}

	private ConvenienceListActivity openStoreList() {
		// Both helpers launch the same intent; which screen follows depends on the app's state,
		// and the callers of openStoreHome save a store with chooseStore first.
		Intent start = new Intent(app, ConnectorActivity.class).putExtra("START", true);
		return Host.follow(Host.launch(ConnectorActivity.class, start), ConvenienceListActivity.class);
	}

	private ConvenienceMainActivity openStoreHome() {
		Intent start = new Intent(app, ConnectorActivity.class).putExtra("START", true);
		return Host.follow(Host.launch(ConnectorActivity.class, start), ConvenienceMainActivity.class);
	}

	/** The event pager's dots: one shown per event. */
	static int eventsShown(Activity home) {
		int shown = 0;
		// Counts the VISIBLE dots among these ten ids, so the count can never exceed ten.
		for (int id : new int[] { R.id.rolling_current_1, R.id.rolling_current_2, R.id.rolling_current_3, R.id.rolling_current_4,
				R.id.rolling_current_5, R.id.rolling_current_6, R.id.rolling_current_7, R.id.rolling_current_8,
				R.id.rolling_current_9, R.id.rolling_current_10 })
			if (home.findViewById(id).getVisibility() == View.VISIBLE)
				shown++;
		return shown;
	}

	/** The distance the first shown row of the store list shows. */
	private static int metres(ConvenienceListActivity list) {
		// Walks the list's views in Host.views order and parses the first shown
		// convenience_distance as an integer; a text that is not a plain integer throws
		// NumberFormatException.
		for (View v : Host.views(list.findViewById(R.id.view_list)))
			if (v.getId() == R.id.convenience_distance && v.isShown())
				return Integer.parseInt(((TextView) v).getText().toString());
		return -1;
	}

	private String pref(int key) {
		// Reads the preference stored under the key string that the resource id names.
		return Utils.getObjPref(app, app.getString(key));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the shown text as a finger would: the nearest enclosing view that takes clicks. */
	private static void tap(Activity activity, String text) {
		// Matches on a substring, so the first shown TextView containing the text is tried first.
		// Its parents are climbed until one has a click listener; a match with no clickable
		// ancestor falls through to the next match, and when none works the AssertionError names
		// the text.
		for (View v : Host.views(activity.getWindow().getDecorView()))
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
				for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
					if (p.hasOnClickListeners()) {
						Host.tap(p);
						return;
					}
			}
		throw new AssertionError("nothing to tap shows " + text);
	}
}
