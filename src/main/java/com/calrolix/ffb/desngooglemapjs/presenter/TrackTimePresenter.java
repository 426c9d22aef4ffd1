/*
 * Lets the user pick a time window for a vehicle's track playback, then loads the track and sorts
 * its points for the map view. showQuickDialog offers preset windows computed by the range
 * methods, plus a custom entry that opens showRangeDialog. In that dialog two rows are filled
 * through chained time-picker dialogs and parsed back into milliseconds on confirm. Every path
 * ends in checkRange, which rejects bad windows and otherwise calls queryTrack; its success
 * callback splits points by signal type, derives stay points from GPS gaps, and hands lists and
 * keyed maps to the PlaybackView. The dialogs and listeners share the dialog fields, timeRange and
 * historyAdapter, so showRangeDialog must run before the pickers or the confirm button use them.
 */
package com.calrolix.ffb.desngooglemapjs.presenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.ffb.basemapdesn.ui.adapter.TimeSelectAdapter;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.view.PlaybackView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.timepicker.TimePicker;
import com.calrolix.timepicker.util.DateFormatter;
import com.calrolix.timepicker.utils.DisplayHelper;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.api.OneHistoryTravelRequest;
import com.example.ZhongxingLib.utils.CarInfoStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class TrackTimePresenter extends BasePresenter {
    private final Context context;
    private final PlaybackView mapView;

    /**
     * Non-null only while the quick dialog exists; its dismiss listener sets it back to null so
     * the next showQuickDialog call builds a fresh one.
     */
    Dialog quickTimeDialog;
    ListView quickTimeList;
    private ListView rangeList;
    /**
     * Holds two entries once showRangeDialog has run: the start row at index 0 and the end row at
     * index 1. Each row is either the bare label or the label, a colon and the picked time.
     */
    private List<String> timeRange;
    private TextView cancelView;
    private TextView confirmView;
    private ArrayAdapter<String> historyAdapter;
    /**
     * Holds the most recently opened picker; the confirm callback in showTimePicker reads it, so
     * the read must happen before a chained picker replaces it.
     */
    private TimePicker timePicker;
    private Dialog rangeDialog;

    public TrackTimePresenter(Context context, PlaybackView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    /**
     * Converts the two rows of timeRange into start and end milliseconds. A row equal to its bare
     * label is left as 0, which buttonListener treats as "not chosen". A filled row must hold a
     * year-month-day part, a space and an hour:minute part, or the split indexes below throw.
     */
    private long[] parseTimeRange() {
        String whichTime = timeRange.get(0);
        long[] time = new long[2];
        if (!whichTime.equals(context.getString(R.string.guiji_start))) {
            // Skips the label plus one character for the colon that showTimePicker puts between
            // label and time.
            String start = whichTime.substring(context.getString(R.string.guiji_start).length() + 1, whichTime.length());
            Calendar calendar = Calendar.getInstance();
            String[] res = start.split(" ");
            String datePart = res[0];
            String timePart = res[1];

            String[] dateParts = datePart.split("-");

            String[] timeParts = timePart.split(":");

            LogUtil.log("vivi", "\tString[0]---- " + timeParts[0]);
            LogUtil.log("vivi", "\tString[1]---- " + timeParts[1]);

            // Parsing through Double accepts zero-padded fields, so "08:30" gives hour 8 and
            // minute 30. The month is lowered by one because Calendar months start at 0. This
            // five-field set() leaves seconds and milliseconds at the values
            // Calendar.getInstance() took from the current moment.
            calendar.set((int) Double.parseDouble(dateParts[0]), (int) Double.parseDouble(dateParts[1]) - 1, (int) Double.parseDouble(dateParts[2]),
                    (int) Double.parseDouble(timeParts[0]), (int) Double.parseDouble(timeParts[1]));
            long timeInMillisSta = calendar.getTimeInMillis();
            LogUtil.log("viviv", "mil----" + timeInMillisSta);
            Date date = new Date(timeInMillisSta);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            LogUtil.log("vivi", "timeInMillisSta!!!!!!!" + format.format(date));
            time[0] = timeInMillisSta;
        }
        whichTime = timeRange.get(1);
        // The end row is parsed the same way, into its own Calendar.
        if (!whichTime.equals(context.getString(R.string.guiji_end))) {
            String end = whichTime.substring(context.getString(R.string.guiji_end).length() + 1, whichTime.length());
            String[] res = end.split(" ");
            String datePart = res[0];
            String timePart = res[1];

            String[] dateParts = datePart.split("-");

            String[] timeParts = timePart.split(":");

            Calendar endCal = Calendar.getInstance();
            endCal.set((int) Double.parseDouble(dateParts[0]), (int) Double.parseDouble(dateParts[1]) - 1, (int) Double.parseDouble(dateParts[2]),
                    (int) Double.parseDouble(timeParts[0]), (int) Double.parseDouble(timeParts[1]));
            long nowD = endCal.getTimeInMillis();
            Date date = new Date(endCal.getTimeInMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            LogUtil.log("vivi", "end!!!!!!!" + format.format(date));
            time[1] = nowD;
        }
        return time;
    }

    /**
     * Opens a picker preset to the current local date and time. type 0 edits the start row and
     * then chains into the end picker; type 1 edits only the end row. timeRange and historyAdapter
     * must already exist, so this is reached only from the range dialog.
     */
    public void showTimePicker(int type) {
        View timeView = LayoutInflater.from(context).inflate(com.calrolix.timepicker.R.layout.timepicker, null);
        DisplayHelper.init(context);
        timePicker = new TimePicker(timeView, true);
        timePicker.screenHeight = DisplayHelper.getScreenHeight();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePicker.setDateTime(year, month, day, hour, minute);
        // The dialog title tells the user which bound is being set.
        String string = context.getResources().getString(R.string.startTime_empty);
        if (type == 1) {
            string = context.getResources().getString(R.string.endTime_empty);
        }
        new AlertDialog.Builder(context, R.style.mydialogstyle_duan_oil)
                .setTitle(string)
                .setView(timeView)
                .setPositiveButton(context.getResources().getString(R.string.home_queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String start = context.getResources().getString(R.string.guiji_start);
                        if (type == 0) {
                            // The new start entry is inserted at index 0, pushing the old start to
                            // index 1. That old entry is then removed by value, which keeps the
                            // list at two rows with the end row back at index 1.
                            timeRange.add(0, start + ":" + timePicker.getTime());
                            timeRange.remove(timeRange.get(1));
                            // Picking a start always leads straight into picking the end.
                            showTimePicker(1);
                        } else {
                            String end = context.getResources().getString(R.string.guiji_end);
                            // Same insert-then-remove step for the end row: the old end is pushed
                            // to index 2 and dropped.
                            timeRange.add(1, end + ":" + timePicker.getTime());
                            timeRange.remove(timeRange.get(2));
                        }
                        // The adapter is backed by timeRange, so this redraws both rows with the
                        // edited text.
                        historyAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Requests the stored car's history between start and end and splits the returned points for
     * the map. If no car info is stored, no request is sent and the view gets no callback at all.
     */
    public void queryTrack(long start, long end, boolean cross) {
        final CarInfo info = CarInfoStore.getCarInfo(context);
        if (info != null) {
            String simId = info.getSim_id();
            String name = info.getUser_name();
            OneHistoryTravelRequest.fetchOneHistoryTravel(context, simId, name, start, end, "GOOGLE", true, cross, new RequestCallback.ListCallback() {
                @Override
                public void onFailure(NetworkReasonEnums reason, String errorMsg) {
                    // On failure the server's message is shown and the view is told to leave its
                    // loading state.
                    showToast(context, errorMsg);
                    mapView.onTrackLoadFailed();
                }

                @Override
                public void onSuccess(List list) {
                    List<CarInfo> datas = new ArrayList<>();
                    TreeMap<String, CarInfo> stopHashMap = new TreeMap<>();
                    TreeMap<String, CarInfo> lbsTreeMap = new TreeMap<>();
                    TreeMap<String, CarInfo> gpsMap = new TreeMap<>();
                    TreeMap<String, CarInfo> wifiMap = new TreeMap<>();
                    List<CarInfo> stopList = new ArrayList<>();
                    List<CarInfo> lbsList = new ArrayList<>();
                    List<CarInfo> wifiList = new ArrayList<>();
                    long temTime = 0;
                    DateFormatter instance = DateFormatter.getInstance();
                    int serial = 0;
                    // Items with signal type "0" are GPS fixes and form the drawn track; every
                    // other item becomes a numbered LBS or WiFi marker.
                    for (CarInfo item : (List<CarInfo>) list) {
                        if (item.getSetSignalType().equals("0")) {
                            // The sim id field is overwritten with the point's timestamp so it can
                            // serve as a map key. Two points with the same timestamp share a key,
                            // and the later one replaces the earlier in that map.
                            item.setSim_id(item.getDatetime() + "");
                            datas.add(item);
                            gpsMap.put("gps_" + item.getSim_id(), item);
                            long datetime = item.getDatetime();
                            // Integer minutes between this GPS fix and the previous one. For
                            // example, a 450000 ms gap gives 7 and creates a stay point, while 4
                            // minutes 59 seconds gives 4 and does not. temTime is 0 for the first
                            // fix, so no stay point is made there.
                            long s = (datetime - temTime) / 1000 / 60;
                            // a gap of five minutes or more between GPS points marks a stay point
                            if (temTime != 0 && s >= 5) {
                                // The stay marker is a deep copy, so changing its label and flags
                                // leaves the GPS point in datas untouched. It is keyed by the
                                // previous fix's time, where the stay began.
                                CarInfo carInfo = (CarInfo) item.deepCopy(item);
                                carInfo.setMyLoc(true);
                                carInfo.setEnable(true);
                                carInfo.setExpire(false);
                                carInfo.setHangxiang(0);
                                carInfo.setUser_name(String.format(context.getString(R.string.str_stay_point), instance.formatDuration(context, datetime - temTime)) + "\n" +
                                        String.format(context.getString(R.string.str_stay_start), instance.formatDate(temTime, "yyyy-MM-dd HH:mm:ss")) + "\n" +
                                        String.format(context.getString(R.string.str_stay_end), instance.formatDate(datetime, "yyyy-MM-dd HH:mm:ss")));
                                carInfo.setSim_id(temTime + "");
                                stopHashMap.put("stop_" + carInfo.getSim_id(), carInfo);
                                stopList.add(carInfo);
                            }
                            // temTime advances only on GPS items, so gaps are measured between
                            // consecutive GPS fixes and skip any LBS or WiFi items between them.
                            temTime = datetime;
                        } else {
                            // One counter numbers LBS and WiFi items together, starting at 1 in
                            // arrival order.
                            item.setUser_name(context.getString(R.string.str_serial_number) + ++serial);
                            item.setMyLoc(false);
                            item.setEnable(true);
                            item.setExpire(false);
                            item.setMotionState("0");
                            item.setSim_id(item.getDatetime() + "");
                            // Type "16" is filed as LBS; any other type that is not "0" is filed
                            // as WiFi.
                            if (item.getSetSignalType().equals("16")) {
                                item.setMotionDescription("LBS");
                                lbsTreeMap.put("lbs_" + item.getSim_id(), item);
                                lbsList.add(item);
                            } else {
                                item.setMotionDescription("WIFI");
                                wifiMap.put("wifi_" + item.getSim_id(), item);
                                wifiList.add(item);
                            }
                        }
                    }
                    // Only GPS fixes form the drawn track. The TreeMaps order their keys as
                    // strings, while the lists keep the order the server returned.
                    mapView.showTrack(datas);
                    mapView.setPointMaps(stopHashMap, lbsTreeMap, gpsMap, wifiMap);
                    mapView.setPointLists(stopList, lbsList, wifiList);
                }
            });
        }
    }

    /**
     * Returns false and shows a hint without querying when the window is rejected. Otherwise it
     * starts queryTrack with cross set to true and returns true.
     */
    public boolean checkRange(long startTime, long endTime) {
        // ranges that end before they start or last longer than three days are rejected
        if (endTime < startTime || endTime - startTime > (259200000L)) {
            showToast(context, context.getString(R.string.str_history_choose_time_tip));
            return false;
        } else {
            queryTrack(startTime, endTime, true);
        }
        return true;
    }

    /**
     * Returns a window from exactly one hour before now up to now.
     */
    public long[] lastHourRange() {
        long[] time = new long[2];
        //将一小时的时间戳
        long currentTimeMillis = System.currentTimeMillis();
        long mil1h = currentTimeMillis - 60 * 60 * 1000;
        //将毫秒时间戳转换成时间
        Date beforeTwoHour = new Date(mil1h);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LogUtil.log("vivi", "获取一小时的日期---" + sdf2.format(beforeTwoHour));

        time[0] = mil1h;
        time[1] = currentTimeMillis;

        return time;
    }

    /**
     * Returns a window from local midnight today up to now. The six-field set() zeroes hours,
     * minutes and seconds but keeps the current millisecond value.
     */
    public long[] todayRange() {
        //获取今天的开始时间戳
        long currentTimeMillis = System.currentTimeMillis();

        Calendar calToday = Calendar.getInstance();
        calToday.set(calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH), calToday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long getDayTime = calToday.getTimeInMillis();
        //将毫秒时间戳转换成时间
        Date nowTime = new Date(getDayTime);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LogUtil.log("vivi", "getDayTime---" + sdf2.format(nowTime));

        long[] time = new long[2];
        time[0] = getDayTime;
        time[1] = currentTimeMillis;

        return time;
    }

    /**
     * Steps back from now by the current hour plus 24 hours and by the current minutes, which
     * lands on yesterday's midnight plus the current seconds. For example, at 14:35:20 it
     * subtracts 38 h 35 min and gives yesterday 00:00:20. The end is exactly 24 hours later.
     */
    public long[] yesterdayRange() {
        //获取当前系统时间
        long currentTimeMillis = System.currentTimeMillis();
        //获取当前时刻的Calendar类型
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        LogUtil.log("vivi", "h--" + h);
        LogUtil.log("vivi", "min--" + min);
        // Evaluated in int before widening; the largest value, 47 hours in ms (169200000), still
        // fits.
        long mil1 = (h + 24) * 60 * 60 * 1000;
        long mil2 = min * 60 * 1000;
        long beforeSixDay = currentTimeMillis - mil1 - mil2;
        //将毫秒时间戳转换成时间
        Date date = new Date(beforeSixDay);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LogUtil.log("vivi", "获取昨天的开始时间---" + sdf.format(date));

        long[] timeR = new long[2];
        timeR[0] = beforeSixDay;
        timeR[1] = beforeSixDay + 24 * 60 * 60 * 1000;

        //将毫秒时间戳转换成时间
        Date time = new Date(timeR[1]);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LogUtil.log("vivi", "获取昨天的结束时间---" + sdf.format(time));

        return timeR;
    }

    /**
     * Works like yesterdayRange but steps back 48 extra hours, so the window starts at the start
     * of the day before yesterday and is 24 hours long.
     */
    public long[] dayBeforeYesterdayRange() {
        //获取当前系统时间
        long currentTimeMillis = System.currentTimeMillis();
        //获取当前时刻的Calendar类型
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        LogUtil.log("vivi", "h--" + h);
        LogUtil.log("vivi", "min--" + min);
        // The largest value, 71 hours in ms (255600000), still fits in an int before widening.
        long mil1 = (h + 48) * 60 * 60 * 1000;
        long mil2 = min * 60 * 1000;
        long beforeTwo = currentTimeMillis - mil1 - mil2;
        //将毫秒时间戳转换成时间
        Date date = new Date(beforeTwo);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LogUtil.log("vivi", "获取前一天的时间---" + sdf.format(date));

        long[] timeR = new long[2];
        timeR[0] = beforeTwo;
        timeR[1] = beforeTwo + 24 * 60 * 60 * 1000;

        //将毫秒时间戳转换成时间
        Date time = new Date(timeR[1]);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LogUtil.log("vivi", "获取前一天的结束时间---" + sdf.format(time));

        return timeR;
    }

    /**
     * Builds a new custom-range dialog on each call and resets timeRange to the two bare labels,
     * so earlier picks are discarded. Its list shares quickItemListener with the quick dialog, and
     * both buttons share buttonListener.
     */
    public void showRangeDialog() {
        rangeDialog = new Dialog(context, R.style.mydialogstyle_history);
        View view = LayoutInflater.from(context).inflate(R.layout.dilaog_select_time_history_base_act, null);
        rangeList = (ListView) view.findViewById(R.id.listView_select_time_histoty);
        timeRange = new ArrayList<>();
        timeRange.add(context.getResources().getString(R.string.guiji_start));
        timeRange.add(context.getResources().getString(R.string.guiji_end));
        historyAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, timeRange);
        rangeList.setAdapter(historyAdapter);
        rangeList.setOnItemClickListener(quickItemListener);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel_dialog_google_js);
        confirmView = (TextView) view.findViewById(R.id.tv_pos_dialog);
        // The confirm button is forced visible here because the same layout is used by the quick
        // dialog, which wires only cancel.
        confirmView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(buttonListener);
        confirmView.setOnClickListener(buttonListener);
        rangeDialog.setContentView(view);
        rangeDialog.setCancelable(true);
        rangeDialog.show();
    }

    /**
     * Shows the preset list only if no quick dialog is currently open, so repeated taps cannot
     * stack dialogs.
     */
    public void showQuickDialog() {
        if (quickTimeDialog == null) {
            quickTimeDialog = new Dialog(context, R.style.mydialogstyle_history);
            View view = LayoutInflater.from(context).inflate(R.layout.dilaog_select_time_history_base_act, null);
            quickTimeList = (ListView) view.findViewById(R.id.listView_select_time_histoty);
            // The order of these rows must match the position checks in quickItemListener:
            // positions 0 to 3 map to dayBeforeYesterdayRange, yesterdayRange, todayRange and
            // lastHourRange, and position 4 opens the custom dialog.
            List<String> timeList = new ArrayList<>();
            timeList.add(context.getResources().getString(R.string.guiji_qiantian));
            timeList.add(context.getResources().getString(R.string.guiji_zuotian));
            timeList.add(context.getResources().getString(R.string.guiji_jintian));
            timeList.add(context.getResources().getString(R.string.guiji_yixiaoshiqian));
            timeList.add(context.getResources().getString(R.string.guiji_zidingyi));
            TimeSelectAdapter historyAdapter = new TimeSelectAdapter(context, timeList);
            quickTimeList.setAdapter(historyAdapter);
            quickTimeList.setOnItemClickListener(quickItemListener);
            view.findViewById(R.id.tv_cancel_dialog_google_js).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickTimeDialog.dismiss();
                }
            });
            quickTimeDialog.setContentView(view);
            quickTimeDialog.setCancelable(true);
            quickTimeDialog.show();
            // Resetting the field on dismiss covers the cancel button, back-press and the
            // dismissals in quickItemListener alike.
            quickTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    quickTimeDialog = null;
                }
            });
        }
    }

    /**
     * Shared by both dialog lists and told apart by comparing parent with the list fields. Each
     * preset window is at most 24 hours, so checkRange accepts it and queries.
     */
    private AdapterView.OnItemClickListener quickItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == quickTimeList) {
                if (position == 0) {
                    long[] longs = dayBeforeYesterdayRange();
                    checkRange(longs[0], longs[1]);
                    quickTimeDialog.dismiss();
                } else if (position == 1) {
                    long[] longs = yesterdayRange();
                    checkRange(longs[0], longs[1]);
                    quickTimeDialog.dismiss();
                } else if (position == 2) {
                    long[] longs = todayRange();
                    checkRange(longs[0], longs[1]);
                    quickTimeDialog.dismiss();
                } else if (position == 3) {
                    long[] longs = lastHourRange();
                    checkRange(longs[0], longs[1]);
                    quickTimeDialog.dismiss();
                } else if (position == 4) {
                    // The quick dialog is closed before the custom dialog opens, so only one
                    // selection dialog shows at a time.
                    quickTimeDialog.dismiss();
                    showRangeDialog();
                }
            } else if (parent == rangeList) {
                // Tapping the start row runs the full start-then-end picker chain, while tapping
                // the end row edits only the end.
                if (position == 0) {
                    showTimePicker(0);
                } else if (position == 1) {
                    showTimePicker(1);
                }
            }
        }
    };
    /**
     * Handles both range-dialog buttons by view id.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel_dialog_google_js) {
                rangeDialog.dismiss();
            } else if (id == R.id.tv_pos_dialog) {
                // A zero slot means that row still holds its bare label, so the user is asked to
                // fill it and the dialog stays open.
                long[] longs = parseTimeRange();
                if (longs[0] == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.startTime_empty), Toast.LENGTH_LONG).show();
                } else if (longs[1] == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.endTime_empty), Toast.LENGTH_LONG).show();
                } else {
                    checkRange(longs[0], longs[1]);
                    // The dialog closes after checkRange even when the window was rejected; the
                    // hint toast still shows.
                    rangeDialog.dismiss();
                }
            }
        }
    };

}
