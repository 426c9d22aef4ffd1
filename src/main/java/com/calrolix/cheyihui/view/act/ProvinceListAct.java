/*
 * Shows an about screen whose version row reads "V" followed by the app's version name, so version
 * 1.2 would appear as "V1.2". initView adds act_about, and initListener then finds the views and
 * fills in the version text. loadData attaches the click listener to the online-update row, so it
 * must run after initListener.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.example.ZhongxingLib.utils.AppUtils;

/**
 * 关于界面
 */
public class ProvinceListAct extends BaseActMotionFinish {


    private TextView versionText;
    private View versionLayout;
    private ImageView newVersionIcon;


    @Override
    public void onRefresh(int size) {

    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        addBottomLayout(R.layout.act_about);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.about));
        versionLayout = findViewById(R.id.View_online_update);
        newVersionIcon = (ImageView) findViewById(R.id.img_vision_new);
        versionText = (TextView) findViewById(R.id.tv_vision);
        versionText.setText("V" + AppUtils.getVersionName(this));
    }

    @Override
    public void loadData() {
        versionLayout.setOnClickListener(clickListener);
    }

    /**
     * 监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    return;
            }

        }
    };

}
