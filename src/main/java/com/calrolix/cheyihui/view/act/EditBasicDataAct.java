/*
 * Edit form for a car's basic data: nickname, plate, frame and engine numbers, and two due dates
 * picked in a date dialog. The presenter fills the form through showBasicData. When onRefresh
 * runs, the presenter reads the current values back through the getters and submits them. Each
 * getter returns its view's text trimmed of surrounding whitespace, so an empty field yields an
 * empty string.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.BasicDataPresenter;
import com.calrolix.cheyihui.view.BasicDataView;
import com.calrolix.cheyihui.view.view.ScreenMetrics;
import com.calrolix.timepicker.TimePicker;
import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;

import java.util.Calendar;

public class EditBasicDataAct extends BaseActMotionFinish implements BasicDataView {
	private EditText nickNameEdit;
	private EditText carNumberEdit;
	private EditText frameNumberEdit;
	private EditText engineNumberEdit;
	private TextView insuranceTimeView;
	private TextView maintenanceTimeView;
	/**
	 * Date text as picked, before dashes become slashes; the getters read the views, not these
	 * fields.
	 */
	private String insuranceTime;
	private String maintenanceTime;
	private RelativeLayout insuranceLayout;
	private RelativeLayout maintenanceLayout;
	private BasicDataPresenter presenter;

	@Override
	public String getNickName() {
		return nickNameEdit.getText().toString().trim();
	}

	@Override
	public String getMaintenanceTime() {
		return maintenanceTimeView.getText().toString().trim();
	}

	@Override
	public String getInsuranceTime() {
		return insuranceTimeView.getText().toString().trim();
	}

	@Override
	public String getFrameNumber() {
		return frameNumberEdit.getText().toString().trim();
	}

	@Override
	public String getEngineNumber() {
		return engineNumberEdit.getText().toString().trim();
	}

	@Override
	public String getCarNumber() {
		return carNumberEdit.getText().toString().trim();
	}

	/**
	 * Submits the form; the presenter pulls the values through the getters above.
	 */
	@Override
	public void onRefresh(int type) {
		presenter.submitBasicData();
	}

	// 在界面上显示基本信息
	@Override
	public void showBasicData(final BasicData data) {
		// Posts the updates to the UI thread, so this method may be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nickNameEdit.setText(data.nikeName);
				// Moves the cursor to the end of the loaded nickname.
				nickNameEdit.setSelection(nickNameEdit.getText().length());
				carNumberEdit.setText(data.carNumber);
				frameNumberEdit.setText(data.frameNumber);
				engineNumberEdit.setText(data.engineNumber);
				maintenanceTimeView.setText(data.maintenanceTime);
				insuranceTimeView.setText(data.insuranceTime);
			}
		});

	}

	/**
	 * Nothing is done after a save.
	 */
	@Override
	public void onBasicDataSaved(BasicData data) {

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		addBottomLayout(R.layout.act_edit_basic_info);
		// Views are looked up later, in initListener, so the getters need initListener to have run
		// first.
		presenter = new BasicDataPresenter(this, this);
	}

	@Override
	public void initListener() {
		getBackButton();
		showTitle(getString(R.string.main_jibenxinxi));
		getCarNumButton().setText(getString(R.string.str_save));
		nickNameEdit = (EditText) findViewById(R.id.et_name_data);
		carNumberEdit = (EditText) findViewById(R.id.et_car_num_data);
		frameNumberEdit = (EditText) findViewById(R.id.et_che_jia_hao);
		engineNumberEdit = (EditText) findViewById(R.id.et_fa_dong_ji);
		insuranceTimeView = (TextView) findViewById(R.id.tv_nain_shen_data);
		maintenanceTimeView = (TextView) findViewById(R.id.tv_bao_yang_data);
		insuranceLayout = (RelativeLayout) findViewById(R.id.view_nian_shen);
		maintenanceLayout = (RelativeLayout) findViewById(R.id.view_bao_yang);
	}

	@Override
	public void loadData() {
		// Both rows share one listener, which tells them apart by view id.
		insuranceLayout.setOnClickListener(dateClickListener);
		maintenanceLayout.setOnClickListener(dateClickListener);

	}

	private View.OnClickListener dateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// This row opens the picker with type 2 and the other row with type 1; the type
			// chooses the dialog title and which view gets the date.
			case R.id.view_bao_yang:
				showDatePicker(2);
				break;
			case R.id.view_nian_shen:
				showDatePicker(1);
				break;
			}
		}
	};

	// 日期选择器
	private void showDatePicker(final int type) {
		LayoutInflater inflater_date;
		inflater_date = LayoutInflater.from(EditBasicDataAct.this);
		View datePickerView = inflater_date.inflate(R.layout.timepicker, null);
		// Hides the time part of the picker so that only a date is chosen.
		datePickerView.findViewById(R.id.time).setVisibility(View.GONE);
		ScreenMetrics metrics = new ScreenMetrics(EditBasicDataAct.this);
		final TimePicker picker = new TimePicker(datePickerView, true);
		// The picker is given the screen height measured by ScreenMetrics.
		picker.screenHeight = metrics.getScreenHeight();

		Calendar calendar = Calendar.getInstance();
		int yearNow = calendar.get(Calendar.YEAR);
		int monthNow = calendar.get(Calendar.MONTH);
		int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
		int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
		int minuteNow = calendar.get(Calendar.MINUTE);
		// Starts the picker on today's date, passing the month as Calendar returns it.
		picker.setDate(yearNow, monthNow, dayNow);
		String title = "";
		// Types 1 and 2 come from the two date rows; type 0 picks a third title.
		if (type == 0) {
			title = getResources().getString(R.string.str_select_era);
		} else if (type == 1) {
			title = getResources().getString(R.string.user_baoyangdaoqi);
		} else if (type == 2) {
			title = getResources().getString(R.string.user_baoxiandaoqi);
		}
		new AlertDialog.Builder(this).setTitle(title).setView(datePickerView)
				.setPositiveButton(R.string.home_queding, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Keeps the picker text up to its first space and turns each '-' into '/';
						// the text must contain a space, as otherwise indexOf returns -1.
						if (type == 2) {
							insuranceTime = picker.getTime().substring(0, picker.getTime().indexOf(" "));
							insuranceTimeView.setText(insuranceTime.replace("-", "/"));
						} else if (type == 1) {
							maintenanceTime = picker.getTime().substring(0, picker.getTime().indexOf(" "));
							maintenanceTimeView.setText(maintenanceTime.replace("-", "/"));
						}
					}
				}).setNegativeButton(R.string.home_quxiao, new DialogInterface.OnClickListener() {
					// Cancel leaves both date views unchanged.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key to onBackClick.
		onBackClick();
	}

}
