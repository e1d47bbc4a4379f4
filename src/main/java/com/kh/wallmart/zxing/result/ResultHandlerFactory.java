/*
 * Turns a raw ZXing decode Result into the app's ResultHandler: parseResult has ZXing's
 * ResultParser classify the content, and makeResultHandler switches on that parsed type to build
 * the matching handler for the CaptureActivity.
 */
package com.kh.wallmart.zxing.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.kh.wallmart.zxing.CaptureActivity;

/**
 * 作法：
 * （1）需要" 期望掃描結果導引至的頁面(下一個頁面) "製作成結果處理元件( ResultHandler )
 * （2）在 ResultHandlerFactory 添加下一個結果處理元件
 */
public final class ResultHandlerFactory {

	/**
	 * A private constructor keeps the class to its static factory method.
	 */
	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
		ParsedResult result = parseResult(rawResult);
		ResultHandler resultHandler;
		// PRODUCT, ISBN and TEXT handlers also receive rawResult, while the others get only the
		// parsed result; TEXT and any type not listed fall to TextResultHandler, so a handler is
		// always returned.
		switch (result.getType()) {
		case ADDRESSBOOK:// 通訊錄 resultHandler
			resultHandler = new AddressBookResultHandler(activity, result);
			break;
		case EMAIL_ADDRESS:// 電子郵件 resultHandler
			resultHandler = new EmailAddressResultHandler(activity, result);
			break;
		case PRODUCT:// 條碼串接回來(商品)
			resultHandler = new ProductResultHandler(activity, result, rawResult);
			break;
		case URI:// 網址
			resultHandler = new URIResultHandler(activity, result);
			break;
		case GEO:// 地理位置/圖
			resultHandler = new GeoResultHandler(activity, result);
			break;
		case TEL:// 電話
			resultHandler = new TelResultHandler(activity, result);
			break;
		case SMS:// 簡訊
			resultHandler = new SMSResultHandler(activity, result);
			break;
		case CALENDAR:// 行事曆(日期)
			resultHandler = new CalendarResultHandler(activity, result);
			break;

		case WIFI:
			resultHandler = new WifiResultHandler(activity, result);
			break;

		case ISBN:
			resultHandler = new ISBNResultHandler(activity, result, rawResult);
			break;
		case TEXT:
		default:/* 預設的文字區塊 */
			resultHandler = new TextResultHandler(activity, result, rawResult);
			break;
		}
		return resultHandler;
	}

	/**
	 * 解析結果類型
	 */
	private static ParsedResult parseResult(Result rawResult) {
		// The type of the returned ParsedResult is what drives the switch in makeResultHandler.
		return ResultParser.parseResult(rawResult);
	}
}
