/*
 * Second step of changing the reserved phone number. It sends a verification code to a number,
 * then checks the form and submits the phone, the code and a key supplied by the caller. The form
 * view is told when the number has changed, and the separate code view is told when a code has
 * been sent.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.view.FormView;
import com.calrolix.cheyihui.view.RetryCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.request.ModifyNotifyNumberApi;
import com.example.ZhongxingLib.request.VerificationCodeRequest;

import java.util.List;

/**
 * 改变预留手机号第二步
 */

public class RegisterPresenter2 extends BasePresenter {

    private final Context context;
    private final FormView view;
    private final RetryCallback codeView;

    public RegisterPresenter2(Context context, FormView view, RetryCallback codeView) {
        this.context = context;
        this.view = view;
        this.codeView = codeView;
    }


    /**
     * The phone is checked before the code, so with both empty only the phone toast appears and no
     * request is made. key is passed through unchecked.
     */
    public void submitRegister(String key) {
        String phone = view.getPhone();
        String verifyCode = view.getVerifyCode();


        if (TextUtils.isEmpty(phone)) {
            showToast(context, context.getString(R.string.reg_tel));
        } else if (TextUtils.isEmpty(verifyCode)) {
            showToast(context, context.getString(R.string.str_verify_is_empty));
        } else {
            modifyNotifyNumber(phone, verifyCode, key);
        }
    }

    public void modifyNotifyNumber(String phone, String verifyCode, String key) {
        ModifyNotifyNumberApi.modifyNotifyNumber(context, phone, verifyCode, key, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                // A failure message equal to the username_or_pwd_can_not_empty string is not
                // toasted; every other failure message is.
                if (!msg.equals(context.getString(R.string.username_or_pwd_can_not_empty))) {
                    showToast(context, msg);
                }
            }

            @Override
            public void onSuccess(List list) {
                // The toast is shown before the view is notified.
                showToast(context, context.getString(R.string.str_charge_success));
                view.onNumberChanged();
            }
        });
    }

    public void sendVerifyCode(String phoneNumber) {
        // Uses the same fixed app key as the balance request, and success triggers
        // codeView.onRetry.
        VerificationCodeRequest.sendVerificationCode(context, "xyCheyihui", phoneNumber, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                codeView.onRetry();
            }
        });
    }
}
