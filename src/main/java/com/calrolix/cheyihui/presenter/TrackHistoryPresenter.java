/*
 * Lets the user pick a time range, queries the car's track for it and splits the returned points
 * into the marker groups the map view shows. A preset dialog runs dayBeforeYesterday, yesterday,
 * today or lastHour, or opens a custom dialog whose two rows open time pickers that write into
 * timeLabels; its confirm button parses those labels back into milliseconds. Every range goes
 * through checkAndQuery, which refuses spans over three days and otherwise calls queryTrack.
 * queryTrack turns the response into GPS markers, derived stay points and numbered LBS and WIFI
 * points, then hands maps and lists to the view.
 */
package com.calrolix.cheyihui.presenter;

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

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.cheyihui.view.MapView2;
import com.calrolix.cheyihui.view.adapter.TimeHistoryAdapter;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.timepicker.TimePicker;
import com.calrolix.timepicker.util.DateFormatter;
import com.calrolix.timepicker.util.PickerConfig;
import com.example.ZhongxingLib.api.OneHistoryTravelRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class TrackHistoryPresenter extends BasePresenter {
    /**
     * Non-null while the preset dialog exists; its dismiss listener clears it so the next
     * showRangeDialog builds a fresh one.
     */
    Dialog rangeDialog;
    /**
     * Compared by identity in itemClickListener to tell preset-list clicks from custom-list
     * clicks.
     */
    ListView rangeList;


    private final MapView2 view;
    private final Context context;

    private Dialog historyDialog;
    private TimePicker timePicker;
    /**
     * Also compared by identity in itemClickListener; it is replaced with a new list each time
     * showHistoryDialog runs.
     */
    private ListView historyList;
    private TextView confirmButton;
    private TextView cancelButton;

    public TrackHistoryPresenter(Context context, MapView2 view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Holds two labels, start at index 0 and end at index 1, created by showHistoryDialog and
     * rewritten by the time pickers; parseTimeRange reads the times back out of the text, so the
     * label format is part of how this class works.
     */
    private List<String> timeLabels;
    /**
     * Backs historyList with timeLabels; notifyDataSetChanged must follow each label change so the
     * rows redraw.
     */
    private ArrayAdapter<String> adapter;

    /**
     * Renders epoch milliseconds as local time in yyyy-MM-dd HH:mm:ss form; used for the start and
     * end lines of a stay-point description.
     */
    private String formatTime(long msl) {
        Date date = new Date(msl);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = sdf.format(date);
        return startTime;
    }

    /**
     * Returns {start, end} in epoch milliseconds read from the two labels, leaving 0 in any slot
     * whose label is five characters or shorter; the confirm handler treats 0 as a time not yet
     * chosen.
     */
    private long[] parseTimeRange() {
        long[] time = new long[2];

        String startLabel = timeLabels.get(0);
        String str = "";
        long timeInMillis = 0;
        if (startLabel.length() > 5) {
            // Drops the first five characters; the rest is read as a date and a time separated by
            // a space, and text without that space makes split[1] throw
            // ArrayIndexOutOfBoundsException.
            str = startLabel.substring(5, startLabel.length());
            Calendar calendar = Calendar.getInstance();


            String[] split = str.split(" ");
            String datePart = split[0];
            String timePart = split[1];
            String[] dateParts = datePart.split("-");
            String[] timeParts = timePart.split(":");

            LogUtil.print("vivi","\tString[0]---- "+timeParts[0]);
            LogUtil.print("vivi","\tString[1]---- "+timeParts[1]);

            // Calendar months are zero-based, so a label month of 3 is passed as 2; second and
            // millisecond are not set here and keep the values taken from the clock when
            // getInstance ran.
            calendar.set(Integer.valueOf(dateParts[0]),
                    Integer.valueOf(dateParts[1])-1,Integer.valueOf(dateParts[2]),
                    Integer.valueOf(timeParts[0]),
                    Integer.valueOf(timeParts[1]));

            timeInMillis = calendar.getTimeInMillis();
            LogUtil.print("viviv", "mil----" + timeInMillis);

            Date date1= new Date(timeInMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String s = sdf.format(date1);
            LogUtil.print("vivi", "timeInMillisSta!!!!!!!" + s);

            time[0] = timeInMillis;

        }

        // The end label is parsed the same way into its own Calendar and stored in slot 1.
        String endLabel = timeLabels.get(1);
        String endTime = "";
        if (endLabel.length() > 5) {
            String enddate = endLabel.substring(5, endLabel.length());

            String[] endSplit = enddate.split(" ");
            String datePart = endSplit[0];
            String timePart = endSplit[1];
            String[] dateParts = datePart.split("-");
            String[] timeParts = timePart.split(":");
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Integer.valueOf(dateParts[0]),
                    Integer.valueOf(dateParts[1])-1,Integer.valueOf(dateParts[2]),
                    Integer.valueOf(timeParts[0]),
                    Integer.valueOf(timeParts[1]));
            long timeInMillisEnd = calendar1.getTimeInMillis();
            time[1] = timeInMillisEnd;

            Date date = new Date(calendar1.getTimeInMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            endTime = sdf.format(date);
            LogUtil.print("vivi", "end!!!!!!!" + endTime);
        }
        return time;
    }

    /**
     * Type 0 edits the start label and then chains to type 1, which edits the end label;
     * timeLabels and adapter must already exist, so showHistoryDialog has to run first.
     */
    public void showTimePicker(final int type) {


        final View dateTimePickerView = LayoutInflater.from(context).inflate(R.layout.timepicker, null);

        PickerConfig.init(context);
        timePicker = new TimePicker(dateTimePickerView, true);
        timePicker.screenHeight = PickerConfig.getValue();

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // The picker starts at the current local time; Calendar.MONTH is zero-based and is passed
        // on as read.
        timePicker.setTime(year, month, day, hour, minute);
        String title = context.getResources().getString(R.string.startTime_empty);
        if (type == 1) {
            title = context.getResources().getString(R.string.endTime_empty);
        }
        new AlertDialog.Builder(context, R.style.mydialogstyle_duan_oil)
                .setTitle(title)
                .setView(dateTimePickerView)
                .setPositiveButton(context.getResources().getString(R.string.home_queding), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String start = context.getResources().
                                getString(R.string.guiji_start);
                        if (type == 0) {
                            // Inserting the new start at index 0 pushes the old start to index 1,
                            // which the next line removes, keeping two entries with the start
                            // first.
                            timeLabels.add(0, start + ":" + timePicker.getTime());
                            // remove(Object) drops the first equal entry; if the new label equals
                            // the old one it removes index 0 instead, which leaves the same text
                            // either way.
                            timeLabels.remove(timeLabels.get(1));
                            // Confirming a start opens the end picker straight away.
                            showTimePicker(1);
                        } else {
                            String end = context.getResources().
                                    getString(R.string.guiji_end);
                            // Same pattern for the end: the new label goes to index 1, the old end
                            // shifts to index 2 and is removed.
                            timeLabels.add(1, end + ":" + timePicker.getTime());
                            timeLabels.remove(timeLabels.get(2));
                        }
                        // Redraws the rows from the updated labels; the negative button leaves the
                        // labels untouched.
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Fetches track points between two epoch-millisecond times for the stored car; with no stored
     * car it returns without a request or any change to the view. needReset and view.isReady() are
     * passed to the request unchanged.
     */
    public void queryTrack(long startTime, long endTime, boolean needReset) {
        CarInfo carInfo = CarInfoUtils.getCarInfo(context);
        if (carInfo == null) return;

        String sim_id = carInfo.getSim_id();
        String user_name = carInfo.getUser_name();
        AppPreferences.getLocationInfo(context);
        String mapType = MapSettings.currentMapType;
        OneHistoryTravelRequest.fetchOneHistoryTravel
                (context, sim_id, user_name, startTime, endTime, mapType, view.isReady(),
                        needReset,
                        new NetCallback.Listener() {
                            @Override
                            public void onFailure(NetworkReasonEnums state, String errorString) {
                                showToast(context, errorString);
                                // On failure the markers are cleared as well as the toast being
                                // shown.
                                view.clearMarkers();
                            }

                            @Override
                            public void onSuccess(List list) {
                                // Only GPS points go into markers; the four TreeMaps are keyed by
                                // a time string, and the three lists keep response order.
                                List<MarkerDataEntity> markers = new ArrayList<>();

                                // TreeMap orders String keys lexically; for millisecond times with
                                // the same number of digits this matches time order.
                                TreeMap<String, MarkerDataEntity> stayPoints = new TreeMap<>();
                                TreeMap<String, MarkerDataEntity> lbsPoints = new TreeMap<>();
                                TreeMap<String, MarkerDataEntity> gpsPoints = new TreeMap<>();
                                TreeMap<String, MarkerDataEntity> wifiPoints = new TreeMap<>();

                                List<MarkerDataEntity> stay = new ArrayList<>();
                                List<MarkerDataEntity> lbs = new ArrayList<>();
                                List<MarkerDataEntity> wifi = new ArrayList<>();

                                // Counts LBS and WIFI points together in response order, so the
                                // two kinds share one sequence 1, 2, 3 and so on.
                                int number = 0;

                                // Time of the previous GPS point; 0 means none has been seen yet,
                                // so the first GPS point can never close a stay.
                                long preTime = 0;

                                DateFormatter.getInstance();

                                for (Object obj : list) {
                                    CarInfo carInfo2 = (CarInfo) obj;
                                    MarkerDataEntity markerDataEntity = CarInfoConverter.toMarkerData
                                            (carInfo2);

                                    // Signal type "0" is handled as GPS, "16" as LBS, and every
                                    // other value as WIFI.
                                    if (markerDataEntity.getSetSignalType().equals("0")) {
                                        markers.add(markerDataEntity);

                                        // keyed by its time, as the LBS and WIFI points below
                                        markerDataEntity.setSim_id("" + markerDataEntity.getDatetime());
                                        // Two GPS points with the same time share a key, so the
                                        // later one replaces the earlier in gpsPoints while both
                                        // stay in markers.
                                        gpsPoints.put(markerDataEntity.getSim_id(), markerDataEntity);

                                        long time = markerDataEntity.getDatetime();
                                        // Whole minutes between this and the previous GPS point,
                                        // truncated: a gap of 299,999 ms gives 4 and no stay,
                                        // while 300,000 ms gives 5 and a stay.
                                        long minute = (time - preTime) / 1000 / 60;
                                        // A gap of five minutes or more between GPS points marks a stay point
                                        if (preTime != 0 && minute >= 5) {
                                            // A separate marker built from the same record, so the
                                            // changes below leave the GPS point in markers and
                                            // gpsPoints as it is.
                                            MarkerDataEntity stayPoint = CarInfoConverter.toMarkerData
                                                    (carInfo2);
                                            stayPoint.setMyLoc(true);
                                            stayPoint.setEnable(true);
                                            stayPoint.setExpire(false);
                                            stayPoint.setHangxiang(0);

                                            // The stay text joins the formatted duration of the
                                            // gap with start and end lines from formatTime and is
                                            // stored in the user_name field.
                                            String stayInfo = String.format(context.getString(R
                                                            .string.str_stay_point),
                                                    DateFormatter.getInstance().formatDuration
                                                            (context, (time - preTime)));

                                            String stayinfo = stayInfo + "\n" + String.format
                                                    (context.getString(R.string.str_stay_start),
                                                            formatTime(preTime))
                                                    + "\n" + String.format(context.getString(R
                                                    .string.str_stay_end), formatTime(time));

                                            stayPoint.setUser_name(stayinfo);

                                            // A stay point is keyed by the earlier GPS point's
                                            // time, when the stay began, while the GPS point
                                            // itself is keyed by its own time.
                                            stayPoint.setSim_id("" + preTime);

                                            stayPoints.put(stayPoint.getSim_id(), stayPoint);
                                            stay.add(stayPoint);
                                        }

                                        // Updated only for GPS points, so LBS and WIFI points in
                                        // between do not split or shorten a stay.
                                        preTime = time;

                                    } else {
                                        number++;
                                        // The label is the serial-number string with the running
                                        // count appended, so the third non-GPS point ends in 3.
                                        markerDataEntity.setUser_name(context.getString(R.string.str_serial_number)
                                                + number);// 序列
                                        markerDataEntity.setMyLoc(false);
                                        markerDataEntity.setEnable(true);
                                        markerDataEntity.setExpire(false);
                                        markerDataEntity.setMotionState("0");
                                        // Non-GPS points are keyed by their own time, as GPS
                                        // points are.
                                        markerDataEntity.setSim_id("" + markerDataEntity
                                                .getDatetime());

                                        if (markerDataEntity.getSetSignalType().equals("16")) {
                                            markerDataEntity.setMotionDescription("LBS");
                                            lbsPoints.put(markerDataEntity.getSim_id(),
                                                    markerDataEntity);
                                            lbs.add(markerDataEntity);
                                        } else {
                                            markerDataEntity.setMotionDescription("WIFI");
                                            wifiPoints.put(markerDataEntity.getSim_id(),
                                                    markerDataEntity);
                                            wifi.add(markerDataEntity);
                                        }
                                    }
                                }

                                // The view receives markers, then the keyed maps, then the lists;
                                // an empty response still makes all three calls with empty
                                // collections.
                                view.showMarkers(markers);
                                view.showMaps(stayPoints, lbsPoints, gpsPoints, wifiPoints);
                                view.showLists(stay, lbs, wifi);
                            }
                        });
    }

    /**
     * Spans longer than three days, 3 * 86,400,000 = 259,200,000 ms, get a toast and false; a span
     * of exactly that length passes. Accepted ranges are queried with needReset true and return
     * true, which the confirm button uses to decide whether to close its dialog.
     */
    public boolean checkAndQuery(long startTime, long endTime) {
        boolean exceed = (endTime - startTime) > (3 * 24 * 60 * 60) * 1000l;
        if (exceed) {
            showToast(context, context.getString(R.string.str_history_choose_time_tip));
            return false;
        }
        queryTrack(startTime, endTime, true);
        return true;
    }

    /**
     * Returns {now - 3,600,000, now}, the last hour in epoch milliseconds.
     */
    public long[] lastHour() {
        long[] timeArr = new long[2];
        long time1 = System.currentTimeMillis();
        timeArr[0] = time1 - 60 * 60 * 1000;
        timeArr[1] = time1;
        Date date = new Date(timeArr[0]);
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        LogUtil.print("vivi", "获取一小时的日期---" + format);
        return timeArr;
    }

    /**
     * Start is local midnight of the current day and end is now, so at 09:15 the span is about
     * nine hours and a quarter.
     */
    public long[] today() {
        long[] timeArr = new long[2];
        long time = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();//获取当前日期
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The six-argument set zeroes hour, minute and second but leaves the millisecond field at
        // its current value.
        cal.set(year, month, day, 0, 0, 0);
        long time2 = cal.getTimeInMillis();

        Date date = new Date(time2);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String format = sdf.format(date);
        LogUtil.print("vivi", "getDayTime---" + format);

        timeArr[0] = time2;
        timeArr[1] = time;
        return timeArr;
    }

    /**
     * Steps back from now by the current hour plus 24 hours and the current minute, so at 14:30 it
     * subtracts 38 h 30 min and lands near midnight at the start of yesterday; seconds are not
     * removed.
     */
    public long[] yesterday() {

        long times = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        LogUtil.print("vivi", "h--" + hour);
        LogUtil.print("vivi", "min--" + minute);
        // All factors are int; the largest hour term, (23 + 24) * 3,600,000 = 169,200,000, fits in
        // an int before it is subtracted from the long.
        long time = times - (hour + 24) * 60 * 60 * 1000 - minute * 60 * 1000;

        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = simpleDateFormat.format(date);
        LogUtil.print("vivi", "获取昨天的开始时间---" + dateString);

        // The end is exactly 86,400,000 ms after the start, near today's midnight.
        long time2 = time + 24 * 60 * 60 * 1000;
        long times2[] = {time, time2};

        Date date2 = new Date(times2[1]);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString2 = simpleDateFormat.format(date2);
        LogUtil.print("vivi", "获取昨天的结束时间---" + dateString2);
        return times2;
    }

    /**
     * Works like yesterday with 48 hours instead of 24: at 14:30 it subtracts 62 h 30 min, and the
     * range spans one day from there.
     */
    public long[] dayBeforeYesterday() {
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        LogUtil.print("vivi", "h--" + hour);
        LogUtil.print("vivi", "min--" + minute);
        // The largest hour term, (23 + 48) * 3,600,000 = 255,600,000, still fits in an int.
        time = time - (hour + 48) * 60 * 60 * 1000 - minute * 60 * 1000;

        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = simpleDateFormat.format(date);
        LogUtil.print("vivi", "获取前一天的时间---" + dateString);

        long time2 = time + 24 * 60 * 60 * 1000;
        long[] times2 = {time, time2};
        Date date2 = new Date(times2[1]);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString2 = simpleDateFormat.format(date2);
        LogUtil.print("vivi", "获取前一天的结束时间---" + dateString2);
        return times2;
    }


    /**
     * Shows the dialog for picking a custom start and end time.
     */
    public void showHistoryDialog() {
        // Builds a new dialog on every call and resets the two labels to the plain start and end
        // texts, so each custom pick begins from scratch.
        historyDialog = new Dialog(context, R.style.mydialogstyle_history);
        View view = LayoutInflater.from(context).inflate(R.layout.dilaog_select_time_history_act, null);
        historyList = (ListView) view.findViewById(R.id.listView_select_time_histoty);
        timeLabels = new ArrayList<>();
        timeLabels.add(context.getResources().getString(R.string.guiji_start));
        timeLabels.add(context.getResources().getString(R.string.guiji_end));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, timeLabels);
        historyList.setAdapter(adapter);
        // Shares itemClickListener with the preset list; the listener tells them apart by
        // comparing parent with historyList.
        historyList.setOnItemClickListener(itemClickListener);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel_dialog);
        confirmButton = (TextView) view.findViewById(R.id.tv_pos_dialog);
        confirmButton.setVisibility(View.VISIBLE);
        // Both buttons go to clickListener, which tells them apart by view id.
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        historyDialog.setContentView(view);
        historyDialog.setCancelable(true);
        historyDialog.show();
    }

    /**
     * Shows the dialog for picking a preset time range.
     */
    public void showRangeDialog() {
        // Builds and shows a dialog only when none exists, so repeated calls while one is open do
        // nothing.
        if (rangeDialog == null) {
            rangeDialog = new Dialog(context, R.style.mydialogstyle_history);
            View view1 = LayoutInflater.from(context).
                    inflate(R.layout.dilaog_select_time_history_act, null);
            rangeList = (ListView) view1.findViewById(R.id.listView_select_time_histoty);
            List<String> date = new ArrayList<>();
            date.add(context.getResources().getString(R.string.guiji_qiantian));
            date.add(context.getResources().getString(R.string.guiji_zuotian));
            date.add(context.getResources().getString(R.string.guiji_jintian));
            date.add(context.getResources().getString(R.string.guiji_yixiaoshiqian));
            date.add(context.getResources().getString(R.string.guiji_zidingyi));
            // Row order fixes the positions handled in itemClickListener: 0 runs
            // dayBeforeYesterday, 1 yesterday, 2 today, 3 lastHour, and 4 opens the custom dialog.
            TimeHistoryAdapter adapter = new TimeHistoryAdapter(context, date);
            rangeList.setAdapter(adapter);
            rangeList.setOnItemClickListener(itemClickListener);
            view1.findViewById(R.id.tv_cancel_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rangeDialog.dismiss();
                }
            });
            rangeDialog.setContentView(view1);
            rangeDialog.setCancelable(true);
            rangeDialog.show();
            // Clearing the field on any dismiss, by the cancel button, an outside touch or
            // itemClickListener, lets the next call build a new dialog.
            rangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    rangeDialog = null;
                }
            });
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (parent == rangeList) {
                if (pos == 0) {
                    long[]times = dayBeforeYesterday();
                    checkAndQuery(times[0], times[1]);
                    // Each preset closes the dialog whether or not checkAndQuery accepts it; none
                    // of the preset spans exceeds one day, so all of them pass.
                    rangeDialog.dismiss();
                } else if (pos == 1) {
                    long[]times = yesterday();
                    checkAndQuery(times[0], times[1]);
                    rangeDialog.dismiss();
                } else if (pos == 2) {
                    long[]times = today();
                    checkAndQuery(times[0], times[1]);
                    rangeDialog.dismiss();
                } else if (pos == 3) {
                    long[]times = lastHour();
                    checkAndQuery(times[0], times[1]);
                    rangeDialog.dismiss();
                } else if (pos == 4) {
                    // The preset dialog is dismissed before the custom one opens, and its dismiss
                    // listener clears rangeDialog.
                    rangeDialog.dismiss();
                    showHistoryDialog();
                }
            } else if (parent == historyList) {
                if (pos == 0) {
                    showTimePicker(0);
                } else if (pos == 1) {
                    showTimePicker(1);
                }
            }
        }
    };
    /**
     * Cancel closes the custom dialog; confirm parses both labels, reports the first unset time
     * with a long toast, and closes the dialog only when checkAndQuery accepts the range, so a
     * span over three days leaves it open for another pick.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel_dialog) {
                historyDialog.dismiss();
            } else if (v.getId()==R.id.tv_pos_dialog){
                long[]timeRange=parseTimeRange();
                if(timeRange[0]==0) {
                    Toast.makeText(context, context.getResources().
                            getString(R.string.startTime_empty),
                            Toast.LENGTH_LONG).show();
                }else if (timeRange[1]==0){
                    Toast.makeText(context, context.getResources().
                            getString(R.string.endTime_empty),
                            Toast.LENGTH_LONG).show();
                }else {
                    if (checkAndQuery(timeRange[0], timeRange[1]) ) {
                        historyDialog.dismiss();
                    }
                }
            }
        }
    };
}
