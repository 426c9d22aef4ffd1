/*
 * Lists the enabled entries of DataAnalysisEnum as a flat list, copied into DataAnalysis objects
 * by loadItems when the adapter is built. Each row sets only the content text and hides the
 * setting icon. Item ids are positions.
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
import com.calrolix.cheyihui.entity.DataAnalysis;
import com.calrolix.cheyihui.enums.DataAnalysisEnum;

import java.util.ArrayList;
import java.util.List;

public class DataAnalysisAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<DataAnalysis> analysisItems;

	/**
	 * 加载项目
	 */
	public void loadItems() {
		// Replaces the list rather than clearing it, skips entries whose isEnable is 0 and keeps
		// enum order. It doesn't notify, so a caller that reloads later must call
		// notifyDataSetChanged itself.
		analysisItems = new ArrayList<DataAnalysis>();
		DataAnalysisEnum[] temps = DataAnalysisEnum.values();
		for (int i = 0; i < temps.length; i++) {
			if (temps[i].getIsEnable() != 0) {
				DataAnalysis dataAnalysis = new DataAnalysis();
				dataAnalysis.ic = temps[i].getIc();
				dataAnalysis.resourse = temps[i].getResourse();
				dataAnalysis.dec = temps[i].getDec();
				dataAnalysis.isEnable = temps[i].getIsEnable();
				dataAnalysis.remarts = temps[i].getRemarts();

				this.analysisItems.add(dataAnalysis);
			}
		}

	}

	public DataAnalysisAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Has to run here, because getCount and getView read analysisItems, which is null until
		// this call.
		this.loadItems();
	}

	@Override
	public int getCount() {
		return analysisItems.size();
	}

	@Override
	public Object getItem(int position) {
		return analysisItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataAnalysisViewHolder dataViewHolder;
		// Row views are recycled, and a new row's holder is stored as its tag for later calls.
		if (convertView == null) {
			dataViewHolder = new DataAnalysisViewHolder();
			convertView = inflater.inflate(R.layout.item_data_analysis, null);
			dataViewHolder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content_setting);
			dataViewHolder.titleText = (TextView) convertView
					.findViewById(R.id.tv_title);
			dataViewHolder.settingIcon = (ImageView) convertView
					.findViewById(R.id.img_setting);
			dataViewHolder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.img_left_arrow);
			dataViewHolder.divider = convertView.findViewById(R.id.view_line);
			convertView.setTag(dataViewHolder);
		} else {
			dataViewHolder = (DataAnalysisViewHolder) convertView.getTag();
		}

		DataAnalysis dataAnalysis = analysisItems.get(position);

		// Set on every call so a recycled row never shows the previous item's text.
		dataViewHolder.contentText.setText(dataAnalysis.resourse);
		// Hidden on every row, whether new or recycled.
		dataViewHolder.settingIcon.setVisibility(View.GONE);
		return convertView;
	}

	/** 数据视图 */
	class DataAnalysisViewHolder {
		TextView contentText;
		TextView titleText;
		ImageView settingIcon;
		ImageView arrowIcon;
		View divider;
	}
}
