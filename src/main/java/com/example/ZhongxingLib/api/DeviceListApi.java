/*
 * Turns a server JSON reply into an enriched vehicle list and hands it to a DataCallback. Gson
 * parses the reply as a Result wrapping a list whose first element carries a Key of column
 * positions, a list of groups and raw records, each record being a list of strings. For each
 * record a CarInfo is built with a motion state, position, expiry state and sort letter. The cars
 * are gathered into an all-cars list, plus a list and two maps of enabled, unexpired cars keyed by
 * SIM id. The first element receives these collections and is returned as the only item of the
 * list, while any exception reports DATA_ERROR instead.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.Result;
import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeUtils;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.PinyinHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * 获取车辆列表信息
 */
public abstract class DeviceListApi {

    /**
     * 获取车辆列表信息
     *
     * @param context
     * @param json 服务器返回的数据
     * @param callback
     */
    public static void requestDeviceList(final Context context, final String json, final DataCallback callback) {
        // Each call starts a new thread, and onSuccess or onFailure is called from that thread
        // rather than from the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    PinyinHelper pinyinhelper = PinyinHelper.getInstance();
                    Gson gson = new Gson();
                    Type type = new TypeToken<Result<List<DeviceListByCustomId>>>() {
                    }.getType();
                    // Gson returns null for an empty json string, and json.toString() throws on
                    // null; both cases end in the outer catch as DATA_ERROR.
                    Result<List<DeviceListByCustomId>> parse = gson.fromJson(json.toString(), type);

                    // A false success flag maps errorCode to a localized message through
                    // ErrorCodeUtils. When no message is found, str_get_fail is formatted with
                    // str_please_try_again, and the call ends with RETURNFALSE.
                    if (!parse.success) {
                        String errorCode = parse.errorCode;
                        String errorDescription = ErrorCodeUtils.getErrorDescription(context, errorCode);

                        if (TextUtils.isEmpty(errorDescription)) {
                            errorDescription = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        callback.onFailure(NetworkReasonEnums.RETURNFALSE, errorDescription);
                        return;
                    }
                    List<DeviceListByCustomId> devices = new ArrayList<DeviceListByCustomId>();
                    // Only the first element is used; an empty data list throws
                    // IndexOutOfBoundsException, which the outer catch turns into DATA_ERROR.
                    List<DeviceListByCustomId> data = parse.data;
                    //取第一个元素
                    DeviceListByCustomId deviceListByCustomId = data.get(0);
                    // Every strings.get(key.getX()) below reads a record row at the column the Key
                    // gives for that field, so a row too short for any column fails the whole
                    // request.
                    DeviceListByCustomId.Key key = deviceListByCustomId.getKey();

                    List<DeviceListByCustomId.Groups> groupses = deviceListByCustomId.getGroups();
                    DeviceListByCustomId.Groups group = new DeviceListByCustomId.Groups();
                    group.setId("0");
                    group.setName(context.getString(R.string.str_default));
                    // A default group with id "0" is inserted at the front of the server's own
                    // groups list, so the default group comes first and the returned groups shift
                    // by one.
                    groupses.add(0, group);

                    List<List<String>> records = deviceListByCustomId.getRecords();
                    List<CarInfo> carInfos = new ArrayList<>();
                    List<CarInfo> carToMap = new ArrayList<>();
                    // treeMapCarInfo and carInfoHashMap hold the same enabled, unexpired cars
                    // keyed by SIM id; a repeated SIM id keeps only the later car in both maps,
                    // while carToMap keeps both.
                    TreeMap<String, CarInfo> treeMapCarInfo = new TreeMap<>();
                    int length = records.size();
                    HashMap<String, CarInfo> carInfoHashMap = new HashMap<>();
                    //把注册在线按照条件分区
                    for (int i = 0; i < length; i++) {
                        CarInfo carInfo = new CarInfo();
                        List<String> strings = records.get(i);
                        //取出实时上传时间(注册上传)
                        String datetime = strings.get(key.getDatetime());

                        //取出心跳上传时间(心跳上传)
                        String heartTimeText = strings.get(key.getHeart_time());
                        // Each timestamp column is parsed with Long.parseLong; a non-numeric or
                        // empty value throws NumberFormatException, which fails the whole request
                        // rather than just this record.
                        long fetime = Long.parseLong(datetime);

                        long heartMillis = Long.parseLong(heartTimeText);

                        Date date1 = new Date(heartMillis);
                        // Formats in the UTC+8 time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        // A heartbeat time of 0 formats as 1970-01-01 08:00:00 in GMT+8, which the
                        // check below uses to catch a zero heartbeat.
                        String heartTimeFormatted = simpleDateFormat.format(date1);
                        //取出服务器的时间
                        long serverTime = Long.parseLong(strings.get(key.getServer_time()));
                        //取出心跳上传时间(心跳上传)
                        long dateTwo = Long.parseLong(strings.get(key.getHeart_time()));

                        //取出系统时间
                        long dateDo = Long.parseLong(strings.get(key.getSys_time()));

                        double v = Double.parseDouble(strings.get(key.getSu()));

                        long bTime = serverTime - dateTwo;
                        //过滤掉未安装好的设备----即不能启用
                        if (heartTimeFormatted.equals("1970-01-01 08:00:00") || strings.get(key.getSu()).equals("-9")) {
                            carInfo.setMotionState("0");
                            carInfo.setMotionDescription(context.getString(R.string.str_isNotEnabled));
                            //将未启用的车辆过滤
                            carInfo.setEnable(false);
                            carInfo.setTotleTime(bTime);
                            carInfo.setTotleTimeDescription(AppUtils.formatDuration(context, bTime));

                        } else {
                            carInfo.setEnable(true);
                            Date timeB = new Date(serverTime);
                            // States are chosen in order. A heartbeat older than 1,500,000 ms
                            // gives "0" (offline). Otherwise a datetime older than 300,000 ms
                            // gives "1" (static). Otherwise the speed decides. Example: server
                            // 10,000,000, heartbeat 9,000,000 and datetime 9,600,000 give gaps of
                            // 1,000,000 and 400,000, so the car is static for 400,000 ms.
                            if (serverTime - dateTwo > 1500000) {
                                carInfo.setMotionState("0");
                                carInfo.setTotleTime(bTime);
                                String totled = AppUtils.formatDuration(context, bTime);
                                carInfo.setMotionDescription(context.getString(R.string.str_off_line) + "(" + totled + ")");
                                carInfo.setTotleTimeDescription(context.getString(R.string.str_off_line) + "\n" + totled);

                            } else if (serverTime - fetime > 300000) {
                                carInfo.setMotionState("1");
                                long staticMillis = serverTime - fetime;
                                carInfo.setTotleTime(staticMillis);
                                String totled = AppUtils.formatDuration(context, staticMillis);
                                carInfo.setMotionDescription(context.getString(R.string.str_static) + "(" + totled + ")");
                                carInfo.setTotleTimeDescription(context.getString(R.string.str_static) + "\n" + totled);

                            } else {
                                // Moving ("2") needs a speed above 5.0, shown with two decimals:
                                // 95.5 becomes "95.50km/h" and, being in [80, 120), gets str_fast,
                                // while 120 and above gets str_over_speed_statu. No total time is
                                // set in this branch.
                                if (v > 5.0) {
                                    carInfo.setMotionState("2");
                                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                                    double d2 = Double.parseDouble(strings.get(key.getSu()));
                                    String format1 = decimalFormat.format(d2) + "km/h";
                                    carInfo.setMotionDescription(format1);

                                    if (v >= 80 && v < 120) {
                                        carInfo.setTotleTimeDescription(context.getString(R.string.str_fast) + "\n" + format1);
                                    } else if (v >= 120) {
                                        carInfo.setTotleTimeDescription(context.getString(R.string.str_over_speed_statu) + "\n" + format1);
                                    } else {
                                        carInfo.setTotleTimeDescription(context.getString(R.string.str_driving) + "\n" + format1);
                                    }
                                } else {
                                    // At a speed of 5.0 or less the car counts as static ("1").
                                    // The duration text is added only when ds reaches 300,000 ms;
                                    // otherwise the description is just the static label.
                                    long ds = serverTime - fetime;
                                    carInfo.setTotleTime(ds);
                                    String totled = (ds >= (5 * 60 * 1000)) ? AppUtils.formatDuration(context, ds) : "";
                                    carInfo.setTotleTimeDescription(context.getString(R.string.str_static) + "\n" + totled);
                                    carInfo.setMotionState("1");
                                    if (TextUtils.isEmpty(totled)) {
                                        carInfo.setMotionDescription(context.getString(R.string.str_static));
                                    } else {
                                        carInfo.setMotionDescription(context.getString(R.string.str_static) + "(" + totled + ")");
                                    }
                                }
                            }


                        }

                        //定位的经纬度
                        //实时数据包,  定位类型, 状态数组
                        String statenumber2 = strings.get(key.getStatenumber());
                        // The status field is comma-separated, and item 15 picks the coordinate
                        // source. A value that truncates to 16 takes the lweidu/ljingdu columns
                        // and the label LBS; anything else takes weidu/jingdu and GPS. A list with
                        // fewer than 16 items throws and fails the request.
                        String[] split1 = statenumber2.split(",");
                        double typeNumber2 = Double.parseDouble(split1[15]);

                        double lat = 0.00;
                        double lng = 0.00;
                        String signalType = "";
                        if ((int) typeNumber2 == 16) {
                            lat = Double.parseDouble((strings.get(key.getLweidu())));
                            lng = Double.parseDouble((strings.get(key.getLjingdu())));
                            signalType = "LBS";
                        } else {
                            lat = Double.parseDouble((strings.get(key.getWeidu())));
                            lng = Double.parseDouble((strings.get(key.getJingdu())));
                            signalType = "GPS";
                        }

                        carInfo.setSys_time(Long.parseLong(strings.get(key.getSys_time())));
                        carInfo.setUser_name((strings.get(key.getUser_name())));
                        carInfo.setDescribe(strings.get(key.getDescribe()));
                        carInfo.setLat(lat);
                        carInfo.setLng(lng);
                        carInfo.setDatetime(Long.parseLong(strings.get(key.getDatetime())));
                        carInfo.setHeart_time(Long.parseLong(strings.get(key.getHeart_time())));
                        carInfo.setSetSignalType(signalType);
                        carInfo.setSu(strings.get(key.getSu()));
                        carInfo.setHangxiang(Float.parseFloat(strings.get(key.getHangxiang())));
                        carInfo.setSim_id((strings.get(key.getSim_id())));
                        carInfo.setUser_id((strings.get(key.getUser_id())));
                        carInfo.setSale_type(strings.get(key.getSale_type()));
                        carInfo.setIconType(strings.get(key.getIconType()));
                        carInfo.setServer_time(Long.parseLong(strings.get(key.getServer_time())));
                        carInfo.setProduct_type(strings.get(key.getProduct_type()));
                        carInfo.setExpire_date(strings.get(key.getExpire_date()));
                        carInfo.setGroup_id(strings.get(key.getGroup_id()));
                        // The electric column gets "%" appended as text, e.g. "85" becomes "85%".
                        carInfo.setElectric(strings.get(key.getElectric()) + "%");
                        carInfo.setStatuses(strings.get(key.getStatus()));
                        //状态
                        carInfo.setStatus(strings.get(key.getStatus()));
                        carInfo.setStatenumber(strings.get(key.getStatenumber()));
                        //过期时间
                        long expireTime = 0;
                        // Expiry is expire_date minus server_time. Zero or less marks the car
                        // expired and replaces its motion description with str_expired. Up to
                        // 604,800,000 ms (seven days) fills a remaining-time text via
                        // formatTimeSpan, and more leaves it empty. A parse failure only marks the
                        // car expired, without touching the description or the left text.
                        try {
                            long time = Long.parseLong(strings.get(key.getExpire_date()));
                            long time1 = Long.parseLong(strings.get(key.getServer_time()));
                            expireTime = time - time1;
                            if (expireTime <= 0) {
                                carInfo.setExpire(true);
                                carInfo.setMotionDescription(context.getString(R.string.str_expired));
                                carInfo.setLeft("");
                            } else {
                                carInfo.setExpire(false);
                                if (expireTime > 1000 * 60 * 60 * 24 * 7) {
                                    carInfo.setLeft("");
                                } else {
                                    carInfo.setLeft(String.format(context.getString(R.string.str_left_time), AppUtils.formatTimeSpan(expireTime, true)));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            carInfo.setExpire(true);
                        }

                        // The sort letter is the uppercased first character of the name's pinyin
                        // if it is A–Z, otherwise "#"; an empty name or empty pinyin also gives
                        // "#". For example, pinyin starting with "b" gives "B".
                        String sortString = "";
                        if (!TextUtils.isEmpty(carInfo.getUser_name())) { // 设备名称
                            sortString = pinyinhelper.getPinyin(carInfo.getUser_name());
                        }

                        // Both branches add every record to carInfos in record order and add only
                        // enabled, unexpired cars to carToMap and the two maps.
                        if (TextUtils.isEmpty(sortString)) {
                            //将为空的设备名称的sortString赋值为"#"
                            carInfo.setSortLetters("#");
                            //加入全部列表
                            carInfos.add(carInfo);
                            //启用的加入删选列表
                            if (carInfo.isEnable()) {
                                //未过期的加入删选列表
                                if (!carInfo.isExpire()) {
                                    carToMap.add(carInfo);
                                    treeMapCarInfo.put(carInfo.getSim_id(), carInfo);
                                    carInfoHashMap.put(carInfo.getSim_id(), carInfo);
                                }
                            }
                        } else {
                            //正则表达式，判断首字母是否是英文字母
                            String chinese = sortString.substring(0, 1).toUpperCase();
                            //正则表达式
                            String regex = "[A-Z]";
                            if (chinese.matches(regex)) {
                                carInfo.setSortLetters(chinese.toUpperCase());
                            } else {
                                //首字母不是英文字母
                                carInfo.setSortLetters("#");
                            }
                            //启用的加入删选列表
                            if (carInfo.isEnable()) {
                                //未过期的加入删选列表
                                if (!carInfo.isExpire()) {
                                    carToMap.add(carInfo);
                                    treeMapCarInfo.put(carInfo.getSim_id(), carInfo);
                                    carInfoHashMap.put(carInfo.getSim_id(), carInfo);
                                }
                            }
                            //加入全部列表
                            carInfos.add(carInfo);
                        }
                    }

                    // The parsed list is emptied and the same first element, now carrying the
                    // built collections, is added back. The callback therefore receives a
                    // one-element list, and any further elements are dropped.
                    data.clear();

                    deviceListByCustomId.setRecords(records);
                    deviceListByCustomId.setCarInfos(carInfos);
                    deviceListByCustomId.setMoreCarToMap(carToMap);
                    deviceListByCustomId.setTreeMapCarInfo(treeMapCarInfo);
                    deviceListByCustomId.setCarInfoHashMap(carInfoHashMap);
                    deviceListByCustomId.setGroups(groupses);
                    deviceListByCustomId.setKey(key);
                    data.add(deviceListByCustomId);


                    //返回data
                    callback.onSuccess(data);


                } catch (Exception e) {
                    // Any exception from parsing or building, including one from a single record,
                    // abandons all records and reports DATA_ERROR with str_data_format_error.
                    callback.onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }

            }
        }).start();

    }

}
