/*
 * Sends a password change built from the view's new and old passwords and reports the result back
 * to a StatusView. changePassword uses the enterprise API and updatePassword uses the user API,
 * with the same error and success handling.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.view.StatusView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.api.EnterprisePwdApi;
import com.example.ZhongxingLib.api.UserPwdApi;

import java.util.List;

/**
 * 密码修改的Presenter
 */
public class PasswordPresenter extends BasePresenter {

    private final StatusView view;
    private final Context context;

    public PasswordPresenter(Context context, StatusView view) {
        this.context = context;
        this.view = view;
    }

    public void changePassword() {
        // The new password goes before the old one, and both are read from the view when this is
        // called.
        EnterprisePwdApi.changeEnterprisePwd(context, view.getNewPassword(), view.getOldPassword(),
                new RequestCallback() {
                    @Override
                    public void onError(NetworkReasonEnums reasonEnums, String message) {
                        // 密码重复的提示交给界面显示
                        if (message.equals(context.getString(R.string.repeatPassword))) {
                            view.showPasswordError(message);
                        } else {
                            // Any message that is not exactly equal to the repeatPassword string,
                            // including other wordings of it, is shown as a toast instead.
                            showToast(context, message);
                        }
                    }

                    @Override
                    public void onSuccess(List list) {
                        // On success the view's onPasswordChanged is called; no toast is shown.
                        view.onPasswordChanged();
                    }
                });
    }

    /**
     * Same flow as changePassword, but through UserPwdApi.
     */
    public void updatePassword() {
        UserPwdApi.changeUserPwd(context, view.getNewPassword(), view.getOldPassword(),
                new RequestCallback() {
                    @Override
                    public void onError(NetworkReasonEnums reasonEnums, String message) {
                        // The same exact-match rule as in changePassword decides between the view
                        // error and a toast.
                        if (message.equals(context.getString(R.string.repeatPassword))) {
                            view.showPasswordError(message);
                        } else {
                            showToast(context, message);
                        }
                    }

                    @Override
                    public void onSuccess(List list) {
                        view.onPasswordChanged();
                    }
                });
    }

}
