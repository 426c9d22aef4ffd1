package com.example.Command.view.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.Command.DLBaseAct;
import com.example.Command.R;
import com.example.Command.entity.SendCmdRecord;
import com.example.Command.presenter.CommandPresenter;
import com.example.Command.util.PathUtil;
import com.example.Command.view.ListCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 记录界面
 */
public class SendRecordAct extends DLBaseAct implements ListCallback {

    private PullToRefreshListView recordList;
    private com.example.Command.view.adapter.SendRecordAdapter adapter;
    private CommandPresenter presenter;

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.act_send_record);
    }

    /**
     * loadRecords is called through this presenter on pull-down, so a pull only works once
     * initData has run.
     */
    @Override
    public void initData() {
        /*指令发送记录*/
        presenter = new CommandPresenter(context, this);
    }

    @Override
    public void initView() {
        setTitleText(PathUtil.getInstance().getString(context, "send_record"));
        initRecordList();
    }

    @Override
    public void onRightClick(int type) {

    }

    private void initRecordList() {
        recordList = (PullToRefreshListView) findViewById(R.id.ptrlv_send_record);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SendCmdRecord _record = (SendCmdRecord) parent.getItemAtPosition(position);
                // Records with a null or empty Msg open no dialog.
                if (_record != null) {
                    if (!TextUtils.isEmpty(_record.Msg)) {
                        showResultDialog(context, _record.Msg);
                    }
                }
            }
        });
        adapter = new com.example.Command.view.adapter.SendRecordAdapter(context);
        recordList.a(new ViewStub(context));
        // Only pull-down refresh is enabled. onPullUpToRefresh only logs.
        recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshMode();
        recordList.setAdapter(adapter);
        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d("TAG", "onPullDownToRefresh");
                // The last-updated label shows the time of this pull as an abbreviated date and
                // time.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                presenter.loadRecords(false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d("TAG", "onPullUpToRefresh");
            }
        });
    }

    private void setRefreshMode() {
        recordList.a(true, false);
        recordList.a(false, true);
    }


    /**
     * The adapter gets the new records before the refresh state of the list changes.
     */
    @Override
    public void showList(List records) {
        adapter.setData(records);
        recordList.j();
    }

    @Override
    public void onLoadFinished() {
        recordList.j();

    }

    /**
     * 显示返回结果
     */
    public void showResultDialog(Context context, String msg) {

        // str_returns_results is used as a format string. msg fills its placeholder.
        new AlertDialog.Builder(context, 3)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false/*禁止按返回键取消对话框*/)
                .setTitle(context.getString(R.string.xn_tishi))
                .setMessage(String.format(PathUtil.getInstance().getString(context, "str_returns_results"), msg))
                .setPositiveButton(R.string.home_queding,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create().show();
    }


}
