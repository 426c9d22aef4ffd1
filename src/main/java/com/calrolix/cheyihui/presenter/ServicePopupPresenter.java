/*
 * Base for presenters that let the user pick a backend service from a drop-down popup. A subclass
 * supplies the context and reacts to a choice, and it must call initPopup once that context is
 * available and before showPopup. Opening the popup while its list is empty fetches the services.
 * Picking an entry passes the matching Services object to onServiceSelected and then closes the
 * popup.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.view.adapter.ServiceAdapter;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.example.ZhongxingLib.api.AppUrlRequest;
import com.example.ZhongxingLib.entity.Services;

import java.util.List;

public abstract class ServicePopupPresenter extends BasePresenter {
    private ListView listView;
    private ServiceAdapter adapter;
    private PopupWindow popupWindow;

    /**
     * Called from initPopup and loadServices, so it must return a usable context by the time
     * initPopup runs.
     */
    abstract Context getContext();

    /**
     * Invoked on an item click, before the popup is dismissed.
     */
    abstract void onServiceSelected(Services service);

    protected void initPopup() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_service_login_act, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background lets the focusable popup close on an outside touch.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), (Bitmap) null));
        listView = (ListView) popView.findViewById(R.id.listView_select_service);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Services service = adapter.getService(position);
                onServiceSelected(service);
                popupWindow.dismiss();
            }
        });
        adapter = new ServiceAdapter(getContext());
        listView.setAdapter(adapter);
    }

    public void showPopup(View view) {
        popupWindow.showAsDropDown(view);
        // Services are fetched only while the list is empty, so reopening after a successful load
        // reuses them, while reopening after a failure tries again.
        if (adapter.getCount() == 0) {
            loadServices();
        }
    }

    // 后台服务选择
    public void loadServices() {
        AppUrlRequest.fetchAppUrl(getContext(), new NetCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(getContext(), message);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List data) {
                // The adapter receives the raw list, and getService reads its entries back as
                // Services when an item is clicked.
                adapter.setServices(data);
            }
        });
    }

}
