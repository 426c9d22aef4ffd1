/*
 * Fills a list view with video entries, each showing only its time formatted as a slash-separated
 * date. Callers can replace, append, clear or remove single items, and each change refreshes the
 * view. getView reuses inflated rows through a ViewHolder tag.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.timepicker.util.DateFormatter;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List<Video> videos;

	public VideoAdapter(final Context context) {
		this.context = context;
		videos = new ArrayList<Video>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears the list before adding, so passing an empty list leaves the adapter empty. Like
	 * appendVideos, it returns the live backing list rather than a copy.
	 */
	public List<Video> replaceVideos(List<Video> aVideos) {
		clearVideos();
		videos.addAll(aVideos);
		notifyDataSetChanged();
		return videos;
	}

	public void clearVideos() {
		videos.clear();
		notifyDataSetChanged();
	}

	/**
	 * Throws IndexOutOfBoundsException if position is outside 0..getCount()-1. Positions after it
	 * shift down by one, and so do their ids.
	 */
	public void removeVideo(int position) {
		videos.remove(position);
		notifyDataSetChanged();
	}

	public List<Video> appendVideos(List<Video> aVideos) {
		videos.addAll(aVideos);
		notifyDataSetChanged();
		return videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_videos, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.alarm_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Video video = videos.get(position);
		// video.Time is handed unchanged to DateFormatter.formatSlashDate, which does the
		// formatting.
		holder.timeText.setText(DateFormatter.getInstance().formatSlashDate(video.Time));

		return convertView;
	}

	class ViewHolder {

		TextView timeText;
	}

}
