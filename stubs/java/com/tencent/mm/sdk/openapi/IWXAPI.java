// Stand-in for the WeChat SDK's IWXAPI: WeChat is an outside service that is not rebuilt here.
// It only remembers the app id it was registered with; it reaches no WeChat app.
package com.tencent.mm.sdk.openapi;

/**
 * The app's handle to WeChat.
 */
public interface IWXAPI {

    /**
     * Registers the app id with WeChat; the stand-in keeps it and answers true.
     */
    boolean registerApp(String appId);
}
