package com.example.BaiduMap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 全景界面：显示 extra "lat"、"lng" 所指位置的街景。全景引擎不在本应用内，这里只显示该位置的经纬度。
 * extra "type" 为 1 时表示按经纬度打开。
 */
public class PanoDemoMain extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        TextView panoView = new TextView(this);
        panoView.setGravity(Gravity.CENTER);
        if (type == 1) {
            panoView.setText(String.format("全景：%.6f,%.6f", lat, lng));
        } else {
            panoView.setText("全景：--");
        }
        setContentView(panoView);
    }
}
