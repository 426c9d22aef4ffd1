// Stand-in for the WeChat pay sample's WxConfig (net.sourceforge.simcpux): just the shared app id.
package net.sourceforge.simcpux;

/**
 * WeChat pay settings shared by the pay screens.
 */
public class WxConfig {
    /**
     * The WeChat app id; the screens set it before creating their IWXAPI.
     */
    public static String appId;
}
