/*
 * Nearby-info screen that loads a Baidu map web page in a WebView with JavaScript, DOM storage and
 * geolocation enabled. If an external storage folder can be prepared, it also initialises the
 * Baidu navigation SDK. Link clicks and resource requests from the page are inspected. When a
 * baidumap or https URL carries two "latlng:" coordinate pairs, the pairs are turned from Baidu
 * coordinates into approximate GPS ones and a route is planned between them. A planned route opens
 * the guide activity. The back key walks the web history before leaving the screen.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.BaiduMap.BNDemoGuideActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 周边信息界面
 */
public class NearbyMsgAct extends BaseAct {

    private WebView webView;

    @Override
    public void onRefresh(int i) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_nearby_msg);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.home_zhoubianxinxi));
        webView = findViewById(R.id.webView_act_nearby_msg);
        // createSdkDirectory also sets sdkDir, which initNavi passes to the SDK, so it must run
        // first. When it reports false, navigation stays uninitialised and navigateBetween does
        // nothing.
        if (createSdkDirectory()) {
            initNavi();
        }
        initWebView();

    }

    @Override
    public void loadData() {

    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is granted only when the origin's scheme is https, and the third argument
            // false means the choice is not remembered.
            boolean secureOrigin = origin != null && "https".equalsIgnoreCase(Uri.parse(origin).getScheme());
            callback.invoke(origin, secureOrigin, false);
            LogUtil.logInfo("vivi", "origin==" + origin);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops the page history while there is any; only then does it reach the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();//返回上个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // getDir gives an app-private directory, used as the geolocation database path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            //屏蔽掉百度默认跳转方式---不是浏览器打开

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (Uri.parse(url).getScheme() != null) {
                        String scheme = Uri.parse(url).getScheme().trim();
                        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                            view.loadUrl(url);
                        } else if (scheme.equalsIgnoreCase("baidumap")) {
                            // The return value is ignored; the call is made only so a baidumap
                            // link can start navigation.
                            shouldInterceptRequest(view, url);
                        }
                    }
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (Uri.parse(url).getScheme() != null) {
                        String scheme = Uri.parse(url).getScheme().trim();
                        if (scheme.equalsIgnoreCase("baidumap") || scheme.equalsIgnoreCase("https")) {
                            // 取出链接中 latlng: 之后的坐标
                            String latLng1 = "(?<=latlng:).*?(?=&)";
                            // Example: "…latlng:39.9,116.4|name:A&…latlng:40.0,116.5&…" matches
                            // "39.9,116.4|name:A" and "40.0,116.5", giving [39.9, 116.4, 40.0,
                            // 116.5]. A pair at the very end of the URL with no following "&" is
                            // not matched.
                            Pattern pattern = Pattern.compile(latLng1);
                            Matcher matcher = pattern.matcher(url);
                            List<Double> latlngs = new ArrayList<Double>();
                            while (matcher.find()) {
                                String latLng = matcher.group();
                                String[] laLngs = latLng.split(",");
                                // Matches with fewer than two comma parts are skipped, and parts
                                // after the second are ignored. Fields after the longitude, such
                                // as "|name:...", are cut off; matches whose first two parts are
                                // still not numbers are skipped.
                                if (laLngs.length >= 2) {
                                    try {
                                        Double lat = Double.valueOf(laLngs[0]);
                                        Double lng = Double.valueOf(laLngs[1].split("\\|")[0]);
                                        latlngs.add(lat);
                                        latlngs.add(lng);
                                        LogUtil.logDebug("latlng", "" + latLng);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Only the first two valid pairs are used, as start and end; with
                            // fewer than two pairs nothing happens.
                            if (latlngs.size() >= 4) {
                                navigateBetween(latlngs.get(0), latlngs.get(1), latlngs.get(2), latlngs.get(3));
                            }

                        }

                    }
                }
                // Returning null lets the WebView load the request normally, even after a route
                // was launched.
                return null;
            }
        });
        webView.loadUrl("https://map.baidu.com/?sr=1");
    }

    /**
     * Reports false only when external storage is not mounted or mkdir throws.
     */
    private boolean createSdkDirectory() {
        boolean initSuccess = true;
        // Stored in the field as a side effect, for initNavi.
        sdkDir = getExternalRootPath();
        if (sdkDir != null) {
            File f = new File(sdkDir, "BNSDKDemo");
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    initSuccess = false;
                }
            }
        } else {
            initSuccess = false;
        }
        return initSuccess;
    }

    private String sdkDir = null;

    private String getExternalRootPath() {
        String sdr = null;
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            File rootdir = Environment.getExternalStorageDirectory();
            // The root path gets a trailing "/" appended.
            sdr = rootdir.toString() + "/";
        }
        return sdr;
    }

    private void initNavi() {
        BaiduNaviManager.getInstance().init(this, sdkDir, "BNSDKDemo", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // A nonzero status is treated as an authorisation failure. The text goes through
                // the authMessage field and is shown on the UI thread.
                if (0 != status) {
                    authMessage = "key\ufffd\ufffd?????, " + msg;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(NearbyMsgAct.this, authMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void initStart() {
            }

            @Override
            public void initSuccess() {
            }

            @Override
            public void initFailed() {
                Toast.makeText(NearbyMsgAct.this, "?????????????????", Toast.LENGTH_SHORT).show();
            }
        }, null);

    }

    /**
     * 在map上面使用两个点生成路径
     *
     * @param fstLat Latitude of first geometric point
     * @param fslLng Longitude of first geometric point
     * @param sedLat Latitude of second geometric point
     * @param sedLng Longitude of second geometric point
     */
    public void navigateBetween(double fstLat, double fslLng, double sedLat, double sedLng) {
        // Both points are converted before planning and then passed as WGS84, matching the
        // coordinate type launchRoute is given.
        LatLng gLatLng = convertCoordinate(new LatLng(fstLat, fslLng));
        LatLng gSedLatLng = convertCoordinate(new LatLng(sedLat, sedLng));
        // If the SDK never finished initialising, the request is dropped silently.
        if (BaiduNaviManager.isNaviInited()) {
            launchRoute(BNRoutePlanNode.CoordinateType.WGS84, gLatLng.latitude, gLatLng.longitude, gSedLatLng.latitude, gSedLatLng.longitude);
        }
    }


    String authMessage = null;
    List<BNRoutePlanNode> routeNodes = new ArrayList<BNRoutePlanNode>();
    BNRoutePlanNode startNode = null;
    BNRoutePlanNode endNode = null;

    /**
     * Synchronized because callers can be on different threads and the node fields and routeNodes
     * are shared between calls. BNRoutePlanNode takes longitude before latitude, hence the swapped
     * argument order.
     */
    private synchronized void launchRoute(BNRoutePlanNode.CoordinateType coordinateType, double fstLat, double fslLng, double sedLat, double sedLng) {

        switch (coordinateType) {
            case GCJ02: {
                startNode = new BNRoutePlanNode(fslLng, fstLat, "", null, coordinateType);
                endNode = new BNRoutePlanNode(sedLng, sedLat, "", null, coordinateType);
                break;
            }
            case WGS84: {
                startNode = new BNRoutePlanNode(fslLng, fstLat, "", null, coordinateType);
                endNode = new BNRoutePlanNode(sedLng, sedLat, "", null, coordinateType);
                break;
            }
            case BD09_MC: {
                startNode = new BNRoutePlanNode(12947471, 4846474, "??????", null, coordinateType);
                endNode = new BNRoutePlanNode(12958160, 4825947, "????????", null, coordinateType);
                break;
            }
            default:
                break;
        }
        if (startNode != null && endNode != null) {
            // The shared list is cleared each time, so it only ever holds this call's start and
            // end.
            routeNodes.clear();
            routeNodes.add(startNode);
            routeNodes.add(endNode);

            BaiduNaviManager.getInstance().launchNavigator(this, routeNodes, 1, true,
                    new RoutePlanCallback(startNode));
        }
    }

    /**
     * Carries the start node so that, when the SDK is ready to navigate, the guide activity
     * receives it under "routePlanNode".
     */
    public class RoutePlanCallback implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode node = null;

        public RoutePlanCallback(BNRoutePlanNode node) {
            this.node = node;
        }

        @Override
        public void onJumpToNavigator() {

            Intent intent = new Intent(NearbyMsgAct.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("routePlanNode", node);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {

            Toast.makeText(NearbyMsgAct.this, getString(R.string.str_map_result), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * 按 GPS 转百度坐标的偏移反推，把百度坐标近似转换为 GPS 坐标
     *
     * @param sourceLatLng 百度坐标系下的经纬度坐标
     * @return 近似的 GPS 经纬度坐标，保留 6 位小数
     */
    public static LatLng convertCoordinate(LatLng sourceLatLng) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        LatLng destLatLng = converter.convert();
        // The converter maps GPS to Baidu, adding an offset d. Treating the Baidu point as GPS
        // gives dest = src + d, so src − d = 2·src − dest approximates the GPS point, assuming
        // nearby points share about the same offset. For example, src 116.404 and dest 116.41646
        // give 116.39154.
        double distanceLongitude = 2 * sourceLatLng.longitude - destLatLng.longitude;
        double distanceLatitude = 2 * sourceLatLng.latitude - destLatLng.latitude;

        BigDecimal bDLongitude = new BigDecimal(distanceLongitude);
        BigDecimal bDLatitude = new BigDecimal(distanceLatitude);
        // Rounded half-up to 6 decimals; for example 116.3915449 becomes 116.391545.
        bDLongitude = bDLongitude.setScale(6, BigDecimal.ROUND_HALF_UP);
        bDLatitude = bDLatitude.setScale(6, BigDecimal.ROUND_HALF_UP);
        LatLng returnLatLng = new LatLng(bDLatitude.doubleValue(), bDLongitude.doubleValue());

        return returnLatLng;
    }


}
