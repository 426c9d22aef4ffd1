/*
 * Live tracking screen: a map page loaded from the app assets is driven by calling its JavaScript
 * functions through loadUrl, while a MapPresenter supplies track data through the TrackView
 * callbacks. When the page first reports full progress, onPageReady asks the presenter to load the
 * track. drawTrack then stores the target coordinates and track id and passes the points to the
 * page. The locate button reuses that stored target to draw a path from the phone's position. The
 * fragment's resume, pause, hide and destroy events start and stop the presenter's refresh, and
 * the page reports addresses back through a bridge object.
 */
package com.calrolix.ffb.desngooglemapjs.view.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.basemapdesn.location.MapLoader;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.MapPresenter;
import com.calrolix.ffb.desngooglemapjs.view.TrackView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;

import java.util.List;

/**
 * 实时追踪
 */
public class GoogleJSTrackFrag extends BaseFragment implements View.OnClickListener, TrackView {
    private WebView webView;
    private CheckBox satelliteBox;//切换地图
    private CheckBox tiltBox;//视角切换
    private View rootView = null;//主VIEW
    private AddressListener addrListener;
    private boolean followCar = true;
    private ImageView locateButton;//重新定位
    private TextView addrText;//地址
    private boolean firstLoad = true;//第一次加载？
    /**
     * Set in createView and cleared by the first onResume, so the resume that follows view
     * creation does not start a refresh; a new view gets its track from onPageReady instead.
     */
    private boolean justCreated = false;

    /**
     * Target position and track id from the last drawTrack call; the locate button sends them to
     * the page as the end of the path.
     */
    double targetLat, targetLng;
    String trackId;
    public MapPresenter presenter;


    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == satelliteBox) {//地图切换
                if (isChecked) {
                    // Checked passes the text "0" to satellite(); unchecked calls it with no
                    // argument.
                    webView.loadUrl(String.format("javascript:satellite(\"%s\")", 0));
                } else {
                    webView.loadUrl(String.format("javascript:satellite()"));
                }
            } else if (buttonView == tiltBox) {//视角切换
                MapSettings settings = MapSettings.getInstance();
                boolean shown = settings.isSwitchTipEnabled(getActivity());
                // Checked turns car following off and shows the location notice if the switch tip
                // setting is on; drawTrack also sends this state to the page as 1 or 0.
                if (tiltBox.isChecked()) {
                    followCar = false;
                    if (shown) {
                        settings.showLocationNotice(getActivity());
                    }
                } else {
                    followCar = true;
                }
            }
        }
    };


    private boolean locating = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_google_js_track, null);
        presenter = new MapPresenter(getActivity(), this);
        firstLoad = true;
        justCreated = true;
        return rootView;
    }

    @Override
    public void initViews() {
        satelliteBox = (CheckBox) rootView.findViewById(R.id.cb_satellite);
        tiltBox = (CheckBox) rootView.findViewById(R.id.cb_shijiao);
        webView = (WebView) rootView.findViewById(R.id.wv_track);
        locateButton = (ImageView) rootView.findViewById(R.id.btn_location_car_people);
        addrText = (TextView) rootView.findViewById(R.id.tv_addr);

        // 启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new BaseWebViewClient(getActivity()));
        // Page scripts reach the object from createJsBridge under the name android, e.g.
        // android.returnAddr(text).
        webView.addJavascriptInterface(createJsBridge(), "android");
        // 加载需要显示的网页

        webView.loadUrl("file:///android_asset/mapv3.html");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);//启用地理定位
        webView.getSettings().setGeolocationDatabasePath(
                getActivity().getFilesDir().getPath());//设置定位数据库路径

        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        //下面我们设置WebChromeClient，添加定位授权
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants geolocation to the requesting origin; the final false means the grant is
                // not remembered.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                LogUtil.d("newProgress*100", newProgress + "");

                // Progress reaches 100 each time a page finishes loading; firstLoad limits the
                // track request to the first load, and createView resets it for every new view.
                if (newProgress == 100 && firstLoad) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPageReady();
                        }
                    });
                    firstLoad = false;
                }

            }


        });


    }

    //JS回调接口
    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public void returnAddr(String addr) {
                // Bridge methods run on a WebView background thread, so the TextView update is
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addrText.setText(addr);
                    }
                });

            }


        };
    }

    @Override
    public void drawTrack(List points, String id, double lat, double lng) {
        targetLat = lat;
        targetLng = lng;
        this.trackId = id;
        // WebView calls must run on the UI thread. The points list is formatted through its
        // toString, and the view-angle state is sent as 1 or 0.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webView.loadUrl(String.format("javascript:locationDrawlines(\"%s\",\"%s\",\"%s\")",
                        points, id, tiltBox.isChecked() ? 1 : 0));
            }
        });

    }

    @Override
    public void showAddress(String address) {//地址
        if (addrListener != null) {
            addrListener.onAddress(address);
        }
    }


    public interface AddressListener {
        void onAddress(String address);
    }


    /**
     * Runs once the map page has loaded, so the page exists before the presenter's track data is
     * drawn into it.
     */
    public void onPageReady() {
        presenter.loadTrack();
    }

    @Override
    public void bindListeners() {
        satelliteBox.setOnCheckedChangeListener(checkListener);
        tiltBox.setOnCheckedChangeListener(checkListener);
        locateButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_location_car_people) {
            locating = false;
            // Starts the shared locator and requests the phone's position; the callback draws a
            // path from there to the target stored by drawTrack.
            MapLoader.getInstance(getActivity()).getLocator().start(getActivity()).getLocation(getActivity(), new MapLoader.MapLoadListener() {
                @Override
                public void onLocation(Context context, Location location) {

                    // Skipped while hidden. Before any drawTrack call, the target is 0, 0 and the
                    // track id formats as "null".
                    if (!hidden) {
                        webView.loadUrl(String.format("javascript:showpath(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")",
                                location.getLatitude(), location.getLongitude(), targetLat, targetLng, trackId));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stopRefresh();
        }

    }

    boolean hidden = false;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;

        // Hiding stops the refresh and sends an empty address to the listener; showing the
        // fragment again restarts the refresh.
        if (hidden) {
            presenter.stopRefresh();
            if (addrListener != null) {
                addrListener.onAddress("");
            }
        } else {
            presenter.startRefresh();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stopRefresh();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume after createView skips startRefresh and clears the flag. A
        // later resume, such as one after returning from another screen, restarts the refresh that
        // onPause stopped.
        if (!justCreated) {
            presenter.startRefresh();

        }
        justCreated = false;

    }


}
