package com.calrolix.ffb.shoppingmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.BaseActivity;

/**
 * Base screen of the mall module, on the app's title bar (BaseActivity). Creation order:
 * onInit(b) (which calls initContent(b); a screen sets its layout in either) -> initView() ->
 * initData(). The back button goes back; the right text or image calls onAddClick.
 */
public abstract class BaseAct extends BaseActivity {

    public abstract void initView();

    public abstract void initData();

    public void onInit(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    public void initContent(Bundle savedInstanceState) {
    }

    /**
     * The title bar's right text or image was tapped.
     */
    public void onAddClick(int facilityId) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs before the window exists; the screens start in initData().
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBackButton();
        onInit(savedInstanceState);
        initView();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadData() {
        initData();
    }

    @Override
    public void onBackClick() {
        goBack();
    }

    @Override
    public void onRefresh(int refreshValue) {
        onAddClick(refreshValue);
    }

    /**
     * Puts the screen's layout under the title bar.
     */
    public View setContentLayout(int layout) {
        return addBottomLayout(layout);
    }

    public TextView setTitleText(String title) {
        return showTitle(title);
    }

    public TextView getRightTitleView() {
        return getCarNumButton();
    }

    public ImageView getRightImageView() {
        return getSaveButton();
    }

    public Context getContext() {
        return this;
    }

    public Context getCurrentContext() {
        return this;
    }

    public void goBack() {
        finish();
    }

    /**
     * Starts cls from context with the extras of intent (which may be null).
     */
    public void startAct(Context context, Class<?> cls, Intent intent) {
        startActivityWithExtras(context, cls, intent);
    }
}
