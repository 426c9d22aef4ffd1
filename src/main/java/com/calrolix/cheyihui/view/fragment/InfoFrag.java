/*
 * Shows details of the stored car. The header gives the device name and plate, a line shows the
 * address resolved from the stored coordinates, and a list is filled by DeviceInfoAdapter.
 * initViews builds the views, starts address resolution and creates the adapter before asking
 * UserInfoPresenter to load, so the presenter's showNameAndPlate call finds the adapter in place.
 */
package com.calrolix.cheyihui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.UserInfoPresenter;
import com.calrolix.cheyihui.view.NamePlateView;
import com.calrolix.cheyihui.view.adapter.DeviceInfoAdapter;
import com.calrolix.ffb.basemapdesn.ui.AddressViewCallback;
import com.example.BaiduMap.AddressResolver;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;
import com.example.ZhongxingLib.utils.CarInfoStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InfoFrag extends BaseFragment implements NamePlateView {
    private DeviceInfoAdapter adapter;
    private View rootView2;
    private ListView listView;
    private TextView deviceNameView,plateNumberView;
    private TextView locationView;
    private ImageView carImageView;
    /**
     * Null until the presenter calls showNameAndPlate; getUserInfo returns whatever was last set.
     */
    private GpsUserFullNameAndPlateNumber userInfo = null;
    private UserInfoPresenter presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews looks up its children in this root.
        rootView2 = inflater.inflate(R.layout.frag_info, null);
        return rootView2;
    }

    public GpsUserFullNameAndPlateNumber getUserInfo() {
        return userInfo;
    }

    @Override
    public void showNameAndPlate(GpsUserFullNameAndPlateNumber userInfo) {
        this.userInfo = userInfo;
        // The list adapter gets the whole entity, while the two header text views are filled
        // below.
        adapter.setDeviceInfo(userInfo);
        try {
            // A null name shows only the label; otherwise the value is URL-decoded as UTF-8, so
            // "A%20B" or "A+B" shows as "A B".
            deviceNameView.setText(getString(R.string.str_device_name)+(userInfo.getFullName() == null ? "" : URLDecoder.decode(userInfo.getFullName(), "utf-8")));
            plateNumberView.setText(getString(R.string.str_num)+(userInfo.getPlateNumber() == null ? "" : URLDecoder.decode(userInfo.getPlateNumber(), "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        listView = (ListView) rootView2.findViewById(R.id.lv_info);
        deviceNameView= (TextView) rootView2.findViewById(R.id.tv_device_name);
        plateNumberView= (TextView) rootView2.findViewById(R.id.tv_num);
        locationView= (TextView) rootView2.findViewById(R.id.tv_loc);
        carImageView= (ImageView) rootView2.findViewById(R.id.iv_car);

        //定位
        CarInfo who = CarInfoStore.load(getActivity());
        AddressResolver addressResolver = new AddressResolver();
        addressResolver.init(getActivity());
        // Coordinates that are both exactly 0 count as no position and leave the location blank; a
        // point with only one zero coordinate is still resolved.
        if (who.getLat() == 0 && who.getLng() == 0) {
            locationView.setText("");
        } else {
            addressResolver.resolve(who.getLat(), who.getLng(), locationView, new AddressViewCallback() {

                @Override
                public void setAddressText(String address, TextView target) {
                    // The resolved address is shown after the location label string.
                    target.setText(getString(R.string.loaction) + address);
                }
            });
        }

        // The adapter must exist before loadNameAndPlate, because showNameAndPlate calls
        // adapter.setDeviceInfo.
        adapter = new DeviceInfoAdapter(getActivity());
        listView.setAdapter(adapter);
        presenter=new UserInfoPresenter(getActivity(),this);
        presenter.loadNameAndPlate();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
