package com.calrolix.cheyihui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrolix.ffb.baseacitylib.BaseActivity;
import com.calrolix.ffb.baseacitylib.helper.ActivityHelper;
import com.example.ZhongxingLib.utils.AppUpdater;

/**
 * 应用内页面的基类：在 BaseActivity 的标题栏布局上提供内容区、标题与右侧按钮，
 * 以及 initContentView / initView / initData 的无参生命周期。
 */
public abstract class BaseAct extends BaseActivity {

    public MyApplication app;
    public ActivityHelper activityHelper;
    public Context baseContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate runs initData, initView, initListener and loadData, so the fields
        // are set before it.
        app = (MyApplication) getApplication();
        baseContext = this;
        activityHelper = new ActivityHelper(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * 页面未重写时：先 initContentView 放入内容布局，再 initView()、initData()。
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initContentView(savedInstanceState);
        initView();
        initData();
    }

    public void initContentView(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRefresh(int refreshValue) {
    }

    public void goBack() {
        finish();
    }

    public void finishAct() {
        finish();
    }

    /**
     * 有新版本时：提示并下载安装包
     */
    public void startUpdate() {
        new AppUpdater(this).checkForUpdate();
    }

    /**
     * 把内容布局放入标题栏下的内容区
     */
    public View setContentLayout(int layout) {
        return addBottomLayout(layout);
    }

    public View addMiddleLayout(int layout) {
        return addBottomLayout(layout);
    }

    public void setTitleText(String title) {
        getBackButton();
        showTitle(title);
    }

    /**
     * 标题栏右侧按钮，value 为点击时传给 onRefresh 的值
     */
    public Button getRightButton(int visibility, int value) {
        return initRefreshButton(visibility, value);
    }

    public Button getTitleRightView() {
        return initRefreshButton(View.VISIBLE, 0);
    }

    public Button getRightTextView() {
        return getTitleRightView();
    }

    public View getRightGroup() {
        return showRightGroup();
    }

    public Context getActContext() {
        return getActivityContext();
    }

    public void startAct(Context context, Class<?> target, android.content.Intent intent) {
        startActivityWithExtras(context, target, intent);
    }
}
