package com.calrolix.dynamicload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.dynamicload.internal.DLIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件页面的基类。插件和宿主打在同一个应用里，所以插件页面本身就是宿主里的Activity，
 * hostActivity和context都是它自己。
 * <p>
 * 页面由标题栏(返回键、标题、标题项、右键)和内容区组成。创建时依次调用：
 * onInit / initContent / initLayout(放内容布局) -> initView -> onPluginCreate ->
 * initViews -> initPresenter -> bindListeners -> initListeners，子类按需覆写。
 * 返回键调onExit，右键调onRightClick(默认即sendValues)，标题项调onIndexChanged(默认即showQuickDialog)。
 */
public abstract class DLBaseActivityPluginAct extends Activity {

    /**
     * 宿主Activity，即页面自己
     */
    protected Activity hostActivity;
    protected Context context;

    private LinearLayout rootLayout;
    private RelativeLayout titleBar;
    private Button backButton;
    private TextView titleView;
    private LinearLayout titleItemLayout;
    private final List<TextView> titleItems = new ArrayList<>();
    private Button rightButton;
    private FrameLayout bodyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        context = this;
        buildFrame();
        setContentView(rootLayout);

        onInit(savedInstanceState);
        initContent(savedInstanceState);
        initLayout(savedInstanceState);
        initView();
        onPluginCreate(savedInstanceState);
        initViews();
        initPresenter();
        bindListeners();
        initListeners();
        onFlagSet(getIntent().getFlags());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 建页面框架：上面标题栏，下面内容区
     */
    private void buildFrame() {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        titleBar = new RelativeLayout(this);
        titleBar.setBackgroundColor(getResources().getColor(R.color.dl_title_bar_bg));
        int textColor = getResources().getColor(R.color.dl_title_bar_text);

        backButton = new Button(this);
        backButton.setId(R.id.btn_back_title1);
        backButton.setText(R.string.dl_title_back);
        backButton.setTextColor(textColor);
        backButton.setBackgroundColor(0);
        backButton.setOnClickListener(titleClickListener);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(backButton, backParams);

        rightButton = new Button(this);
        rightButton.setId(R.id.tv_car_num);
        rightButton.setTextColor(textColor);
        rightButton.setBackgroundColor(0);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(titleClickListener);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(rightButton, rightParams);

        titleItemLayout = new LinearLayout(this);
        titleItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleItemLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_car_num);
        titleBar.addView(titleItemLayout, itemParams);

        titleView = new TextView(this);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParams);

        rootLayout.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        bodyLayout = new FrameLayout(this);
        rootLayout.addView(bodyLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                onExit();
            } else if (v == rightButton) {
                onRightClick(v.getId());
            } else {
                int index = titleItems.indexOf(v);
                if (index >= 0) {
                    onIndexChanged(index);
                }
            }
        }
    };

    // ---------------- 初始化回调，子类按需覆写 ----------------

    /**
     * 放内容布局(指令页面)
     */
    public void onInit(Bundle savedInstanceState) {
    }

    /**
     * 放内容布局(回放页面)
     */
    public void initContent(Bundle savedInstanceState) {
    }

    /**
     * 放内容布局(地图页面)
     */
    public void initLayout(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    /**
     * 插件页面创建，在initView之后
     */
    public void onPluginCreate(Bundle savedInstanceState) {
        init();
    }

    /**
     * onPluginCreate里的初始化
     */
    public void init() {
    }

    public void initData() {
    }

    public void initViews() {
    }

    public void initPresenter() {
    }

    public void bindListeners() {
    }

    public void initListeners() {
    }

    /**
     * 启动页面的Intent的flags(Intent.FLAG_ACTIVITY_...)
     */
    public void onFlagSet(int flag) {
    }

    /**
     * 点了第index个标题项；默认弹出选时间段的对话框
     */
    public void onIndexChanged(int index) {
        showQuickDialog(index);
    }

    /**
     * 弹出选时间段的对话框，location为点的标题项
     */
    public void showQuickDialog(int location) {
    }

    /**
     * 点了标题栏右键，id为右键的id；默认右键就是"发送"，交给sendValues
     */
    public void onRightClick(int id) {
        sendValues(id);
    }

    /**
     * 发送页面上填好的内容
     */
    public void sendValues(int requestCode) {
    }

    /**
     * 返回键：默认交给openSystemSettings
     */
    public void onExit() {
        openSystemSettings();
    }

    /**
     * 标题按钮的动作，默认关闭页面
     */
    public void openSystemSettings() {
        finish();
    }

    // ---------------- 标题栏和内容区 ----------------

    /**
     * 把布局放进内容区，返回布局的根View
     */
    public View setContentLayout(int layoutId) {
        View view = LayoutInflater.from(this).inflate(layoutId, bodyLayout, false);
        setBodyView(view);
        return view;
    }

    public View setBodyLayout(int layoutId) {
        return setContentLayout(layoutId);
    }

    public void setBodyView(View view) {
        bodyLayout.removeAllViews();
        bodyLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public TextView setTitleText(CharSequence text) {
        titleView.setText(text);
        return titleView;
    }

    /**
     * 标题栏左边的按钮(返回键)
     */
    public Button getTitleButton() {
        return backButton;
    }

    /**
     * 标题栏右键，取用时显示出来
     */
    public Button getRightButton() {
        rightButton.setVisibility(View.VISIBLE);
        return rightButton;
    }

    /**
     * 设置第index个标题项的可见性(View.VISIBLE/GONE...)，返回这个标题项
     */
    public TextView setupTitleItem(int visibility, int index) {
        while (titleItems.size() <= index) {
            TextView item = new TextView(this);
            item.setTextColor(getResources().getColor(R.color.dl_title_bar_text));
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(6), 0, dp(6), 0);
            item.setVisibility(View.GONE);
            item.setOnClickListener(titleClickListener);
            titleItems.add(item);
            titleItemLayout.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView item = titleItems.get(index);
        item.setVisibility(visibility);
        return item;
    }

    public TextView setTitleButton(int visibility, int index) {
        return setupTitleItem(visibility, index);
    }

    /**
     * 页面框架(标题栏加内容区)，标题栏和内容里的View都能从它找到
     */
    public View getTitleBarView() {
        return rootLayout;
    }

    /**
     * 标题栏
     */
    public View getHeaderView() {
        return titleBar;
    }

    /**
     * 页面内容的根，包括子类用setContentView换掉的内容
     */
    public View getContentRoot() {
        return findViewById(android.R.id.content);
    }

    // ---------------- 启动插件页面 ----------------

    public void startPluginActivity(DLIntent intent) {
        startActivity(intent);
    }

    public void startPluginActivityForResult(DLIntent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void startPluginActivity(Context from, Class<?> clazz, Bundle extras) {
        Intent intent = new Intent(from, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
    }

    public void openActivity(Context from, Class<?> clazz, Bundle extras) {
        startPluginActivity(from, clazz, extras);
    }
}
