package com.example.Command.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.dynamicload.internal.UserSession;
import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.Command.net.api.RecordNetwork;
import com.example.Command.util.UserManager;
import com.example.Command.view.ContentView;

import java.util.List;

public class ItemPresenter extends BasePresenter {

    private final Context context;
    private final ContentView view;

    public ItemPresenter(Context context, ContentView view) {
        this.context = context;
        this.view = view;

        UserSession.userInfo = UserManager.getInstance().getUserInfo();
        if (UserSession.userInfo == null) {
            UserSession.userInfo = new UserInfo("", "", "", "", "");
        }

    }

    public void loadItem(String id) {

        String macId = UserSession.userInfo.macId;
        RecordNetwork.loadRecord(context, macId, id, new DataCallback.Adapter() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List list) {
                if (list != null && list.size() > 0) {
                    view.showItem(list.get(0));
                }
            }
        });
    }
}
