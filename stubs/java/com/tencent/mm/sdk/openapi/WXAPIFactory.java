// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI that keeps its app id and
// reaches no WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Creates IWXAPI handles.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(appId);
    }

    private static class LocalWXAPI implements IWXAPI {
        private String appId;

        LocalWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }
    }
}
