/*
 * Robolectric tests that drive the real account screens: they type into fields, tap buttons, wait
 * with Host.idleUntil and follow each started activity. The outcome is checked in three places:
 * the preferences of the one test Application, the latest toast, and the server's own view, read
 * back as JSON through Host.fetch. Screen-to-screen results are delivered by hand with answer(),
 * because nothing else feeds onActivityResult here. Tests that check device fields call
 * startTheApp first so a push channel id is stored before any request sends it.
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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.oto.account.AccountAuthPassActivity;
import com.example.oto.account.AccountAuthPhoneActivity;
import com.example.oto.account.AccountChangePassActivity;
import com.example.oto.account.AccountClearPassActivity;
import com.example.oto.account.AccountLoginActivity;
import com.example.oto.account.AccountUserRawActivity;
import com.example.oto.account.AccountUserInfoActivity;
import com.example.oto.dialogs.defaultListDialog;
import com.example.oto.function.Utils;
import com.example.oto.profile.PhotoViewActivity;
import com.example.oto.utils.CommonEditText;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kh.wallmart.mypage.MyPageChangePassActivity;
import com.kh.wallmart.mypage.MyPageProfileActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, sign-up, password reset and change, profile, my QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
	/**
	 * Credentials of a member the server already holds. The login test expects member number
	 * 20150001 for it.
	 */
	private static final String SEED_PHONE = "13800138000";
	private static final String SEED_PASS = "test1234";

	/**
	 * Holds the gallery picture file, which is removed after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The Application whose preferences the screens write and pref() reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Looks the key up by its string resource. The empty-password test expects an unset token to
	 * read as Utils.PREF_EMPTY.
	 */
	private String pref(int key) {
		return Utils.getObjPref(app, app.getString(key));
	}

	/**
	 * The target view must be a CommonEditText, otherwise the cast throws.
	 */
	private static void type(Activity a, int id, String text) {
		((CommonEditText) a.findViewById(id)).setText(text);
	}

	private static void tap(Activity a, int id) {
		Host.tap(a.findViewById(id));
	}

	/** Taps the list row showing the text (a row of defaultListDialog). */
	private static void tapRow(Activity a, String text) {
		// Lets the dialog lay out before its rows are searched.
		Host.idle(a, 100);
		for (View v : Host.views(a.getWindow().getDecorView()))
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				// The tap goes to the row, which is the matching TextView's parent, so the row's
				// click handling runs.
				Host.tap((View) v.getParent());
				return;
			}
		// The failure lists every text on the screen so a renamed row shows up in the message.
		throw new AssertionError("no row " + text + " in " + Host.texts(a));
	}

	/**
	 * Looks only at the latest toast, so an earlier matching toast does not count once another has
	 * been shown.
	 */
	private static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Types the phone and password into the login screen and taps 登录. */
	private static AccountLoginActivity login(String phone, String password) {
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		type(login, R.id.account_id, phone);
		type(login, R.id.account_pass, password);
		// Counted before the tap so the wait ends on a new toast, not on one left over from
		// earlier in the test.
		int toasts = ShadowToast.shownToastCount();
		tap(login, R.id.btn_login);
		// The screen finishing means success, and a new toast means the login was refused. The
		// callers assert which one happened.
		Host.idleUntil(login, () -> login.isFinishing() || ShadowToast.shownToastCount() > toasts, 10000);
		return login;
	}

	/**
	 * Logs in directly against the server, without any screen. The password goes as its
	 * Utils.EnSHA256 hash under PW, and success is RESULT_OK equal to "Y".
	 */
	private static boolean serverLogin(String phone, String password) throws Exception {
		Bundle b = new Bundle();
		b.putString("MO", phone);
		b.putString("PW", Utils.EnSHA256(password));
		return new JSONObject(Host.fetch(Utils.getUrl(Host.api(R.string.account_login_user), b))).getString("RESULT_OK").equals("Y");
	}

	private static String randomPhone() {
		// Eight zero-padded digits after 139. For example, nextInt returning 42 gives 13900000042.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	private static JSONObject myInfo(String uNum) throws Exception {
		String body = Host.fetch(Host.api(R.string.mypage_info_myinfo) + "?u_num=" + uNum);
		// The profile is the object under key "0" in the first u_info entry.
		return new JSONObject(body).getJSONArray("u_info").getJSONObject(0).getJSONObject("0");
	}

	/** Runs the picked result back into the screen that asked for it, as the system does. */
	private static void answer(Activity caller, Activity callee) {
		// The callee's own starting intent is passed so the caller can match the result to the
		// request that started the callee.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** After a tap on the screen's profile picture: picks an all-green picture from the gallery through PhotoViewActivity. */
	private PhotoViewActivity pickGreenPicture(Activity screen) throws Exception {
		File picture = tmp.newFile();
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		// Row-major fill: i = 121 sets column 1 of row 1. Every pixel becomes 0x00ff00.
		for (int i = 0; i < 120 * 80; i++)
			img.setRGB(i % 120, i / 120, 0x00ff00);
		ImageIO.write(img, "png", picture);
		// The tap on the picture is expected to have opened the choice dialog.
		defaultListDialog choose = Host.follow(screen, defaultListDialog.class);
		tapRow(choose, "从相册选择");
		answer(screen, choose);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// The gallery choice must start ACTION_PICK. The test then answers that request with the
		// file's URI as if a gallery had returned it.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		PhotoViewActivity photo = Host.follow(screen, PhotoViewActivity.class);
		// The picked file must have loaded into the preview before OK is tapped.
		assertNotNull(((ImageView) photo.findViewById(R.id.image)).getDrawable());
		Host.tap(photo.findViewById(R.id.btn_ok));
		// OK ends the preview screen, and only then are its result code and intent final, ready to
		// be handed back.
		assertTrue(Host.idleUntil(photo, photo::isFinishing, 10000));
		answer(screen, photo);
		return photo;
	}

	/** The colour at the middle of the screen's profile picture. */
	private static int profileCentre(Activity screen) {
		Bitmap b = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.profile_image)).getDrawable()).getBitmap();
		// The middle pixel. For a 120x80 bitmap that is (60, 40).
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Starts the app as a person does: its start binds the push channel, and the app's receiver stores the id. */
	private String startTheApp() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// PushReceiver.onBind stores the channel id only when errorCode is 0, so this waits up to
		// 5000 for that value.
		assertTrue(Host.idleUntil(intro, () -> !pref(R.string.preference_user_channel_id).isEmpty(), 5000));
		return pref(R.string.preference_user_channel_id);
	}

	/** The server got the phone's IMEI and the bound channel with the request. */
	private static void assertServerSawDevice(int endpoint, String phone, String channel) throws Exception {
		String form = Host.serverSaw(endpoint, phone);
		// The form text is the failure message, so a missing field shows what the server actually
		// got.
		assertTrue(form, form.contains("DEVICE_ID=" + PhoneImeiShadow.IMEI) && form.contains("CHANNEL_ID=" + channel));
	}

	@Test
	public void loginSavesTokenMemberNumberAndBarcode() throws Exception {
		// Starting the app first means the login request carries a bound channel.
		String channel = startTheApp();
		AccountLoginActivity login = login(SEED_PHONE, SEED_PASS);
		assertTrue(login.isFinishing());
		// Only checks that a token of some length was stored, not its exact value.
		assertTrue(pref(R.string.preference_user_token_info).length() > 10);
		assertEquals("20150001", pref(R.string.preference_user_account_u_num));
		assertEquals("8820150001001", pref(R.string.preference_user_account_u_barcode));
		assertEquals(SEED_PHONE, pref(R.string.preference_user_account_info));
		// After login the cart count reads "-" and the cart number reads "0".
		assertEquals("-", pref(R.string.preference_user_cart_cnt));
		assertEquals("0", pref(R.string.preference_user_cart_num));
		// Cross-checks the stored member number against the server's profile for the same phone.
		assertEquals(SEED_PHONE, myInfo(pref(R.string.preference_user_account_u_num)).getString("mo"));
		assertServerSawDevice(R.string.account_login_user, SEED_PHONE, channel);
	}

	@Test
	public void signUpWithSmsCodeThenLogIn() throws Exception {
		String channel = startTheApp();
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		tap(login, R.id.btn_join);
		AccountAuthPhoneActivity auth = Host.follow(login, AccountAuthPhoneActivity.class);
		String phone = randomPhone();
		type(auth, R.id.common_phone_number, phone);
		tap(auth, R.id.send_auth_request);
		// The code-entry area appears once the send has succeeded.
		assertTrue(Host.idleUntil(auth, () -> auth.findViewById(R.id.receive_layout).isShown(), 10000));
		assertTrue(toasted("验证码已发送"));
		// Host.smsCode returns the code the server issued for this phone, in place of a received
		// SMS.
		type(auth, R.id.receiver_authentication, Host.smsCode(phone));
		tap(auth, R.id.last_authentication);
		// The correct code has to lead on to another screen.
		assertTrue(Host.idleUntil(auth, () -> shadowOf(auth).peekNextStartedActivity() != null, 10000));
		AccountUserInfoActivity info = Host.follow(auth, AccountUserInfoActivity.class);
		// Shows two digits, three stars, then the digits from index 6 on. For example, 13912345678
		// shows as 13***45678.
		assertEquals(phone.substring(0, 2) + "***" + phone.substring(6), ((TextView) info.findViewById(R.id.user_info_phone)).getText().toString());

		tap(info, R.id.user_info_gender);
		defaultListDialog gender = Host.follow(info, defaultListDialog.class);
		tapRow(gender, "男");
		answer(info, gender);
		tap(info, R.id.user_info_birth_yy_mm);
		Host.idle(info, 100);
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(1995, 5, 20);
		// DatePicker months count from 0, so updateDate(1995, 5, 20) is 20 June. It is shown as
		// 1995年6月20日 and the server later returns 19950620.
		Host.tap(picker.findViewById(R.id.btn_ok));
		assertTrue(Host.shows(info, "1995年6月20日"));
		// Brings the privacy link into view before it is tapped.
		Host.scrollTo(info.findViewById(R.id.join_privacy_statement));
		Host.tap(info.findViewById(R.id.join_privacy_statement));
		AccountUserRawActivity privacy = Host.follow(info, AccountUserRawActivity.class);
		// The statement must match the asset type01.txt exactly.
		assertEquals(new String(app.getAssets().open("type01.txt").readAllBytes(), "UTF-8"),
				((TextView) privacy.findViewById(R.id.join_contents)).getText().toString());
		Host.tap(info.findViewById(R.id.profile_image));
		pickGreenPicture(info);
		// The opaque form of the file's 0x00ff00, so the picked picture reached the sign-up
		// screen.
		assertEquals(0xff00ff00, profileCentre(info));
		type(info, R.id.user_info_pass, "abc12345");
		type(info, R.id.user_info_pass_check, "abc12345");
		tap(info, R.id.confirm_request);
		// Submitting ends with finish() and RESULT_OK back to the login screen.
		assertTrue(Host.idleUntil(info, info::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertServerSawDevice(R.string.account_join_user, phone, channel);

		// Logging in with the new account's password shows that the sign-up stored it.
		assertTrue(login(phone, "abc12345").isFinishing());
		assertServerSawDevice(R.string.account_login_user, phone, channel);
		JSONObject held = myInfo(pref(R.string.preference_user_account_u_num));
		assertEquals(phone, held.getString("mo"));
		// The 男 row is stored as "M".
		assertEquals("M", held.getString("sex"));
		assertEquals("19950620", held.getString("birdt"));
	}

	@Test
	public void resetForgottenPasswordWithSmsCode() throws Exception {
		// Registers a fresh member with this password and returns its phone.
		String phone = Host.newMember("old12345");
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		Host.tap(login.findViewById(R.id.btn_find_pass));
		AccountClearPassActivity clear = Host.follow(login, AccountClearPassActivity.class);
		type(clear, R.id.common_login_user_id, phone);
		Field answer = AccountClearPassActivity.class.getDeclaredField("StrCapAn"); // what the captcha picture shows
		answer.setAccessible(true);
		// Typed upper-cased, so the screen's captcha check has to ignore letter case.
		type(clear, R.id.common_check_ctp, ((String) answer.get(clear)).toUpperCase());
		tap(clear, R.id.temp_pass);
		assertTrue(Host.idleUntil(clear, clear::isFinishing, 10000));
		AccountAuthPassActivity auth = Host.follow(clear, AccountAuthPassActivity.class);
		// Shows three digits, four stars, then the digits from index 7 on. For example,
		// 13912345678 shows as 139****5678.
		assertTrue(Host.shows(auth, phone.substring(0, 3) + "****" + phone.substring(7)));
		type(auth, R.id.receiver_authentication, Host.smsCode(phone));
		tap(auth, R.id.last_authentication);
		assertTrue(Host.idleUntil(auth, auth::isFinishing, 10000));
		AccountChangePassActivity change = Host.follow(auth, AccountChangePassActivity.class);
		type(change, R.id.new_pass, "new12345");
		type(change, R.id.repeat_pass, "new12345");
		tap(change, R.id.btn_request_zero);
		assertTrue(Host.idleUntil(change, change::isFinishing, 10000));
		assertTrue(toasted("密码修改成功"));
		// Both directions are checked: the new password works and the old one no longer does.
		assertTrue(serverLogin(phone, "new12345"));
		assertFalse(serverLogin(phone, "old12345"));
	}

	@Test
	public void changePasswordWhileLoggedIn() throws Exception {
		String phone = Host.newMember("old12345");
		assertTrue(login(phone, "old12345").isFinishing());
		// Opened after login so the screen finds the stored token.
		MyPageChangePassActivity change = Robolectric.buildActivity(MyPageChangePassActivity.class).setup().get();
		type(change, R.id.current_pass, "old12345");
		type(change, R.id.new_pass, "new12345");
		type(change, R.id.repeat_pass, "new12345");
		tap(change, R.id.btn_request_zero);
		assertTrue(Host.idleUntil(change, change::isFinishing, 10000));
		assertTrue(toasted("密码修改成功"));
		assertFalse(serverLogin(phone, "old12345"));
		assertTrue(serverLogin(phone, "new12345"));
	}

	@Test
	public void profileShowsMemberAndTakesPictureFromFile() throws Exception {
		assertTrue(login(SEED_PHONE, SEED_PASS).isFinishing());
		MyPageProfileActivity profile = Robolectric.buildActivity(MyPageProfileActivity.class).setup().get();
		assertTrue(Host.idleUntil(profile, () -> profile.findViewById(R.id.profile_layout).isShown(), 10000));
		assertTrue(Host.shows(profile, SEED_PHONE));
		assertTrue(Host.shows(profile, "zhangsan@example.com"));
		assertTrue(Host.shows(profile, "男"));
		assertTrue(Host.shows(profile, "19900101"));

		// the member's picture from the server first, so it cannot land after the picked one
		assertTrue(Host.idleUntil(profile, () -> ((ImageView) profile.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable, 10000));
		// If the server picture were already green, the final check would pass without the pick
		// having any effect.
		assertTrue(profileCentre(profile) != 0xff00ff00);

		Host.tap(profile.findViewById(R.id.profile_image));
		PhotoViewActivity photo = pickGreenPicture(profile);
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		// IMG_URL carries a file path, not a URI.
		File saved = new File(shadowOf(photo).getResultIntent().getStringExtra("IMG_URL"));
		assertTrue(saved.length() > 0);
		// The file must be saved in the app-private imageDir directory (mode 0).
		assertEquals(app.getDir("imageDir", 0), saved.getParentFile());
		assertEquals(0xff00ff00, profileCentre(profile));
	}

	@Test
	public void myQrCodeHoldsMemberNumber() throws Exception {
		// Host.logIn returns the server's login JSON, and the QR code must hold its u_num.
		String uNum = Host.logIn(Host.newMember(SEED_PASS), SEED_PASS).getString("u_num");
		GenerateQrBarcodeActivity qr = Robolectric.buildActivity(GenerateQrBarcodeActivity.class).setup().get();
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.barcode)).getDrawable()).getBitmap();
		int w = code.getWidth(), h = code.getHeight();
		int[] px = new int[w * h];
		code.getPixels(px, 0, w, 0, 0, w, h);
		// Decodes the QR code shown in the barcode ImageView.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
		assertEquals(uNum, text);
	}

	// ---- the rules the jobs rest on

	@Test
	public void loginCatchesEmptyPasswordAndRefusesWrongOne() {
		// An empty password is caught before any request is made.
		AccountLoginActivity login = login(SEED_PHONE, "");
		assertTrue(toasted("请输入密码"));
		type(login, R.id.account_pass, "wrong999");
		tap(login, R.id.btn_login);
		// A wrong password waits for the mismatch toast from the server round trip.
		assertTrue(Host.idleUntil(login, () -> toasted(app.getString(R.string.noti_msg_near_no_match_id_pass)), 10000));
		assertFalse(login.isFinishing());
		// A refused login leaves no token behind.
		assertEquals(Utils.PREF_EMPTY, pref(R.string.preference_user_token_info));
	}

	@Test
	public void smsCodeIsRefusedWhenWrongAndNotSentOnceExpired() throws Exception {
		AccountAuthPhoneActivity auth = Robolectric.buildActivity(AccountAuthPhoneActivity.class).setup().get();
		String phone = randomPhone();
		type(auth, R.id.common_phone_number, phone);
		tap(auth, R.id.send_auth_request);
		assertTrue(Host.idleUntil(auth, () -> auth.findViewById(R.id.receive_layout).isShown(), 10000));
		// The countdown with its seconds unit is visible once the code has been sent.
		assertTrue(Host.shows(auth, "秒"));
		String code = Host.smsCode(phone);
		// Always differs from the real code: 000001 if the real one is 000000, otherwise 000000.
		type(auth, R.id.receiver_authentication, code.equals("000000") ? "000001" : "000000");
		tap(auth, R.id.last_authentication);
		assertTrue(Host.idleUntil(auth, () -> toasted("验证码错误或已过期"), 10000));
		assertNull(shadowOf(auth).peekNextStartedActivity());
		assertFalse("the user may type the code again", auth.isFinishing());

		AccountAuthPhoneActivity again = Robolectric.buildActivity(AccountAuthPhoneActivity.class).setup().get();
		type(again, R.id.common_phone_number, phone);
		tap(again, R.id.send_auth_request);
		assertTrue(Host.idleUntil(again, () -> again.findViewById(R.id.receive_layout).isShown(), 10000));
		// Advances the main looper 181 s. After that the countdown text must be blank and even the
		// correct code is refused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("", ((TextView) again.findViewById(R.id.user_phone_other_sec)).getText().toString());
		type(again, R.id.receiver_authentication, Host.smsCode(phone));
		tap(again, R.id.last_authentication);
		Host.idle(again, 300);
		// The expired-code message differs from the wrong-code message checked above.
		assertTrue(toasted("验证码不正确或验证码已过期，请重新验证。"));
		assertNull(shadowOf(again).peekNextStartedActivity());
		assertFalse(again.isFinishing());
	}
}
