package com.example.BaiduMap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.calrolix.ffb.basemapdesn.ui.ActionListener;
import com.calrolix.ffb.basemapdesn.ui.AddressViewCallback;
import com.calrolix.ffb.basemapdesn.ui.popup.MarkerInfoWindow;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.entity.ServiceProvider;
import com.calrolix.ffb.basemapdesn.sync.ResultQueue;
import com.calrolix.ffb.basemapdesn.net.task.PoiSearchTask;
import com.calrolix.ffb.basemapdesn.utils.AddressTextLoader;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.BaiduMap.address.DirectionFormatter;
import com.example.BaiduMap.entity.NaviEntity;
import com.example.BaiduMap.playback.PlaybackController;
import com.ffb.voice.core.VoicePlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 地图核心类
 */
public abstract class BaseBaiduMaps implements
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener {

    /**
     * naviHandler handles codes 2 and 3, and playHandler handles 12 plus the literal codes 100 to
     * 102, so each code only has meaning within its own handler.
     */
    private static final int MESSAGE_START_NAVI = 2;
    private static final int MESSAGE_DISMISS_DIALOG = 3;
    private static final int MESSAGE_AUTOPLAY = 12;

    /**
     * Static, so one client is shared by every instance; setLocationCallback replaces it with a
     * new client on each call, and BaiduLocationListener stops it after the first result.
     */
    private static LocationClient locationClient = null;
    /**
     * The map that playback draws on; setupPlayback sets it and the MESSAGE_AUTOPLAY loop reads
     * it.
     */
    private BaiduMap currentMap;//当前地图
    /**
     * The latch is static with a count of one, so the first worker pass of any instance opens it
     * for good; the countDown in every later pass finds it already at zero and changes nothing.
     */
    private static int latchCount = 1;
    private static CountDownLatch mapReadyLatch = new CountDownLatch(latchCount);
    private MapReadyCallback mapLoadedCallback;
    /**
     * Captured in setupPlayback and used by the autoplay loop to turn the current point into
     * screen pixels for the out-of-view check.
     */
    private Projection projection;
    private OnCloseListener closeListener;
    private ActionListener listener;
    private Rec receiver;
    /**
     * The one marker that updateLocationMarker and updateTrackMarkers create on first use and then
     * move on every later update.
     */
    private Marker singleMarker;
    /**
     * The previous entity given to updateLocationMarker; together with lastHeartTime it decides
     * whether the red track gets redrawn.
     */
    private MarkerDataEntity lastEntity;
    /**
     * Set by renderMarkerMap and read by the worker thread and by playHandler code 102.
     */
    private BaiduMap baiduMap;
    private MapLayoutCallback layoutCallback;
    /**
     * The marker that playback moves; setupPlayback creates it at the first or only point.
     */
    private Marker firstMarker;
    private Context context;
    private PopupLayoutCallback popupCallback;
    private View containerView;
    /**
     * Zoom level at the start of a map gesture, compared with the zoom when the gesture ends.
     */
    private float lastZoom;
    /**
     * Radius of the last drawCircle call, reused for circles drawn on map and POI clicks; it is
     * zero until drawCircle has run once.
     */
    int circleRadius;
    /**
     * Path drawn so far during playback; setupPlayback sets it to null after baiduMap.clear so
     * animateMarker adds a new polyline.
     */
    Polyline playPolyline;

    private String naviSdkPath = null;
    private String naviAuthMessage = null;
    private BDLocationListener locationListener = new BaiduLocationListener();
    private LocationCallback locationCallback = null;

    /**
     * 导航消息处理（如果10秒内没有启动导航页面，dialog会自动消失）
     */
    private Handler naviHandler = new Handler() {
        // START_NAVI first schedules a dialog dismissal ten seconds out, then starts route
        // planning only if the navigation SDK reports itself initialised; otherwise that timer is
        // the only thing that closes the dialog.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_START_NAVI: {
                    // Ten seconds is 10 * 1000 ms; NaviRoutePlanListener removes this message when
                    // planning succeeds or fails first.
                    naviHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 10 * 1000);//设置如果10秒后关闭dialog
                    NaviEntity navi = (NaviEntity) msg.obj;
                    // Both ends go through convertCoordinate and are then handed to
                    // launchNavigation as WGS84 values.
                    LatLng start = convertCoordinate(new LatLng(navi.getSla(), navi.getSln()));
                    LatLng end = convertCoordinate(new LatLng(navi.getEla(), navi.getEln()));
                    if (BaiduNaviManager.isNaviInited()) {
                        launchNavigation(navi.getActivity(), BNRoutePlanNode.CoordinateType.WGS84, start.latitude, start.longitude, end.latitude, end.longitude);
                    }
                }
                break;
                case MESSAGE_DISMISS_DIALOG: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                break;
                default:
                    break;
            }

        }
    };
    /**
     * Non-null while a navigation start is in progress; startNavi ignores new requests until one
     * of the dismiss paths sets it back to null.
     */
    private ProgressDialog progressDialog;
    private LinearLayout popupLayout = null;// 弹出的自定义布局(点击气泡)
    /**
     * One-element array so the GeoCoder listener created once in bindPopupData can reach the
     * address view that the info window hands over later; a late result goes into whichever view
     * was bound last.
     */
    final TextView[] addressView = new TextView[1];
    /**
     * Selection set by the Rec broadcast receiver; the worker applies it after the next group it
     * processes and then clears it, so it wins over the selection found in that pass.
     */
    private MarkerDataEntity pendingEntity = null;
    private long lastHeartTime = 0;
    List<LatLng> latLngList = new ArrayList<>();
    Polyline trackPolyline;
    private boolean iconMode = false;
    /**
     * Entity whose popup follows live updates; both the main thread and the worker thread write
     * it.
     */
    private MarkerDataEntity selectedEntity = null;
    /**
     * Circle overlays from drawCircle; each call removes all of them before adding one, so the
     * list holds at most one overlay.
     */
    List<Overlay> overlays = new ArrayList<>();
    CircleOptions circleOptions = null;
    /**
     * Keyed by user type, which the worker also uses as the icon resource (0 means a drawn arrow
     * or state icon), then by sim id. Every reader and writer synchronizes on this map.
     */
    HashMap<Integer, HashMap<String, Marker>> markersByType = new HashMap<>();
    /**
     * Written by updateLocationMarker's parameter shadow only, but the worker stores its chosen
     * icon here, so an entity whose state is not "0", "1" or "2" reuses the icon picked for the
     * entity before it.
     */
    private int iconResId = 0;
    /**
     * Hands snapshots from renderMarkerMap (producer) to MarkerRefreshTask (consumer).
     */
    ResultQueue markerDataStore = new ResultQueue<>();
    List<Marker> providerMarkers = new ArrayList<>();
    /**
     * Runs the single MarkerRefreshTask; after cancelPlayMessages shuts it down the task is not
     * submitted again, because markerTask stays non-null.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    MarkerRefreshTask markerTask;
    /**
     * Starts true; renderMarkerMap clears it, setupPlayback sets it, and setMarkersVisible sets it
     * to the opposite of the visibility asked for. The worker checks it in each of its loops.
     */
    boolean renderCancelled = true;
    /**
     * Soft reference, so the garbage collector may clear it and getCachedBitmap can then return
     * null.
     */
    private SoftReference<Bitmap> cachedBitmap = new SoftReference<Bitmap>(null);
    GeoCoder geoCoder;
    /**
     * Distance in pixels that the popup sits above the marker's position; buildLayoutParams
     * replaces the default of 30 with a value from the icon height.
     */
    int yOffsetPx = 30;
    /**
     * Built once on first use and reused, so popupWidth keeps the screen width read at that first
     * call, e.g. 810 px on a 1080 px wide display.
     */
    MapViewLayoutParams.Builder layoutBuilder;
    int popupWidth;

    /**
     * 回放的消息处理
     */
    private Handler playHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Popup bounce is turned off at index 0 and every tenth index, and the popup is
            // rebound at index 0 and every fifth: index 5 rebinds with bounce, 10 rebinds without,
            // 3 does not rebind.
            boolean bounce = true;
            switch (msg.what) {
                case MESSAGE_AUTOPLAY: {
                    // Drops any queued tick so that at most one MESSAGE_AUTOPLAY chain is running
                    // after this point.
                    playHandler.removeMessages(MESSAGE_AUTOPLAY);
                    int size = playList.size();
                    if (size != 0) {
                        if (playIndex < size) {
                            MarkerDataEntity entity = playList.get(playIndex);
                            entity.setMore(false);
                            if (playIndex == 0 || playIndex % 10 == 0) {
                                bounce = false;
                            }
                            if (playIndex == 0 || playIndex % 5 == 0) {
                                bindPopupData(entity, bounce);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("markerDataEntity", entity);
                            // The marker's extra info tracks the current point, so tapping it
                            // during playback shows that point's data.
                            firstMarker.setExtraInfo(bundle);
                            LatLng latLng = new LatLng(entity.getLat(), entity.getLng());
                            // animateMarker posts to this same handler, so its work runs after
                            // this message has finished and playIndex has already advanced.
                            animateMarker(false, entity, firstMarker, latLng, currentMap);
                            Point point = projection.toScreenLocation(latLng);
                            //移出可见区域时将地图移到当前点
                            if (isOutOfView(point, containerView)) {
                                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                                currentMap.setMapStatus(update);
                            }
                            // The delay is (10 - playbackSpeed) * 50 ms; the default speed of 5
                            // gives 250 ms, and playbackSpeed 10 gives 0 ms.
                            int delayFactor = 10 - playbackSpeed;
                            // While paused the index does not advance and no next tick is queued,
                            // so the current point is drawn once and playback stops.
                            if (!paused) {
                                playIndex++;
                                playHandler.sendEmptyMessageDelayed(MESSAGE_AUTOPLAY, delayFactor * 50);
                                // The final index is not reported here because the end branch
                                // below reports it with the finished flag.
                                if (playIndex != size) {
                                    playbackController.seekTo(playIndex, false);
                                }
                            }
                            break;
                        }
                        // Reached when playIndex is at or past the end. A paused run rewinds to 0
                        // so the next play starts over; an unpaused run keeps playIndex at size
                        // and only reports completion.
                        if (size > 0 && paused) {
                            playIndex = 0;
                        }
                        playbackController.seekTo(playList.size(), true);
                    }
                    break;
                }
                case 100: {
                    playHandler.removeMessages(100);
                    List list = (List) msg.obj;
                    int arg1 = msg.arg1;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }).start();
                    break;
                }
                case 101: {
                    playHandler.removeMessages(101);
                    List list = (List) msg.obj;
                    msg.getData().getBoolean("isShowPop");
                    int arg2 = msg.arg2;
                    break;
                }
                // Recentres on selectedEntity, repositions the popup at yOffset -55 with
                // three-quarters screen width when it is visible, and reports action 4 to the
                // listener.
                case 102: {
                    LatLng latLng = new LatLng(selectedEntity.getLat(), selectedEntity.getLng());
                    centerMap(latLng, baiduMap);
                    if (selectedEntity != null && popupLayout.getVisibility() == View.VISIBLE) {
                        MapViewLayoutParams params = new MapViewLayoutParams.Builder()
                                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                                .yOffset(-55)
                                .position(latLng)
                                .build();
                        // Three quarters of the screen width, e.g. 1080 px gives 810 px.
                        params.width = displayMetrics.widthPixels * 3 / 4;
                        popupLayout.bringToFront();
                        showPopup(selectedEntity);
                        layoutCallback.applyLayout(popupLayout, params);
                    }
                    if (listener != null) {
                        listener.onAction(4, selectedEntity);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private int playCount = 0;
    public PlaybackController playbackController = null;
    /**
     * Index of the next entity to draw in playList; animateMarker also uses it as the end of the
     * drawn path.
     */
    private int playIndex = 0;
    private List<MarkerDataEntity> playList = new ArrayList<>();
    /**
     * Filled with the whole route by setupPlayback, and updateLocationMarker appends one point per
     * update.
     */
    private List<LatLng> pathPoints = new ArrayList<>();
    boolean rotateEnabled = true;
    private boolean paused = false;
    /**
     * Stored as the value passed to setPlaybackSpeed plus one.
     */
    private int playbackSpeed = 5;
    /**
     * Filled by attachContext and used for the popup width of three quarters of the screen.
     */
    protected DisplayMetrics displayMetrics = new DisplayMetrics();
    private MarkerInfoWindow markerInfoWindow = new MarkerInfoWindow();

    /**
     * 构造popupLayout的layoutParams
     *
     * @param marker
     * @return
     */
    private MapViewLayoutParams buildLayoutParams(Marker marker) {
        // Example: a 60 px tall icon gives yOffsetPx 25 and yOffset(-25), placing the popup 25 px
        // above the marker's anchor point. A null icon bitmap keeps the previous offset.
        Bitmap iconBitmap = marker.getIcon().getBitmap();
        if (iconBitmap != null) {
            //产生气泡需要的偏移量
            yOffsetPx = iconBitmap.getHeight() / 2 - 5;
        }
        if (layoutBuilder == null) {
            layoutBuilder = new MapViewLayoutParams.Builder().layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
            popupWidth = displayMetrics.widthPixels * 3 / 4;
        }

        return layoutBuilder.yOffset(-yOffsetPx).position(marker.getPosition()).width(popupWidth).build();
    }

    /**
     * 转换坐标
     *
     * @param start
     * @return
     */
    public static LatLng convertCoordinate(LatLng start) {
        // Converts the point from GPS to Baidu coordinates, then reflects it: 2 * input -
        // converted moves the input by the opposite of the SDK's shift. Example: input latitude
        // 30.000000 converted to 30.002000 gives 29.998000. Both values are rounded half-up to six
        // decimals.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(start);
        LatLng tmp = converter.convert();
        double newLat = 2 * start.latitude - tmp.latitude;
        double newLng = 2 * start.longitude - tmp.longitude;
        BigDecimal biaY = new BigDecimal(newLat).setScale(6, BigDecimal.ROUND_HALF_UP);
        BigDecimal biaX = new BigDecimal(newLng).setScale(6, BigDecimal.ROUND_HALF_UP);
        return new LatLng(biaY.doubleValue(), biaX.doubleValue());
    }

    /**
     * 开始导航
     *
     * @param ctx
     * @param t
     * @param startLatitude
     * @param startLongitude
     * @param endLatitude
     * @param endLongitude
     */
    private void launchNavigation(Activity ctx, BNRoutePlanNode.CoordinateType t, double startLatitude,
                                  double startLongitude, double endLatitude, double endLongitude) {
        // GCJ02 and WGS84 pass the given coordinates as longitude then latitude; BD09_MC uses
        // fixed nodes and ignores the arguments; any other type leaves both nodes null, and
        // nothing is launched.
        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();


        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        switch (t) {
            case GCJ02: {
                sNode = new BNRoutePlanNode(startLongitude, startLatitude, "", null, t);
                eNode = new BNRoutePlanNode(endLongitude, endLatitude, "", null, t);
                break;
            }
            case WGS84: {
                sNode = new BNRoutePlanNode(startLongitude, startLatitude, "", null, t);
                eNode = new BNRoutePlanNode(endLongitude, endLatitude, "", null, t);
                break;
            }
            case BD09_MC: {
                sNode = new BNRoutePlanNode(12947471, 4846474, "", null, t);
                eNode = new BNRoutePlanNode(12958160, 4825947, "", null, t);
                break;
            }
            default:
                break;
        }

        if (sNode != null && eNode != null) {
            list.clear();
            list.add(sNode);
            list.add(eNode);
            // The route planner listener keeps the start node and later passes it to the guide
            // activity.
            BaiduNaviManager.getInstance().launchNavigator(ctx, list, 1, true, new NaviRoutePlanListener(sNode));
        }
    }

    /**
     * 显示车辆地址信息
     *
     * @param object
     */
    private void showPopup(Object object) {
        // Rebinds the popup with bounce on; playback calls bindPopupData directly to control
        // bounce.
        bindPopupData(object, true);
    }

    /**
     * 气泡信息
     *
     * @param object
     */
    private void bindPopupData(Object object, boolean bounce) {
        // Does nothing before an initPopupLayout overload has created popupLayout, and does
        // nothing for objects that are neither a MarkerDataEntity nor a ServiceProvider.
        if (popupLayout != null) {
            if (object instanceof MarkerDataEntity) {
                final MarkerDataEntity entity = (MarkerDataEntity) object;
                //行驶状态时拼接方向信息
                if (!TextUtils.isEmpty(entity.getMotionState()) && entity.getMotionState().equals("2") && !entity.getMotionDescription().contains("[")) {
                    entity.setMotionDescription(entity.getMotionDescription() + "[" + DirectionFormatter.format(context, Double.parseDouble(entity.getSu()), entity.getHangxiang()) + "]");
                }
                popupLayout.setTag(entity);
                // 初始化地址解析
                if (geoCoder == null) {
                    geoCoder = GeoCoder.newInstance();
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                                TextView tv = addressView[0];
                                if (tv != null && !TextUtils.isEmpty(result.getAddress())) {
                                    tv.setText(result.getAddress());
                                }
                            }
                        }
                    });
                }
                // The info window passes back any address text it already has; when that text is
                // empty a reverse geocode is started and its listener fills the view later.
                markerInfoWindow.showMarker(context, bounce, entity, new AddressViewCallback() {
                    @Override
                    public void setAddressText(String text, TextView view) {
                        addressView[0] = view;

                        if (TextUtils.isEmpty(text) && geoCoder != null) {
                            LatLng pt = new LatLng(entity.getLat(), entity.getLng());
                            ReverseGeoCodeOption params = new ReverseGeoCodeOption().location(pt);
                            geoCoder.reverseGeoCode(params);

                        } else {
                            view.setText(text);
                        }
                    }
                });

            } else if (object instanceof ServiceProvider) {
                // Provider markers carry a ServiceProvider instead of an entity and use the
                // provider layout of the info window.
                ServiceProvider serviceProvider = (ServiceProvider) object;
                markerInfoWindow.showFranchisee(context, serviceProvider);
            }


        }
    }

    /**
     * Also sets naviSdkPath, which initNavi needs. Returns false when external storage is not
     * mounted or mkdirs throws; otherwise true once the path is found.
     */
    private boolean ensureNaviDirectory() {
        boolean ret = false;
        naviSdkPath = getSdcardPath();//获取SD卡路径
        if (naviSdkPath != null) {
            File f = new File(naviSdkPath, "BNSDKDemo");//创建BNSDKDemo文件夹
            if (!f.exists()) {
                try {
                    f.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ret;
                }
            }
            ret = true;
        }
        return ret;
    }


    /**
     * Points exactly on an edge count as inside: in a 1080 x 1920 container x = 1080 is inside and
     * x = 1081 is outside.
     */
    private boolean isOutOfView(Point point, View container) {

        return point.x < 0 || point.y < 0 || point.x > container.getWidth() || point.y > container.getHeight();
    }

    /**
     * 初始化百度导航
     *
     * @param activity
     */
    private void initNavi(final Activity activity) {
        // Registers init and auth callbacks and a TTS callback; a nonzero auth status is kept in
        // naviAuthMessage and shown in a toast.
        BaiduNaviManager.getInstance().init(activity, naviSdkPath, "BNSDKDemo", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void initSuccess() {

            }

            @Override
            public void initStart() {

            }

            @Override
            public void initFailed() {
                Toast.makeText(context, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthResult(int status, String msg) {
                if (0 != status) {
                    naviAuthMessage = "key校验失败 " + msg;
                    Toast.makeText(context, naviAuthMessage, Toast.LENGTH_LONG).show();
                }
            }
        }, new BNOuterTTSPlayerCallback() {
            @Override
            public void stopTTS() {
                //添加自定义的语音功能
                VoicePlayer.getInstance(activity).stop();
            }

            @Override
            public void resumeTTS() {

            }

            @Override
            public void releaseTTSPlayer() {
                //添加自定义的语音功能
                VoicePlayer.getInstance(activity).stop();
            }


            @Override
            public int playTTSText(String text, int i) {
                //添加自定义的语音功能
                VoicePlayer.getInstance(activity).speak(text, false);
                return 0;
            }

            @Override
            public void pauseTTS() {
                //添加自定义的语音功能
                VoicePlayer.getInstance(activity).stop();
            }

            @Override
            public void phoneHangUp() {
                //添加自定义的语音功能
                VoicePlayer.getInstance(activity).stop();
            }

            @Override
            public void phoneCalling() {
                //添加自定义的语音功能
                VoicePlayer.getInstance(activity).stop();
            }

            @Override
            public void initTTSPlayer() {

            }

            @Override
            public int getTTSState() {
                // Reports a fixed state of 1 to the navigation engine whatever VoicePlayer is
                // doing.
                return 1;
            }
        });
    }

    //回收指定的图标
    private void recycleMarker(Marker marker) {
        // The icon and its bitmap are read before the marker is removed; the extra info is cleared
        // first so the entity is no longer reachable through the marker.
        BitmapDescriptor bitmapDescriptor = marker.getIcon();
        Bitmap bitmap = bitmapDescriptor.getBitmap();
        marker.setExtraInfo(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        marker.remove();
        if (bitmapDescriptor != null) {
            bitmapDescriptor.recycle();
        }
    }

    private String getSdcardPath() {
        String path = null;
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            // The trailing slash lets callers append a folder name, as ensureNaviDirectory does.
            path = Environment.getExternalStorageDirectory().toString() + "/";
        }
        return path;
    }




    /**
     * 定位的参数配置
     */
    private void setupLocationOption() {
        // Needs locationClient to exist already; setLocationCallback creates it just before
        // calling this.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置高精度定位模式
        option.setCoorType("bd09ll");// 设置百度经纬度坐标系格式
        option.setScanSpan(0);// 设置发起定位请求的间隔，0为仅定位一次
        option.setIsNeedAddress(true);// 设置需要地址信息
        option.setOpenGps(true);// 打开GPS
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 设置需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 设置需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }




    /**
     * 从raw文件中获取Bitmap
     *
     * @param context
     * @param resId
     * @return
     */
    public Bitmap decodeBitmap(Context context, int resId) {
        // The stream is closed in the finally block even when decoding throws; BitmapFactory
        // returns null when the resource cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps the full colour of the icon.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加圆点
     *
     * @param entity
     * @param iconResId
     */
    public Marker addMarker(MarkerDataEntity entity, boolean autoCenter, int iconResId, BaiduMap baiduMap) {
        // Both coordinates are cast to int, so any point with latitude and longitude each between
        // -1 and 1, such as (0.4, 0.7), counts as having no location and zooms the map out to
        // level 5.
        LatLng point = new LatLng(entity.getLat(), entity.getLng());//坐标
        if ((int) entity.getLat() == 0 && (int) entity.getLng() == 0) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(5.0f));//没有定位时，将缩放级别设为5级
        }
        if (autoCenter) {
            centerMap(point, baiduMap);
        }
        // Requires attachContext to have run. The source is drawn onto a new bitmap of the same
        // size and config with a rotation of zero, which gives an untransformed copy.
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), iconResId);
        //1、创建一个空的Bitmap对象
        Bitmap marker = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        //2、通过Canvas在marker上绘制source
        Canvas canvas = new Canvas(marker);
        //3、创建一个矩阵
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 消除锯齿
        matrix.setRotate(0.0f, marker.getWidth() / 2, marker.getHeight() / 2);
        //4、将矩阵作用于canvas上
        canvas.drawBitmap(source, matrix, paint);
        MarkerOptions option = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(marker));//设置option
        Marker m = (Marker) baiduMap.addOverlay(option);//添加option获取管理的marker
        Bundle bundle = new Bundle();
        // The key "markerDataEntity" is the one showMarkerInfo, the worker and the playback loop
        // read back from markers.
        bundle.putSerializable("markerDataEntity", entity);
        m.setExtraInfo(bundle);
        return m;
    }

    /**
     * 初始化回放
     *
     * @param markerDataEntityList
     * @param iconResId
     * @param baiduMap
     * @param playbackController
     */
    public Marker setupPlayback(final List<MarkerDataEntity> markerDataEntityList, int iconResId, View container, BaiduMap baiduMap, PlaybackController playbackController,
                                PopupLayoutCallback callback) {
        // Setting renderCancelled stops any worker pass in progress, and baiduMap.clear removes
        // every overlay, so markersByType is emptied to match the map.
        renderCancelled = true;
        this.containerView = container;
        this.playbackController = playbackController;
        this.popupCallback = callback;
        currentMap = baiduMap;
        projection = baiduMap.getProjection();
        playHandler.removeMessages(MESSAGE_AUTOPLAY);//移除所有自动回放消息
        baiduMap.clear();
        synchronized (markersByType) {
            markersByType.clear();
        }
        playIndex = 0;    //初始化回放下标为0
        playList.clear();
        pathPoints.clear();
        playPolyline = null;
        List<LatLng> points = new ArrayList<>();
        for (MarkerDataEntity entity : markerDataEntityList) {
            points.add(new LatLng(entity.getLat(), entity.getLng()));
        }
        pathPoints.addAll(points);
        // With one entity a static marker and popup are shown and null is returned; with none the
        // map is left empty and null is returned. With two or more a marker is placed at the first
        // point, the whole route is drawn dotted and autoplay starts.
        if (markerDataEntityList.size() < 2) {
            if (markerDataEntityList.size() > 0) {//只有1条就不需要添加到list集合中等待循环回放了
                // Here points.size() - 1 is 0, so every access below refers to the single entity.
                firstMarker = addMarker(markerDataEntityList.get(points.size() - 1), true, iconResId, baiduMap);
                centerMap(firstMarker.getPosition(), baiduMap);
                // The bracketed direction text is built for every single entity but only stored
                // when the description has none yet.
                String content = markerDataEntityList.get(points.size() - 1).getMotionDescription() + "[" + DirectionFormatter.format(context, Double.parseDouble(markerDataEntityList.get(points.size() - 1).getSu()), markerDataEntityList.get(points.size() - 1).getHangxiang()) + "]";
                markerDataEntityList.get(points.size() - 1).setMore(false);
                if (!markerDataEntityList.get(points.size() - 1).getMotionDescription().contains("[")) {
                    markerDataEntityList.get(points.size() - 1).setMotionDescription(content);
                }
                showPopup(markerDataEntityList.get(points.size() - 1));
            }
            return null;
        } else {//多条就放置到回放列表中
            playList.addAll(markerDataEntityList);
            firstMarker = addMarker(markerDataEntityList.get(0), true, iconResId, baiduMap);//获取第一个创建的marker
            firstMarker.setToTop();
            centerMap(firstMarker.getPosition(), baiduMap);
            baiduMap.addOverlay(new PolylineOptions().dottedLine(true).width(5).color(-com.calrolix.cheyihui.R.attr.a_in).points(points));
            // Reports index 0 to the controller before the first tick runs.
            playbackController.seekTo(0, false);//初始化数据
            playHandler.sendEmptyMessage(MESSAGE_AUTOPLAY);
        }

        return firstMarker;
    }

    /**
     * Live view of one entity: it creates singleMarker on first use and moves it afterwards, picks
     * a state icon in icon mode, extends a red track, and always returns null. popupLayout must
     * exist, because its tag is set on every update.
     */
    public Overlay updateLocationMarker(MarkerDataEntity markerDataEntity, int iconResId, View container, boolean centerMap, BaiduMap baiduMap, PopupLayoutCallback callback) {
        baiduMap.getProjection();
        if (markerDataEntity != null) {
            if (iconMode) {
                // Icon mode maps state "0" and "1" to fixed icons, and state "2" to one of three
                // icons by the parsed getSu() value: below 80, 80 up to 120, or 120 and above;
                // e.g. 95 gives im_fast.
                if (markerDataEntity.getMotionState().equals("0")) {
                    iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_off_line;
                } else if (markerDataEntity.getMotionState().equals("1")) {
                    iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_on_line;
                } else if (markerDataEntity.getMotionState().equals("2")) {
                    double speed = Double.parseDouble(markerDataEntity.getSu());
                    if (speed >= 80 && speed < 120) {
                        iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_fast;
                    } else if (speed >= 120) {
                        iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_over_speed;
                    } else {
                        iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_driving;
                    }
                }
            }
            LatLng latLng = new LatLng(markerDataEntity.getLat(), markerDataEntity.getLng());
            // Every update is appended, even when the position has not changed.
            pathPoints.add(latLng);
            popupLayout.setTag(markerDataEntity);

            if (singleMarker == null) {
                singleMarker = addMarker(markerDataEntity, true, iconResId, baiduMap);//获取第一个创建的marker
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("markerDataEntity", markerDataEntity);
                singleMarker.setExtraInfo(bundle);
                singleMarker.setPosition(latLng);
                // The new icon bitmap is recycled after being handed to BitmapDescriptorFactory.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
                singleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            if (rotateEnabled) {
                singleMarker.setAnchor(0.5f, 0.5f);
                //添加marker的实时旋转处理
                singleMarker.setRotate(360.0f - markerDataEntity.getHangxiang());
            }
            if (centerMap) {
                centerMap(latLng, baiduMap);
            }
            //当有车被点击，可以动态实时更新气泡内容
            if (popupLayout.getVisibility() == View.VISIBLE && popupLayout.getTag() instanceof MarkerDataEntity) {
                showPopup(markerDataEntity);
                MapViewLayoutParams params = buildLayoutParams(singleMarker);
                callback.applyLayout(popupLayout, params);
            }
            // Example: previous point (30.1, 120.2) with heart time 100 and new point (30.1,
            // 120.3) with 101 redraws the track; an unchanged position or heart time leaves the
            // polyline as it is.
            if (lastEntity != null && (latLng.latitude != lastEntity.getLat() || latLng.longitude != lastEntity.getLng()) && lastHeartTime != markerDataEntity.getHeart_time()) {
                if (trackPolyline == null) {
                    trackPolyline = (Polyline) baiduMap.addOverlay(new PolylineOptions().width(10).color(0xAAFF0000).points(pathPoints));
                } else {
                    trackPolyline.setPoints(pathPoints);
                }
            }
            lastEntity = markerDataEntity;
            lastHeartTime = markerDataEntity.getHeart_time();


        }
        return null;
    }

    /**
     * 根据多个markerDataEntity集合绘制轨迹
     *
     * @param markerDataEntityList
     * @param iconResId
     * @param baiduMap
     * @param callback
     */
    @Deprecated
    public Overlay updateTrackMarkers(final List<MarkerDataEntity> markerDataEntityList, int iconResId, boolean autoCenter, BaiduMap baiduMap, PopupLayoutCallback callback) {
        MarkerDataEntity marker = null;
        if (markerDataEntityList.size() > 0) {
            marker = markerDataEntityList.get(markerDataEntityList.size() - 1);
        } else {
            trackPolyline = null;
            return null;
        }

        if (autoCenter && lastHeartTime == marker.getHeart_time()) {
            if (markerDataEntityList.size() > 0) {
                centerMap(new LatLng(marker.getLat(), marker.getLng()), baiduMap);
            }
            return null;
        }
        lastHeartTime = marker.getHeart_time();
        List<LatLng> points = new ArrayList<>();
        for (MarkerDataEntity entity : markerDataEntityList) {
            points.add(new LatLng(entity.getLat(), entity.getLng()));
        }
        popupLayout.setTag(marker);
        if (popupLayout.getVisibility() == View.VISIBLE && popupLayout.getTag() instanceof MarkerDataEntity) {
            showPopup(marker);
            MapViewLayoutParams params = new MapViewLayoutParams.Builder()
                    .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                    .yOffset(-40)
                    .position(new LatLng(marker.getLat(), marker.getLng()))
                    .build();

            params.width = displayMetrics.widthPixels * 3 / 4;
            callback.applyLayout(popupLayout, params);
        }
        // Empty lists returned earlier, so this branch always has exactly one entity and places a
        // new marker for it.
        if (markerDataEntityList.size() < 2) {
            MarkerDataEntity markerDataEntity = markerDataEntityList.get(markerDataEntityList.size() - 1);
            if (markerDataEntityList.size() > 0) {
                singleMarker = addMarker(markerDataEntity, true, iconResId, baiduMap);
                centerMap(singleMarker.getPosition(), baiduMap);
            }
            return null;
        }
        if (singleMarker == null) {
            singleMarker = addMarker(marker, true, iconResId, baiduMap);//获取第一个创建的marker
        } else {
            // With two or more points the marker is moved to the last point and the red track is
            // set to the whole list.
            singleMarker.setPosition(points.get(points.size() - 1));
        }
        if (autoCenter) {
            centerMap(singleMarker.getPosition(), baiduMap);
        }
        if (trackPolyline == null) {
            trackPolyline = (Polyline) baiduMap.addOverlay(new PolylineOptions().width(10).color(0xAAFF0000).points(points));
        } else {
            trackPolyline.setPoints(points);
        }
        return trackPolyline;
    }


    /**
     * 自动缩放最适合的地图大小范围
     *
     * @param markerDataEntityList
     * @param baiduMap
     */
    public LatLngBounds fitBounds(List<MarkerDataEntity> markerDataEntityList, BaiduMap baiduMap) {
        // Fewer than two entities return null and change nothing on the map.
        LatLngBounds latLngBounds = null;
        List<LatLng> points = new ArrayList<>();
        if (markerDataEntityList.size() < 2) {
            return latLngBounds;
        }
        LatLng southpt = null;
        LatLng northpt = null;
        LatLng westpt = null;
        LatLng eastpt = null;
        // The first point sets all four extremes; each later point can replace any of them.
        // Example: (30, 120), (31, 121), (29.5, 120.5) give south 29.5, north 31, west 120 and
        // east 121.
        for (MarkerDataEntity entity : markerDataEntityList) {
            LatLng point = new LatLng(entity.getLat(), entity.getLng());
            points.add(point);
            if (northpt == null) {
                southpt = point;
                northpt = point;
                eastpt = point;
                westpt = point;
            } else {
                if (point.latitude > northpt.latitude) {
                    northpt = point;
                }
                if (point.latitude < southpt.latitude) {
                    southpt = point;
                }
                if (point.longitude > eastpt.longitude) {
                    eastpt = point;
                }
                if (point.longitude < westpt.longitude) {
                    westpt = point;
                }
            }
        }
        // The corners (south, east) and (north, west) enclose all points; with the example above
        // these are (29.5, 121) and (31, 120).
        final LatLngBounds bounds = new LatLngBounds.Builder().include(
                new LatLng(southpt.latitude, eastpt.longitude)).include(
                new LatLng(northpt.latitude, westpt.longitude)).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        // A new polyline overlay is added on every call with enough points.
        baiduMap.addOverlay(new PolylineOptions().width(10).color(0xFF00FF00)
                .points(points));
        return bounds;
    }

    /**
     * @param latitude       纬度
     * @param longitude      经度
     * @param addressTexView 显示地址信息的控件
     */
    public void showAddress(double latitude, double longitude, TextView addressTexView) {
        // Delegates to AddressTextLoader with the context set by attachContext.
        AddressTextLoader.loadText(context, latitude, longitude, addressTexView);
    }

    /**
     * 反编码地址（异步）
     *
     * @param latitude
     * @param longitude
     * @param addressTexView
     */
    public synchronized void reverseGeocodeAddress(final double latitude, final double longitude, final TextView addressTexView, final AddressViewCallback callback) {
        //必须通过数组才行
        final TextView[] t = new TextView[1];
        // A new GeoCoder is made for each request. It is destroyed at once when the loader already
        // has an address, or after the reverse geocode result arrives.
        final GeoCoder geoCoder1 = GeoCoder.newInstance();
        geoCoder1.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The result is passed on only when the loader has already handed over a view in
                // t[0]; the callback still receives addressTexView.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    TextView tv = t[0];
                    if (tv != null && !TextUtils.isEmpty(result.getAddress())) {
                        callback.setAddressText(result.getAddress(), addressTexView);
                    }
                }
                geoCoder1.destroy();
            }
        });
        AddressTextLoader.loadTextWithCallback(context, latitude, longitude, addressTexView, new AddressViewCallback() {
            @Override
            public void setAddressText(String address, TextView view) {
                t[0] = view;

                if (TextUtils.isEmpty(address)) {
                    LatLng pt = new LatLng(latitude, longitude);
                    ReverseGeoCodeOption params = new ReverseGeoCodeOption().location(pt);
                    geoCoder1.reverseGeoCode(params);
                } else {
                    geoCoder1.destroy();
                    callback.setAddressText(address, view);
                }
            }
        });

    }

    /**
     * forcePause true queues one tick that draws the sought point and then stops because paused is
     * set. forcePause false draws nothing here, and the running chain continues from the new
     * index.
     */
    public void seekTo(int position, boolean forcePause) {
        playIndex = position;
        paused = forcePause;
        if (forcePause) {
            playHandler.sendEmptyMessage(MESSAGE_AUTOPLAY);
        }
        int listsize = playList.size();
        // Example with ten entries: seekTo(10, false) pauses and leaves playIndex at 10;
        // seekTo(10, true) also queues a tick that finds the end while paused, so playIndex
        // becomes 0.
        if (listsize > 0 && position == listsize) {//进度拖动到终点，停止播放
            playbackController.seekTo(listsize, true);
            paused = true;

        }
    }

    public void initNavigation(Activity activity) {
        // Exceptions from directory setup or SDK init are printed and not passed to the caller.
        try {
            if (ensureNaviDirectory()) {
                initNavi(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attachContext(Context context) {
        // Must run before any method that uses context; it also fills displayMetrics, which the
        // popup width is computed from.
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

    }

    public void openPanorama(Context context, double lat, double lng) {
        // Opens PanoDemoMain with the extras "type" set to 1, "lat" and "lng".
        Intent intent = new Intent(context, PanoDemoMain.class);
        intent.putExtra("type", 1);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        context.startActivity(intent);
    }

    public void cacheBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the previous soft reference stays in place.
        if (bitmap != null) {
            cachedBitmap = new SoftReference<Bitmap>(bitmap);
        }

    }

    protected void initPopupLayout(final View innerLayout, final int resId, final OnCloseListener closeListener) {
        // closeListener must be non-null here, because the click handler calls it without a check.
        this.closeListener = closeListener;
        popupLayout = markerInfoWindow.createViewWithBackground(context, resId);
        popupLayout.setVisibility(View.GONE);
        popupLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A click on the popup hides it with the tran_pre_out animation and tells the
                // close listener.
                Animation dlani = AnimationUtils.loadAnimation(context, R.anim.tran_pre_out);
                popupLayout.setAnimation(dlani);
                popupLayout.setVisibility(View.GONE);
                closeListener.onClose();
            }

        });

        if (innerLayout != null) {
            popupLayout.addView(innerLayout);
        }
    }

    /**
     * 设置气泡（popupLayout）背景的布局
     *
     * @param innerLayoutView
     */
    protected void initPopupLayout(final View innerLayoutView, final OnCloseListener closeListener) {
        // Whichever branch runs, popupLayout is reassigned below, so the view shown is a new
        // createView result with innerLayoutView added as its child.
        this.closeListener = closeListener;
        if (innerLayoutView != null) {
            if (innerLayoutView instanceof LinearLayout) {
                popupLayout = (LinearLayout) innerLayoutView;
            }
        } else {
            popupLayout = markerInfoWindow.createView(context);
        }


        popupLayout = markerInfoWindow.createView(context);
        popupLayout.setVisibility(View.GONE);
        popupLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Animation dlani = AnimationUtils.loadAnimation(context, R.anim.tran_pre_out);
                popupLayout.setAnimation(dlani);
                popupLayout.setVisibility(View.GONE);
                closeListener.onClose();
            }

        });

        if (innerLayoutView != null) {
            popupLayout.addView(innerLayoutView);
        }
    }


    /**
     * 绘制一个圆
     *
     * @param latLng
     * @param radius
     * @param baiduMap
     */
    public void drawCircle(LatLng latLng, int radius, BaiduMap baiduMap) {
        // Removes every earlier circle first, so the map shows at most one circle drawn by this
        // class.
        if (overlays.size() >= 0) {
            for (Overlay overlay : overlays) {
                overlay.remove();
            }
            overlays.clear();
            circleOptions = null;
        }
        centerMap(latLng, baiduMap);
        int fillColor = 0x500000FF;
        circleOptions = new CircleOptions().fillColor(fillColor)
                .center(latLng).stroke(new Stroke(5, 0));
        circleOptions.radius(radius);
        Overlay overlay = baiduMap.addOverlay(circleOptions);
        overlays.add(overlay);
        // The radius is kept so map and POI clicks draw their circles with the same size.
        circleRadius = radius;
    }


    public void centerMap(LatLng latLng, BaiduMap baiduMap) {
        // Animated move that keeps the current zoom level.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }


    public void setActionListener(ActionListener actionListener) {
        // The info window receives the same listener, so actions from the popup reach it directly.
        this.listener = actionListener;
        markerInfoWindow.setListener(actionListener);
    }

    /**
     * 开始定位
     */
    public void setLocationCallback(LocationCallback callback) {

        // Each call makes a new client, registers the shared listener, applies the options and
        // starts it; attachContext must have run first.
        this.locationCallback = callback;

        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationListener);
        setupLocationOption();
        locationClient.start();

    }

    public void setMapReadyCallback(MapReadyCallback mapReadyCallback) {
        // Called from onMapLoaded once the SDK reports the map as loaded.
        this.mapLoadedCallback = mapReadyCallback;
    }


    /**
     * 通过类型筛选数据，筛选出一个后实现回调
     *
     * @param markerMapConsumer
     * @param userTypes
     */
    public void consumeFirstMarkers(final MarkerMapConsumer markerMapConsumer, final int... userTypes) {
        // The wait and the lookup run on a new thread so the caller is not blocked until the first
        // worker pass.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mapReadyLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (BaseBaiduMaps.this.markersByType) {
                    // Only the first non-empty group in argument order is passed on. Example:
                    // types (3, 7) with group 3 empty and group 7 holding four markers hands over
                    // group 7 alone; if every group is empty the consumer is never called.
                    for (int userType : userTypes) {
                        HashMap<String, Marker> markerHashMap = BaseBaiduMaps.this.markersByType.get(userType);

                        if (markerHashMap != null && markerHashMap.size() != 0) {
                            // The consumer runs on this background thread while markersByType is
                            // locked.
                            markerMapConsumer.consume(markerHashMap);
                            break;
                        }
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void onMapLoaded() {
        if (mapLoadedCallback != null) {
            // No callback is called when none has been set.
            mapLoadedCallback.onReady();
        }
    }

    public void setMapClickListener(final AddressResolver.OnMapClickListener listener, final BaiduMap map) {
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Map clicks and POI clicks both move the single circle to the clicked point using
                // the last radius and pass the point on.
                drawCircle(latLng, circleRadius, map);
                if (listener != null) {
                    listener.onClick(latLng);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                drawCircle(mapPoi.getPosition(), circleRadius, map);
                if (listener != null) {
                    listener.onClick(mapPoi.getPosition());
                }
                // Returning false reports the POI click as not consumed.
                return false;
            }
        });
    }

    public void startNavi(NaviEntity entity) {
        if (progressDialog == null) {//如果progressDialog还未初始化
            // The dialog is shown before the message is sent, so a second call while planning is
            // under way finds it non-null and does nothing.
            progressDialog = ProgressDialog.show(context, "",
                    "请稍候，算路中...");
            naviHandler.removeMessages(MESSAGE_START_NAVI);//清除naviHandler中所有的navi消息
            Message msg = new Message();
            msg.what = MESSAGE_START_NAVI;
            msg.obj = entity;
            naviHandler.sendMessage(msg);
        }
    }

    /**
     * 设置管理员服务配置信息
     *
     * @param userTypeConfigs
     */
    public void setUserTypeConfig(HashMap<String, BMUserTypeConfig> userTypeConfigs) {
        // Forwards the per-type configuration to the info window.
        markerInfoWindow.setTypeConfigs(userTypeConfigs);
    }


    public synchronized void renderMarkers(List<MarkerDataEntity> list, int inIconResId, BaiduMap baiduMap, int iconClickTimes,
                                           boolean autoCenterMap, MapLayoutCallback callback) {
    }


    /**
     * Removes the previous provider markers and adds one per provider, each carrying it under
     * "serviceProvider"; getLat() and getLon() must be number strings.
     */
    public synchronized void renderProviders(List<ServiceProvider> serviceProviderList, BaiduMap baiduMap, MapLayoutCallback callback) {
        // 网点标注：先移除上次的网点，再按经纬度添加；网点随标注放入 "serviceProvider"，点击时弹出网点信息
        for (Marker marker : providerMarkers) {
            marker.remove();
        }
        providerMarkers.clear();
        for (ServiceProvider provider : serviceProviderList) {
            LatLng point = new LatLng(Double.parseDouble(provider.getLat()), Double.parseDouble(provider.getLon()));
            Bundle bundle = new Bundle();
            bundle.putSerializable("serviceProvider", provider);
            MarkerOptions option = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).extraInfo(bundle);
            providerMarkers.add((Marker) baiduMap.addOverlay(option));
        }
    }


    /**
     * 渲染markers
     *
     * @param markerDataEntityList
     * @param baiduMap
     * @param iconClickTimes
     */
    public synchronized void renderMarkerMap(TreeMap<Integer, TreeMap<String, MarkerDataEntity>> markerDataEntityList,
                                             BaiduMap baiduMap, int iconClickTimes, boolean autoCenterMap, final MapLayoutCallback callback) {
        // The callback and map are replaced on each call and read by the worker on its next pass.
        layoutCallback = callback;
        this.baiduMap = baiduMap;
        // Only the first call creates and submits the worker, so its showPopup flag keeps the
        // autoCenterMap value from that call.
        if (markerTask == null) {
            markerTask = new MarkerRefreshTask("fdsa", markerDataStore, autoCenterMap);
            executor.submit(markerTask);
        }
        renderCancelled = false;
        // The worker clears the snapshot's inner and outer maps after processing them, so callers
        // must not reuse the TreeMap they pass in.
        markerDataStore.offer(markerDataEntityList);

    }


    public interface MapReadyCallback {
        /**
         * Called from onMapLoaded on the map SDK's callback.
         */
        void onReady();
    }

    /**
     * A single worker that takes snapshots from markerDataStore, until cancelPlayMessages shuts the
     * executor down, and diffs each user-type group against the markers already on the map. It
     * changes markers and shared fields off the main thread. Popup views are changed only through
     * playHandler.post.
     */
    class MarkerRefreshTask implements Runnable {

        private String taskName;
        /**
         * When true, each pass ends by refreshing a visible popup for the selection and reporting
         * action 4 to the listener.
         */
        private final boolean showPopup;
        private ResultQueue dataStore;

        public MarkerRefreshTask(String taskName, ResultQueue dataStore, boolean showPopup) {
            this.taskName = taskName;
            this.showPopup = showPopup;
            this.dataStore = dataStore;
        }

        @Override
        public void run() {
            // cancelPlayMessages shuts the executor down, and its interrupt ends the wait below.
            while (!executor.isShutdown()) {
                // Lock order is this task, then markersByType, which setMarkersVisible and
                // consumeFirstMarkers also take.
                synchronized (this) {
                    try {
                        TreeMap<Integer, TreeMap<String, MarkerDataEntity>> dataEntityTreeMap = (TreeMap<Integer, TreeMap<String, MarkerDataEntity>>) this.dataStore.take();
                        Set<Map.Entry<Integer, TreeMap<String, MarkerDataEntity>>> indexSet = dataEntityTreeMap.entrySet();
                        Iterator<Map.Entry<Integer, TreeMap<String, MarkerDataEntity>>> indexIter = indexSet.iterator();
                        // renderCancelled is rechecked in every loop, so setupPlayback or
                        // setMarkersVisible(false) can stop a pass partway through. Markers already
                        // handled stay as they are.
                        //用来计算选中的选项是否在各组内
                        boolean sign = false;
                        // The whole diff runs under this lock so the threads of
                        // consumeFirstMarkers and setMarkersVisible never see a group half
                        // updated.
                        synchronized (markersByType) {
                        while (!renderCancelled && indexIter.hasNext()) {
                            Map.Entry<Integer, TreeMap<String, MarkerDataEntity>> indexEntry = indexIter.next();
                            int fixIcon;
                            Integer userType = indexEntry.getKey();
                            // The group key is also the icon: nonzero keys are used as drawable
                            // resources, and 0 means an icon drawn from the entity's state and
                            // getHangxiang().
                            fixIcon = userType;
                            TreeMap<String, MarkerDataEntity> fixData = indexEntry.getValue();
                            HashMap<String, Marker> fixMarkers = markersByType.get(userType);
                            // An empty or missing group gets a new map, which is stored back under
                            // the key at the end of the group.
                            if (fixMarkers == null || fixMarkers.size() == 0) {
                                fixMarkers = new HashMap<>();
                            }
                            Iterator<Map.Entry<String, Marker>> markerIter = fixMarkers.entrySet().iterator();
                            // Markers whose sim id is missing from the new snapshot are recycled
                            // and dropped. Example: markers {A, B, C} and snapshot {B, C, D}
                            // remove A, check B and C below, and add D.
                            while (!renderCancelled && markerIter.hasNext()) {
                                Map.Entry<String, Marker> markerEntry = markerIter.next();
                                if (!fixData.containsKey(markerEntry.getKey())) {
                                    Marker marker = markerEntry.getValue();
                                    recycleMarker(marker);
                                    markerIter.remove();
                                }
                            }

                            // A group with no data hides the popup and skips the rest of this
                            // group, including the selection fallback and the pendingEntity step.
                            if (fixData == null || fixData.size() == 0) {
                                playHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getPopupView().setVisibility(View.GONE);
                                    }
                                });
                                continue;
                            }
                            Iterator<Map.Entry<String, MarkerDataEntity>> dataSetIter = fixData.entrySet().iterator();
                            while (!renderCancelled && dataSetIter.hasNext()) {
                                MarkerDataEntity markerDataEntity = dataSetIter.next().getValue();
                                // Disabled or expired entries get no new marker, but an old marker
                                // with the same sim id stays, because removal above only covers
                                // ids missing from the snapshot.
                                if (!markerDataEntity.isEnable() || markerDataEntity.isExpire()) {
                                    continue;
                                }
                                String state = markerDataEntity.getMotionState();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("markerDataEntity", markerDataEntity);
                                // A selection is matched by sim id and replaced with the fresh
                                // entity, so the popup shows the latest data.
                                if (selectedEntity != null && selectedEntity.getSim_id() != null
                                        && selectedEntity.getSim_id().equals(markerDataEntity.getSim_id())) {
                                    selectedEntity = markerDataEntity;
                                    sign = true;
                                }

                                if (fixMarkers != null) {
                                    Marker oldMarker = fixMarkers.get(markerDataEntity.getSim_id());
                                    if (oldMarker == null) {
                                        //不做任何事情
                                    } else {
                                        MarkerDataEntity bunDE = (MarkerDataEntity) oldMarker.getExtraInfo().get("markerDataEntity");
                                        // A marker is kept, with only its extra info refreshed,
                                        // when the state is unchanged and is "0" or "1", or is "2"
                                        // with the same getHangxiang() and getSu() values; any
                                        // other case recycles it and builds a new one. Example:
                                        // state "2", heading 90 to 95 gives a new marker.
                                        if (state.equals(bunDE.getMotionState())) {
                                            if (state.equals("0") || state.equals("1")) {
                                                oldMarker.setExtraInfo(bundle);
                                                fixMarkers.put(markerDataEntity.getSim_id(), oldMarker);
                                                continue;

                                            } else {

                                                if (bunDE != null && bunDE.getHangxiang() == markerDataEntity.getHangxiang() && bunDE.getSu().equals(markerDataEntity.getSu())) {
                                                    oldMarker.setExtraInfo(bundle);
                                                    fixMarkers.put(markerDataEntity.getSim_id(), oldMarker);
                                                    continue;
                                                } else {
                                                    //移除原来的
                                                    recycleMarker(oldMarker);
                                                    fixMarkers.remove(markerDataEntity.getSim_id());
                                                }

                                            }
                                        } else {
                                            //移除原来的
                                            recycleMarker(oldMarker);
                                            fixMarkers.remove(markerDataEntity.getSim_id());
                                        }
                                    }
                                }


                                BitmapDescriptor iconDescriptor = null;
                                // Icon mode shows state icons without the name; otherwise state
                                // arrows with the user name. getMotionState() must be non-null
                                // here.
                                if (fixIcon == 0) {
                                    Matrix matrix = new Matrix();
                                    Paint paint = new Paint();
                                    paint.setAntiAlias(true); // 消除锯齿
                                    View icoIcon = LayoutInflater.from(context).inflate(R.layout.marker_icons, null);
                                    TextView textView = (TextView) icoIcon.findViewById(R.id.tv_full_name);
                                    ImageView imageView = (ImageView) icoIcon.findViewById(R.id.im_ic);
                                    if (iconMode) {
                                        //标注点显示统一图标
                                        textView.setVisibility(View.GONE);
                                        if (markerDataEntity.getMotionState().equals("0")) { //离线
                                            iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_off_line;
                                        } else if (markerDataEntity.getMotionState().equals("1")) {
                                            iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_on_line;
                                        } else if (markerDataEntity.getMotionState().equals("2")) {
                                            double speed = Double.parseDouble(markerDataEntity.getSu());
                                            if (speed >= 80 && speed < 120) {
                                                iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_fast;
                                            } else if (speed >= 120) {
                                                iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_over_speed;
                                            } else {
                                                iconResId = com.calrolix.ffb.basemapdesn.R.drawable.im_driving;
                                            }
                                        }
                                    } else {//默认显示箭头
                                        textView.setVisibility(View.VISIBLE);
                                        if (markerDataEntity.getMotionState().equals("0")) {
                                            iconResId = com.calrolix.ffb.basemapdesn.R.drawable.arrow_offline;
                                        } else if (markerDataEntity.getMotionState().equals("1")) {
                                            iconResId = com.calrolix.ffb.basemapdesn.R.drawable.arrow_online;
                                        } else if (markerDataEntity.getMotionState().equals("2")) {
                                            iconResId = com.calrolix.ffb.basemapdesn.R.drawable.arrow_drive;
                                        }
                                    }
                                    // The blank copy takes the same config as the decoded icon.
                                    Bitmap bitmap = decodeBitmap(context, iconResId);
                                    // The icon is drawn onto a blank bitmap of the same size,
                                    // rotated by getHangxiang() about its centre; the blank goes
                                    // through cachedBitmap and is read straight back.
                                    Bitmap emptyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                                    cacheBitmap(emptyBitmap);
                                    Bitmap rotatedBitmap = getCachedBitmap();
                                    Canvas canvas = new Canvas(rotatedBitmap);
                                    matrix.setRotate(markerDataEntity.getHangxiang(), rotatedBitmap.getWidth() / 2, rotatedBitmap.getHeight() / 2);// 设置旋转角度
                                    canvas.drawBitmap(bitmap, matrix, paint); // 绘制图片
                                    textView.setText(markerDataEntity.getUser_name());
                                    imageView.setImageBitmap(rotatedBitmap);
                                    // The descriptor is made from the inflated view, after which
                                    // the decoded and rotated bitmaps are recycled.
                                    iconDescriptor = BitmapDescriptorFactory.fromView(icoIcon);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                    if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                                        rotatedBitmap.recycle();
                                    }
                                } else {  //普通图标
                                    iconDescriptor = BitmapDescriptorFactory.fromResource(fixIcon);
                                }

                                LatLng point = new LatLng(markerDataEntity.getLat(), markerDataEntity.getLng());
                                MarkerOptions option = new MarkerOptions();
                                option.extraInfo(bundle).position(point).icon(iconDescriptor);
                                Marker currentMarker = (Marker) baiduMap.addOverlay(option);
                                if (fixIcon == 0) {
                                    // Drawn icons are centred on the point, so their rotation
                                    // turns around the position itself.
                                    currentMarker.setAnchor(0.5f, 0.5f);
                                }
                                fixMarkers.put(markerDataEntity.getSim_id(), currentMarker);
                                BitmapDescriptor bri = currentMarker.getIcon();
                                if (bri != null) {
                                    Bitmap tbitmap = bri.getBitmap();
                                    if (tbitmap != null) {
                                        tbitmap.recycle();
                                    }
                                }

                            }
                            // Stored under fixIcon, which equals the snapshot's user type key.
                            markersByType.put(fixIcon, fixMarkers);

                            // If the selection was not found in any group, the last group's first
                            // entry in sim id order becomes selected.
                            if (!sign && !indexIter.hasNext()) {
                                Map.Entry<String, MarkerDataEntity> firstEntry = fixData.firstEntry();
                                selectedEntity = firstEntry.getValue();
                            }

                            // Empties the caller's inner map once the group has been applied.
                            fixData.clear();

                            // A broadcast selection overrides whatever this pass selected, and it
                            // is applied right after the group that is processed next.
                            if (pendingEntity != null) {
                                selectedEntity = pendingEntity;
                                pendingEntity = null;
                            }
                        }
                        }
                        // Runs even when renderCancelled cut the pass short; centerMap is called
                        // from the worker thread, and popup views are touched only through
                        // playHandler.
                        if (selectedEntity != null && baiduMap != null && popupLayout != null) {
                            final LatLng center = new LatLng(selectedEntity.getLat(), selectedEntity.getLng());
                            centerMap(center, baiduMap);

                            if (showPopup) {
                                //当有车被点击，可以动态实时更新气泡内容
                                if (selectedEntity != null && popupLayout.getVisibility() == View.VISIBLE) {
                                    playHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPopup(selectedEntity);
                                            // Uses yOffset -27 and three quarters of the screen
                                            // width, unlike buildLayoutParams, which takes its
                                            // offset from the icon.
                                            MapViewLayoutParams params = new MapViewLayoutParams.Builder()
                                                    .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                                                    .yOffset(-27)
                                                    .position(center)
                                                    .build();
                                            params.width = displayMetrics.widthPixels * 3 / 4;
                                            popupLayout.bringToFront();
                                            layoutCallback.applyLayout(popupLayout, params);
                                        }
                                    });

                                }

                                if (listener != null) {
                                    listener.onAction(4, selectedEntity);
                                }
                            }
                        }
                        dataEntityTreeMap.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Counts down even when the pass threw, so threads waiting on the latch
                        // are still released.
                        mapReadyLatch.countDown();
                    }
                }
            }
        }
    }

    /**
     * 使用者提供的回调
     */
    public interface MarkerMapConsumer {
        /**
         * Called on a background thread while markersByType is locked; it receives the live group
         * map, not a copy made here.
         */
        public void consume(HashMap<String, Marker> markerHashMap);
    }

    protected void animateMarker(final boolean bounce, final MarkerDataEntity markerDataEntity, final Marker marker, final LatLng latLng, final BaiduMap baiduMap) {
        playHandler.post(new Runnable() {
            @Override
            public void run() {
                // By the time this runs playHandler has already advanced playIndex, so the path
                // covers the current point: the tick for index 3 draws points 0 to 3. A path needs
                // at least two points.
                List<LatLng> points = pathPoints.subList(0, playIndex);
                if (points != null && points.size() > 1) {
                    if (playPolyline == null) {
                        PolylineOptions options = new PolylineOptions().width(10).color(0xFF00FF00).points(points);
                        playPolyline = (Polyline) baiduMap.addOverlay(options);
                    } else {
                        playPolyline.setPoints(points);
                    }
                }
                if (rotateEnabled) {//进行角度的设置
                    marker.setAnchor(0.5f, 0.5f);
                    marker.setRotate(360.0f - markerDataEntity.getHangxiang());
                }
                // The popup is repositioned through popupCallback with the icon-based offset after
                // every move.
                marker.setPosition(latLng);

                MapViewLayoutParams params = buildLayoutParams(marker);//params
                popupLayout.bringToFront();
                popupCallback.applyLayout(popupLayout, params);
            }
        });
    }


    // 设置标注显隐的任务
    private Runnable visibilityTask;

    /**
     * 设置车辆标注是否显示
     *
     * @param isVisible
     */
    public void setMarkersVisible(final boolean isVisible, final int... userTypes) {
        // Hiding sets renderCancelled, which stops a worker pass in progress and leaves the later
        // marker changes to this method.
        renderCancelled = !isVisible;
        visibilityTask = new Runnable() {
            @Override
            public void run() {
                // The wait and the marker changes run on a new thread; the lock here is the
                // runnable itself.
                synchronized (this) {
                    try {
                        mapReadyLatch.await();
                        synchronized (BaseBaiduMaps.this.markersByType) {
                        for (int key : userTypes) {
                            HashMap<String, Marker> markerHashMap = BaseBaiduMaps.this.markersByType.get(key);
                            if (markerHashMap == null || markerHashMap.size() == 0) {
                                continue;
                            }
                            Iterator<Map.Entry<String, Marker>> iterator = markerHashMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Marker> t = iterator.next();
                                Marker marker = t.getValue();
                                // When hiding, a popup-hide is posted to the main looper once for
                                // each marker changed.
                                marker.setVisible(isVisible);
                                if (!isVisible) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BaseBaiduMaps.this.setPopupVisibility(View.GONE);
                                        }
                                    });

                                }
                            }
                        }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        new Thread(visibilityTask).start();

    }

    public boolean showMarkerInfo(Marker marker, boolean autoCenter, BaiduMap baiduMap, PopupLayoutCallback callback) {
        // A provider marker carries no entity, so navi is null and the provider info is shown
        // instead.
        MarkerDataEntity navi = (MarkerDataEntity) marker.getExtraInfo().get("markerDataEntity");
        // Only entities with isChoose() open the popup; a shop marker carries no entity and shows its
        // shop. Returning false tells the caller the click was not handled here.
        if (navi == null || navi.isChoose()) {
            ServiceProvider info = (ServiceProvider) marker.getExtraInfo().get("serviceProvider");
            // Clearing pendingEntity keeps a later worker pass from replacing the marker the user
            // just tapped.
            pendingEntity = null;
            selectedEntity = navi;
            centerMap(marker.getPosition(), baiduMap);

            if (navi == null) {
                showPopup(info);
            } else {
                // An entity without a sim id is shown but not kept as the selection, because the
                // worker matches selections by sim id.
                if (navi.getSim_id() == null) {
                    selectedEntity = null;
                }
                showPopup(navi);
                if (listener != null) {
                    listener.onAction(4, navi);
                }
            }
            MapViewLayoutParams params = buildLayoutParams(marker);
            if (autoCenter) {
                // The tran_pre_in animation is only set when autoCenter is true.
                Animation bounceAnim = AnimationUtils.loadAnimation(context, R.anim.tran_pre_in);
                popupLayout.setAnimation(bounceAnim);
            }
            popupLayout.bringToFront();
            popupLayout.setVisibility(View.VISIBLE);
            callback.applyLayout(popupLayout, params);
            return true;
        }
        return false;
    }


    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Stops the tick chain and reports the current index as paused; with an empty playlist
        // only the queued tick is removed.
        playHandler.removeMessages(MESSAGE_AUTOPLAY);
        if (playList.size() > 0) {
            playbackController.seekTo(playIndex, true);
            paused = true;
        }
    }

    public void setPopupVisibility(int isVisibility) {
        // Needs an initPopupLayout overload to have run first.
        popupLayout.setVisibility(isVisibility);
    }

    public void registerReceiver(Context context) {
        receiver = new Rec();
        IntentFilter filter = new IntentFilter();
        // Rec receives broadcasts whose action is "markerDataEntity" on the given context.
        filter.addAction("markerDataEntity");
        context.registerReceiver(receiver, filter);
    }

    public void togglePlayback(boolean isPlay) {

        // Does nothing before setupPlayback has filled playList with two or more entries.
        if (playList.size() == 0) {
            return;
        }
        paused = !isPlay;
        if (!isPlay) {
            playHandler.removeMessages(MESSAGE_AUTOPLAY);
            // Pausing also cancels every PoiSearchTask.
            PoiSearchTask.cancelAll();
        } else {
            playHandler.removeMessages(MESSAGE_AUTOPLAY);
            // Restarts with a single tick from the current playIndex, which keeps the chain it
            // queues single.
            playHandler.sendEmptyMessage(MESSAGE_AUTOPLAY);
        }
    }

    /**
     * 暂停播放
     */
    public void suspendPlayback() {
        // Same steps as pausePlayback.
        playHandler.removeMessages(MESSAGE_AUTOPLAY);
        if (playList.size() > 0) {
            playbackController.seekTo(playIndex, true);
            paused = true;
        }
    }

    /**
     * 设置播放速度
     *
     * @param speed
     */
    public void setPlaybackSpeed(int speed) {
        // Example: speed 4 stores 5, giving (10 - 5) * 50 = 250 ms per tick; speed 9 or more gives
        // a delay of zero or below, which Handler runs without delay.
        playbackSpeed = speed + 1;
    }

    /**
     * 设置标注图标模式：1 按运动状态显示统一图标，其他值显示箭头(默认)
     */
    public void setMapMode(int mode) {
        // Only mode 1 selects the state icons; every other value selects arrows.
        iconMode = mode == 1;
    }

    /**
     * 清除自动回放消息
     */
    public void cancelPlayMessages() {
        // shutdownNow interrupts the worker and its loop ends; markerTask stays set, so later
        // renderMarkerMap calls only queue snapshots that nothing reads.
        playHandler.removeMessages(MESSAGE_AUTOPLAY);
        executor.shutdownNow();
    }

    public void hidePopup() {
        // Hides the popup with the tran_pre_out animation and calls the close listener when one
        // was set.
        Animation dlani = AnimationUtils.loadAnimation(context, R.anim.tran_pre_out);
        popupLayout.setAnimation(dlani);
        popupLayout.setVisibility(View.GONE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public Bitmap getCachedBitmap() {
        // Returns null when nothing was cached or the garbage collector cleared the soft
        // reference.
        Bitmap bitmap = cachedBitmap.get();
        return bitmap;
    }

    public View getPopupView() {
        return popupLayout;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Keeps the zoom at the start of the gesture for the comparison in
        // onMapStatusChangeFinish.
        lastZoom = mapStatus.zoom;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        float newZoom = mapStatus.zoom;
        if (Math.abs(lastZoom - newZoom) > 0.001001 && newZoom < 11.0f) {
        }
    }

    /**
     * 回调接口
     */
    public interface LocationCallback {
        /**
         * Called with each successful GPS, network or offline fix; error results are only logged.
         */
        public void onLocation(BDLocation location);
    }

    /**
     * 弹窗布局的layoutParams构建
     */
    public static interface PopupLayoutCallback {
        /**
         * Used by the playback, single-marker and tap paths to place popupLayout with the given
         * params.
         */
        void applyLayout(View layout, MapViewLayoutParams p);
    }

    /**
     * 弹窗布局的layoutParams构建
     */
    public static interface MapLayoutCallback {
        /**
         * Used by the render worker's posted refresh and by playHandler code 102 to place
         * popupLayout.
         */
        void applyLayout(View layout, MapViewLayoutParams p);
    }

    /**
     * 接收选中车辆的广播
     */
    public class Rec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is told with action 5 before the null check, so setActionListener must
            // have run. The entity becomes pendingEntity, for the worker to select, and the popup
            // is shown without being positioned.
            MarkerDataEntity entity = (MarkerDataEntity) intent.getSerializableExtra("markerDataEntity");
            listener.onAction(5, entity);
            if (entity != null) {
                pendingEntity = entity;
                showPopup(entity);
                popupLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 关闭弹窗的事件监听
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * 路线规划监听
     */
    private class NaviRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        /**
         * The start node, passed to BNDemoGuideActivity under "routePlanNode".
         */
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public NaviRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {

            // Opens the guide activity, then closes the dialog and cancels its ten-second
            // dismissal.
            Intent intent = new Intent(context, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
            intent.putExtras(bundle);
            context.startActivity(intent);

            if (progressDialog != null) {
                naviHandler.removeMessages(MESSAGE_DISMISS_DIALOG);
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        public void onRoutePlanFailed() {
            // Closes the dialog and cancels its ten-second dismissal, then shows the str_fail
            // message.
            if (progressDialog != null) {
                naviHandler.removeMessages(MESSAGE_DISMISS_DIALOG);
                progressDialog.dismiss();
                progressDialog = null;
            }
            Toast.makeText(context, context.getString(R.string.str_fail), Toast.LENGTH_LONG).show();
        }

    }

    //百度定位自定义回调类
    // 定位SDK监听函数
    private class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Collects the location details into one text that is logged at the end, whatever the
            // result type.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");// 纬度
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");// 经度
            sb.append(location.getLongitude());
            sb.append("\nradius : ");// 半径
            sb.append(location.getRadius());
            LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The client is stopped after every result, so each start gives one fix.
            locationClient.stop();
            if (locationCallback != null && location != null) {
                locationClient.stop();
            }
            // Only GPS, network and offline results reach locationCallback; server, network and
            // criteria errors only add a description to the log text.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());// 速度
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());// 卫星数目
                sb.append("\nheight : ");
                sb.append(location.getAltitude());// 海拔高度
                sb.append("\ndirection : ");
                sb.append(location.getDirection());// 方向
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
                if (locationCallback != null && location != null) {
                    locationCallback.onLocation(location);
                    locationClient.stop();
                }

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                // 运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
                if (locationCallback != null && location != null) {
                    locationCallback.onLocation(location);
                    locationClient.stop();
                }

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
                if (locationCallback != null && location != null) {
                    locationCallback.onLocation(location);
                    locationClient.stop();
                }

            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");

            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");

            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");

            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            List<Poi> list = location.getPoiList();// POI信息
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            // The log line includes the location description and any POI list returned.
            LogUtil.log("BaiduLocationApiDem", sb.toString());
        }

    }
}
