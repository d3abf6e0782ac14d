// Stand-in for the WeChat SDK's result handler (com.tencent.mm.opensdk.openapi.IWXAPIEventHandler).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
