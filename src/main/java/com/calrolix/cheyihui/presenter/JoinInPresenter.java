/*
 * Runs the store-franchise sign-up form behind a LocationView. The constructor builds a drop-down
 * popup of service types, and picking one writes its text into the view and closes the popup.
 * submit checks the form fields in order, copies them into a JoinIns and passes it to
 * addFranchisee. addFranchisee posts it with the current base URL, language and map type, and
 * calls view.save on success. initPopup must have run before showPopup is used.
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
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.LocationView;
import com.calrolix.cheyihui.view.adapter.SelectItemAdapter;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;
import com.example.ZhongxingLib.request.AddFranchiseeApi;
import com.example.ZhongxingLib.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店加盟
 *
 */
public class JoinInPresenter extends BasePresenter {

    private final Context context;
    private final LocationView view;
    /**
     * Filled by buildServiceTypes, and this same list object is handed to the adapter.
     */
    private List<String> serviceTypes = new ArrayList<>();
    private PopupWindow popupWindow;
    private ListView listView;
    private SelectItemAdapter adapter;

    public JoinInPresenter(Context context, LocationView view) {
        this.context = context;
        this.view = view;
        initPopup();
    }

    /**
     * Appends rather than replaces, so each call adds three more entries; showPopup calls it only
     * while the adapter is empty.
     */
    private List<String> buildServiceTypes() {
        serviceTypes.add(context.getString(R.string.str_fours_shop));
        serviceTypes.add(context.getString(R.string.str_auto_beauty_shop));
        serviceTypes.add(context.getString(R.string.str_auto_repair_shop));
        return serviceTypes;
    }

    protected void initPopup() {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_select_service_login_act, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background lets the focusable popup be dismissed by an outside touch or the
        // back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        listView = (ListView) popView.findViewById(R.id.listView_select_service);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String service = adapter.getItemText(position);
                // JoinInPresenter.this is required because the listener's view parameter shadows
                // the field.
                JoinInPresenter.this.view.setUserType(service);
                popupWindow.dismiss();
            }
        });
        // The adapter is assigned after the listener is registered, which works because the
        // listener reads it only at click time.
        adapter = new SelectItemAdapter(context);
        listView.setAdapter(adapter);
    }

    public void showPopup(View view) {
        // The popup is shown first, and on the first open the adapter receives its three items
        // right after.
        popupWindow.showAsDropDown(view);

        if (adapter.getCount() == 0) {
            adapter.setItems(buildServiceTypes());
        }
    }

    public void addFranchisee(JoinIns ins) {
        LogUtil.d("JoinInNew", " JoinInNew:" + ins);
        // These values are read at send time, so a service chosen earlier on the login screen,
        // which rewrites AppConstants.baseUrl, decides where this request goes.
        final String baseUrl = AppConstants.baseUrl;
        final String language = AppPreferences.getLocationInfo(context);
        final String mapType = MapSettings.currentMapType;
        boolean clean = false;
        AddFranchiseeApi.addFranchisee(baseUrl, context, clean, ins, mapType, language, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List data) {
                showToast(context, context.getString(R.string.add_franchisee_success));
                // view.save runs only after the server accepted the sign-up.
                view.save();
            }
        });
    }

    public void submit() {
        // The object is created up front but is filled and sent only when every check passes.
        JoinIns ins = new JoinIns();
        // Checks run in order and the first failure shows its message and stops.
        if (view.getFranchiseeType().length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.choose_join_in_type));
        } else if (view.getShopName().length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.input_shop_name));
        } else if (view.getPhone().length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.reg_tel));
        } else if (!ValidateUtils.isPhoneNumber(view.getPhone())) {
            ToastUtil.show(context, context.getString(R.string.reg_phoneformat));
        } else {
            // Address, coordinates and facade picture are copied without checks, so they may be
            // empty.
            ins.setLinkNumber(view.getPhone());
            ins.setFranchiseeName(view.getShopName());
            ins.setAddress(view.getShopAddress());
            ins.setLat(view.getLatitude());
            ins.setLon(view.getLongitude());
            ins.setFranchiseeType(view.getFranchiseeType());
            ins.setFacadePic(view.getFacadePic());
            addFranchisee(ins);
        }
    }
}
