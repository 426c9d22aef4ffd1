// Stand-in for the Baidu map SDK's VDeviceAPI: the SDK's network-change hook; the stand-in watches no network, so there is nothing to unset.
package com.baidu.vi;

public class VDeviceAPI {

    private VDeviceAPI() {
    }

    public static void unsetNetworkChangedCallback() {
    }
}
