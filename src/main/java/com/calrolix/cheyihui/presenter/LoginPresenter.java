/*
 * Runs the login screen: it restores a saved user into the form, lets the user choose a backend
 * service from the inherited popup, and logs in. Choosing a service rewrites the static
 * AppConstants appName, appAlias and baseUrl, which a regular login then reads. login builds a
 * User, either the fixed test account or one from the form, and asks LoginRetryHandler to log in.
 * On success the user id is saved and the view is notified.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.UserProfileView;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.calrolix.ffb.desnnetlib.net.login.LoginRetryHandler;
import com.example.ZhongxingLib.entity.Services;
import com.example.ZhongxingLib.utils.SessionUtils;

import java.util.List;

public class LoginPresenter extends ServicePopupPresenter {
    private final Context context;
    private UserProfileView view;

    public LoginPresenter(Context context, UserProfileView view) {
        this.context = context;
        this.view = view;

        // Must run after context is assigned, because the base class reaches the context through
        // getContext while building the popup.
        initPopup();

        User user = SessionUtils.getSavedUser(context);
        // Fields are prefilled only when the saved user has the auto or saved flag set.
        if (user != null && (user.isAuto() || user.isSaved())) {
            view.setUserName(user.getUserName());
            view.setPassword(user.getPsw());
            view.setServiceName(user.getServiceName());
            view.setLoginType(user.getLoginType());
        }
    }

    /**
     * Supplies the context the base class uses to inflate its popup and load services.
     */
    @Override
    Context getContext() {
        return context;
    }

    @Override
    void onServiceSelected(Services service) {
        // These fields are static, so the choice applies app-wide to later requests, including the
        // franchise sign-up that reads baseUrl.
        AppConstants.appName = service.getDescribe_en();
        AppConstants.appAlias = service.getServerPrefix();
        AppConstants.baseUrl = service.getServerURL();
        view.setServiceName(service.getDescribe_en());
    }

    // 登录
    public void login(boolean test) {
        if (test) {//Test Account
            // The created User is not stored here, and LoginRetryHandler.login below receives only
            // the context. Both trailing flags are false for the test account.
            new User(context, "-1",
                    context.getString(R.string.test_count),
                    "123456", "http://vipapi.tracking.example/", "18gps", "init", "18gps",
                    "ENTERPRISE", false, false);
        } else {//Regular Account
            // Account, then password, must be non-empty; each missing one shows its own toast and
            // returns before any request is made.
            if (view.getAccount().isEmpty()) {
                Toast.makeText(context, context.getText(R.string.log_usernil), Toast.LENGTH_LONG).show();
                return;
            }

            if (view.getPassword().isEmpty()) {
                Toast.makeText(context, context.getText(R.string.log_pwdnil), Toast.LENGTH_LONG).show();
                return;
            }

            // A regular login uses whatever backend AppConstants currently holds, normally the one
            // picked in the popup, and passes both trailing flags as true.
            new User(context, "-1",
                    view.getAccount(),
                    view.getPassword(),
                    AppConstants.baseUrl, AppConstants.appName, "init", AppConstants.appAlias, AppConstants
                    .userType, true, true);
        }
        LoginRetryHandler.login(context, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List data) {
                // Only the first element is read, as a User, and its id is saved before the view
                // is notified.
                User user = (User) data.get(0);
                AppPreferences.saveId(context, user.getUserId());
                view.onLoginSuccess(user);
            }
        });
    }
}
