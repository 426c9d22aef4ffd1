/*
 * Shows a list of data analysis entries and opens a detail screen for the tapped one. The adapter
 * supplies the DataAnalysis items, and the click listener switches on each item's dec field.
 * Values 1 to 3 each open their own screen, while 4 to 6 all open AlarmTotalAct with a different
 * "classify" extra. Any other dec value does nothing. loadData is empty, so the list shows only
 * what the adapter holds.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.DataAnalysis;
import com.calrolix.cheyihui.view.adapter.DataAnalysisAdapter;

public class DataAnalysisAct extends BaseAct{

    private ListView listView;
    private DataAnalysisAdapter adapter;


    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_dataanalysis);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_data_analysis));

        listView = (ListView) findViewById(R.id.listView_dataanalysis);
        adapter = new DataAnalysisAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);




    }

    @Override
    public void loadData() {

    }

    /**
     * Looks up the tapped item through the adapter by position and routes on its dec value.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // A new Intent is built on every click, but only cases 4 to 6 fill it and pass it on;
            // cases 1 to 3 pass null extras.
            Intent intent = new Intent();
            switch (((DataAnalysis) adapter.getItem(position)).dec) {
                case 1:
                    startActivityWithExtras(DataAnalysisAct.this, MileageChartAct.class, null);
                    break;

                case 2:
                    startActivityWithExtras(DataAnalysisAct.this, OffLineTotalAct.class, null);
                    break;

                case 3:
                    startActivityWithExtras(DataAnalysisAct.this, StopTotalAct.class, null);
                    break;

                // Cases 4, 5 and 6 open the same AlarmTotalAct, and only the "classify" integer
                // sets them apart (5, 38 and 3 respectively).
                case 4:
                    intent.putExtra("classify", 5);

                    startActivityWithExtras(DataAnalysisAct.this, AlarmTotalAct.class, intent);
                    break;

                case 5:
                    intent.putExtra("classify", 38);

                    startActivityWithExtras(DataAnalysisAct.this, AlarmTotalAct.class, intent);
                    break;

                case 6:
                    intent.putExtra("classify", 3);

                    startActivityWithExtras(DataAnalysisAct.this, AlarmTotalAct.class, intent);
                    break;

            }
        }
    };

}
