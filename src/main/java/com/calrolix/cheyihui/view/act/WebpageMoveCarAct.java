/*
 * Hosts a bridged web page and lets its JavaScript drive native actions. initListener sets up the
 * BridgeWebView, loads a page whose query carries the "mds" intent extra, and registers the
 * "mobileTerminalCallback" handler. That handler parses a {moduleName, data[]} message and
 * dispatches it to login, driveRecord, moveCar, burglarAlarm, scan, logOut or call. The callback
 * from the latest bridge call is kept so that a scan result arriving later in onActivityResult can
 * be sent back to the page. The back key steps through web history before leaving the activity.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallback;
import com.calrolix.ffb.desnnetlib.net.login.LoginRetryHandler;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnutilslib.util.CacheUtil;
import com.calrolix.ffb.jsbridge.BridgeHandler;
import com.calrolix.ffb.jsbridge.BridgeWebView;
import com.calrolix.ffb.jsbridge.CallBackFunction;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.date.DateRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.zbar.lib.CaptureActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebpageMoveCarAct extends BaseAct {
    /**
     * Log tag for the bridge and scan-response log lines.
     */
    private final String tag = "WebpageIndexAct";
    BridgeWebView webView;
    /**
     * JavaScript callback from the most recent "mobileTerminalCallback" call. It stays null until
     * the page first calls in, and onActivityResult checks for that.
     */
    private CallBackFunction bridgeCallback;
    /**
     * 拨打电话
     */
    private void dial(String tel) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
        // number goes after the "tel:" scheme.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Logs in once for each entry, using its "userName" and "pwd"; each success stores the
     * returned user's id. A missing key throws JSONException out to the bridge handler's catch, so
     * later entries are skipped.
     */
    private void login(JSONArray dataArrs) throws JSONException {
        int loginCount=dataArrs.length();
        if (loginCount>0){
            for(int i=0;i<loginCount;i++){
                JSONObject jsonObject=dataArrs.getJSONObject(i);
                String loginId = jsonObject.getString("userName");
                String pwd = jsonObject.getString("pwd");
                // Built with the entry's credentials and the app constants; the reference is not
                // kept.
                new User(baseContext, "-1", loginId, pwd, AppConstants.baseUrl, AppConstants.appName, "init", AppConstants.appAlias, AppConstants.userType, true, true);
                LoginRetryHandler.login(baseContext, new RequestCallback.Listener() {
                    @Override
                    public void onFail(NetworkReasonEnums reason, String errorMsg) {
                    }

                    @Override
                    public void onSuccess(List data) {
                        // The login result list is expected to hold the User as its first element.
                        User user = (User) data.get(0);
                        AppPreferences.saveId(baseContext, user.getUserId());
                    }
                });
            }
        }
    }

    /**
     * Only the first entry is read. An empty array or an empty "tel" does nothing, and a missing
     * "tel" key throws JSONException.
     */
    private void call(JSONArray dataArrs) throws JSONException {
        int dataCount=dataArrs.length();
        if (dataCount>0){
            JSONObject jsonObject=dataArrs.getJSONObject(0);
            String tel = jsonObject.getString("tel");
            if (!TextUtils.isEmpty(tel)) {
                dial(tel);
            }
        }
    }

    /**
     * Stores the first entry's "macId" both as a preference and as the sim id of a saved CarInfo
     * before opening the track screen, so the opened screen can read the chosen device.
     */
    private void driveRecord(JSONArray dataArrs) throws JSONException {
        int dataCount=dataArrs.length();
        if (dataCount>0){
            JSONObject jsonObject=dataArrs.getJSONObject(0);
            String macId = jsonObject.getString("macId");
            CarInfo car = new CarInfo();
            car.setSim_id(macId);
            AppPreferences.saveUserValue(getActivityContext(),macId);
            CarInfoStore.save(getActivityContext(), car);
            // The track screen depends on the current map type: GoogleJSTrackAct for the Google
            // map type, TrackFragAct for any other.
            if (MapSettings.currentMapType.equals(MapSettings.googleMapType)) {
                Intent intent = new Intent(baseContext, GoogleJSTrackAct.class);
                baseContext.startActivity(intent);
            } else {
                Intent intent = new Intent(baseContext, TrackFragAct.class);
                baseContext.startActivity(intent);
            }
        }
    }

    /**
     * dataArrs is not read. After a fresh login succeeds, this same activity is started again with
     * the user's "mds", which the new instance puts into its page URL. onFail is empty, so a
     * failed login leaves the current page unchanged.
     */
    private void moveCar(JSONArray dataArrs){
        LoginRetryHandler.login(baseContext, new RequestCallback.Listener() {
            @Override
            public void onFail(NetworkReasonEnums reason, String errorMsg) {
            }

            @Override
            public void onSuccess(List data) {
                User user = (User) data.get(0);
                AppPreferences.saveId(baseContext, user.getUserId());
                Intent intent = new Intent();
                intent.putExtra("mds", user.getMds());
                startActivityWithExtras(getActivityContext(),
                        WebpageMoveCarAct.class, intent);
            }
        });
    }

    /**
     * Saves the first entry's "macId" the same way as driveRecord, then opens AlarmCenterAct. An
     * empty array does nothing.
     */
    private void burglarAlarm(JSONArray dataArrs) throws JSONException {
        int dataCount=dataArrs.length();
        if (dataCount>0){
            JSONObject jsonObject=dataArrs.getJSONObject(0);
            String macId = jsonObject.getString("macId");
            CarInfo car = new CarInfo();
            car.setSim_id(macId);
            AppPreferences.saveUserValue(getActivityContext(),macId);
            CarInfoStore.save(getActivityContext(), car);
            Intent intent = new Intent(baseContext, AlarmCenterAct.class);
            baseContext.startActivity(intent);
        }
    }

    /**
     * Opens the scanner with request code 1, which onActivityResult matches. dataArrs is not read.
     */
    private void scan(JSONArray dataArrs) {
        Intent intent = new Intent();
        intent.setClass(baseContext, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent,1);
    }


    @Override
    public void onRefresh(int gpsComm) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addMiddleLayout(R.layout.act_web_page_index);
        User user = LoginSession.getLastLoginUser(getApplicationContext());
        CacheUtil.get(getActivityContext()).remove(user.getUserId()+"moveCarNotification");
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.cyh_move_car_notify)).setVisibility(View.VISIBLE);
        webView= (BridgeWebView) findViewById(R.id.bwv_mail_index);
        webView.setWebChromeClient(new CustomChromeClient());
        WebSettings settings= webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // If the "mds" extra is absent, string concatenation puts the text "null" into the query.
        String url="http://movecar.example/home.aspx?mds="+getIntent().getStringExtra("mds");
        // Appends " desn_android" to the default user agent, so every request from this WebView
        // carries that marker.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " desn_android");
        webView.loadUrl(url);
        webView.registerHandler("mobileTerminalCallback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                Log.i(tag, "testObjcCallback called");
                // Kept before parsing, so a later scan result can be returned even if this message
                // fails to parse.
                bridgeCallback = jsCallback;
                // The page gets this fixed acknowledgement right away, before and regardless of
                // dispatch.
                jsCallback.onCallBack("Response from testObjcCallback");
                // Any parse or dispatch exception is printed and swallowed. An unknown moduleName
                // matches no branch and does nothing.
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    String moduleName=jsonObject.getString("moduleName");
                    JSONArray dataArrs=jsonObject.getJSONArray("data");
                    // For example, {"moduleName":"Call","data":[{"tel":"123"}]} reaches call,
                    // which opens the dialer with 123.
                    if (moduleName.equals("Login")){
                        login(dataArrs);
                    }else if(moduleName.equals("DriveRecord")) {
                        driveRecord(dataArrs);
                    }else if(moduleName.equals("MoveCar")){
                        moveCar(dataArrs);
                    }else if(moduleName.equals("BurglarAlarm")) {
                        burglarAlarm(dataArrs);
                    }else if(moduleName.equals("Scan")) {
                        scan(dataArrs);
                    }else if (moduleName.equals("LogOut")){
                        logOut();
                    }else if(moduleName.equals("Call")){
                        call(dataArrs);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadData() {

    }
    /**
     * Marks the app logged out, tells the server, saves the logout flag, disables the preferences
     * instance, stops the socket and resets the car tree. It then finishes every tracked activity
     * except this class.
     */
    public void logOut() {
        app.setLoggedOut(true);
        notifyLogout();
        AppPreferences.saveLogout(getActivityContext(), true);
        AppPreferences.peekInstance().setEnabled(false);
        SocketManager.getInstance().stop(getActivityContext());
        CarTreeListAct.resetState();
        activityHelper.finishAllExcept(WebpageMoveCarAct.class);
    }
    public void notifyLogout() {
        // Sends the "LoginOut" request; both outcomes are ignored.
        DateRequest.requestDate(getApplicationContext(), "LoginOut", new RequestCallback.Listener() {
            @Override
            public void onFail(NetworkReasonEnums resaon, String msg) {
            }

            @Override
            public void onSuccess(List data) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from scan.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The scanner returns its text under the extra "result".
                    Bundle bundle = data.getExtras();
                    try{
                        // Builds
                        // {"moduleName":"ScanCallBack","data":[{"status":0,"codeContent":<scanned
                        // text>}]}.
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("moduleName","ScanCallBack");
                        JSONArray jsonArray=new JSONArray();
                        JSONObject jsonObject2=new JSONObject();
                        jsonObject2.put("status",0);
                        jsonObject2.put("codeContent",bundle.getString("result"));
                        jsonArray.put(jsonObject2);
                        jsonObject.put("data",jsonArray);
                        String innerParam=jsonObject.toString();
                        // The result goes through the stored bridge callback if one exists, and is
                        // also pushed to the page's "javascriptHandler". The page can therefore
                        // receive it twice.
                        if(bridgeCallback!=null){
                            bridgeCallback.onCallBack(innerParam);//返回结果
                        }
                        webView.callHandler("javascriptHandler", innerParam, new CallBackFunction() {
                            @Override
                            public void onCallBack(String responseData) {
                                Log.i(tag, "testJavascriptHandler responded: " + responseData);
                            }
                        });

                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is history; otherwise it falls through to
        // the activity's default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Both overrides only call the base WebChromeClient.
     */
    public class CustomChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }
}
