package com.example.oto.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.example.oto.utils.ObjectSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens: stored settings, request URLs, connectivity, the password
 * hash, barcodes, dates and small bitmap jobs.
 */
public class Utils {

	/**
	 * What getObjPref returns for a key that was never stored. Callers test for it with
	 * contains("emp")/contains("e") or by its length (5, shorter than any token).
	 */
	public static final String PREF_EMPTY = "empty";

	/**
	 * Stores a text value in the app's default preferences. Logging in stores the server's token
	 * under preference_user_token_info; logging out stores "empty" there.
	 */
	public static void setObjPref(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns the stored text, or "empty" when the key was never stored.
	 */
	public static String getObjPref(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, PREF_EMPTY);
	}

	/**
	 * Reads back an object stored with setObjPref(context, key, ObjectSerializer.serialize(obj)),
	 * i.e. Java serialization in Base64. Returns null when nothing usable is stored.
	 */
	public static Object getObjPrefSerialize(Context context, String key) {
		try {
			return ObjectSerializer.deserialize(getObjPref(context, key));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Appends the bundle as a query string: key names are trimmed ("page " is sent as "page"),
	 * keys and values are URL-encoded as UTF-8, and any value is sent as its toString() text.
	 * For example ("http://h/a.php", {u_num=5, page =1}) gives "http://h/a.php?u_num=5&page=1".
	 */
	public static String getUrl(String url, Bundle data) {
		if (data == null || data.isEmpty())
			return url;
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (String key : data.keySet()) {
				Object value = data.get(key);
				sb.append(sep).append(URLEncoder.encode(key.trim(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * SHA-256 of the UTF-8 bytes, as 64 lowercase hex digits. Passwords are only sent in this form.
	 */
	public static String EnSHA256(String str) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Draws contents as a black-on-white barcode of the given format and size.
	 */
	public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = null;
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				break;
			}
		}
		BitMatrix result = new MultiFormatWriter().encode(contents, format, width, height, hints);
		int w = result.getWidth();
		int h = result.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Today as "yyyy.MM.dd", the form the date pickers show.
	 */
	public static String getCurrentYMDTime() {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
	}

	/**
	 * Rewrites a server date/time such as "2015-11-20 12:34:56" or "20151120" as "2015.11.20".
	 * Text with fewer than 8 digits is returned unchanged.
	 */
	public static String modifyYYMMDDTime(String time) {
		if (time == null)
			return "";
		String d = time.replaceAll("[^0-9]", "");
		if (d.length() < 8)
			return time;
		return d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6, 8);
	}

	/**
	 * A list of size entries, all false (nothing selected).
	 */
	public static ArrayList<Boolean> setBooleanInit(int size) {
		ArrayList<Boolean> list = new ArrayList<Boolean>();
		for (int i = 0; i < size; i++)
			list.add(false);
		return list;
	}

	/**
	 * The drawable topId centred in the head of the drawable baseId (a map pin with a thumbnail).
	 */
	public static Bitmap overlay(Context context, int baseId, int topId) {
		Bitmap base = toBitmap(context.getResources().getDrawable(baseId), 96, true);
		Bitmap top = toBitmap(context.getResources().getDrawable(topId), base.getWidth() * 2 / 3, false);
		float margin = (base.getWidth() - top.getWidth()) / 2f;
		new Canvas(base).drawBitmap(top, margin, margin, null);
		top.recycle();
		return base;
	}

	/**
	 * Draws d at its own size, or at size (a pin is 4/3 as tall as wide) when it has none.
	 */
	private static Bitmap toBitmap(Drawable d, int size, boolean pin) {
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (pin ? size * 4 / 3 : size);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside it.
	 */
	public static Bitmap getRoundedShape(Bitmap src) {
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Path path = new Path();
		path.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CCW);
		canvas.clipPath(path);
		canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, null);
		return out;
	}

	/**
	 * Creates a new empty "tmp_<time>.jpg" in the app's cache folder and returns its file Uri.
	 */
	public static Uri createCacheFile(Context context) {
		File file = new File(context.getCacheDir(), "tmp_" + System.currentTimeMillis() + ".jpg");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Uri.fromFile(file);
	}

	/**
	 * Writes bitmap as a JPEG of the given quality (0-100) to the file Uri.
	 */
	public static void BitmapSaveToFileCach(Context context, Uri uri, Bitmap bitmap, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(uri.getPath());
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
