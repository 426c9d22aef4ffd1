/*
 * Shows a paged alarm list with pull-to-refresh and load-more. Each request goes through
 * SearchPresenter.search with a time cursor: refreshes and onResume pass tomorrow's date, while
 * reaching the footer passes the ptime of the last alarm in the most recent page. Results come
 * back through showItems, and the autoRefresh flag decides whether that page replaces the adapter
 * contents or is appended. Tapping an alarm builds a MarkerDataEntity from it and opens a map
 * screen chosen by the current map type.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.SearchPresenter;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.enums.AlarmTypeEnum;
import com.calrolix.cheyihui.view.ItemListView;
import com.calrolix.cheyihui.view.adapter.AlarmSortAdapter;
import com.calrolix.cheyihui.view.view.PullToRefreshListView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSAlarmLocAct;
import com.example.ZhongxingLib.entity.AlarmBySortId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 报警信息列表
 */
public class AlarmBySortIdAct extends BaseActMotionFinish implements ItemListView {
    private PullToRefreshListView listView;
    private AlarmSortAdapter adapter;
    private View footerView;
    private TextView moreText;
    private ProgressBar progressBar;
    /**
     * Holds only the most recently received page, not everything in the adapter; the scroll
     * listener uses its last element as the next cursor.
     */
    private List<AlarmBySortId> alarms;
    private SearchPresenter presenter;
    /**
     * True when the next showItems should replace the list (refresh, resume), false for a
     * load-more page that should be appended.
     */
    boolean autoRefresh = true;

    //展示报警列表
    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        moreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        progressBar = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        adapter = new AlarmSortAdapter(this);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 and the footer row are not alarms; for the rest the adapter is
                // indexed by the row id rather than the position.
                if (position == 0 || view == footerView) {
                    return;
                }

                AlarmBySortId alarm = (AlarmBySortId) adapter.getItem((int) id);
                MarkerDataEntity tmpCar = new MarkerDataEntity();
                tmpCar.setLat(alarm.getLat());
                tmpCar.setLng(alarm.getLon());
                // If the type name lookup or parsing the direction fails, the classify text falls
                // back to the AlarmTypeEnum remark, so a direction that fails to parse also
                // replaces a name that was already found.
                try {
                    alarm.setClassifyType(getString(AlarmTypeEnum.getName("" + alarm.getClassify())));
                    tmpCar.setHangxiang(Float.parseFloat(alarm.getDir()));
                } catch (Exception e) {
                    alarm.setClassifyType(AlarmTypeEnum.getRemarts("" + alarm.getClassify()));
                    e.printStackTrace();
                }
                tmpCar.setMore(false);
                tmpCar.setUser_name(alarm.getFullname());
                // Type text and speed joined, e.g. a type text T with speed 80 gives "T 80km/h".
                tmpCar.setMotionDescription(alarm.getClassifyType() + " " + alarm.getSpeed() + "km/h");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // ptime must match yyyy-MM-dd HH:mm:ss; on a parse failure the heartbeat time
                    // is left unset and the map screen still opens.
                    tmpCar.setHeart_time(sdf.parse(alarm.getPtime()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("carInfo", tmpCar);
                AppPreferences.getLocationInfo(AlarmBySortIdAct.this);
                // The Google map setting opens the JS map variant; every other map type uses
                // AlarmLocAct.
                if (MapSettings.currentMapType.equals(MapSettings.googleMapType)) {
                    startActivityWithExtras(AlarmBySortIdAct.this, GoogleJSAlarmLocAct.class, intent);
                } else {
                    startActivityWithExtras(AlarmBySortIdAct.this, AlarmLocAct.class, intent);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                listView.onScrollStateChanged(view, scrollState);
                // No paging once a page comes back empty, because there is then no last alarm to
                // use as the cursor.
                if (alarms.size() == 0) {
                    return;
                }
                boolean scrollEnd = false;
                // The end is reached when the footer is the last visible row; any exception from
                // the position lookup counts as not at the end.
                try {
                    if (view.getPositionForView(footerView) == view.getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                }
                if (scrollEnd && alarms.size() > 0) {
                    //正在加载时不重复请求
                    if (presenter.isLoading()) {
                        return;
                    }
                    // Cleared so showItems appends this page instead of replacing the list.
                    autoRefresh = false;

                    presenter.search(alarms.get(alarms.size() - 1).getPtime());
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override public void onRefresh() {
                autoRefresh = true;
                // Cursor is tomorrow's date as year-month-day; Calendar months are 0-based, hence
                // the +1, and nothing is zero-padded, so month index 2 with day 5 ends in -3-5.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);

                presenter.search(year + "-" + (month + 1) + "-" + day);
            }
        });
    }

    /**
     * Triggered by the title-bar button configured in initListener; opens the alarm receive
     * settings.
     */
    @Override public void onRefresh(int what) {
        //进入报警接收设置
        this.startActivityWithExtras(this, AlarmReceiveSettingAct.class, null);
    }

    @SuppressWarnings("unchecked") @Override public void showItems(List<?> items) {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");// 设置时间显示格式
        listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + format.format(new Date()));
        alarms = (List<AlarmBySortId>) items;
        // A non-empty refresh page replaces the adapter contents and scrolls to the top; fewer
        // than 10 rows marks the list as fully loaded, otherwise the footer offers loading more.
        if (alarms.size() > 0 && autoRefresh) {
            adapter.clearAlarms();

            adapter.appendAlarms(alarms);
            listView.setSelection(0);
            if (alarms.size() < 10) {
                moreText.setText(R.string.load_full);
            } else {
                moreText.setText(R.string.load_more);
            }
            progressBar.setVisibility(View.GONE);
        } else {
            // Every other case appends the page first. An empty load-more page while rows remain
            // marks the list full; an empty refresh page then clears the list and shows the empty
            // text; a non-empty load-more page leaves the footer unchanged.
            if (adapter.appendAlarms(alarms).size() > 0 && alarms.size() == 0) {
                moreText.setText(R.string.load_full);
                progressBar.setVisibility(View.GONE);
            }
            if (alarms.size() == 0 && autoRefresh) {
                adapter.clearAlarms();
                moreText.setText(R.string.load_empty);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.activity_alarms);
        // Starts empty so the scroll listener's size checks work before the first result arrives.
        alarms = new ArrayList<AlarmBySortId>();
    }

    @Override public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_alarm_list));
        Button receiveSetBtn = getCarNumButton();
        receiveSetBtn.setBackgroundResource(R.drawable.share_setup);
        // Exact string comparison; any other user type shows the settings button.
        if (AppConstants.userType.equals("USER")) {//普通用户不显示设置按钮
            receiveSetBtn.setVisibility(View.GONE);
        } else {
            receiveSetBtn.setVisibility(View.VISIBLE);
        }

        initListView();
        // onResume calls presenter.search, so this must have run before the first resume.
        presenter = new SearchPresenter(this, this);
    }

    @Override public void loadData() {
    }

    /**
     * Back opens the alarm center screen rather than calling the inherited handler.
     */
    @Override public void onBackClick() {
        startActivityWithExtras(this, AlarmCenterAct.class, null);
    }

    @Override protected void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Each resume resets to a refresh from tomorrow's date, so returning from the map screen
        // reloads the first page.
        autoRefresh = true;
        presenter.search(year + "-" + (month + 1) + "-" + day);
    }
}
