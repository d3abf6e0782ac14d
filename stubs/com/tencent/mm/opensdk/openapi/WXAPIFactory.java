// Stand-in for the WeChat SDK's factory (com.tencent.mm.opensdk.openapi.WXAPIFactory). There is no
// WeChat app here: the stand-in counts as installed (timeline capable), keeps each request it is
// sent (requests) and answers it with nextErrCode (0 sent, -2 cancelled) to resultHandler, where
// the app's WeChat result screen would have delivered it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
    public static final List<BaseReq> requests = new ArrayList<BaseReq>();
    public static int nextErrCode = BaseResp.ErrCode.ERR_OK;
    public static IWXAPIEventHandler resultHandler;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return TIMELINE_SUPPORTED_SDK_INT;
            }

            @Override
            public boolean sendReq(final BaseReq req) {
                if (registered == null || req == null) return false;
                requests.add(req);
                final BaseResp resp = new BaseResp();
                resp.errCode = nextErrCode;
                resp.transaction = req.transaction;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultHandler != null) resultHandler.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
