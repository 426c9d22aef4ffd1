/*
 * Message-centre screen with an expandable list of two groups whose titles come from string
 * resources. initGroups builds the titles, an empty child list keyed by each title, and the
 * adapter. The presenter, created after that, delivers results to showInfoList. That method
 * appends two strings per InfoList entry to each group on the UI thread and refreshes the adapter.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.InfoListPresenter;
import com.calrolix.cheyihui.view.InfoListView;
import com.calrolix.cheyihui.view.adapter.MsgCenterExpandableAdapter;
import com.example.BaiduMap.address.DirectionFormatter;
import com.example.ZhongxingLib.entity.cloudsmarttrip.InfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息中心界面
 */
public class MsgCenterAct extends BaseActMotionFinish implements InfoListView {

    private ExpandableListView expListView;
    private List<String> groupTitles;
    /**
     * Keys are the same formatted strings as groupTitles, so showInfoList can find each group's
     * list by its title.
     */
    private HashMap<String, List<String>> childData;
    private MsgCenterExpandableAdapter adapter;
    private InfoListPresenter presenter;


    @Override
    public void onRefresh(int refresh) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_msg_center);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.home_xinxizhongxin));
        expListView = (ExpandableListView) findViewById(R.id.explistView_msg_center_act);
        // 预警详情列表集合
        initGroups();
        // Created after initGroups so the lists and adapter exist before any result can arrive.
        presenter = new InfoListPresenter(this, this);
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 预警详情列表数据集合
     */
    private void initGroups() {
        groupTitles = new ArrayList<>();
        // Order matters: showInfoList treats index 0 as the maintenance group and index 1 as the
        // insurance group.
        groupTitles.add(DirectionFormatter.format(this, R.string.cent_cheliangbaoyang));
        groupTitles.add(DirectionFormatter.format(this, R.string.cent_baoxianzixun));

        childData = new HashMap<>();
        ArrayList<String> list1 = new ArrayList<>();
        childData.put(DirectionFormatter.format(this, R.string.cent_cheliangbaoyang), list1);
        ArrayList<String> list2 = new ArrayList<>();
        childData.put(DirectionFormatter.format(this, R.string.cent_baoxianzixun), list2);

        adapter = new MsgCenterExpandableAdapter(this, childData, groupTitles);
        expListView.setAdapter(adapter);
    }

    @Override
    public void showInfoList(final List<InfoList> infoList) {
        // Posted to the UI thread because the lists belong to the adapter the ExpandableListView
        // reads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<String> maintenanceList = childData.get(groupTitles.get(0));
                List<String> insuranceList = childData.get(groupTitles.get(1));

                // Children are appended, never cleared. For example, two entries add four strings
                // to each group, and a second call adds more on top.
                for (InfoList infoList1 : infoList) {
                    maintenanceList.add(infoList1.nextMantanceMil);
                    maintenanceList.add(infoList1.stel);

                    insuranceList.add(infoList1.insurance);
                    insuranceList.add(infoList1.annual);

                    childData.put(groupTitles.get(0), maintenanceList);
                    childData.put(groupTitles.get(1), insuranceList);

                    // An empty result list adds nothing and skips the refresh.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


}
