package com.jalnobex.chaoshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.example.oto.function.Utils;
import com.kh.wallmart.chainstore.ConvenienceListActivity;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.walk.intro.WalkThroughActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Splash, walkthrough, and the router that picks the store list or the store home. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Test
	public void newUserGoesFromSplashThroughWalkthroughToStoreList() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertTrue(Host.idleUntil(intro, () -> intro.isFinishing(), 5000));
		WalkThroughActivity walk = Host.follow(intro, WalkThroughActivity.class);
		ViewPager pager = (ViewPager) walk.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// the push service bound at start; the walkthrough sent the channel id, and the server accepted it
		assertTrue(Host.idleUntil(walk, () -> "Y".equals(Utils.getObjPref(walk, walk.getString(R.string.preference_user_channel_set_flag))), 5000));
		pager.setCurrentItem(3);
		// the frames a device draws move the pager (computeScroll); the last page shows the start button
		assertTrue(Host.idleUntil(walk, () -> { pager.computeScroll(); return walk.findViewById(R.id.btn_ok).isShown(); }, 5000));
		Host.idle(walk, 100); // its next frame lays the shown button out
		Host.tap(walk.findViewById(R.id.btn_ok));
		assertEquals("CLEAR", Utils.getObjPref(walk, "INTRO"));
		ConnectorActivity connector = Host.follow(walk, ConnectorActivity.class);
		Host.follow(connector, ConvenienceListActivity.class);
	}

	@Test
	public void secondStartSkipsWalkthroughAndOpensSavedStore() {
		Utils.setObjPref(RuntimeEnvironment.getApplication(), "INTRO", "CLEAR");
		// the channel id the first start was given is stored: the splash sends it to the server again
		Utils.setObjPref(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getString(R.string.preference_user_channel_id), "channel-of-first-start");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		String sent = shadowOf((WebView) intro.findViewById(R.id.test_url)).getLastLoadedUrl();
		assertTrue(sent, sent.startsWith(Host.api(R.string.add_push_channel_id)) && sent.contains("CHANNEL_ID=channel-of-first-start"));
		Utils.setObjPref(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getString(R.string.preference_chainstore_id), "10000000");
		Utils.setObjPref(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getString(R.string.preference_convenience_id), "10000002");
		WalkThroughActivity walk = Robolectric.buildActivity(WalkThroughActivity.class).setup().get();
		Intent next = shadowOf(walk).getNextStartedActivity();
		assertEquals(ConnectorActivity.class.getName(), next.getComponent().getClassName());
		ConnectorActivity connector = Host.launch(ConnectorActivity.class, next);
		Host.follow(connector, ConvenienceMainActivity.class);
	}
}
