package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.PushTipSettings;
import com.calrolix.cheyihui.parser.PushTipSettingsParser;
import com.calrolix.cheyihui.presenter.AlarmListPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.util.DateUtils2;
import com.calrolix.cheyihui.util.StreamCache;
import com.calrolix.cheyihui.view.AlarmListView;
import com.calrolix.cheyihui.view.act.AlarmLocAct;
import com.calrolix.cheyihui.view.view.SwipeDismissListView;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSAlarmLocAct;
import com.example.BaiduMap.util.ResourceUtil;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable list with one group per PushTipSettings loaded from PushTip.xml. Each group has
 * exactly one child row, which holds a nested swipe list of that group's alarms. Presenter
 * callbacks arrive through the AlarmListView methods.
 */
public class AlarmCenterAdapter extends BaseExpandableListAdapter implements AlarmListView {
    private final Context context;

    /**
     * 系统设置的报警信息
     */
    private List<PushTipSettings> groups = new ArrayList<PushTipSettings>();
    /**
     * Unread counts keyed by pushType. Values are parsed through Double, so both "12" and "12.0"
     * give 12.
     */
    private HashMap<String, String> unreadCounts = new HashMap<String, String>();
    /**
     * Alarms keyed by pushType; this is the list a group's nested adapter is filled from.
     */
    private HashMap<String, List<Alarm>> alarmsByType = new HashMap<String, List<Alarm>>();
    private LayoutInflater inflater;
    private AlarmListPresenter requester;
    /**
     * Holds the alarms already shown for the group being paged, so the next page can be appended
     * to them in the handler.
     */
    final List<Alarm> pendingAlarms = new ArrayList<Alarm>();
    /**
     * childAdapter, removePosition and groupPosition record which row and group an asynchronous
     * request belongs to. The callbacks read them later, so only one request is tracked at a time.
     */
    private AlarmSlideAdapter childAdapter;
    /**
     * 当前需要删除的Alarm下标
     */
    private int removePosition = 0;
    /**
     * Method parameters with the same name shadow this field, which is why it is written through
     * AlarmCenterAdapter.this.
     */
    private int groupPosition = 0;

    public AlarmCenterAdapter(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Groups are filled before the presenter exists, so no presenter callback can see an empty
        // group list.
        loadPushTips(context);
        requester = new AlarmListPresenter(context, this);
    }

    /**
     * Tips are filtered by the stored OBD device type. If reading or parsing fails, the exception
     * is printed and the group list stays empty.
     */
    private void loadPushTips(Context context) {
        String type =  AppPreferences.getOBDDevice(context);
        PushTipSettingsParser parser = new PushTipSettingsParser(type);
        try {
            InputStream inputStream = context.getAssets().open("PushTip.xml");
            setPushTips(parser.parse(new StreamCache(inputStream).openStream()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void showData(T data) {
    }

    /**
     * The presenter may call this off the main thread. Posting to the handler moves the update
     * onto the handler's thread; what 0 selects the append-page branch.
     */
    @Override
    public void showAlarms(HashMap<String, List<Alarm>> data) {
        Message msg = new Message();
        msg.obj = data;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    public void setPushTips(List<PushTipSettings> pushTips) {
        // Clearing does not notify; the single notifyDataSetChanged comes after the new tips are
        // added.
        clearPushTips();
        groups.addAll(pushTips);
        notifyDataSetChanged();
    }

    public void clearPushTips() {
        groups.clear();
    }

    public void setUnreadCounts(HashMap<String, String> counts) {
        // Keeps the caller's map itself, so the later decrements and resets also change the
        // caller's map.
        unreadCounts = counts;
        notifyDataSetChanged();
    }

    public void mergeAlarms(HashMap<String, List<Alarm>> alarms) {
        // putAll replaces the whole list for each type present in the argument.
        alarmsByType.putAll(alarms);
        notifyDataSetChanged();
    }

    @Override
    public void onAlarmsCleared() {
        // Message 1 empties the current group's alarms and sets its unread count to zero.
        handler.sendEmptyMessage(1);

    }

    /**
     * Relies on removePosition, childAdapter and groupPosition having been set in onDismiss
     * before deleteAlarm was called.
     */
    @Override
    public void onAlarmDeleted() {
        PushTipSettings group = groups.get(groupPosition);
        if (group != null) {
            childAdapter.removeAlarm(removePosition);
            // The nested adapter copied the alarms into its own list, so the row has to be removed
            // from both lists.
            alarmsByType.get(group.pushType).remove(removePosition);
            String unreadCountStr = unreadCounts.get(group.pushType);

            // An empty or missing count is left unchanged. Otherwise it drops by one, e.g. "3.0"
            // becomes "2".
            if (!TextUtils.isEmpty(unreadCountStr)) {
                int unreadCount = ((int) Double.parseDouble(unreadCountStr)) - 1;
                unreadCounts.put(group.pushType, "" + unreadCount);

            }
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole alarm list, because each group has a single child that shows
        // all of them.
        return alarmsByType.get(groups.get(groupPosition).pushType);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.child_alarm_center, null);
            holder.listView = (SwipeDismissListView) convertView
                    .findViewById(R.id.SwipeDismissListView_child_alerm_center);
            // The footer is added only when the row is first inflated, so a recycled view does not
            // get a second footer.
            holder.listView.addFooterView(new ViewStub(context));
            holder.emptyView = convertView.findViewById(R.id.view_alarm_Empty);
            holder.loadMoreView = convertView.findViewById(R.id.load_more);
            holder.loadMoreText = (TextView) convertView.findViewById(R.id.tv_load_more);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Resets the label, because a recycled view may still show the loading text set by an
        // earlier load-more click.
        holder.loadMoreText.setText(context.getString(R.string.str_loading_more));

        PushTipSettings group = groups.get(groupPosition);
        List<Alarm> alarms = alarmsByType.get(group.pushType);

        // A new adapter is built on every bind, with its own copy of the group's alarms.
        // childAdapter therefore points at whichever adapter was swiped or paged last.
        final AlarmSlideAdapter adapter = new AlarmSlideAdapter(context, groups.get(groupPosition).explain);

        holder.listView.setAdapter(adapter);
        // The load-more click reads this tag to find the adapter of the row it belongs to.
        holder.loadMoreView.setTag(adapter);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                Alarm alarm = (Alarm) adapter.getItem(position);
                CarInfo info = new CarInfo();
                info.setLat(alarm.lat);
                info.setLng(alarm.lon);
                info.setMore(false);
                info.setUser_name(alarm.fullName);
                info.setHeart_time(DateUtils2.parseDateTime(alarm.ptime));
                // explain is a string resource name that is resolved at runtime.
                int resId = context.getResources().getIdentifier(groups.get(groupPosition).explain, "string",
                        context.getPackageName());
                info.setMotionDescription(context.getString(resId));

                AppPreferences.getLocationInfo(context);
                Intent intent = null;
                // Both map screens receive the same CarInfo as a Parcelable under "carInfo".
                if(MapSettings.currentMapType.equals(MapSettings.googleMapType)){
                    intent = new Intent(context, GoogleJSAlarmLocAct.class);
                    intent.putExtra("carInfo", (Parcelable) info);
                }else{
                    intent = new Intent(context, AlarmLocAct.class);
                    intent.putExtra("carInfo", (Parcelable) info);
                }
                context.startActivity(intent); // 启动
            }
        });
        if (alarms != null && alarms.size() != 0) {
            holder.emptyView.setVisibility(View.GONE);
            adapter.appendAlarms(alarms);
        } else {
            holder.emptyView.setVisibility(View.VISIBLE);
        }
        holder.listView.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {

            @Override
            public void onDismiss(int position, AlarmSlideAdapter refreshingAdapter, int groupPosition) {
                try {
                    // Ignores positions outside the data. For example, with 5 alarms the footer
                    // stub sits at position 5 and is skipped.
                    if (position < 0 || position > refreshingAdapter.getCount() - 1) {
                        return;
                    }
                    // These are stored before the request because onAlarmDeleted reads them to
                    // remove the right row.
                    removePosition = position;
                    childAdapter = refreshingAdapter;
                    AlarmCenterAdapter.this.groupPosition = groupPosition;
                    Alarm alarm = (Alarm) adapter.getItem(position);
                    requester.deleteAlarm(alarm);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("vivi", "Exception--" + e.getMessage());
                }

            }
        }, adapter, groupPosition);

        // 更多
        if (unreadCounts != null && unreadCounts.size() > 0) {
            // Load-more is shown only when the server reports more unread alarms than are loaded.
            // For example, 25 unread with 20 rows shows it.
            int unreadAlarmCount = (int) Double.parseDouble(unreadCounts.get(group.pushType));
            if (unreadAlarmCount > adapter.getCount()) {
                holder.loadMoreView.setVisibility(View.VISIBLE);
                holder.emptyView.setVisibility(View.GONE);

            } else {
                holder.loadMoreView.setVisibility(View.GONE);
            }
        }

        holder.loadMoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.loadMoreText.setText(ResourceUtil.getString(context, R.string.gl_jiazai));
                // Records the row's adapter and group so that the handler's append step updates
                // them.
                childAdapter = (AlarmSlideAdapter) v.getTag();
                AlarmCenterAdapter.this.groupPosition = groupPosition;

                PushTipSettings group = groups.get(groupPosition);
                List<Alarm> alarms = alarmsByType.get(group.pushType);
                // Assumes the group already has at least one alarm loaded. The next page is
                // requested relative to the last alarm's ptime.
                Alarm lastItem = alarms.get(alarms.size() - 1);
                // The current list is copied here first, and the handler then adds the fetched
                // page after it.
                pendingAlarms.addAll(alarms);

                String alarmTime = "";
                try {
                    // ptime is URL-encoded as UTF-8, so a space becomes "+" and ":" becomes "%3A".
                    alarmTime = URLEncoder.encode(lastItem.ptime, "UTF-8");
                } catch (Exception e) {

                    e.printStackTrace();
                }
                requester.fetchAlarmDetail(group.pushType, alarmTime);
            }
        });
        return convertView;
    }

    class ChildViewHolder {
        SwipeDismissListView listView;
        View emptyView;
        View loadMoreView;
        TextView loadMoreText;
    }

    /**
     * Runs on the thread that created the adapter, so the presenter's results change the lists and
     * views there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    HashMap<String, List<Alarm>> data = (HashMap<String, List<Alarm>>) msg.obj;
                    List<Alarm> newAlarms = data.get(groups.get(groupPosition).pushType);
                    pendingAlarms.addAll(pendingAlarms.size(), newAlarms);

                    // Puts the accumulated list in place of the single fetched page, so the merge
                    // stores every loaded alarm for the group.
                    data.put(groups.get(groupPosition).pushType, pendingAlarms);
                    mergeAlarms(data);
                    childAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    List<Alarm> alarms = alarmsByType.get(groups.get(groupPosition).pushType);
                    if (alarms != null && alarms.size() > 0) {
                        // Clears the list in place, so the map keeps pointing at the same list
                        // object.
                        alarms.clear();
                    }

                    alarmsByType.put(groups.get(groupPosition).pushType, alarms);
                    // Called here for its notifyDataSetChanged. Putting the map into itself
                    // changes no entries.
                    mergeAlarms(alarmsByType);
                    unreadCounts.put(groups.get(groupPosition).pushType, "0");

                    break;
            }
        }
    };

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is always exactly one child, the nested alarm list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no holder is kept in
        // a tag.
        final GroupViewHolder holder = new GroupViewHolder();
        convertView = inflater.inflate(R.layout.item_gruop_expand_lv_act_alarm_center, null);
        holder.titleText = (TextView) convertView.findViewById(R.id.tv_group);
        holder.iconView = (ImageView) convertView.findViewById(R.id.img_group);
        holder.indicatorView = (ImageView) convertView.findViewById(R.id.img_indicator_item_alarm_center);
        holder.tipText = (TextView) convertView.findViewById(R.id.tv_alem_tip);
        holder.tipContainer = convertView.findViewById(R.id.container_tip);

        Button deleteButton = (Button) convertView.findViewById(R.id.btn_delete);

        final PushTipSettings settings = groups.get(groupPosition);
        context.getResources().getIdentifier(settings.imgResKey, "drawable", context.getPackageName());
        int id = context.getResources().getIdentifier(settings.explain, "string", context.getPackageName());

        // An id of 0 means no string resource has that name, so the raw explain text is shown.
        if (id != 0) {
            holder.titleText.setText(context.getString(id));
        } else {
            holder.titleText.setText(settings.explain);
        }

        if (isExpanded) {
            holder.indicatorView.setImageResource(R.drawable.arrow_down);
        } else {
            holder.indicatorView.setImageResource(R.drawable.arrow_left);

        }

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the group so that onAlarmsCleared resets this group.
                AlarmCenterAdapter.this.groupPosition = groupPosition;
                requester.clearAlarms(settings.pushType);
            }
        });

        String unRead = "0";
        String type = settings.pushType;
        if (unreadCounts.get(type) == null) {
            unRead = "0";
        } else {
            unRead = unreadCounts.get(type);
        }

        // The badge is hidden when the count is empty or "0". Three or more characters display as
        // "99+", so "100" shows "99+" and "99" shows as is.
        if (TextUtils.isEmpty(unRead)) {
            holder.tipContainer.setVisibility(View.GONE);
        } else {
            if (unRead.equals("0")) {
                holder.tipContainer.setVisibility(View.GONE);
            } else {
                holder.tipContainer.setVisibility(View.VISIBLE);

                String unReadS = unRead;
                if (unRead.length() >= 3) {
                    unReadS = "99+";
                }
                holder.tipText.setText(unReadS);
            }
        }
        return convertView;
    }

    class GroupViewHolder {
        TextView titleText;
        ImageView iconView;
        ImageView indicatorView;
        TextView tipText;
        View tipContainer;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable because clicks are handled by the nested list's own
        // listener.
        return false;
    }

}
