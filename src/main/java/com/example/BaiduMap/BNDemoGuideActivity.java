package com.example.BaiduMap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.List;

/**
 * 导航界面：算路成功后打开，显示导航路线的起点和终点。起点由 extra "routePlanNode" 带入，
 * 终点取导航管理器最后一次规划的路线。
 */
public class BNDemoGuideActivity extends Activity {

    private BNRoutePlanNode startNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startNode = (BNRoutePlanNode) extras.getSerializable("routePlanNode");
        }
        BNRoutePlanNode endNode = null;
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getLastRoute();
        if (route.size() > 1) {
            endNode = route.get(route.size() - 1);
        }
        TextView routeView = new TextView(this);
        routeView.setGravity(Gravity.CENTER);
        routeView.setText(describe("起点", startNode) + "\n" + describe("终点", endNode));
        setContentView(routeView);
    }

    private static String describe(String label, BNRoutePlanNode node) {
        if (node == null) {
            return label + "：--";
        }
        return String.format("%s：%.6f,%.6f", label, node.getLatitude(), node.getLongitude());
    }
}
