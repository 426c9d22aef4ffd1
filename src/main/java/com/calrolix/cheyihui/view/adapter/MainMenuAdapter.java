/*
 * Builds the home grid of menu buttons from the entries MainMenuEnum returns for a user-type
 * configuration. Each cell is drawn with its icon, label, an alarm marker and a delete-mode
 * highlight. loadMenus refills the list and refreshes the grid. getView binds one entry and reads
 * selectedPosition and isDeleteMode, which mark the item whose remove icon may be shown.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.MainMenu;
import com.calrolix.cheyihui.enums.MainMenuEnum;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.view.ViewFinder;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainMenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<MainMenu> mainMenus = new ArrayList<>();
	/**
	 * When true, the item at selectedPosition shows its remove icon on a gray background.
	 */
	boolean isDeleteMode = false;
	/**
	 * -1 matches no grid position, so no item is highlighted.
	 */
	int selectedPosition = -1;

	private MenuItemListener listener = null;

	public MainMenuAdapter(Context context) {
		this.context = context;
		// Runs before inflater is assigned. This works because loading only fills the list and
		// notifies observers; it never inflates a view.
		loadMenus();
		inflater = LayoutInflater.from(context);
	}

	public static interface MenuItemListener {
	}

	public MainMenu getMenu(int position) {
		return mainMenus.get(position);
	}

	public void loadMenus() {
		mainMenus.clear();
		// A freshly constructed config is used when the caller supplies none.
		BMUserTypeConfig bmUserTypeConfig = new BMUserTypeConfig();
		mainMenus.addAll(MainMenuEnum.getMainMenus(context, bmUserTypeConfig));
		notifyDataSetChanged();
	}

	public void loadMenus(BMUserTypeConfig bmUserTypeConfig) {
		mainMenus.clear();
		mainMenus.addAll(MainMenuEnum.getMainMenus(context, bmUserTypeConfig));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mainMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return getMenu(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_main, null);
			viewHolder = new ViewHolder();
			viewHolder.button = (Button) ViewFinder.findViewCached(convertView, R.id.btn_gridview_item);
			viewHolder.alarmTip = (ImageView) ViewFinder.findViewCached(convertView, R.id.alerm_tip_main);

			viewHolder.removeIcon = (ImageView) ViewFinder.findViewCached(convertView, R.id.grid_item_remove);
			viewHolder.longClickLayout = (RelativeLayout) ViewFinder.findViewCached(convertView, R.id.rl_longclick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Guards against a recycled view whose tag is not a holder, or a layout lacking the remove
		// icon. Such a row is returned without binding.
		if (viewHolder == null) {
			return convertView;
		}

		if (viewHolder.removeIcon == null) {
			return convertView;
		}

		final MainMenu mainMenu = mainMenus.get(position);
		// The tip shows only when an alarm exists and the menu's dec is 5. Every other case hides
		// it explicitly, because a recycled row may still show it.
		if (AppPreferences.isAlarmExisted(context)) {
			// menu 5 carries the alarm tip
			if (mainMenu.dec == 5) {
				viewHolder.alarmTip.setVisibility(View.VISIBLE);
			} else {
				viewHolder.alarmTip.setVisibility(View.GONE);
			}
		} else {
			viewHolder.alarmTip.setVisibility(View.GONE);
		}
		// Key 1 holds the background drawable id and key 2 the label string id. A background of -1
		// falls back to the car_locatin drawable and the home_cheliangweizhi label.
		HashMap<Integer, Integer> map = MainMenuEnum.getName(mainMenu.dec);
		if (map.get(1) == -1) {
			viewHolder.button.setBackgroundResource(R.drawable.car_locatin);
			viewHolder.button.setText(context.getString(R.string.home_cheliangweizhi));
		} else {
			viewHolder.button.setBackgroundResource(map.get(1));
			viewHolder.button.setText(context.getString(map.get(2)));
		}
		// Reset first so a recycled row never keeps the remove icon from another position.
		viewHolder.removeIcon.setVisibility(View.GONE);
		if (position == selectedPosition) {
			if (isDeleteMode) {
				viewHolder.removeIcon.setVisibility(View.VISIBLE);
				viewHolder.longClickLayout.setBackgroundColor(Color.GRAY);
			} else {
				viewHolder.removeIcon.setVisibility(View.GONE);
				viewHolder.longClickLayout.setBackgroundResource(R.drawable.bg_gv);
			}
		} else {
			viewHolder.removeIcon.setVisibility(View.GONE);
			viewHolder.longClickLayout.setBackgroundResource(R.drawable.bg_gv);
		}

		return convertView;
	}

	class ViewHolder {
		Button button;
		ImageView alarmTip;

		ImageView removeIcon;
		RelativeLayout longClickLayout;
	}
}
