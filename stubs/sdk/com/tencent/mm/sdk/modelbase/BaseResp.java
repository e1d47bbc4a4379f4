// Stand-in for the WeChat SDK response base (com.tencent.mm.sdk.modelbase.BaseResp): errCode 0 is success,
// negative codes mean the request did not go through (-2: the user cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
