package com.calrolix.ffb.desngooglemapjs.presenter;

import android.content.Context;

/**
 * 网页地图模块的presenter基类，即应用的BasePresenter(在任意线程弹Toast)，
 * showError弹出请求失败的信息。
 */
public abstract class BasePresenter extends com.calrolix.cheyihui.presenter.BasePresenter {

    public void showError(Context context, String message) {
        showToast(context, message);
    }
}
