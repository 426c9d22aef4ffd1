/*
 * Validates the registration form and sends it. The constructor sets up the server popup and
 * starts loading the server list through the parent. Choosing an entry stores its URL in
 * AppConstants.baseUrl and shows its name. submitRegistration checks the fields in a fixed order
 * and shows a toast for the first problem; otherwise it builds a Registers object with the current
 * base URL and sends it. Success shows a message and returns the view to login, while failure
 * shows the server message.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.view.PushTipView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.entity.Registers;
import com.example.ZhongxingLib.entity.Services;
import com.example.ZhongxingLib.api.RegisterApi;

import java.util.List;

/**
 * Registration presenter. The server list comes from loadServices in the parent, and onServiceSelected
 * receives the chosen entry.
 */
public class RegisterPresenter extends ServicePopupPresenter {
    private final PushTipView view;
    private final Context context;

    public RegisterPresenter(Context context, PushTipView view) {
        this.context = context;
        this.view = view;
        initPopup();
        loadServices();
    }

    @Override
    Context getContext() {
        return context;
    }

    @Override
    void onServiceSelected(Services services) {
        // Writes the static AppConstants.baseUrl, which submitRegistration later copies into the
        // request.
        AppConstants.baseUrl = services.getServerURL();
        view.setServiceName(services.getDescribe_en());
    }

    public void register(Registers registers) {
        RegisterApi.register(context, registers, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                showToast(context, context.getString(R.string.reg_pwdisno));
                view.returnToLogin();
            }
        });
    }

    public void submitRegistration() {
        Registers registers = new Registers();
        // Only the first failed check is reported: an empty phone together with a mismatched
        // password shows only the phone message. Length zero is the only emptiness test, so input
        // made only of spaces passes.
        if (view.getServiceType().length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.input_selserver));
        } else if (view.getPhone().length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.reg_tel));
        } else if (view.getEnteredDeviceId().length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.reg_micid));
        } else if (view.getCarNumber().length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.reg_carid));
        } else if (view.getPassword().length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.log_pwd));
        } else if (!view.getPassword().equals(view.getConfirmPassword())) {
            ToastUtil.show(context, context.getString(R.string.reg_pwdisno1));
        } else {
            // Read at submit time, so it holds the last server chosen, or whatever baseUrl held
            // before any choice.
            registers.setUrl(AppConstants.baseUrl);
            // Only the phone and car number are URL-encoded. The device id and password are sent
            // unchanged.
            registers.setPhone(LoginSession.urlEncode(view.getPhone()));
            registers.setDeviceId(view.getEnteredDeviceId());
            registers.setCarNum(LoginSession.urlEncode(view.getCarNumber()));
            registers.setPwd(view.getPassword());
            register(registers);
        }
    }
}
