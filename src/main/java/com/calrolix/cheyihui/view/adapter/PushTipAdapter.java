/*
 * Builds the notification settings list, with one row per push type showing an icon, a text and an
 * on/off toggle. Row definitions are parsed from the bundled PushTip.xml for the current device
 * type. Each type's state is its value in valueOverrides if present, else its default cie_value,
 * and only "1" means on. Disabled types are collected in a sorted set, and each toggle click sends
 * the whole set as a comma-separated string to the DataPresenter.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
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
import com.calrolix.cheyihui.presenter.DataPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.util.StreamCache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * 通知 设置 界面
 *
 */
public class PushTipAdapter extends BaseAdapter {

	private final Context context;
	private LayoutInflater inflater;
	private DataPresenter switchListener;
	/**
	 * Maps pushType to "1" or "0"; an empty or missing entry falls back to the setting's default.
	 */
	private HashMap<String,String> valueOverrides;

	/**
	 * A TreeSet keeps the types unique and sorted, which gives a stable order in the saved string.
	 */
	private TreeSet<String> disabledTypes = new TreeSet<>();
	private List<PushTipSettings> settings;

	public PushTipAdapter(final Context context, final DataPresenter switchListener) {
		super();
		this.context = context;

		settings = new ArrayList<>();
		valueOverrides = new HashMap<>();
		inflater = LayoutInflater.from(context);

		this.switchListener = switchListener;
		loadSettings(context);
	}

	private void loadSettings(final Context context) {

		String deviceType=AppPreferences.getOBDDevice(context);
		PushTipSettingsParser pushTipSettingsParser=new PushTipSettingsParser(deviceType);
		try {
			InputStream input=context.getAssets().open("PushTip.xml");
			StreamCache streamCache=new StreamCache(input);
			// A failure to open or parse the asset is only logged, and the list stays empty.
			setSettings(pushTipSettingsParser.parse(streamCache.openStream()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		settings.clear();
	}

	public void putValueOverrides(HashMap objects) {
		// Merges into the existing overrides, so types absent from the new map keep their earlier
		// values.
		valueOverrides.putAll(objects);
		rebuildDisabledTypes();
		notifyDataSetChanged();
	}

	/**
	 * Recomputes the disabled types from scratch, which is needed after either the settings or the
	 * overrides change.
	 */
	private void rebuildDisabledTypes() {
		disabledTypes.clear();
		for (PushTipSettings setting : settings) {
			String value = valueOverrides.get(setting.pushType);
			if (TextUtils.isEmpty(value)) {
				value = setting.cie_value;
			}
			if (!"1".equals(value)) {
				disabledTypes.add(setting.pushType);
			}
		}
	}

	public void setSettings(List<PushTipSettings> settings) {
		clear();
		this.settings.addAll(settings);
		rebuildDisabledTypes();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		PushTipHolder holder = null;
		if (convertView == null) {
			holder = new PushTipHolder();
			convertView = inflater.inflate(R.layout.item_push_tip, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_ic_sys_setting);
			holder.explainView = (TextView) convertView.findViewById(R.id.tv_sys_setting_explain);
			holder.toggle = (ToggleButton) convertView.findViewById(R.id.tb_alarm_switch);

			convertView.setTag(holder);
		} else {
			holder = (PushTipHolder) convertView.getTag();
		}

		final PushTipHolder clickHolder = holder;

		final PushTipSettings setting = settings.get(position);
		// getIdentifier returns 0 when no resource has that name.
		int imgResID = context.getResources().getIdentifier(setting.imgResKey, "drawable", context.getPackageName());
		int tipResID = context.getResources().getIdentifier(setting.explain, "string", context.getPackageName());
		String oldValue = valueOverrides.get(setting.pushType);

		holder.icon.setImageResource(imgResID);
		try {
			// If explain names no string resource, getString throws and the raw explain text is
			// shown instead.
			holder.explainView.setText(context.getString(tipResID));
		} catch (Exception e) {
			holder.explainView.setText(setting.explain);
			e.printStackTrace();
		}

		String value;
		if (TextUtils.isEmpty(oldValue)) {
			value = setting.cie_value;
		} else {
			value = oldValue;
		}
		if (value.equals("1")) {
			holder.toggle.setChecked(true);
		} else {
			holder.toggle.setChecked(false);
			// Binding an off row records its type as disabled as well.
			disabledTypes.add(setting.pushType);
		}

		holder.toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ToggleButton flips its checked state before click listeners run, so isChecked is
				// already the new state.
				valueOverrides.put(setting.pushType, clickHolder.toggle.isChecked() ? "1" : "0");
				if (!clickHolder.toggle.isChecked()) {
					disabledTypes.add(setting.pushType);
				} else {
					disabledTypes.remove(setting.pushType);
				}

				// Arrays.toString gives "[12, 3]" for the set {"12","3"}, and dropping the
				// brackets and spaces yields "12,3". An empty set sends "".
				String disabledTypeList = "";
				if (disabledTypes.size() > 0) {
					disabledTypeList = Arrays.toString(disabledTypes.toArray(new String[disabledTypes.size()]));
					disabledTypeList = disabledTypeList.subSequence(1, disabledTypeList.length() - 1).toString().trim().replace(" ", "");
				}
				switchListener.saveDisabledPushTypes(disabledTypeList);
			}
		});
		return convertView;
	}

	class PushTipHolder {
		ImageView icon;
		TextView explainView;
		ToggleButton toggle;
	}
}
