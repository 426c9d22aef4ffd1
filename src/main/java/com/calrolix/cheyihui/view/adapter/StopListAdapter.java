/*
 * Adapter for a list of parking stop records that is also the list's scroll listener, so it can
 * fill in addresses lazily. getView binds name, car number, contact phone, stop duration and any
 * cached address, and tags the address TextView with its record. When scrolling settles,
 * loadVisibleAddresses finds each visible record's TextView by that tag and either shows the
 * cached address or asks AddressResolver for one, writing the result back into the record. Moving
 * the list cancels pending POI searches, and setData re-arms needLoad so the first onScroll with
 * visible rows loads addresses without a user scroll.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.basemapdesn.ui.AddressViewCallback;
import com.calrolix.ffb.basemapdesn.net.task.PoiSearchTask;
import com.example.BaiduMap.AddressResolver;
import com.example.ZhongxingLib.entity.GpsUserStopList;

import java.util.ArrayList;
import java.util.List;

/** 停车记录列表适配器 */
public class StopListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private final Context context;
    private List<GpsUserStopList> stops;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Static, so it is shared by every adapter instance; set by the constructor and setData,
     * cleared by the first onScroll that has visible rows.
     */
    private static boolean needLoad; // 是否需要加载地址
    /**
     * Visible window from the latest onScroll: firstVisible inclusive, lastVisible exclusive.
     */
    private int firstVisible, lastVisible;
    private AddressResolver addressResolver;

    public StopListAdapter(Context context, ListView listView) {
        this.context = context;
        stops = new ArrayList<GpsUserStopList>();
        inflater = LayoutInflater.from(context);
        addressResolver = new AddressResolver();
        addressResolver.init(context);
        needLoad = true;
        this.listView = listView;
        // Registers this adapter as the list's only scroll listener, replacing any set earlier.
        listView.setOnScrollListener(this);
    }

    /** 转换时长 */
    public static String formatDuration(long duration) {
        // Splits milliseconds into days, hours, minutes and seconds and returns the two largest
        // units starting at the first non-zero one, each padded to two digits. E.g. 90061000 ms is
        // 1 day 1 h 1 min 1 s and gives 01天01小时; 3725000 ms gives 01小时02分; 65000 ms gives 01分05秒.
        // Counts of 100 or more are not truncated.
        long dayPercent = 24 * 60 * 60 * 1000;
        long hourPercent = 60 * 60 * 1000;
        long minutePercent = 60 * 1000;
        long secondPercent = 1000;
        long daySecond = duration / dayPercent;
        long hourSecond = (duration - daySecond * dayPercent) / hourPercent;
        long minuteSecond = (duration - daySecond * dayPercent - hourSecond * hourPercent) / minutePercent;
        long second = (duration - daySecond * dayPercent - hourSecond * hourPercent - minuteSecond * minutePercent) / secondPercent;
        long milliSecond = duration - daySecond * dayPercent - hourSecond * hourPercent - minuteSecond * minutePercent - second * secondPercent;
        String dayStr, hourStr, minuteStr, secondStr, milliSecondStr;
        if (daySecond < 10L)
            dayStr = "0" + daySecond;
        else
            dayStr = "" + daySecond;
        if (hourSecond < 10L)
            hourStr = "0" + hourSecond;
        else
            hourStr = "" + hourSecond;
        if (minuteSecond < 10L)
            minuteStr = "0" + minuteSecond;
        else
            minuteStr = "" + minuteSecond;
        if (second < 10L)
            secondStr = "0" + second;
        else
            secondStr = "" + second;
        if (milliSecond < 10L) {
            milliSecondStr = "0" + milliSecond;
        } else {
            milliSecondStr = "" + milliSecond;
        }
        if (milliSecond < 100L) {
            milliSecondStr = "0" + milliSecondStr;
        } else {
            milliSecondStr = "" + milliSecondStr;
        }
        if (daySecond > 0) {
            return dayStr + "天" + hourStr + "小时";
        } else if (hourSecond > 0) {
            return hourStr + "小时" + minuteStr + "分";
        } else {
            return minuteStr + "分" + secondStr + "秒";
        }
    }

    private void loadVisibleAddresses() {
        // Indexes stops directly by list position over the visible window, so the window must lie
        // within stops.
        for (int index = firstVisible; index < lastVisible; index++) {
            final GpsUserStopList systemAlarm = stops.get(index);
            // Finds the address TextView that getView tagged with this same record object.
            TextView view = (TextView) listView.findViewWithTag(systemAlarm);
            if (!AppPreferences.isEmpty(systemAlarm.getAddr())) {
                view.setText(systemAlarm.getAddr());
            } else {
                // Resolved asynchronously from the record's coordinates.
                addressResolver.resolveAddress(systemAlarm.getLat(), systemAlarm.getLng(), view, new AddressViewCallback() {
                    @Override public void setAddressText(String text, TextView view) {
                        // Matches by identity, so if setData replaced the records meanwhile the
                        // result is dropped; the text goes on the view only if it is still tagged
                        // with this record, because recycling may have rebound it.
                        for (GpsUserStopList tmp : stops) {
                            if (tmp == systemAlarm) {
                                tmp.setAddr(text);
                                if (view.getTag() == systemAlarm) view.setText(text);
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    public void clear() {
        stops.clear();
    }

    /**
     * Resets needLoad so the next onScroll loads addresses for the new rows; the list must hold
     * GpsUserStopList items.
     */
    @SuppressWarnings("unchecked") public void setData(List<?> data) {
        needLoad = true;
        this.clear();
        stops.addAll((List<GpsUserStopList>) data);
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return stops.size();
    }

    @Override public Object getItem(int position) {
        return stops.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_alarm_total, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_call_phone);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.carNumText = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_alarm_addr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GpsUserStopList stop = stops.get(position);

        // 车牌号
        if (AppPreferences.isEmpty(stop.getFullName())) {
            holder.carNumText.setText(stop.getMacid());
        } else {
            holder.carNumText.setText(stop.getFullName());
        }
        // This tag links the TextView to its record for loadVisibleAddresses and the resolver
        // callback; it is set on every bind because convertView is reused.
        holder.addressText.setTag(stop);

        // 联系人拨打电话
        if (AppPreferences.isEmpty(stop.getLinkTel()) || stop.getLinkTel().equals(" ")) {
            holder.icon.setImageResource(R.drawable.ic_call_phone_gray);
        } else {
            holder.icon.setImageResource(R.drawable.ic_call_phone);
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!AppPreferences.isEmpty(stop.getLinkTel()) && !stop.getLinkTel().equals(" ")) {
                    // ACTION_CALL places the call directly instead of opening the dialer.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + stop.getLinkTel()));
                    context.startActivity(intent);
                }
            }
        });

        // 联系人
        if (AppPreferences.isEmpty(stop.getLinkName())) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText("" + stop.getLinkName());
        }

        // 时长
        long duration = (long) (Double.parseDouble(stop.getLatstoptime()) * 1000);
        holder.timeText.setText(formatDuration(duration));
        // Shows the cached address if there is one; resolved text arrives later through
        // loadVisibleAddresses.
        holder.addressText.setText(stop.getAddr());
        return convertView;
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        lastVisible = firstVisibleItem + visibleItemCount;

        // Starts the first load once rows are visible, since the idle callback below runs only
        // after a scroll happens.
        if (needLoad && visibleItemCount > 0) {
            needLoad = false;
            loadVisibleAddresses();
        }
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle loads addresses for the settled window; any other state cancels every pending
        // PoiSearchTask, so lookups are not issued for rows only passing by.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadVisibleAddresses();
        } else {
            PoiSearchTask.cancelAll();
        }
    }

    class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView carNumText;
        TextView timeText;
        TextView addressText;
    }
}
