/*
 * Builds one LinearLayout used as a map popup and refills it for whatever item is shown.
 * createView or createViewWithBackground must run first, because they create the container that
 * showFranchisee and showMarker empty and refill. showFranchisee fills it with a shop card:
 * picture, phone, address, a dial button and a find button. showMarker adds one text row per
 * status field enabled by the BMUserTypeConfig registered for the bean's product type, plus
 * optional time rows, an address line and a row of action buttons. Values come from fixed
 * positions in the bean's status string and comma-separated statenumber, and clicks reach the
 * ActionListener as (code, bean).
 */
package com.calrolix.ffb.basemapdesn.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.R;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.entity.ServiceProvider;
import com.calrolix.ffb.basemapdesn.ui.ActionListener;
import com.calrolix.ffb.basemapdesn.ui.AddressViewCallback;
import com.calrolix.ffb.basemapdesn.utils.AddressTextLoader;
import com.calrolix.ffb.basemapdesn.utils.DistanceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 自定义窗口
 */
public class MarkerInfoWindow {
    /**
     * Popup root; each createViewWithBackground call replaces it, and the show methods always work
     * on the latest one.
     */
    private LinearLayout container = null;

    private static final int[] iconResIds = {R.drawable.arrow_drive,
            R.drawable.arrow_offline,
            R.drawable.arrow_online,
            R.drawable.boder
    };

    private DisplayImageOptions displayOptions = null;

    private ImageLoader imageLoader = null;

    private int textColor = Color.WHITE;

    private ActionListener listener;

    /**
     * One TextView reused across showMarker calls, so it keeps text, click listener and parent
     * from the previous bean until reset.
     */
    TextView addressView;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keyed by product type; setTypeConfigs merges into it, later entries replace equal keys, and
     * nothing in this class removes entries.
     */
    HashMap<String, BMUserTypeConfig> typeConfigs = new HashMap<String, BMUserTypeConfig>();

    public void setTypeConfigs(HashMap<String, BMUserTypeConfig> configs) {
        typeConfigs.putAll(configs);
    }

    private LayoutParams resetContainer() {
        // addressView has to be detached from its old parent here, since a View can only have one
        // parent and adding it again to the new layout would throw IllegalStateException.
        container.removeAllViews();
        if (addressView != null && addressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) addressView.getParent()).removeView(addressView);
        }
        LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        // Gravity 1 is Gravity.CENTER_HORIZONTAL; rows get 5 px side margins and no vertical
        // margins.
        lp.gravity = 1;
        return lp;
    }

    /**
     * 格式化时间
     */
    private String formatTime(long t) {
        // Epoch milliseconds are rendered in the device's default time zone using the pattern
        // below, with a new formatter built on each call.
        Date date = new Date(t);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = format.format(date);
        return dateStr;
    }

    public LinearLayout createView(Context context) {
        // -1 selects the default location_tips background.
        return createViewWithBackground(context, -1);
    }

    /**
     * 创建弹出布局
     */
    public LinearLayout createViewWithBackground(Context context, int backgroudColor) {
        // All popup views are built on the application context.
        context = context.getApplicationContext();
        LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        // Gravity 17 is Gravity.CENTER.
        lp.gravity = 17;
        container = new LinearLayout(context);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.VERTICAL);
        // -1 keeps the default drawable; any other value goes to setBackgroundResource, so it must
        // be a drawable resource id, not a color value.
        if (backgroudColor == -1)
            container.setBackgroundResource(R.drawable.location_tips);
        else
            container.setBackgroundResource(backgroudColor);
        return container;
    }

    /**
     * 显示授权加盟商
     *
     * @param context 上下文
     * @param bean    对象
     */
    public void showFranchisee(final Context context, final ServiceProvider bean) {
        LayoutParams lp = resetContainer();
        // The container's tag is set to the bean now shown, replacing the earlier one.
        container.setTag(bean);
        View FranchiseeView = null;
        FranchiseeView = LayoutInflater.from(context).inflate(R.layout.pop_franchisee, null);
        ImageView imageView = FranchiseeView.findViewById(R.id.im_shop_picture);
        TextView tv_shop_name = FranchiseeView.findViewById(R.id.tv_shop_name);
        TextView tv_shop_tel = FranchiseeView.findViewById(R.id.tv_shop_tel);
        TextView tv_shop_addr = FranchiseeView.findViewById(R.id.tv_shop_addr);

        Button btn_call_phone = FranchiseeView.findViewById(R.id.btn_call_phone);
        final Button btn_onekey_tofind = FranchiseeView.findViewById(R.id.btn_onekey_tofind);

        // The shared ImageLoader is initialized and the display options rebuilt on every call; one
        // placeholder covers loading, empty URI and failure, and images are cached in memory and
        // on disk.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.im_picture_loading)
                .showImageForEmptyUri(R.drawable.im_picture_loading)
                .showImageOnFail(R.drawable.im_picture_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Loads the shop's facade picture from the URL held by the bean into the image view.
        imageLoader.displayImage(bean.getFacadePic(), imageView, displayOptions);

        tv_shop_name.setText(bean.getFranchiseeName());
        tv_shop_tel.setText(String.format(context.getString(R.string.str_shop_tel), bean.getLinkNumber()));
        tv_shop_addr.setText(String.format(context.getString(R.string.str_shop_addr), bean.getAddress()));
        btn_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; it starts from the context passed in, not the application context.
                Uri data = Uri.parse("tel:" + bean.getLinkNumber());
                intent.setData(data);
                context.startActivity(intent);
            }
        });
        btn_onekey_tofind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Action code 1 sends the franchisee bean to the listener.
                    listener.onAction(1, bean);
                }
            }
        });
        container.addView(FranchiseeView, lp);
    }

    /**
     * 显示车、人信息
     */
    public void showMarker(Context context, boolean flag, final MarkerDataEntity bean, AddressViewCallback callback) {
        // The application context is used for every view this method creates.
        context = context.getApplicationContext();
        LayoutParams lp = resetContainer();
        container.setTag(bean);
        // Motion state "2" appends speed and heading in brackets to the bean's own description;
        // because the bean is modified, the "[" check stops a second append when the same bean is
        // shown again.
        if (!TextUtils.isEmpty(bean.getMotionState()) && bean.getMotionState().equals("2")) { //运动
            String str = bean.getMotionDescription() + "[" + DistanceFormatter.format(context, Double.parseDouble(bean.getSu()), bean.getHangxiang()) + "]";

            if (!bean.getMotionDescription().contains("[")) {
                bean.setMotionDescription(str);
            }
        }
        TextView text = new TextView(context);
        text.setText(bean.getUser_name());
        text.setTextColor(textColor);
        container.addView(text, lp);

        // The running-state row is only added for markers that are not the user's own location.
        if (!bean.isMyLoc()) {//非本人
            TextView runningStateText = new TextView(context);
            runningStateText.setText(String.format(context.getString(R.string.str_statue_map), bean.getMotionDescription()));
            runningStateText.setTextColor(textColor);
            container.addView(runningStateText, lp);
        }
        if (!TextUtils.isEmpty(bean.getDescribe())) {//回调参数
            TextView describeText = new TextView(context);
            describeText.setText(String.format(context.getString(R.string.str_parameter), bean.getDescribe()));
            describeText.setTextColor(textColor);
            container.addView(describeText, lp);
        }
        BMUserTypeConfig typeConfig;
        // When no config is registered for the product type, a freshly constructed
        // BMUserTypeConfig decides which rows appear.
        if (typeConfigs.get(bean.getProduct_type()) == null) {
            typeConfig = new BMUserTypeConfig();
        } else {
            typeConfig = typeConfigs.get(bean.getProduct_type());
        }
        // Status is read one character at a time: 0 ACC, 1 guard, 2 oil line, 3 charger, 4 door, 6
        // main power; each enabled row needs the string to reach its index. E.g. "1010001" gives
        // guard disarmed, oil connected, charger off, door off and main power connected.
        String status = bean.getStatus();
        if (typeConfig.acc == 1) {//设置了开启，显示ACC状态
            TextView tv_vehicle_acc = new TextView(context);
            String acc = "";
            // ACC shows as on only when character 0 is "1" and the motion state is not "0"; a null
            // motion state does not block it.
            if (status.substring(0, 1).equals("1") && !"0".equals(bean.getMotionState())) {
                acc = context.getString(R.string.str_on);
            } else {
                acc = context.getString(R.string.str_off);
            }
            tv_vehicle_acc.setText(String.format(context.getString(R.string.str_acc), acc));
            tv_vehicle_acc.setTextColor(textColor);
            container.addView(tv_vehicle_acc, lp);
        }
        if (typeConfig.guard == 1) {//设置了布防，显示布防状态
            TextView tv_vehicle_gpfz = new TextView(context);
            String gbf = status.substring(1, 2).equals("1") ? context.getString(R.string.str_fortification) : context.getString(R.string.str_disarm);
            tv_vehicle_gpfz.setText(String.format(context.getString(R.string.str_guard), gbf));
            tv_vehicle_gpfz.setTextColor(textColor);
            container.addView(tv_vehicle_gpfz, lp);
        }
        if (typeConfig.latlngNumber == 1) {//显示经纬度
            TextView tv_latlon = new TextView(context);
            tv_latlon.setText(String.format(context.getString(R.string.basemapdesn_lat_lon), bean.getLng() + "", bean.getLat() + ""));
            tv_latlon.setTextColor(textColor);
            container.addView(tv_latlon, lp);
        }
        if (typeConfig.oilElec == 1) {//断油电
            TextView tv_uel_electricity = new TextView(context);
            // Oil line (character 2) and main power (character 6) share one row, joined by a
            // comma.
            String dy = String.format(context.getString(R.string.str_oil_way), String.format(status.substring(2, 3).equals("1") ? context.getString(R.string.str_connect) : context.getString(R.string.str_to_break_off)));
            String zdl = String.format(context.getString(R.string.str_the_main_power), String.format(status.substring(6, 7).equals("1") ? context.getString(R.string.str_connect) : context.getString(R.string.str_to_break_off)));

            tv_uel_electricity.setText(String.format(context.getString(R.string.str_oilElec), dy + "," + zdl));
            tv_uel_electricity.setTextColor(textColor);
            container.addView(tv_uel_electricity, lp);
        }
        if (typeConfig.charger == 1) {//充电气
            TextView tv_vehicle_charge = new TextView(context);
            String vc = status.substring(3, 4).equals("1") ? context.getString(R.string.str_on) : context.getString(R.string.str_off);
            tv_vehicle_charge.setText(String.format(context.getString(R.string.str_charger), vc));
            tv_vehicle_charge.setTextColor(textColor);
            container.addView(tv_vehicle_charge, lp);
        }
        if (typeConfig.door == 1) {//车门
            TextView tv_doorStatus = new TextView(context);
            String gkStatus = status.substring(4, 5).equals("1") ? context.getString(R.string.str_on) : context.getString(R.string.str_off);
            tv_doorStatus.setText(String.format(context.getString(R.string.str_door), gkStatus));
            tv_doorStatus.setTextColor(textColor);
            container.addView(tv_doorStatus, lp);
        }

        // Fields are read by position: 0 mileage, 1 oil, 2 load, 3 and 11 to 13 temperatures, 4
        // battery, 5 supply voltage, 6 GPS count, 7 GSM level, 8 direction, 9 vehicle status, 10
        // lock, 14 altitude, 15 signal type; reading position n needs at least n+1 fields.
        String statenumber = bean.getStatenumber();
        String[] stateStr = {};
        if (statenumber != null) {
            // Limit -1 keeps trailing empty fields, so "5,," yields three entries and the
            // positions stay aligned; a null statenumber leaves the array empty.
            stateStr = bean.getStatenumber().split(",", -1);
        }
        if (typeConfig.milNumber == 1) {//里程
            TextView tv_vehicle_number = new TextView(context);
            tv_vehicle_number.setText(String.format(context.getString(R.string.str_milNumber), stateStr[0]));
            tv_vehicle_number.setTextColor(textColor);
            container.addView(tv_vehicle_number, lp);
        }
        if (typeConfig.oilNumber == 1) {//油量
            TextView tv_OilStatus = new TextView(context);
            tv_OilStatus.setText(String.format(context.getString(R.string.str_oilNumber), stateStr[1]));
            tv_OilStatus.setTextColor(textColor);
            container.addView(tv_OilStatus, lp);
        }
        if (typeConfig.weightNumber == 1) {//载重
            TextView tv_vehicle_load = new TextView(context);
            tv_vehicle_load.setText(String.format(context.getString(R.string.str_weightNumber), stateStr[2]));
            tv_vehicle_load.setTextColor(textColor);
            container.addView(tv_vehicle_load, lp);
        }
        if (typeConfig.tempcNumber == 1) {//温度
            TextView tv_temperature = new TextView(context);
            // Four temperature readings, from positions 3, 11, 12 and 13, are shown in one
            // comma-joined row.
            tv_temperature.setText(String.format(context.getString(R.string.str_tempcNumber), stateStr[3] + "," + stateStr[11] + "," + stateStr[12] + "," + stateStr[13]));
            tv_temperature.setTextColor(textColor);
            container.addView(tv_temperature, lp);
        }
        if (typeConfig.betteryVNumber == 1) { // 电池电量
            TextView tv_betteryv = new TextView(context);
            String numberPer = stateStr[4];
            String per = "%";
            // Values above 100 are read as voltage plus 100: "112.5" shows 12.50 V, while "87"
            // shows 87.00 %; text that does not parse is shown unchanged with %.
            try {
                double number = Double.parseDouble(numberPer);
                if (number > 100) {
                    double percent = number - 100;
                    per = "V";
                    numberPer = new DecimalFormat("#0.00").format(percent);
                } else {
                    numberPer = new DecimalFormat("#0.00").format(number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_betteryv.setText(context.getString(R.string.str_betteryVNumber) + numberPer + per);
            tv_betteryv.setTextColor(textColor);
            container.addView(tv_betteryv, lp);

        }
        if (typeConfig.powerVNumber == 1) {//外接电源电压
            TextView tv_dcvv = new TextView(context);
            tv_dcvv.setText(String.format(context.getString(R.string.str_powerVNumber), stateStr[5]));
            tv_dcvv.setTextColor(textColor);
            container.addView(tv_dcvv, lp);
        }
        if (typeConfig.gpscountNumber == 1) {// gps颗数
            TextView tv_gpsnumber = new TextView(context);
            tv_gpsnumber.setText(String.format(context.getString(R.string.str_gpscountNumber), stateStr[6]));
            tv_gpsnumber.setTextColor(textColor);
            container.addView(tv_gpsnumber, lp);
        }
        if (typeConfig.gsmlevelNumber == 1) {// gsm信号强度
            TextView tv_gsmlv = new TextView(context);
            tv_gsmlv.setText(String.format(context.getString(R.string.str_gsmlevelNumber), stateStr[7]));
            tv_gsmlv.setTextColor(textColor);
            container.addView(tv_gsmlv, lp);
        }
        if (typeConfig.Clockwise == 1) {//方向
            TextView tv_clockwise = new TextView(context);
            tv_clockwise.setText(String.format(context.getString(R.string.str_clockwise), stateStr[8]));
            tv_clockwise.setTextColor(textColor);
            container.addView(tv_clockwise, lp);
        }
        if (typeConfig.vehicle == 1) {//车辆状态
            TextView tv_vehicle_status = new TextView(context);
            tv_vehicle_status.setText(String.format(context.getString(R.string.str_vehicle_status), stateStr[9]));
            tv_vehicle_status.setTextColor(textColor);
            container.addView(tv_vehicle_status, lp);
        }
        if (typeConfig.lockcnt == 1) {//锁车状态
            TextView tv_vehicle_lockcnt = new TextView(context);
            tv_vehicle_lockcnt.setText(String.format(context.getString(R.string.str_lockcnt), stateStr[10]));
            tv_vehicle_lockcnt.setTextColor(textColor);
            container.addView(tv_vehicle_lockcnt, lp);
        }
        if (typeConfig.heightNumber == 1) {//海拔
            TextView tv_height = new TextView(context);
            tv_height.setText(String.format(context.getString(R.string.str_heightNumber), stateStr[14]));
            tv_height.setTextColor(textColor);
            container.addView(tv_height, lp);
        }

        if (typeConfig.SignalType == 1) {//定位类型
            TextView tv_locType = new TextView(context);
            String locType = "Unknown";
            String number = stateStr[15];
            // "0" maps to the com_loc_type_beidou string, "1" to WIFI and "16" to LBS; any other
            // value stays Unknown.
            if (number.equals("0")) {
                locType = context.getString(R.string.com_loc_type_beidou);
            } else if (number.equals("1")) {
                locType = "WIFI";
            } else if (number.equals("16")) {
                locType = "LBS";
            }

            tv_locType.setText(String.format(context.getString(R.string.str_signalType), locType));
            tv_locType.setTextColor(textColor);
            container.addView(tv_locType, lp);
        }
        if (!bean.isMyLoc()) {//不是自己
            TextView timeText = new TextView(context);
            timeText.setTextColor(Color.WHITE);
            container.addView(timeText, lp);

            // A single time row appears only when no type configs are registered at all and the
            // bean does not ask for heart time; otherwise heart_time and sys_time each get their
            // own row.
            if (typeConfigs.size() == 0 && !bean.isShowHeartTime()) {//不显示心跳时间
                timeText.setText(String.format(context.getString(R.string.str_map_time), formatTime(bean.getHeart_time())));
            } else {
                timeText.setText(String.format(context.getString(R.string.str_map_signal_time), formatTime(bean.getHeart_time())));
                TextView sys_timeText = new TextView(context);
                sys_timeText.setText(String.format(context.getString(R.string.str_loc_map), formatTime(bean.getSys_time())));
                sys_timeText.setTextColor(Color.WHITE);
                container.addView(sys_timeText, lp);
            }
        }
        // Created once and then reused; its tag is 0, while the action buttons carry tag 1.
        if (addressView == null) {
            addressView = new TextView(context);
            addressView.setTextColor(textColor);
            addressView.setTag(0);
        }

        if (bean.isShowAddr()) {
            // With flag false no lookup starts, and the reused view shows whatever text an earlier
            // load left in it.
            if (flag) {
                AddressTextLoader.loadTextWithCallback(context, bean.getLat(), bean.getLng(), addressView, callback);
            }
            container.addView(addressView, lp);
        }

        if (bean.isMore()) {
            //容器事件
            final Context finalContext = context;
            LinearLayout horizontal = new LinearLayout(finalContext);
            horizontal.setLayoutParams(lp);
            horizontal.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp1.topMargin = 0;
            lp1.bottomMargin = 0;
            lp1.leftMargin = 0;
            lp1.rightMargin = 0;
            lp1.gravity = 1;
            lp1.weight = 1;
            //按钮事件
            TreeMap<Integer, String> treeMap = new TreeMap<Integer, String>();
            // Without expansion data, or with an empty map, three default buttons use keys 1, 2
            // and 3 for track, playback and setting.
            if (bean.getExpansionMarkerData() == null || bean.getExpansionMarkerData().treeMap.size() <= 0) {
                treeMap.put(1, String.format("%s", finalContext.getString(R.string.str_track)));
                treeMap.put(2, String.format("%s", finalContext.getString(R.string.str_playback)));
                treeMap.put(3, String.format("%s", finalContext.getString(R.string.str_setting)));

            } else {
                treeMap.putAll(bean.getExpansionMarkerData().treeMap);
            }
            // TreeMap orders the buttons by ascending key from left to right, and weight 1 gives
            // each an equal share of the row; a click sends that key with the bean.
            for (Map.Entry<Integer, String> entry : treeMap.entrySet()) {
                final int key = entry.getKey();
                String value = entry.getValue();

                Button mapButton = new Button(finalContext);
                mapButton.setText(value);
                mapButton.setTextColor(textColor);
                mapButton.setBackgroundResource(R.drawable.boder);
                mapButton.setTextSize(20);
                mapButton.setTag(1);
                horizontal.addView(mapButton, lp1);

                mapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAction(key, bean);
                        }
                    }
                });
            }

            container.addView(horizontal, lp);
            // Tapping the address line sends action code 0 with the bean.
            View.OnClickListener mapListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (v == addressView) {
                        }
                        listener.onAction(0, bean);
                    }
                }
            };
            // Only set when isMore is true; otherwise the listener from an earlier call is
            // cleared.
            addressView.setOnClickListener(mapListener);
        } else {
            // setOnClickListener marks a view clickable even when the listener is null, so
            // clickable has to be turned off after it; the reverse order would leave the view
            // clickable.
            addressView.setOnClickListener(null);
            addressView.setClickable(false);
        }
    }
}
