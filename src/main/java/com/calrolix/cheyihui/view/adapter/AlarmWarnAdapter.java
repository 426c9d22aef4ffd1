/*
 * Builds a list of push-tip toggles from the PushTip.xml asset, parsed for the stored OBD device
 * type, with an icon and explanation looked up by resource name. Each type's value is "0" for on
 * or "1" for off: values merged in through updateBalance win, and the item's cie_value is the
 * default. enabledTypes holds the types that are on. A tap either reverts the toggle and offers a
 * recharge when the balance is below the unit price for this tip type, or it records the new state
 * and sends the sorted, comma-joined set of enabled types to the presenter. The balance and the
 * per-type values must come through updateBalance before the checks and states mean anything
 * beyond the defaults.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.PushTipSettings;
import com.calrolix.cheyihui.parser.PushTipSettingsParser;
import com.calrolix.cheyihui.presenter.AlarmSettingPresenter;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.util.StreamCache;
import com.calrolix.cheyihui.view.act.MyWalletAct;
import com.calrolix.cheyihui.view.act.RechargeBySMSAct;
import com.calrolix.ffb.desnutilslib.util.ConfirmDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class AlarmWarnAdapter extends BaseAdapter {

    private final Context context;
    /**
     * A TreeSet, so the types stay unique and sorted, which fixes the order of the string sent to
     * the presenter.
     */
    private TreeSet<String> enabledTypes = new TreeSet<String>();
    private List<PushTipSettings> settings = new ArrayList<PushTipSettings>();
    private LayoutInflater inflater;
    /**
     * Maps push type to "0" or "1"; updateBalance merges into it and taps overwrite single
     * entries.
     */
    private HashMap<String, String> settingValues = new HashMap<String,String>();
    /**
     * Scratch value reset on each getView call; it is only meaningful inside that call.
     */
    private String currentValue = "";
    private AlarmSettingPresenter presenter;
    /**
     * Only "telephone" and "message" trigger a balance check; any other value sends updates with
     * no check.
     */
    private String tipType = "";
    /**
     * Starts at 0, so until updateBalance runs, a telephone or message tap is refused whenever the
     * unit price is above zero.
     */
    private double balance = 0;
    /**
     * One dialog is shared by all rows; each tap rebinds its buttons before it is shown.
     */
    private ConfirmDialog dialog;

    /**
     * Items are parsed and bound in the constructor, so the list is filled before the caller
     * attaches it.
     */
    public AlarmWarnAdapter(Context context,AlarmSettingPresenter presenter, String tipType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.tipType = tipType;
        loadPushTips(context);
        dialog = new ConfirmDialog(context,context.getString(R.string.str_insufficient_balance_title),"");
    }

    /**
     * Any failure while opening or parsing the asset is printed and leaves the list empty.
     */
    private void loadPushTips(Context context){

        String obdDevice = AppPreferences.getOBDDevice(context);
        PushTipSettingsParser parser = new PushTipSettingsParser(obdDevice);

        try {
            InputStream inputStream = context.getAssets().open("PushTip.xml");
            StreamCache cache = new StreamCache(inputStream);
            setItems(parser.parse(cache.openStream()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear(){
        settings.clear();
    }

    /**
     * The map is merged before the balance is parsed, so a null or non-numeric balance throws
     * after the values are stored, and it skips the rebuild and the refresh.
     */
    public void updateBalance(String balance,HashMap hashMap){
        settingValues.putAll(hashMap);
        this.balance = Double.parseDouble(balance);
        rebuildEnabledTypes();
        notifyDataSetChanged();
    }

    /**
     * Derives enabledTypes from scratch: for example, a server value "1" for a type whose
     * cie_value is "0" leaves that type out.
     */
    private void rebuildEnabledTypes() {
        enabledTypes.clear();
        for (PushTipSettings item : settings) {
            String value = settingValues.get(item.pushType);
            if (TextUtils.isEmpty(value)) {
                value = item.cie_value;
            }
            if (value.equals("0")) {
                enabledTypes.add(item.pushType);
            }
        }
    }

    /**
     * Replaces the items and recomputes enabledTypes so that the set matches the new list.
     */
    public void setItems(List<PushTipSettings> list){
        clear();
        settings.addAll(list);
        rebuildEnabledTypes();
        notifyDataSetChanged();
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
        final ViewHolder holder;

        if (view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_push_tip,null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_ic_sys_setting);
            holder.explainText = (TextView) view.findViewById(R.id.tv_sys_setting_explain);
            holder.switchButton = (ToggleButton) view.findViewById(R.id.tb_alarm_switch);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

       final PushTipSettings item = settings.get(position);

        // getIdentifier returns 0 when no resource has that name.
        int  iconId= context.getResources().getIdentifier(item.imgResKey, "drawable",context.getPackageName());
        int explainId = context.getResources().getIdentifier(item.explain,"string",context.getPackageName());
        // Resolves the value the same way as rebuildEnabledTypes: the stored value first, then
        // cie_value.
        currentValue = settingValues.get(item.pushType);

        holder.icon.setImageResource(iconId);
        // For an unknown explain key, getString(0) throws, and the catch shows the raw key text
        // instead.
        try {
            holder.explainText.setText(context.getString(explainId));
        }catch (Exception e){
            holder.explainText.setText(item.explain);
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(currentValue)){
            currentValue = item.cie_value;
        }

        // "0" means on. Binding an on row records its type as enabled as well.
        if (currentValue.equals("0")){
            holder.switchButton.setChecked(true);
            enabledTypes.add(item.pushType);
        }else {
            holder.switchButton.setChecked(false);
        }

        // The listener is replaced on every bind, so it always refers to this row's current item
        // and holder.
        holder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // By the time this listener runs, the ToggleButton has already flipped its checked
                // state, so isChecked gives the new state.
                dialog.setPositiveButton(context.getString(R.string.str_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Online mode opens the wallet screen; otherwise the SMS recharge screen
                        // opens.
                        if (AppConstants.isOnline){
                            intent = new Intent(context, MyWalletAct.class);
                        }else {
                            intent = new Intent(context, RechargeBySMSAct.class);
                        }
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });

                dialog.setNegativeButton(context.getString(R.string.str_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Telephone tips need a balance of at least AppConstants.phoneUnitPrice, and
                // message tips need at least smsUnitPrice. Below those amounts, only the recharge
                // dialog shows and no update is sent.
                if(tipType.equals("telephone") && balance < Double.parseDouble(AppConstants.phoneUnitPrice)){
                    // Flips the toggle back to undo the tap, because no update is sent.
                    holder.switchButton.setChecked(!holder.switchButton.isChecked());
                    // The message is built from the unit price followed by the currency unit
                    // string.
                    dialog.setMessage(String.format(context.getString(R.string.str_open_phone_recharge_tip),AppConstants.phoneUnitPrice+context.getString(R.string.str_money_unit)));
                    dialog.show();
                }else if(tipType.equals("message") && balance < Double.parseDouble(AppConstants.smsUnitPrice)){
                    holder.switchButton.setChecked(!holder.switchButton.isChecked());
                    dialog.setMessage(String.format(context.getString(R.string.str_open_sms_recharge_tip),AppConstants.smsUnitPrice+context.getString(R.string.str_money_unit)));
                    dialog.show();
                }else {
                    // Checked stores "0" and unchecked stores "1", matching the rule used when
                    // binding.
                    settingValues.put(item.pushType, holder.switchButton.isChecked() ? "0" : "1");
                    if (holder.switchButton.isChecked()){
                        enabledTypes.add(item.pushType);
                    }else {
                        enabledTypes.remove(item.pushType);
                    }

                    // Joins the set with commas: for example {"2","5"} gives "[2, 5]" from
                    // Arrays.toString, then "2, 5" with the brackets cut, then "2,5" with the
                    // spaces removed; an empty set sends "".
                    String result ="";
                    if (enabledTypes.size() > 0){
                        result = Arrays.toString(enabledTypes.toArray(new String[enabledTypes.size()]));
                        result = result.subSequence(1,result.length()-1).toString().trim();
                        result = result.replace(" ","");
                    }
                    // Sends the whole enabled set, not just the type that changed.
                    presenter.updateSetting(tipType,result);
                }
            }
        });



        return view;
    }



    class ViewHolder{
        ImageView icon;
        TextView explainText;
        ToggleButton switchButton;
    }
}
