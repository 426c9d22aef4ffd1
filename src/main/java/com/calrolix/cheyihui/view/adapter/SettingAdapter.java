/*
 * Lists the settings rows built from SettingTypeEnum, keeping entries whose isEnable is nonzero.
 * The entry with dec 6 appears only when logged in, and the entry with dec 9 appears only in
 * online mode. Each row shows its text and icon; the dec 4 row reflects the stored shake-sensor
 * state with an off icon and a sensitivity label. Rows at positions 3 and 5 also show a title and
 * a divider line.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.SettingType;
import com.calrolix.cheyihui.enums.SettingTypeEnum;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseAdapter {

    /**
     * Rebuilt by loadSettings in enum declaration order, which values() preserves.
     */
    private List<SettingType> settings;
    private LayoutInflater inflater;
    private Context context;

    public SettingAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadSettings();
    }

    /**
     * Builds a new list but does not notify; after a login or online change, call
     * notifyDataSetChanged as well.
     */
    public void loadSettings() {
        settings = new ArrayList<>();
        final SettingTypeEnum[] array = SettingTypeEnum.values();
        for (int index = 0; index < array.length; index++) {
            if (array[index].getIsEnable() != 0){
                SettingType settingType = new SettingType();
                settingType.ic = array[index].getIc();
                settingType.resourse = array[index].getResourse();
                settingType.dec = array[index].getDec();
                settingType.isEnable = array[index].getIsEnable();
                settingType.remarts = array[index].getRemarts();
                // For example, when logged out but online, dec 6 is skipped and dec 9 is kept.
                if (AppConstants.isLoggedIn || settingType.dec != 6){
                    if (AppConstants.isOnline || settingType.dec != 9){
                        settings.add(settingType);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null){

            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_system_setting, null);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content_setting);
            holder.inforText = (TextView) view.findViewById(R.id.tv_infor);
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.settingIcon = (ImageView) view.findViewById(R.id.img_setting);
            holder.leftArrow = (ImageView) view.findViewById(R.id.img_left_arrow);
            holder.line = view.findViewById(R.id.view_line);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        SettingType settingType = settings.get(position);
        holder.contentText.setText(settingType.resourse);

        //摇一摇开关
        if (settingType.dec == 4){
            // With the sensor disabled, the off icon replaces the enum icon.
            if ( ! AppPreferences.isSensorEnabled(context)){
                holder.settingIcon.setImageResource(R.drawable.off);
            }else {
                holder.settingIcon.setImageResource(settingType.ic);
            }
        }else {
            holder.settingIcon.setImageResource(settingType.ic);
        }


        // Headers follow list positions, not dec values, so removing an earlier row at
        // loadSettings moves which setting carries a header.
        if (position == 3 || position == 5){
            holder.titleText.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        }else {
            holder.titleText.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }

        if (settingType.dec == 4){
            holder.inforText.setVisibility(View.VISIBLE);
            int value = AppPreferences.getSensorValue(context);
            boolean enabled = AppPreferences.isSensorEnabled(context);
            // Only 4500, 3500 and 2500 map to the low, middle and high labels; a disabled sensor
            // or any other value shows the not-open text.
            if (enabled && value == 4500){
                holder.inforText.setText(R.string.shake_low);
            }else if (enabled && value == 3500){
                holder.inforText.setText(R.string.shake_middle);
            }else if (enabled && value == 2500){
                holder.inforText.setText(R.string.shake_high);
            }else{
                holder.inforText.setText(R.string.shake_no_open);
            }
        }else {
            // INVISIBLE keeps the text's space in the layout, unlike GONE.
            holder.inforText.setVisibility(View.INVISIBLE);
        }

        return  view;
    }

    class ViewHolder{
        TextView contentText;
        TextView inforText;
        TextView titleText;
        ImageView settingIcon;
        ImageView leftArrow;
        View line;
    }
}
