/*
 * Binds alarm records to list rows that show the car name or macid, the contact name, the time,
 * the address and a call icon. The adapter registers itself as the list's scroll listener and
 * records which positions are visible. When scrolling stops, and once after each load, it fills
 * the address of each visible row, either from the address already stored on the alarm or through
 * an AddressResolver lookup by latitude and longitude. Resolved text is written back onto the
 * alarm, so a row that is scrolled back into view needs no second lookup. Each address TextView is
 * tagged with its alarm, which lets the loader find the row for an alarm and lets callbacks detect
 * rows that were rebound.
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
import com.calrolix.ffb.basemapdesn.net.task.PoiSearchTask;
import com.calrolix.ffb.basemapdesn.ui.AddressViewCallback;
import com.example.BaiduMap.AddressResolver;
import com.example.ZhongxingLib.entity.AlarmByCustidAndClassify;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlarmTotalAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private final Context context;
    /**
     * Backing list; setItems replaces its contents and each row position indexes into it directly.
     */
    private List<AlarmByCustidAndClassify> alarms;
    private LayoutInflater inflater;
    /**
     * Initialised with the context in the constructor before any lookup can run.
     */
    private AddressResolver resolver;
    /**
     * This field is static, so every instance of this adapter shares one flag. It is raised on
     * construction and in setItems, and onScroll clears it after the first load.
     */
    private static boolean loadPending = false;

    private String filter = "";
    private ListView listView;

    /**
     * Inclusive first and exclusive last visible position, written by onScroll; for example first
     * 3 with 5 visible rows gives last 8, so positions 3 to 7 are loaded.
     */
    private int firstVisible;
    private int lastVisible;

    /**
     * Registering here replaces any scroll listener the ListView already had, since a ListView
     * holds only one.
     */
    public AlarmTotalAdapter(Context context, ListView listView){
        this.context = context;
        alarms = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        resolver = new AddressResolver();
        resolver.init(context);
        loadPending = true;
        this.listView = listView;
        this.listView.setOnScrollListener(this);
    }

    /**
     * Does not notify the list; setItems calls notifyDataSetChanged after refilling.
     */
    public void clear(){
        alarms.clear();
    }

    public void setAlarmName(String filter){
        this.filter = filter;
    }

    /**
     * The cast is unchecked, so elements of another type are not rejected here; the cast fails
     * with ClassCastException later, when a row reads them. A null list fails in addAll.
     */
    public void setItems(List<?> objs){
        loadPending = true;
        clear();
        alarms.addAll((Collection<? extends AlarmByCustidAndClassify>) objs);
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // Rows are recycled: a new row stores its views in a holder kept in the tag, and a reused
        // row reads that holder back.
        if (view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_alarm_total,null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_call_phone);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.carNum = (TextView) view.findViewById(R.id.tv_car_num);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.addr = (TextView) view.findViewById(R.id.tv_alarm_addr);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        final AlarmByCustidAndClassify alarm = alarms.get(position);

        // Falls back to the macid when the full name is empty.
        if(AppPreferences.isEmpty(alarm.getFullName())){
            holder.carNum.setText(alarm.getMacid());
        }else {
            holder.carNum.setText(alarm.getFullName());
        }
        // Retagging on every bind means a recycled row no longer matches findViewWithTag for the
        // alarm it showed before.
        holder.addr.setTag(alarm);
        // A phone number that is empty or a single space counts as missing; the click handler
        // below applies the same test, so tapping the gray icon does nothing.
        if (AppPreferences.isEmpty(alarm.getLinkTel()) || alarm.getLinkTel().equals(" ")){
            holder.icon.setImageResource(R.drawable.ic_call_phone_gray);
        }else{
            holder.icon.setImageResource(R.drawable.ic_call_phone);
        }

        //联系人
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !AppPreferences.isEmpty(alarm.getLinkTel()) && ! alarm.getLinkTel().equals(" ")){
                    // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+alarm.getLinkTel()));
                    context.startActivity(intent);
                }
            }
        });

        if (AppPreferences.isEmpty(alarm.getLinkName())){
            holder.name.setText("");
        }else {
            holder.name.setText(""+alarm.getLinkName());
        }

        holder.time.setText(alarm.getPtime());
        // The address may still be empty here; loadVisibleAddresses fills it after scrolling
        // stops.
        holder.addr.setText(alarm.getAddr());

        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView carNum;
        TextView time;
        TextView addr;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.lastVisible = firstVisibleItem + visibleItemCount;
        if (loadPending && visibleItemCount > 0){
            loadPending = false;
            loadVisibleAddresses();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE){
            loadVisibleAddresses();
        }else {
            PoiSearchTask.cancelAll();
        }
    }

    /**
     * Positions come straight from onScroll and are used as indexes into alarms, so list positions
     * and alarm indexes must match.
     */
    private void loadVisibleAddresses() {
        int first = firstVisible;
        int last = lastVisible;
        for (int i = first; i < last; i++) {
            final AlarmByCustidAndClassify alarm = alarms.get(i);
            TextView text = (TextView) listView.findViewWithTag(alarm);
            // A stored address is reused with no lookup.
            if ( !AppPreferences.isEmpty(alarm.getAddr())){
                text.setText(alarm.getAddr());
            }else {
                resolver.resolveAddress(alarm.getLat(), alarm.getLon(), text, new AddressViewCallback() {
                    @Override
                    public void setAddressText(String str, TextView textView) {
                        // The tag is read when the callback runs, not when the request was made,
                        // so a row rebound in the meantime carries a different alarm.
                        AlarmByCustidAndClassify forShow = (AlarmByCustidAndClassify) textView.getTag();
                        // If setItems has replaced the list since the request, no element matches
                        // and the result is dropped.
                        for (AlarmByCustidAndClassify ent : alarms) {
                            // The address is stored on the alarm that requested it, and it is
                            // shown only if the row still shows that alarm.
                            if (ent == alarm) {
                                ent.setAddr(str);
                                if (forShow == alarm) {
                                    textView.setText(str);
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }
    }
}
