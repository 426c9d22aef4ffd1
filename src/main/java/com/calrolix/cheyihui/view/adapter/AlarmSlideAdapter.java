/*
 * Fills a list view with alarm rows, each showing one shared type label, an optional note and a
 * time. Callers grow the backing list with appendAlarms or shrink it with removeAlarm, and both
 * refresh the view at once. getView reuses row views through a ViewHolder tag. The type label
 * comes from the string resource named by explainKey, and time strings are normalised before
 * display.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.timepicker.util.DateFormatter;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmSlideAdapter extends BaseAdapter {
    private final Context context;

    private LayoutInflater inflater;

    private List<Alarm> alarms = new ArrayList<Alarm>();
    /**
     * Name of a string resource, not the text itself. The same label is used for every row.
     */
    private String explainKey;

    public AlarmSlideAdapter(final Context context, String explainKey) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.explainKey = explainKey;
    }

    /**
     * Throws IndexOutOfBoundsException if location is outside 0..getCount()-1.
     */
    public void removeAlarm(int location) {
        alarms.remove(location);
        notifyDataSetChanged();
    }

    public void appendAlarms(List<Alarm> aPets) {
        alarms.addAll(aPets);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids move when a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_slipe_lv_alerm, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            holder.timeText = (TextView) convertView.findViewById(R.id.alarm_time);
            holder.noteText = (TextView) convertView.findViewById(R.id.tv_notea);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Alarm alarm = alarms.get(position);
        // getIdentifier returns 0 when no string of that name exists. getString(0) then throws,
        // and the catch below shows the raw key instead.
        int resId = context.getResources().getIdentifier(explainKey, "string", context.getPackageName());
        try {
            holder.typeText.setText(context.getString(resId) + "");
        } catch (Exception e) {
            holder.typeText.setText(explainKey);
            e.printStackTrace();
        }
        String notea = alarm.Notea;
        if (TextUtils.isEmpty(notea)) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            // The literal "Circle" is swapped for a localised fence label. Any other non-empty
            // note is shown as it is.
            if (notea.equals("Circle")) {
                notea = context.getString(R.string.circular_fence);
            }
            holder.noteText.setText(notea);
            holder.noteText.setVisibility(View.VISIBLE);
        }
        String alarmTime = "";
        // An empty value, or one holding a dash or slash, is taken as already formatted and shown
        // unchanged. Any other value is read as epoch milliseconds, so "1700000000000" is
        // formatted as a full date, while "abc" fails to parse and leaves an empty time.
        if (TextUtils.isEmpty(alarm.ptime) || alarm.ptime.contains("-") || alarm.ptime.contains("/")) {
            alarmTime = alarm.ptime;
        } else {
            try {
                alarmTime = DateFormatter.getInstance().formatFullDate(Long.parseLong(alarm.ptime));
            } catch (Exception e) {

            }
        }
        holder.timeText.setText(alarmTime);
        return convertView;
    }

    class ViewHolder {

        TextView timeText;
        TextView typeText;
        TextView noteText;
    }


}
