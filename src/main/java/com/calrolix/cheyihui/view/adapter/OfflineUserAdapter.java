/*
 * Lists offline vehicle users and fills in each row's address lazily by reverse-geocoding its
 * coordinates. The list view's scroll callbacks drive the lookups. onScroll records the visible
 * index range and, on the first callback with visible rows after construction or setItems, loads
 * addresses. Any scrolling cancels pending searches, and coming to rest loads them again. Each
 * address view is tagged with its item, so a lookup can find the row and a late result is not
 * shown in a recycled row.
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
import com.example.ZhongxingLib.entity.GpsUserOffline;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线用户 列表适配器
 *
 */
public class OfflineUserAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private final Context context;
	private LayoutInflater inflater;
	private List<GpsUserOffline> items;
	private AddressResolver geocoder;
	private ListView listView;
	private int firstVisible;
	private int lastVisible;
	/**
	 * Static, so the flag is shared by every instance. True means the next onScroll with visible
	 * rows should start loading addresses.
	 */
	private static boolean loadPending;

	public OfflineUserAdapter(final Context context, final ListView listView) {
		super();
		this.context = context;

		items = new ArrayList<>();
		inflater = LayoutInflater.from(context);

		geocoder = new AddressResolver();
		geocoder.init(context);
		loadPending = true;

		this.listView = listView;
		// Registering here replaces any scroll listener already set on the list.
		listView.setOnScrollListener(this);
	}

	/**
	 * 转换时分秒
	 */
	public static String formatDuration(long time){
		// Input is milliseconds, and the result shows only the two largest units, each padded to
		// two digits. For example, 90061000 ms (1 day, 1 h, 1 min, 1 s) gives "01天01小时", and 65000
		// ms gives "01分05秒".
		long day = time/(3600*1000*24);
		long hour = (time-(day*3600*1000*24))/(60*60*1000);
		long minute = (time-(day*3600*1000*24)-(hour*60*60*1000))/(60*1000);
		long second = (time-(day*3600*1000*24)-(hour*60*60*1000)-(minute*60*1000))/1000;
		long millisecond = time-(day*3600*1000*24)-(hour*60*60*1000)-(minute*60*1000)-(second*1000);
		String sDay=day<10?"0"+day:""+day; //天
		String sHour=hour<10?"0"+hour:""+hour;//小时
		String sMinute=minute<10?"0"+minute:""+minute;//分钟
		String sSecond=second<10?"0"+second:""+second;//秒
		String sMilliSecond=millisecond<10?"0"+millisecond:""+millisecond;//毫秒
		sMilliSecond=millisecond<100?"0"+sMilliSecond:""+sMilliSecond;//毫秒
		// Day and hour choose the format; when both are zero, minutes and seconds are shown, so 0
		// ms gives "00分00秒".
		return day>0?sDay+"天"+sHour+"小时"
				:(hour>0?sHour+"小时"+sMinute+"分"
				:sMinute+"分"+sSecond+"秒");
	}


	private void loadVisibleAddresses() {
		// The upper bound is exclusive because lastVisible is first plus count. Items with a
		// stored address are shown directly, and the others start a lookup on their coordinates.
		for (int index = firstVisible; index < lastVisible; index++) {
			final GpsUserOffline item = items.get(index);
			// getView tagged the address view with its item, so this finds the row currently
			// showing that item.
			final TextView addrView = (TextView) listView.findViewWithTag(item);
			if (!AppPreferences.isEmpty(item.getAddr())) {
				addrView.setText(item.getAddr());
			}else {
				geocoder.resolve(item.getLat(),
						item.getLng(),
						addrView,
						new AddressViewCallback() {
							@Override
							public void setAddressText(String addr, TextView view) {
								// The address is stored on the item that asked for it, so later
								// binds in getView show it without another lookup. The view shows
								// it only if its tag is still that item.
								GpsUserOffline tmp = (GpsUserOffline) view.getTag();
								for (GpsUserOffline offline : items) {
									if (offline == item) {
										offline.setAddr(addr);
										if (tmp == item) {
											view.setText(addr);
										}
										break;
									}
								}
							}
						});
			}
		}
	}

	/**
	 * 清除选项
	 */
	public void clear() {
		items.clear();
	}

	public void setItems(List<?> items) {
		// Re-arms the first-scroll load so addresses for the new rows are fetched once they are
		// laid out.
		loadPending = true;
		clear();
		this.items.addAll((List<GpsUserOffline>)items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取 一条离线用户 的布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AlarmHolder holder = null;
		// Row views are recycled, and the holder kept in the tag avoids repeated findViewById
		// calls.
		if (convertView == null) {
			holder = new AlarmHolder();

			convertView = inflater.inflate(R.layout.item_alarm_total, null);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_call_phone);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.carNumView = (TextView) convertView
					.findViewById(R.id.tv_car_num);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.addrView = (TextView) convertView
					.findViewById(R.id.tv_alarm_addr);

			convertView.setTag(holder);
		} else {
			holder = (AlarmHolder) convertView.getTag();
		}
		GpsUserOffline item = items.get(position);
		if (AppPreferences.isEmpty(item.getFullName())) {
			holder.carNumView.setText(item.getMacid());
		}else {
			holder.carNumView.setText(item.getFullName());
		}
		// The tag links the address view to this item, both for findViewWithTag and for the check
		// in the geocoding callback.
		holder.addrView.setTag(item);
		// A phone number that is empty or a single space counts as none: the icon is gray and a
		// click does nothing.
		if (AppPreferences.isEmpty(item.getLinkTel())  || item.getLinkTel().equals(" ")) {
			holder.icon.setImageResource(R.drawable.ic_call_phone_gray);
		} else {
			holder.icon.setImageResource(R.drawable.ic_call_phone);
		}
		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AppPreferences.isEmpty(item.getLinkTel())  || item.getLinkTel().equals(" ")) {
				} else {
					Intent intentDial = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + item.getLinkTel()));
					context.startActivity(intentDial);
				}
			}
		});
		if (AppPreferences.isEmpty(item.getLinkName())) {
			holder.nameView.setText("");
		}else {
			holder.nameView.setText( ""+item.getLinkName());
		}
		// getLatoffline holds seconds as text. For example, "3725" becomes 3725000 ms and shows
		// "01小时02分".
		holder.timeView.setText(formatDuration((long)(Double.parseDouble(item.getLatoffline())*1000)));

		// Shows a cached address if there is one; otherwise the row waits for
		// loadVisibleAddresses.
		holder.addrView.setText(item.getAddr());

		return convertView;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		lastVisible = firstVisibleItem + visibleItemCount;
		if (loadPending) {
			if (visibleItemCount > 0) {
				// Cleared before loading so later scroll callbacks do not start the same lookups
				// again.
				loadPending = false;
				loadVisibleAddresses();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Lookups run only while the list is at rest. Any movement cancels pending POI searches,
		// so rows that are scrolling past are not resolved.
		if (scrollState == SCROLL_STATE_IDLE) {
			loadVisibleAddresses();
		} else {
			PoiSearchTask.cancelAll();
		}
	}

	class AlarmHolder {
		ImageView icon;
		TextView nameView;
		TextView carNumView;
		TextView timeView;
		TextView addrView;

	}
}
