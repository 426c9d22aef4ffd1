package com.example.Command.presenter;

import android.content.Context;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.dynamicload.internal.UserSession;
import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.Command.net.api.DataNetwork;
import com.example.Command.util.UserManager;
import com.example.Command.view.ListCallback;

import java.util.List;

public class CommandPresenter extends BasePresenter {

    private final Context context;
    private final ListCallback view;

    public CommandPresenter(Context context, ListCallback view) {
        this.context = context;
        this.view = view;

        UserSession.userInfo = UserManager.getInstance().getUserInfo();
        if (UserSession.userInfo == null) {
            UserSession.userInfo = new UserInfo("", "", "", "", "");
        }

        loadRecords(true);
    }

    public void loadRecords(boolean isRefresh) {
        String macId = UserSession.userInfo.macId;
        final boolean refresh = isRefresh;
        DataNetwork.loadCommands(context, macId, !refresh, new DataCallback.Adapter() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
                view.onLoadFinished();
            }

            @Override
            public void onSuccess(List list) {
                if (list != null && list.size() > 0) {
                    view.showList(list);
                } else {
                    view.onLoadFinished();
                }
            }
        });
    }
}
