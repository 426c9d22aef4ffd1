/*
 * Lists recorded trips with their time span, distance, fuel, speeds, score, driving type and
 * counts of harsh acceleration and braking, and offers two actions per row. The history action
 * passes the row's time text and trip to onHistoryClick, which a subclass supplies. The share
 * action screenshots the activity, writes it to a PNG file and passes a summary sentence to
 * AppPreferences.shareAppLink. The list given to the constructor is stored directly, so
 * clearRoutes also empties the caller's list.
 */
package com.calrolix.cheyihui.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.act.RouteManagerAct;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route.RouteData;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public abstract class RouteAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<RouteData> routes;
	/**
	 * The pattern "0" rounds the score to a whole number, so "86.6" shows as "87".
	 */
	private DecimalFormat decimalFormat;

	public RouteAdapter(Context context, List<RouteData> routes) {
		this.context = context;
		this.routes = routes;
		this.inflater = LayoutInflater.from(context);

		decimalFormat = new DecimalFormat("0");
	}

	/**
	 * Copies the decor view's drawing cache and crops off the status bar, whose height is the top
	 * of the visible window frame. For example, a 1920-pixel-tall display with a 72-pixel status
	 * bar yields a bitmap 1848 pixels tall, taken from y 72. The crop uses the display's width and
	 * height, so the cache must be at least that large.
	 */
	private static Bitmap captureScreen(Activity context) {
		View cv = context.getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
		Bitmap bmp = cv.getDrawingCache();

		Rect rect = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		LogUtil.debug("TAG", statusBarHeight + "");
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		int height = context.getWindowManager().getDefaultDisplay().getHeight();
		bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight);
		cv.destroyDrawingCache();
		return bmp;
	}

	/**
	 * The quality argument 90 has no effect on lossless PNG output. An error opening or writing
	 * the file is printed and swallowed, so the caller gets no signal.
	 */
	private static void saveBitmap(Bitmap bmp, String picName) {
		try {
			FileOutputStream fOut = new FileOutputStream(picName);
			if (fOut != null) {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fOut);
				fOut.flush();
				fOut.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public RouteData getRoute(int position) {
		return routes.get(position);
	}

	/**
	 * A null list is left alone and no refresh is sent.
	 */
	public void clearRoutes() {
		if (routes != null) {
			routes.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Receives the row's displayed "btime-etime" text together with that row's trip.
	 */
	public abstract void onHistoryClick(String time, RouteData routeData);

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return getRoute(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_route, null);
			holder = new ViewHolder();
			holder.topView = (LinearLayout) convertView.findViewById(R.id.top_view);
			holder.historyView = (LinearLayout) convertView.findViewById(R.id.history_view);
			holder.shareView = (RelativeLayout) convertView.findViewById(R.id.share_view);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_route_time_item);
			holder.routeText = (TextView) convertView.findViewById(R.id.tv_route);
			holder.oilText = (TextView) convertView.findViewById(R.id.tv_oil);

			holder.maxSpeedText = (TextView) convertView.findViewById(R.id.tv_max_speed);
			holder.avgSpeedText = (TextView) convertView.findViewById(R.id.avg_speed);

			holder.speedAddText = (TextView) convertView.findViewById(R.id.tv_speed_add);
			holder.speedSubText = (TextView) convertView.findViewById(R.id.tv_speed_sub);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
			holder.fractionText = (TextView) convertView.findViewById(R.id.tv_fraction);
			holder.winText = (TextView) convertView.findViewById(R.id.tv_win);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first row keeps the space of topView but hides it; every other row collapses it
		// entirely.
		if (position == 0) {
			holder.topView.setVisibility(View.INVISIBLE);

		} else {
			holder.topView.setVisibility(View.GONE);
		}

		final RouteData routeData = routes.get(position);

		holder.timeText.setVisibility(View.VISIBLE);
		holder.timeText.setText(routeData.btime + "-" + routeData.etime);
		holder.routeText.setText(routeData.distance + "KM");
		holder.oilText.setText(routeData.totalfuelUsed + "L");

		holder.maxSpeedText.setText(routeData.maxspeed + "Km/h");
		holder.avgSpeedText.setText(routeData.speed + "Km/h");

		// A missing score is displayed as 100.
		if(!TextUtils.isEmpty(routeData.fraction)){
			holder.fractionText.setText(decimalFormat.format(Double.valueOf(routeData.fraction))+context.getResources().getString(R.string.home_fen));	
		}else{
			holder.fractionText.setText("100"+context.getResources().getString(R.string.home_fen));
		}
		
		
		String type = routeData.jsType;
			
		// Codes "0" to "3" map to localized type names and an empty code becomes blank. Any other
		// code is shown as received.
		if (TextUtils.isEmpty(type)) {
			type = "";
		} else if (type.equals("0")) {
			type = context.getResources().getString(R.string.stro_jixianfeng);
		} else if (type.equals("1")) {
			type = context.getResources().getString(R.string.stro_biaozhunxing);
		} else if (type.equals("2")) {
			type = context.getResources().getString(R.string.stro_wenzhongxing);
		} else if (type.equals("3")) {
			type = context.getResources().getString(R.string.stro_manyangyang);
		}
		holder.typeText.setText(type);
		holder.winText.setText(String.format(context.getResources().getString(R.string.stro_jibai1),routeData.random));
		
		holder.speedAddText.setText(routeData.emergencySpeedupTimes + context.getResources().getString(R.string.st_ci));
		holder.speedSubText.setText(routeData.emergencyBrakeTimes + context.getResources().getString(R.string.st_ci));

		// Listeners are reattached on every bind, so a recycled row acts on the trip it now shows.
		// The final copy lets the anonymous listeners capture the holder.
		final ViewHolder clickHolder = holder;

		clickHolder.historyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onHistoryClick(clickHolder.timeText.getText().toString(), routeData);
			}
		});
		
		final String typeName=type;
		clickHolder.shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The adapter's context must be a RouteManagerAct, or this cast throws on tap.
				Bitmap captureScreen = captureScreen((RouteManagerAct)context);
				saveBitmap(captureScreen, "sdcard/test.png");

				StringBuilder sb=new StringBuilder();
				sb.append(context.getString(R.string.str_driving_type));
				sb.append(typeName);
				sb.append(",");
				sb.append(context.getString(R.string.str_score));
				// An empty score adds nothing to the shared text, unlike the row, which shows 100.
				String f=TextUtils.isEmpty(routeData.fraction)?"":routeData.fraction;
				sb.append(f);
				sb.append(context.getString(R.string.str_this_time_has_run));
				sb.append(routeData.distance).append("km,");
				sb.append(context.getString(R.string.str_top_speed)).append(routeData.maxspeed).append("km/h,");
				sb.append(context.getString(R.string.str_average_velocity)).append(routeData.speed).append("km/h。");
				// This fixed Chinese sentence is appended whatever the device locale.
				sb.append("掌握车辆健康，改善驾驶习惯，轻松用车养车。您也来试试？ 更多详情>>");
				AppPreferences.shareAppLink(context, false, null, sb.toString());
			}
		});

		return convertView;
	}

	class ViewHolder {
		private LinearLayout topView;
		private LinearLayout historyView;

		private RelativeLayout shareView;

		private TextView timeText;
		private TextView routeText;
		private TextView oilText;

		private TextView maxSpeedText;
		private TextView avgSpeedText;

		private TextView speedAddText;
		private TextView speedSubText;
		private TextView typeText;
		private TextView fractionText;

		private TextView winText;
	}
}
