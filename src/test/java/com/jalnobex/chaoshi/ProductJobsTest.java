/*
 * Drives the product screens in Robolectric against the server that Host reaches: each test builds
 * an activity, waits through Host.idleUntil until expected text appears, then taps views and
 * follows the activity they start. Before every test the same store is chosen, so screens that
 * depend on a store find one. Tests that touch the cart log in first and compare the screen with
 * what the server returns, fetched through Host.fetch using ids the app itself keeps in
 * preferences. Later tests check the paging and search-history rules the jobs rest on.
 */
package com.jalnobex.chaoshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.function.Utils;
import com.example.oto.navigation.CommonNavigation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.product.ProductDetailedActivity;
import com.kh.wallmart.zxing.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Categories, search, barcode scan, featured lists, product detail, add to cart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the scanned barcode image
@Config(qualifiers = "w360dp-h1280dp") // a tall screen, so that lists show several rows without scrolling
public class ProductJobsTest {
	/**
	 * Holds the PNG barcode image; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set before every test; pref and the intents depend on it.
	 */
	private Application app;

	/** The store as ConvenienceListActivity saves it (the seed's default store). */
	@Before
	public void storeChosen() {
		app = RuntimeEnvironment.getApplication();
		Host.chooseStore("10000000", "10000002", "恒福商行东街店", "恒福商行");
	}

	/**
	 * Preference keys are string resource ids, turned into their text through app.getString, the
	 * same key the app reads.
	 */
	private void pref(int key, String value) {
		Utils.setObjPref(app, app.getString(key), value);
	}

	private String pref(int key) {
		return Utils.getObjPref(app, app.getString(key));
	}

	/** Logs the seed member in at the server and stores what AccountLoginActivity stores. */
	private void login() throws Exception {
		Host.logIn("13800138000", "test1234");
	}

	/** How many of the product the member's cart holds at the server. */
	private int inServerCart(String pcsNum) throws Exception {
		// Asks for the cart of the member whose u_num login stored; without a login that value is
		// missing.
		Bundle b = new Bundle();
		b.putString("u_num", pref(R.string.preference_user_account_u_num));
		JSONArray list = new JSONObject(Host.fetch(Utils.getUrl(Host.api(R.string.my_cart_history_list_detail), b))).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			// Each list entry wraps its record under the key "0".
			JSONObject rec = list.getJSONObject(i).getJSONObject("0");
			if (rec.getString("pcs_num").equals(pcsNum))
				return rec.getInt("cnt");
		}
		// A product not in the cart counts as 0, so the before + 1 check also holds for a product
		// added for the first time.
		return 0;
	}

	/**
	 * Returns the badge text as shown, which is not yet a number while the screen loads; callers
	 * wait for digits before parsing.
	 */
	private static String badge(Activity a, int navId) {
		CommonNavigation n = (CommonNavigation) a.findViewById(navId);
		return ((TextView) n.findViewById(R.id.navigation_bar_option_cnt)).getText().toString();
	}

	/** The texts of the page the pager shows (its smooth scroll needs drawing, which never runs here). */
	private static List<String> pageTexts(ViewPager pager) {
		// The current page is the child whose left edge equals the current item times the pager
		// width, e.g. left 2W for item 2 on a pager W wide.
		View page = null;
		for (int c = 0; c < pager.getChildCount(); c++)
			if (pager.getChildAt(c).getLeft() == pager.getCurrentItem() * pager.getWidth())
				page = pager.getChildAt(c);
		List<String> out = new ArrayList<String>();
		// Only shown, non-empty TextViews count, so hidden views and blank labels are left out.
		for (View v : Host.views(page))
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
				out.add(((TextView) v).getText().toString());
		return out;
	}

	private static ProductListSearchActivity loaded(ProductListSearchActivity list, String product) {
		// Fails with the texts on screen as the message, which shows what did load instead.
		assertTrue("list shows " + product + ": " + Host.texts(list),
				Host.idleUntil(list, () -> Host.shows(list, product), 10000));
		return list;
	}

	@Test
	public void categoryShowsItsSubCategoriesAndTheirProducts() {
		ProductListCategoryActivity cat = Robolectric.buildActivity(ProductListCategoryActivity.class).setup().get();
		assertTrue(Host.texts(cat).toString(), Host.idleUntil(cat, () -> Host.shows(cat, "粮油副食"), 10000));
		ExpandableListView lv = (ExpandableListView) cat.findViewById(R.id.common_expandable_list);
		// Opens the second group; its children show only once expanded.
		lv.expandGroup(1);
		Host.idle(cat, 100);
		assertTrue(Host.texts(cat).toString(), Host.shows(cat, "方便速食"));
		// performItemClick takes a flat position, so the packed (group 1, child 0) position is
		// converted first.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		ProductListSearchActivity list = loaded(Host.follow(cat, ProductListSearchActivity.class), "金龙鱼东北大米 5kg");
		assertTrue(Host.shows(list, "鲁花花生油 1.8L"));
		assertFalse(Host.shows(list, "康师傅"));
		// The total matches the two products shown for this sub-category.
		assertEquals("2", ((TextView) list.findViewById(R.id.search_total_cnt)).getText().toString());
	}

	@Test
	public void typedWordListsServersMatchesAndIsRemembered() {
		ConvenienceSearchProductActivity search = Robolectric.buildActivity(ConvenienceSearchProductActivity.class).setup().get();
		((EditText) search.findViewById(R.id.navigation_bar_search_input)).setText("啤酒");
		Host.tap(search.findViewById(R.id.navigation_bar_search_search));
		// The search screen closes itself once it has started the list.
		assertTrue(search.isFinishing());
		ProductListSearchActivity list = loaded(Host.follow(search, ProductListSearchActivity.class), "青岛啤酒经典 500ml");
		assertFalse(Host.shows(list, "汇源"));
		// History keeps words each followed by "-*-", newest first.
		assertTrue(pref(R.string.preference_user_search_data_list).startsWith("啤酒-*-"));
	}

	@Test
	public void emptyWordIsRefused() {
		// Nothing is typed, so the word is empty.
		ConvenienceSearchProductActivity search = Robolectric.buildActivity(ConvenienceSearchProductActivity.class).setup().get();
		Host.tap(search.findViewById(R.id.navigation_bar_search_search));
		// Refusal means the screen neither closes nor starts another activity.
		assertFalse(search.isFinishing());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void scannedBarcodeShowsThatProduct() throws Exception {
		// A 400 by 160 EAN-13 matrix, painted one pixel per cell, black for set cells, so the
		// scanner has a real image to read.
		BitMatrix m = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 400, 160);
		Bitmap bmp = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				bmp.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
		File png = tmp.newFile("scan.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The path is set only for this test; the finally clears it so later tests do not see it.
		System.setProperty("stub.scan.image", png.getPath());
		try {
			ProductListCategoryActivity cat = Robolectric.buildActivity(ProductListCategoryActivity.class).setup().get();
			Host.tap(cat.findViewById(R.id.right_option));
			// The scan button starts CaptureActivity for a result; the same intent launches it
			// here.
			Intent scan = shadowOf(cat).getNextStartedActivityForResult().intent;
			CaptureActivity capture = Host.launch(CaptureActivity.class, scan);
			assertTrue(capture.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
			// Hands the capture's result back to the category screen as the platform would on
			// return.
			shadowOf(cat).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
			ProductListSearchActivity list = loaded(Host.follow(cat, ProductListSearchActivity.class), "农夫山泉饮用天然水 550ml");
			assertTrue(Host.shows(list, "条形码搜索结果"));
			assertEquals("1", ((TextView) list.findViewById(R.id.search_total_cnt)).getText().toString());
		} finally {
			System.clearProperty("stub.scan.image");
		}
	}

	@Test
	public void featuredListsShowBestAndDiscountProducts() {
		ProductList_MainActivity main = Robolectric.buildActivity(ProductList_MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// The first page lists one product and not the other, so each tab shows its own list.
		assertTrue(Host.idleUntil(main, () -> pageTexts(pager).contains("鲁花花生油 1.8L"), 10000));
		assertFalse(pageTexts(pager).contains("海天生抽酱油 500ml"));
		Host.tap(main.findViewById(R.id.tab_type_c));
		// Tapping tab_type_c moves the pager to item 2, the third page.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(Host.idleUntil(main, () -> pageTexts(pager).contains("康师傅红烧牛肉面 五连包"), 10000));
		assertFalse(pageTexts(pager).contains("鲁花花生油 1.8L"));
	}

	@Test
	public void detailShowsTheServersProduct() {
		// PRODUCT_ID selects which product the detail screen asks the server for.
		Intent i = new Intent(app, ProductDetailedActivity.class).putExtra("PRODUCT_ID", "20000005");
		ProductDetailedActivity d = Robolectric.buildActivity(ProductDetailedActivity.class, i).setup().get();
		assertTrue(Host.texts(d).toString(), Host.idleUntil(d, () -> Host.shows(d, "德芙丝滑牛奶巧克力"), 10000));
		assertTrue(Host.texts(d).toString(), Host.shows(d, "13.50"));
		assertTrue(Host.shows(d, "北京"));
	}

	@Test
	public void addToCartCountsUpAndTheServerHoldsIt() throws Exception {
		// Adding to cart needs a member; without one the tap leads to login, as
		// visitorIsSentToLogin shows.
		login();
		int before = inServerCart("20000011");
		Intent i = new Intent(app, ProductDetailedActivity.class).putExtra("PRODUCT_ID", "20000011");
		ProductDetailedActivity d = Robolectric.buildActivity(ProductDetailedActivity.class, i).setup().get();
		// Waits for both the name and a numeric badge, so the parse below has a number to read.
		assertTrue(Host.idleUntil(d, () -> Host.shows(d, "青岛啤酒经典 500ml") && badge(d, R.id.product_detailed_view_navigation).matches("\\d+"), 10000));
		int badge = Integer.parseInt(badge(d, R.id.product_detailed_view_navigation));
		Host.tap(d.findViewById(R.id.add_cart_btn));
		// Waits for any change from the starting badge, since the new count comes from the server.
		assertTrue(Host.idleUntil(d, () -> !badge(d, R.id.product_detailed_view_navigation).equals("" + badge), 10000));
		assertEquals(before + 1, inServerCart("20000011"));
		// the badge shows the server's count of the cart
		String shown = badge(d, R.id.product_detailed_view_navigation);
		// The same count is saved in preferences as well as shown.
		assertEquals(shown, pref(R.string.preference_user_cart_cnt));
		Bundle b = new Bundle();
		b.putString("u_num", pref(R.string.preference_user_account_u_num));
		// The server's own current count must equal what the badge shows.
		assertEquals(shown, new JSONObject(Host.fetch(Utils.getUrl(Host.api(R.string.cart_info_current_cnt), b)))
				.getJSONArray("list").getJSONObject(0).getJSONObject("0").getString("cart_cnt"));
	}

	@Test
	public void visitorIsSentToLogin() {
		Intent i = new Intent(app, ProductDetailedActivity.class).putExtra("PRODUCT_ID", "20000009");
		ProductDetailedActivity d = Robolectric.buildActivity(ProductDetailedActivity.class, i).setup().get();
		// Only waits for the product; whether it appeared is not asserted.
		Host.idleUntil(d, () -> Host.shows(d, "汇源纯果汁橙味 1L"), 10000);
		Host.tap(d.findViewById(R.id.add_cart_btn));
		// No login happened in this test, so tapping add to cart leads to the login screen.
		Host.follow(d, AccountLoginActivity.class);
	}

	// The rules the jobs rest on.

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a screen that shows only part of the first page
	public void listLoadsTheNextPageAtItsEndAndStopsAtTheTotal() {
		// Empty category extras ask for the whole catalog.
		Intent all = new Intent(app, ProductListSearchActivity.class).putExtra("CATEGORY_L", "").putExtra("CATEGORY_M", "")
				.putExtra("CATEGORY_S", "").putExtra("TITLE", "全部商品");
		ProductListSearchActivity list = loaded(Robolectric.buildActivity(ProductListSearchActivity.class, all).setup().get(), "金龙鱼东北大米 5kg");
		ListView lv = (ListView) list.findViewById(R.id.search_list);
		// 18 products in total, of which the first page brings 10 rows; the footer row is not
		// counted.
		assertEquals("18", ((TextView) list.findViewById(R.id.search_total_cnt)).getText().toString());
		assertEquals(10, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		// Selecting the last row brings the list to its end, which asks for the next page.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list reaches its end and asks for page 2
		assertTrue(Host.playBrowser(list.getWindow().getDecorView())); // page 2 arrives; the list adds it in a later message
		lv.forceLayout(); // a layout pass before that message (a row image arriving) finds the list still at its end
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		// After page 2 the list holds all 18 products.
		assertTrue(Host.idleUntil(list, () -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 18, 10000));
		// Reaching the end again must not ask for more, since 18 equals the total.
		lv.setSelection(lv.getCount() - 1);
		Host.idle(list, 500);
		assertEquals(18, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertTrue(Host.shows(list, "夏日防晒喷雾 SPF50"));
		assertFalse(Host.shows(list, "去逛逛"));
	}

	@Test
	public void searchHistoryPutsTheLastWordFirstWithoutRepeatsAndKeepsTen() {
		// Ten words, 词0 to 词9, each followed by the separator: a full history.
		String ten = "";
		for (int k = 0; k < 10; k++)
			ten += "词" + k + "-*-";
		pref(R.string.preference_user_search_data_list, ten);
		ConvenienceSearchProductActivity search = Robolectric.buildActivity(ConvenienceSearchProductActivity.class).setup().get();
		// Saved history shows when the screen opens.
		assertTrue(Host.shows(search, "词9"));
		((EditText) search.findViewById(R.id.navigation_bar_search_input)).setText("词4");
		Host.tap(search.findViewById(R.id.navigation_bar_search_search));
		// Repeating 词4 moves it to the front and removes its old place, so the count stays ten.
		assertEquals("词4-*-词0-*-词1-*-词2-*-词3-*-词5-*-词6-*-词7-*-词8-*-词9-*-", pref(R.string.preference_user_search_data_list));
		search = Robolectric.buildActivity(ConvenienceSearchProductActivity.class).setup().get();
		((EditText) search.findViewById(R.id.navigation_bar_search_input)).setText("牛奶");
		Host.tap(search.findViewById(R.id.navigation_bar_search_search));
		// A new word goes first and pushes 词9, the oldest, off the end, keeping ten.
		assertEquals("牛奶-*-词4-*-词0-*-词1-*-词2-*-词3-*-词5-*-词6-*-词7-*-词8-*-", pref(R.string.preference_user_search_data_list));
	}
}
