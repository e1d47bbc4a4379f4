package com.jalnobex.chaoshi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.utils.CommonEditText;
import com.kh.wallmart.chainstore.ConvenienceListActivity;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.mypage.MyPageActivity;
import com.kh.wallmart.mypage.MyPageChangePassActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.walk.intro.WalkThroughActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * A person's walk by touch from the app's start on a phone of 360 by 740 dp, drawn as a device draws:
 * every control and text shown on each screen has room, lies on the screen and can be read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

	@Test
	public void everyScreenWithinThreeTouchesOfTheStartIsUsable() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertUsable(intro);
		assertTrue(Host.idleUntil(intro, () -> intro.isFinishing(), 5000));

		WalkThroughActivity walk = Host.follow(intro, WalkThroughActivity.class);
		assertUsable(walk);
		ViewPager pages = (ViewPager) walk.findViewById(R.id.viewPager);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		assertTrue(Host.idleUntil(walk, () -> { pages.computeScroll(); return walk.findViewById(R.id.btn_ok).isShown(); }, 5000));
		assertUsable(walk);
		Host.tap(walk.findViewById(R.id.btn_ok));

		ConvenienceListActivity list = Host.follow(Host.follow(walk, ConnectorActivity.class), ConvenienceListActivity.class);
		ListView stores = (ListView) list.findViewById(R.id.view_list);
		assertTrue(Host.idleUntil(list, () -> stores.getChildCount() > 0, 5000));
		assertUsable(list);
		Host.tap(stores.getChildAt(0).findViewById(R.id.common_convenience_item));

		ConvenienceMainActivity home = Host.follow(list, ConvenienceMainActivity.class);
		assertTrue(Host.idleUntil(home, () -> home.findViewById(R.id.viewPagerRL).isShown(), 5000));
		assertUsable(home);
		Host.tap(home.findViewById(R.id.left_option));
		assertUsable(Host.follow(home, ConvenienceDeliveryDialog.class));
		Host.tap(home.findViewById(R.id.center_option));
		ConvenienceSearchProductActivity search = Host.follow(home, ConvenienceSearchProductActivity.class);
		((EditText) search.findViewById(R.id.navigation_bar_search_input)).setText("饼干");
		assertUsable(search); // with the clear button that typing shows
		Host.tap(home.findViewById(R.id.navigation_category_layout));
		assertUsable(Host.follow(home, ProductListCategoryActivity.class));

		Host.tap(home.findViewById(R.id.navigation_cart_layout));
		AccountLoginActivity login = Host.follow(home, AccountLoginActivity.class);
		String phone = Host.newMember("walk1234");
		((CommonEditText) login.findViewById(R.id.account_id)).setText(phone);
		((CommonEditText) login.findViewById(R.id.account_pass)).setText("walk1234");
		assertUsable(login); // with the clear buttons that typing shows
		Host.tap(login.findViewById(R.id.btn_login));
		assertTrue(Host.idleUntil(login, () -> login.isFinishing(), 10000));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home); // back from the login screen

		Host.tap(home.findViewById(R.id.convenience_store_membership_show));
		Host.idle(home, 600);
		assertUsable(home); // the membership panel over the dimmed list
		Host.tap(home.findViewById(R.id.card_info_user_barcode_expand));
		assertUsable(home);
		Host.tap(home.findViewById(R.id.barcode_close));
		assertFalse(home.findViewById(R.id.barcode_layout).isShown());

		Host.tap(home.findViewById(R.id.navigation_info_layout));
		MyPageActivity myPage = Host.follow(home, MyPageActivity.class);
		assertUsable(myPage);
		Host.tap(myPage.findViewById(R.id.navigation_bar_option_btn));
		MyPageSettingActivity settings = Host.follow(myPage, MyPageSettingActivity.class);
		assertUsable(settings);
		Host.tap(settings.findViewById(R.id.setting_change_pass).findViewById(R.id.layout_body));
		assertUsable(Host.follow(settings, MyPageChangePassActivity.class));
	}

	/**
	 * Fails on a control or text shown on the screen that has no room, lies off the screen or has the
	 * colour of the background under it. Rows of lists, pages of pagers and the insides of scroll views
	 * scroll into view, so only the list, pager or scroll view itself needs room, once it has something to show.
	 */
	private static void assertUsable(Activity screen) {
		Host.idle(screen, 200);
		List<String> faults = new ArrayList<String>();
		for (View v : Host.views(screen.getWindow().getDecorView())) {
			if (!v.isShown())
				continue;
			boolean filled = v instanceof AdapterView ? ((AdapterView<?>) v).getCount() > 0
					: v instanceof ViewPager ? ((ViewPager) v).getAdapter() != null && ((ViewPager) v).getAdapter().getCount() > 0
					: v instanceof TextView ? ((TextView) v).getText().length() > 0 : v.isClickable();
			boolean room = v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(new Rect());
			if (filled && !room && !scrolls(v))
				faults.add("no room or off the screen: " + v);
			else if (filled && room && v instanceof TextView && unreadable((TextView) v))
				faults.add("text in the colour of its background: " + ((TextView) v).getText());
		}
		assertTrue(screen.getClass().getSimpleName() + " " + faults, faults.isEmpty());
	}

	/** True for a view inside a list, pager or scroll view, which scrolls it into view. */
	private static boolean scrolls(View v) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
			if (p instanceof AdapterView || p instanceof ViewPager || p instanceof ScrollView)
				return true;
		return false;
	}

	/** True when the text's colour is close to that of the nearest solid background under it. */
	private static boolean unreadable(TextView t) {
		for (View v = t; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			Drawable bg = v.getBackground();
			Integer colour = bg instanceof ColorDrawable ? Integer.valueOf(((ColorDrawable) bg).getColor())
					: bg instanceof GradientDrawable && ((GradientDrawable) bg).getColor() != null
							? Integer.valueOf(((GradientDrawable) bg).getColor().getDefaultColor()) : null;
			if (colour != null && Color.alpha(colour) == 255)
				return Math.abs(luminance(t.getCurrentTextColor()) - luminance(colour)) < 0.3;
		}
		return false;
	}

	private static double luminance(int c) {
		return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
	}
}
