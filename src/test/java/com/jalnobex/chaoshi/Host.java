package com.jalnobex.chaoshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.oto.function.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part for tests and the start runner: runs the main looper, and plays the browser for the
 * hidden WebViews that Robolectric does not load (fetches the URL from the server and hands the page to
 * the JavaScript interface the screen injects, as a real WebView would).
 */
public final class Host {
	private static final Map<WebView, String> served = new WeakHashMap<WebView, String>();
	/** The one script form the screens inject that a browser runs to hand the page to window.X.m. */
	private static final Pattern BRIDGE = Pattern.compile("^javascript:window\\.(\\w+)\\.(\\w+)\\("
			+ Pattern.quote("'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');") + "$");

	private Host() {
	}

	public static String api(int endpoint) {
		return RuntimeEnvironment.getApplication().getString(R.string.network_api_url)
				+ (endpoint == 0 ? "" : RuntimeEnvironment.getApplication().getString(endpoint));
	}

	/** The latest SMS code the server issued for the phone (its log line "SMS <phone> <code>"), or null. */
	public static String smsCode(String phone) throws Exception {
		String code = null;
		for (String line : serverLog())
			if (line.startsWith("SMS " + phone + " "))
				code = line.substring(line.lastIndexOf(' ') + 1).trim();
		return code;
	}

	/** The form the server logged for the latest request to the endpoint with MO=phone, or null. */
	public static String serverSaw(int endpoint, String phone) throws Exception {
		String form = null;
		for (String line : serverLog())
			if (line.startsWith("POST " + RuntimeEnvironment.getApplication().getString(endpoint) + " {")
					&& line.matches(".*[{ ]MO=" + phone + "[,}].*"))
				form = line;
		return form;
	}

	private static List<String> serverLog() throws Exception {
		return Files.readAllLines(Paths.get(System.getProperty("server.log", "stubs/server/target/server.log")), StandardCharsets.ISO_8859_1);
	}

	/** Signs a new member up at the server with a random phone (SMS code from its log); returns the phone. */
	public static String newMember(String password) throws Exception {
		String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		fetch(api(R.string.phone_info_auth_request) + "?mo=" + phone);
		fetch(api(R.string.phone_info_auth_certification) + "?mo=" + phone + "&mo_auth=" + smsCode(phone));
		Bundle b = new Bundle();
		b.putString("MO", phone);
		b.putString("PW", Utils.EnSHA256(password));
		b.putString("PW_CONFIRM", Utils.EnSHA256(password));
		b.putString("SEX", "F");
		b.putString("BIRDT", "19920304");
		if (!fetch(Utils.getUrl(api(R.string.account_join_user), b)).contains("\"RESULT_OK\":\"Y\""))
			throw new AssertionError("sign-up refused for " + phone);
		return phone;
	}

	public static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; in != null && (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toString("UTF-8");
	}

	/** Runs the main looper and the browser until the condition holds or the time is up. */
	public static boolean idleUntil(Activity activity, BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (activity != null)
				playBrowser(activity.getWindow().getDecorView());
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static void idle(Activity activity, long millis) {
		idleUntil(activity, () -> false, millis);
	}

	/** While set, every page the browser loads is an error page with no JSON in it, as when the server fails. */
	private static boolean errorPages;
	private static int errorPagesServed;

	/**
	 * Runs the step (it returns the screen that loads) with error pages only; true when an error page
	 * reached the screen and its progress overlay then went away, so the screen takes taps again.
	 */
	public static boolean overlayLeavesOnErrorPage(java.util.function.Supplier<Activity> step) {
		errorPages = true;
		int before = errorPagesServed;
		try {
			Activity a = step.get();
			return idleUntil(a, () -> errorPagesServed > before && a.findViewById(R.id.prog_layout).getVisibility() != View.VISIBLE, 5000);
		} finally {
			errorPages = false;
		}
	}

	/** Serves each WebView whose last loaded page is new; returns true when one was served. */
	public static boolean playBrowser(View root) {
		boolean any = false;
		for (View v : views(root)) {
			if (!(v instanceof WebView))
				continue;
			WebView wv = (WebView) v;
			ShadowWebView sw = shadowOf(wv);
			String url = sw.getLastLoadedUrl();
			if (url == null || !url.startsWith("http") || url.equals(served.get(wv)))
				continue;
			served.put(wv, url);
			try {
				String body = errorPages ? "" : fetch(url).replace("&", "&amp;");
				if (sw.getWebViewClient() != null)
					sw.getWebViewClient().onPageFinished(wv, url);
				String js = sw.getLastLoadedUrl();
				Matcher m = BRIDGE.matcher(js == null ? "" : js);
				if (!m.find())
					continue; // any other script hands the page nothing, as in a browser
				served.put(wv, js);
				Object bridge = sw.getJavascriptInterface(m.group(1));
				Method call = bridge.getClass().getDeclaredMethod(m.group(2), String.class);
				if (!call.isAnnotationPresent(JavascriptInterface.class))
					continue; // a WebView exposes only annotated methods to the page
				call.setAccessible(true);
				call.invoke(bridge, "<head></head><body>" + body + "</body>");
				if (errorPages)
					errorPagesServed++;
				any = true;
			} catch (Exception e) {
				throw new RuntimeException("browser: " + url, e);
			}
		}
		return any;
	}

	public static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		for (int i = 0; i < all.size(); i++)
			if (all.get(i) instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) all.get(i);
				for (int c = 0; c < g.getChildCount(); c++)
					all.add(g.getChildAt(c));
			}
		return all;
	}

	/** The texts a person sees on the screen (shown with a visible area), in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		for (View v : views(activity.getWindow().getDecorView()))
			if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).getText().length() > 0)
				out.add(((TextView) v).getText().toString());
		return out;
	}

	/** Scrolls the screen until the view shows, as a person does before tapping what is below the fold. */
	public static void scrollTo(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
	}

	/** Taps the view as a person would: fails when it has no visible area on the screen. */
	public static boolean tap(View v) {
		if (!v.getGlobalVisibleRect(new Rect()))
			throw new AssertionError("no visible area to tap: " + v);
		return v.performClick();
	}

	public static boolean shows(Activity activity, String text) {
		for (String t : texts(activity))
			if (t.contains(text))
				return true;
		return false;
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		return launch(expected, next);
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		return c.get();
	}

	/** Logs in at the server and keeps the answer as AccountLoginActivity does. */
	public static JSONObject logIn(String phone, String password) throws Exception {
		Bundle b = new Bundle();
		b.putString("MO", phone);
		b.putString("PW", Utils.EnSHA256(password));
		JSONObject r = new JSONObject(fetch(Utils.getUrl(api(R.string.account_login_user), b)));
		if (!"Y".equals(r.optString("RESULT_OK")))
			throw new AssertionError("login refused: " + r);
		pref(R.string.preference_user_token_info, r.getString("TOKEN"));
		pref(R.string.preference_user_account_u_num, r.getString("u_num"));
		pref(R.string.preference_user_account_u_barcode, r.getString("u_barcode"));
		pref(R.string.preference_user_account_info, phone);
		pref(R.string.preference_user_cart_cnt, "-");
		pref(R.string.preference_user_cart_num, "0");
		return r;
	}

	/** Keeps a store as the store list does when one is picked. */
	public static void chooseStore(String chain, String store, String storeName, String chainName) {
		pref(R.string.preference_chainstore_id, chain);
		pref(R.string.preference_convenience_id, store);
		pref(R.string.preference_delivery_store_id, store);
		pref(R.string.preference_convenience_nm, storeName);
		pref(R.string.preference_chainstore_nm, chainName);
	}

	private static void pref(int key, String value) {
		Utils.setObjPref(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getString(key), value);
	}
}
