/*
 * Fetches the latest position records for a device and turns each row into a CarInfo with a motion
 * state, status text, coordinates and expiry information. fetchGpsInfoByMacsUtc sends only the
 * first macid. onResponse decodes the body with Gson into a Result wrapping DeviceListByCustomId,
 * whose Key gives the column index of each field in the rows of string records. Each row is
 * classed as not enabled, offline, static or moving from its server, heart and datetime
 * timestamps, then stamped with LBS or GPS coordinates and a remaining-time label. The list
 * reaches onSuccess only if the whole loop completes.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.Result;
import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GpsInfoApi {
    public static void fetchGpsInfoByMacsUtc(final Context context, String id, final boolean maxTime, String mapTypeb, final DataCallback callback, String... macids) {
        // With no macids the method returns without a request and without calling the callback, so
        // the caller gets no answer at all.
        if (macids == null || macids.length == 0) {
            return;
        }


        // Only macids[0] is put into the query; any further varargs are not sent.
        String urlBase = "/GetDateServices.asmx/GetDate?method=GetGpsInfoByMacsUtc&id=" + id + "&mapType=" + mapTypeb + "&option=cn&macids=" + macids[0];

        NetRequester netRequester = new NetRequester(context);
        netRequester.get(urlBase, true, maxTime, false, new ResponseListener() {
            @Override
            public void onResponse(String ret) {
                long startTime = System.currentTimeMillis();
                // Stays null unless the reply reports success and every row converts without an
                // exception.
                List<CarInfo> delivered = null;
                try {
                    Gson gson = new Gson();

                    Type type = new TypeToken<Result<List<DeviceListByCustomId>>>() {
                    }.getType();
                    // The success, errorCode and data fields of Result are read directly. A body
                    // of another shape, or an empty one, throws and is reported as DATA_ERROR.
                    Result<List<DeviceListByCustomId>> result = gson.fromJson(ret.toString(), type);

                    if (!result.success) {
                        // 获取失败
                        String errorCode = result.errorCode;
                        String message = com.calrolix.ffb.desnnetlib.session.ErrorMessages.getMessage(context, errorCode);

                        if (TextUtils.isEmpty(message)) {
                            message = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }

                        // On this path delivered stays null, so only onFailure is called.
                        onError(NetworkReasonEnums.RETURNFALSE, message);
                    } else {
                        List<CarInfo> carInfoList = new ArrayList<>();


                        // Only the first DeviceListByCustomId is used. An empty data list throws
                        // here and ends as DATA_ERROR.
                        DeviceListByCustomId temp2 = result.data.get(0);
                        // key maps field names to column positions. For example, if
                        // key.getDatetime() returns 3, every row's fix time is read from
                        // list.get(3).
                        DeviceListByCustomId.Key key = temp2.getKey();

                        // 有序列表
                        List<List<String>> records = new ArrayList<>();
                        records.addAll(temp2.getRecords());

                        List<CarInfo> carInfoList2 = new ArrayList<>();
                        for (int i = 0; i < records.size(); i++) {
                            CarInfo info = new CarInfo();
                            List<String> list = records.get(i);

                            // Timestamps are parsed as epoch milliseconds. A non-numeric cell
                            // throws NumberFormatException and fails the whole reply, not just
                            // this row.
                            long datetime1 = Long.parseLong(list.get(key.getDatetime()));
                            long heartMillis = Long.parseLong(list.get(key.getHeart_time()));

                            Date date2 = new Date(datetime1);
                            Date date3 = new Date(heartMillis);

                            // Formats in GMT+8, the zone the comparison string below is written in.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                            String dateTime2 = simpleDateFormat.format(date2);
                            String date3Time = simpleDateFormat.format(date3);
                            // A heart time of 0 formats in GMT+8 as exactly this string, so the
                            // equality test detects a device that has never sent a heartbeat.
                            String date4Time = "1970-01-01 08:00:00";
                            long serverTime = Long.parseLong(list.get(key.getServer_time()));
                            long heartTime = Long.parseLong(list.get(key.getHeart_time()));
                            long nowTime = Long.parseLong(list.get(key.getSys_time()));
                            double speed2 = Double.parseDouble(list.get(key.getSu()));


                            // A row is not enabled when it has never had a heartbeat or its speed
                            // cell is the literal -9. Such rows get state 0 and skip the offline
                            // and static checks.
                            if (date3Time.equals(date4Time) || list.get(key.getSu()).equals("-9")) {
                                info.setMotionState("0");
                                info.setMotionDescription(context.getString(R.string.str_isNotEnabled));
                                info.setEnable(false);
                            } else {
                                info.setEnable(true);
                                Date date = new Date(serverTime);
                                // Offline when the last heartbeat is more than 25 minutes
                                // (1,500,000 ms) older than server time. For example, serverTime
                                // 10,000,000 and heartTime 8,000,000 differ by 2,000,000 ms,
                                // giving state 0 with the elapsed time in brackets.
                                if (serverTime - heartTime > 25 * 60 * 1000) {//离线

                                    info.setMotionState("0");
                                    String msg2 = "(" + com.example.ZhongxingLib.utils.AppUtils.formatElapsed(context, serverTime - heartTime) + ")";
                                    msg2 = String.format(msg2);
                                    info.setMotionDescription(context.getString(R.string.str_off_line) + msg2);
                                } else if (serverTime - datetime1 > 5 * 60 * 1000) {//静止

                                    // Reached only when the heartbeat is recent. The row is
                                    // static, state 1, when the last fix is more than 5 minutes
                                    // (300,000 ms) older than server time.
                                    info.setMotionState("1");
                                    String msg2 = "(" + com.example.ZhongxingLib.utils.AppUtils.formatElapsed(context, serverTime - datetime1) + ")";
                                    msg2 = String.format(msg2);
                                    info.setMotionDescription(context.getString(R.string.str_static) + msg2);
                                } else {//在线：速度大于5为行驶，否则静止
                                    // With a fresh heartbeat and a fix at most 5 minutes old, a
                                    // speed above 5 counts as moving, state 2. The description is
                                    // the speed with two decimals, e.g. 42.5 becomes 42.50km/h.
                                    if (speed2 > 5) {
                                        info.setMotionState("2");
                                        info.setMotionDescription(new DecimalFormat("#0.00").format(Double.parseDouble(list.get(key.getSu()))) + "km/h");
                                    } else {
                                        info.setMotionState("1");
                                        String msg2 = "";
                                        // Here serverTime - datetime1 is at most 300,000 ms, so
                                        // the condition holds only at exactly 300,000. Otherwise
                                        // the bracketed elapsed time is empty.
                                        if ((serverTime - datetime1) >= 5 * 60 * 1000)
                                            msg2 = "(" + com.example.ZhongxingLib.utils.AppUtils.formatElapsed(context, serverTime - datetime1) + ")";
                                        msg2 = String.format(msg2);
                                        info.setMotionDescription(context.getString(R.string.str_static) + msg2);
                                    }

                                }
                            }
                            //判断LBS GPS
                            String[] weizhis = list.get(key.getStatenumber()).split(",");
                            double latitude = 0;
                            double longitude = 0;
                            String sinalmeif = "";
                            // The statenumber cell is a comma-separated list. Field 15, parsed as
                            // a number and truncated to int, equal to 16 selects the LBS
                            // coordinate columns; any other value selects the GPS columns. A list
                            // with fewer than 16 fields throws and fails the whole reply.
                            if ((int) Double.parseDouble(weizhis[15]) == 16) {//lbs

                                latitude = Double.parseDouble(list.get(key.getLweidu()));
                                longitude = Double.parseDouble(list.get(key.getLjingdu()));
                                sinalmeif = "LBS";
                            } else {//gps
                                latitude = Double.parseDouble(list.get(key.getWeidu()));
                                longitude = Double.parseDouble(list.get(key.getJingdu()));
                                sinalmeif = "GPS";
                            }

                            // Expiry is handled in its own try, so a bad expire_date cell marks
                            // only this row as expired instead of failing the reply.
                            try {
                                long expireTime = Long.parseLong(list.get(key.getExpire_date()));

                                long leftTime = expireTime - Long.parseLong(list.get(key.getServer_time()));
                                // leftTime is expiry time minus server time. Zero or less marks
                                // the row expired and replaces the motion description set above.
                                if (leftTime <= 0) {
                                    info.setExpire(true);
                                    info.setMotionDescription(context.getString(R.string.str_expired));
                                    info.setLeft("");
                                } else {
                                    info.setExpire(false);
                                    // 86400000 * 7 is seven days in milliseconds (604,800,000),
                                    // still within int range. More time than that leaves the label
                                    // empty. For example, 2 days left (172,800,000) shows the
                                    // formatted remaining time.
                                    if (leftTime > 86400000 * 7) {
                                        info.setLeft("");
                                    } else {
                                        info.setLeft(String.format(context.getString(R.string.str_left_time), AppUtils.formatRemaining(leftTime, true)));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                info.setExpire(true);
                            }

                            info.setServer_time(serverTime);
                            info.setDescribe(list.get(key.getDescribe()));
                            info.setSys_time(Long.parseLong(list.get(key.getSys_time())));
                            info.setDatetime(datetime1);
                            info.setSetSignalType(sinalmeif);
                            info.setUser_name(list.get(key.getUser_name()));
                            info.setLng(longitude);
                            info.setLat(latitude);
                            info.setHangxiang(Float.parseFloat(list.get(key.getHangxiang())));
                            // The battery text is the electric cell with two decimals plus a
                            // percent sign, e.g. 87.5 becomes 87.50%.
                            info.setElectric(new DecimalFormat("#0.00").format(Double.parseDouble(list.get(key.getElectric())))+"%");
                            info.setSim_id(list.get(key.getSim_id()));
                            info.setUser_id(list.get(key.getUser_id()));
                            info.setHeart_time(heartTime);
                            info.setProduct_type(list.get(key.getProduct_type()));
                            info.setStatus(list.get(key.getStatus()));
                            info.setStatenumber(list.get(key.getStatenumber()));
                            // su is stored as the parsed double's text, so a cell of 12 becomes
                            // 12.0.
                            info.setSu(String.valueOf(speed2));

                            carInfoList2.add(info);
                        }
                        long elapsed = System.currentTimeMillis() - startTime;

                        // Logs how long the row conversion took, in milliseconds, under the tag
                        // userfulTime.
                        LogUtil.d("userfulTime", elapsed + "");
                        delivered = carInfoList2;
                    }
                } catch (Exception e) {
                    // 意外的错误
                    onError(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
                // onSuccess is called outside the parse try, and its exceptions are only printed.
                // A failing callback is therefore never reported back to the same caller as
                // DATA_ERROR.
                if (delivered != null) {
                    try {
                        callback.onSuccess(delivered);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(NetworkReasonEnums networkReasonEnums, String message) {
                callback.onFailure(networkReasonEnums, message);
            }
        });
    }

}
