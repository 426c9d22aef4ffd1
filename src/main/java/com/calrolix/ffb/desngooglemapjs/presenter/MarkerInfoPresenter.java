/*
 * Builds the HTML shown in a vehicle marker's info window from a CarInfo: the user name, motion
 * description, status flags and comma-separated readings chosen by a per-product-type
 * UserTypeConfig, report times, and action links. loadUserTypeConfig fills the config map
 * asynchronously; until it has, each car gets a default UserTypeConfig and a single time line.
 * Subclasses call buildInfoWindow for each car they display.
 */
package com.calrolix.ffb.desngooglemapjs.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.utils.SpeedUtils;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.config.AreaConfigLoader;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.UserTypeConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MarkerInfoPresenter extends BasePresenter {



    public MarkerInfoPresenter(Context context) {
        this.context = context;


    }

    /**
     * Kept privately here; subclasses hold their own reference to the same context.
     */
    private Context context;

    /**
     * Formats epoch milliseconds in the device's default time zone, e.g. 0 gives 1970-01-01
     * 00:00:00 in UTC; a new formatter is made per call.
     */
    private String formatTime(long mss) {
        Date date = new Date(mss);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Keyed by product type; empty until loadUserTypeConfig succeeds, and that emptiness also
     * picks the single-time layout below.
     */
    HashMap<String, UserTypeConfig> userTypeConfigs = new HashMap<>();
    //构建InfoWindow
    protected String buildInfoWindow(CarInfo carInfo) {

        // Text fields are HTML-escaped and each enabled item becomes one line separated by <br/>.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty("" + carInfo.getMotionState())) {
            // Motion state 2 gets speed and heading appended to its description in brackets; the [
            // test keeps it from growing again when the same CarInfo object is rendered on later
            // refreshes.
            if (("" + carInfo.getMotionState()).equals("2")) {
                String des = carInfo.getMotionDescription() + "["
                        + SpeedUtils.formatSpeedAndDirection(context, Double.parseDouble(carInfo.getSu()), carInfo.getHangxiang()) + "]";

                if (!carInfo.getMotionDescription().contains("[")) {
                    carInfo.setMotionDescription(des);
                }
            }
        }
        sb.append(TextUtils.htmlEncode(String.valueOf(carInfo.getUser_name())));
        // Cars with isMyLoc set skip the status line here and the time lines further down.
        if (!carInfo.isMyLoc()) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_statue_map), TextUtils.htmlEncode(String.valueOf(carInfo.getMotionDescription()))));
        }
        UserTypeConfig userTypeConfig = null;
        // A product type without a loaded config falls back to a freshly constructed
        // UserTypeConfig.
        if (userTypeConfigs.get(carInfo.getProduct_type()) == null) {
            userTypeConfig = new UserTypeConfig();
        } else {
            userTypeConfig = userTypeConfigs.get(carInfo.getProduct_type());
        }
        // The first five characters of status are flags for acc, guard, oilElec, charger and door,
        // '1' meaning on; e.g. 11000 reads ACC on (unless motion state is 0), fortified, and the
        // rest off.
        String status = carInfo.getStatus();

        if (userTypeConfig.acc == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_acc),
                    status.substring(0, 1).equals("1") && !("" + carInfo.getMotionState()).equals("0") ? context.getString(R.string.str_on) :
                            context.getString(R.string.str_off)));
        }

        if (userTypeConfig.guard == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_guard),
                    status.substring(1, 2).equals("1") ? context.getString(R.string.str_fortification) :
                            context.getString(R.string.str_disarm)));
        }

        if (userTypeConfig.oilElec == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_oilElec),
                    status.substring(2, 3).equals("1") ? context.getString(R.string.str_on) : context.getString(R.string.str_off)));
        }

        if (userTypeConfig.charger == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_charger),
                    status.substring(3, 4).equals("1") ? context.getString(R.string.str_on) : context.getString(R.string.str_off)));
        }

        if (userTypeConfig.door == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_door),
                    status.substring(4, 5).equals("1") ? context.getString(R.string.str_on) : context.getString(R.string.str_off)));
        }

        // Readings by position: 0 milNumber, 1 oilNumber, 2 weightNumber, 3 and 11 to 13
        // tempcNumber, 4 betteryVNumber, 5 powerVNumber, 6 gpscountNumber, 7 gsmlevelNumber, 8
        // Clockwise, 9 vehicle, 10 lockcnt, 14 heightNumber, 15 SignalType. A null statenumber
        // gives an empty array.
        String stateNumber = carInfo.getStatenumber();
        String[] stateNumbers = new String[0];
        if (stateNumber != null) {
            stateNumbers = carInfo.getStatenumber().split(",");
        }

        if (userTypeConfig.milNumber == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_milNumber), stateNumbers[0]));
        }

        if (userTypeConfig.oilNumber == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_oilNumber), stateNumbers[1]));
        }

        if (userTypeConfig.weightNumber == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_weightNumber), stateNumbers[2]));
        }

        if (userTypeConfig.tempcNumber == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_tempcNumber),
                    stateNumbers[3] + "," + stateNumbers[11] + "," + stateNumbers[12] + "," + stateNumbers[13]));
        }

        if (userTypeConfig.betteryVNumber == 1) {
            sb.append("<br/>");
            String betterV = stateNumbers[4];
            String type = "%";
            try {

                // Above 100 the reading is a voltage offset by 100, so 112.5 shows as 12.50V,
                // while 85 shows as 85.00%. An unparsable reading is kept as sent with the % unit.
                double i=Double.parseDouble(betterV);
                // 大于100表示电压，减去100后显示
                if (i> 100) {
                    type = "V";
                    DecimalFormat df = new DecimalFormat("#0.00");
                    betterV=  df.format(i-100);
                }else {
                    betterV=new DecimalFormat("#0.00").format(i) + "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            sb.append(context.getString(R.string.str_betteryVNumber)+betterV +type);
        }

        if (userTypeConfig.powerVNumber == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_powerVNumber), stateNumbers[5]));
        }

        if (userTypeConfig.gpscountNumber == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_gpscountNumber), stateNumbers[6]));
        }

        if (userTypeConfig.gsmlevelNumber == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_gsmlevelNumber), stateNumbers[7]));
        }

        if (userTypeConfig.Clockwise == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_clockwise), stateNumbers[8]));
        }

        if (userTypeConfig.vehicle == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_vehicle_status), stateNumbers[9]));
        }

        if (userTypeConfig.lockcnt == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_lockcnt), stateNumbers[10]));
        }

        if (userTypeConfig.heightNumber == 1) {
            sb.append("<br/>");
            sb.append(String.format(context.getString(R.string.str_heightNumber), stateNumbers[14]));
        }

        if (userTypeConfig.SignalType == 1) {
            sb.append("<br/>");
            // A 0 in position 15 shows GPS; any other value shows LBS.
            sb.append(String.format(context.getString(R.string.str_signalType), stateNumbers[15].equals("0") ? "GPS" : "LBS"));


        }


        if (!carInfo.isMyLoc()) {
            // With configs loaded, heart_time and sys_time get their own lines; before that only
            // heart_time is shown under the generic time label.
            if (userTypeConfigs.size() != 0) {
                sb.append("<br/>");
                sb.append(String.format(context.getString(R.string.str_map_signal_time), formatTime(carInfo.getHeart_time())));
                sb.append("<br/>");
                sb.append(String.format(context.getString(R.string.str_loc_map), formatTime(carInfo.getSys_time())));
            } else {
                sb.append("<br/>");
                sb.append(String.format(context.getString(R.string.str_map_time), formatTime(carInfo.getHeart_time())));
            }
        }
        if (carInfo.isMore()) {
            // Each link calls the page's window.android.HtmlcallJava2 with the SIM id and an
            // action code: 1 track, 2 playback, 3 setting.
            String simId = simIdExpression(carInfo.getSim_id());
            sb.append("<br/>");
            sb.append("<div style=\" position:relative; margin:0px;padding:0px; white-space:nowrap;\" >");


            sb.append("<a style=\"color:#1c9ce4;padding-right:10px; font-weight:bold; font-size:16px; float:left; margin:0px;padding:5px;\" onclick=\"window.android.HtmlcallJava2("+simId+",1)\" >" + context.getString(R.string.str_track) + "</a>");
            sb.append("<a style=\"color:#1c9ce4;padding-right:10px; font-weight:bold; font-size:16px;float:left; margin:0px;padding:5px;\"  onclick=\"window.android.HtmlcallJava2("+simId+",2)\" >" + context.getString(R.string.str_playback) + "</a>");

            sb.append("<a style=\"color:#1c9ce4;padding-right:10px; font-weight:bold; font-size:16px; float:left; margin:0px;padding:5px;\" onclick=\"window.android.HtmlcallJava2("+simId+",3)\" >" + context.getString(R.string.str_setting) + "</a>");


            sb.append("</div>");
        }

        sb.append("</div>");

        return sb.toString();
    }

    /**
     * Returns the SIM id as a bare numeric JavaScript literal only when it is all digits; anything
     * else, including null or empty, becomes undefined, so no other text reaches the onclick
     * attribute. E.g. 12345 stays 12345, 12a becomes undefined.
     */
    private static String simIdExpression(Object simId) {
        String s = simId == null ? "" : String.valueOf(simId);
        if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
            return s;
        }
        return "undefined";
    }

    /**
     * Fetches product-type configs asynchronously; on success the first list element is taken as a
     * map from product type to UserTypeConfig and merged in, and on error the message is toasted.
     * Only info windows built after it completes use the configs.
     */
    public void loadUserTypeConfig() {


        AreaConfigLoader.loadTypeConfigs(context, new AreaConfigLoader.LoadCallback() {
            @Override
            public void onError(NetworkReasonEnums code, String message) {
                ToastUtil.show(context, message);
            }

            @Override
            public void onSuccess(List<?> list) {
            userTypeConfigs.putAll((Map<? extends String, ? extends UserTypeConfig>) list.get(0));

            }
        });


    }
}
