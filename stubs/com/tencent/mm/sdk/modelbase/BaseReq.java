// Stand-in for the WeChat SDK's request base: a request sent to WeChat, of one command type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
