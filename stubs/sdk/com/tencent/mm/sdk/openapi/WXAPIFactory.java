// Stand-in for the WeChat SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and the WeChat app behind
// it (billing): a payment request is never paid. sendReq(PayReq) opens the app's
// <package>.wxapi.WXPayEntryActivity with a response that handleIntent hands over as errCode -2 (cancelled).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	private static class StandInApi implements IWXAPI {
		private static final String EXTRA_ERR_CODE = "wxapi_baseresp_errcode";
		private static final int ERR_USER_CANCEL = -2;
		/** The API level this stand-in claims; enough for payment requests. */
		private static final int SUPPORT_API = 0x22000001;

		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			Log.i("WXAPI", "registerApp " + appId);
			return true;
		}

		public int getWXAppSupportAPI() {
			return SUPPORT_API;
		}

		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq))
				return false;
			Log.i("WXAPI", "pay request " + ((PayReq) req).prepayId + " for " + appId + ": not paid");
			Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
				return false;
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			handler.onResp(resp);
			return true;
		}
	}
}
