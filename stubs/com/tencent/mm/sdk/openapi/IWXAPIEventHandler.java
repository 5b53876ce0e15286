// Stand-in for the WeChat SDK's callback: gets the answer that handleIntent reads from WeChat's intent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
