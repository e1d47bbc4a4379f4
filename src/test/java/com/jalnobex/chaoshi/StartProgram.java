package com.jalnobex.chaoshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.wallmart.chainstore.ConvenienceListActivity;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.walk.intro.WalkThroughActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command's runner (bash .ci/with-server mvn -q test -Dtest=StartProgram): launches the app as a
 * new user would and follows the screens it opens, printing each one's name and visible texts (on a tall
 * screen, so that the whole store list shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StartProgram {

	@Test
	public void start() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		print(intro);
		assertTrue(Host.idleUntil(intro, () -> intro.isFinishing(), 5000));

		WalkThroughActivity walk = Host.follow(intro, WalkThroughActivity.class);
		ViewPager pages = (ViewPager) walk.findViewById(R.id.viewPager);
		print(walk);
		System.out.println("   (" + pages.getAdapter().getCount() + " pages)");
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		// the frames a device draws move the pager (computeScroll); the last page shows the start button
		assertTrue(Host.idleUntil(walk, () -> { pages.computeScroll(); return walk.findViewById(R.id.btn_ok).isShown(); }, 5000));
		Host.idle(walk, 100); // its next frame lays the shown button out
		Host.tap(walk.findViewById(R.id.btn_ok));

		ConnectorActivity connector = Host.follow(walk, ConnectorActivity.class);
		print(connector);
		ConvenienceListActivity list = Host.follow(connector, ConvenienceListActivity.class);
		ListView stores = (ListView) list.findViewById(R.id.view_list);
		assertTrue(Host.idleUntil(list, () -> stores.getChildCount() > 0, 5000));
		print(list);
		String first = ((TextView) stores.getChildAt(0).findViewById(R.id.convenience_store_name)).getText().toString();
		Host.tap(stores.getChildAt(0).findViewById(R.id.common_convenience_item));

		ConvenienceMainActivity home = Host.follow(list, ConvenienceMainActivity.class);
		JSONObject served = new JSONObject(Host.fetch(Host.api(R.string.main_store_event_list)));
		int events = served.getJSONArray("evt").length();
		assertTrue(Host.idleUntil(home, () -> home.findViewById(R.id.viewPagerRL).isShown() && Host.shows(home, first), 5000));
		print(home);
		System.out.println("events shown: " + StoreJobsTest.eventsShown(home) + " (server: " + served.getJSONArray("evt") + ")");
		assertEquals(events, StoreJobsTest.eventsShown(home));
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : Host.texts(screen))
			System.out.println("   " + text);
	}
}
