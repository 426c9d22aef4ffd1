/*
 * Lets the user pick a platform fee item and pay for it from a balance. initData requests the
 * balance and wires the recharge button. doRecharge then either calls loadAccessWare or asks the
 * postpone presenter to show the selected item. When an item is reported through onItemChosen, its
 * price is converted by the balance proportion and checked, and onBalanceChecked then purchases
 * the stored selectedItem. If the item arrives before the balance, balancePending defers the flow
 * until onBalanceLoaded runs doRecharge again.
 */
package com.calrolix.ffb.shoppingmall.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.shoppingmall.BaseAct;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.presenter.PostponePresenter;
import com.calrolix.ffb.shoppingmall.presenter.PlatformBalancePresenter;
import com.calrolix.ffb.shoppingmall.entity.BaseBalance;
import com.calrolix.ffb.shoppingmall.entity.EquipmentAccessSaoeWare;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallCarInfo;
import com.calrolix.ffb.shoppingmall.entity.SpecificItem;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStore;
import com.calrolix.ffb.shoppingmall.view.CarOrderView;
import com.calrolix.ffb.shoppingmall.view.ExtensionSelectView;
import com.calrolix.ffb.shoppingmall.view.adapter.PlatformItemAdapter;

/**
 * 描述 : 平台展期
 */

public class PlatformExtensionAct extends BaseAct implements View.OnClickListener, CarOrderView, ExtensionSelectView {
    private TextView deviceNumView;
    private Button rechargeButton;
    private PostponePresenter presenter;
    private PlatformBalancePresenter balancePresenter;
    /**
     * Static, so every instance shares it; when it is true, initView puts a fee-note label in the
     * right title view.
     */
    public static boolean feeNoteEnabled = false;
    private ListView feeListView;
    private PlatformItemAdapter feeAdapter;
    private BaseBalance balance;
    /**
     * Set when an item is chosen before the balance has loaded; onBalanceLoaded clears it and
     * retries through doRecharge.
     */
    private boolean balancePending = false;
    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_platform_extension);
    }
    @Override
    public void onRequestError(int error) {
        ShoppingMallStore.handleRequestError(getCurrentContext());
    }
    @Override
    public <T> void onBalanceChecked(T item) {
        // The payload is ignored. The item bought is the one stored by the last onItemChosen.
        presenter.purchase(selectedItem);

    }
    @Override
    public void onItemsLoaded(final EquipmentAccessSaoeWare items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because it changes the list adapter.
                feeAdapter.setData(items);

            }
        });

    }
    @Override
    public void initView() {
        setTitleText(getString(R.string.str_recharge_title));
        if (feeNoteEnabled) {
            getRightTitleView().setText("缴费说明");
        }
        deviceNumView = (TextView) findViewById(R.id.tv_device_num);
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        try {
            ShoppingMallCarInfo info = ShoppingMallStore.getCarInfo(this);
            // Without a car id the method returns here, before the fee list and adapter are set
            // up, so feeAdapter stays null. An exception, by contrast, is only logged and setup
            // continues.
            if (info == null || TextUtils.isEmpty(info.carId)) {
                return;
            }
            // A missing device number appears as an empty string in the formatted label.
            String carNo = "";
            if (info != null && !TextUtils.isEmpty(info.deviceNum)) {
                carNo = info.deviceNum;
            }
            deviceNumView.setText(String.format(getString(R.string.str_device_num), carNo));

        } catch (Exception e) {
            e.printStackTrace();
        }
        feeListView = (ListView) findViewById(R.id.lv_platform_utilization_fee);
        feeAdapter = new PlatformItemAdapter(this);
        feeListView.setAdapter(feeAdapter);

        feeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only marks the row as selected in the adapter; paying starts from the
                // recharge button.
                SpecificItem selectedItem = (SpecificItem) feeAdapter.getItem(position);
                feeAdapter.selectItem(selectedItem);
            }
        });

    }
    /**
     * Written by onItemChosen on the UI thread and read by onBalanceChecked when the check result
     * comes back.
     */
    SpecificItem selectedItem;
    @Override
    public <T> void onItemChosen(T items) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SpecificItem item = (SpecificItem) items;
                    selectedItem = item;
                    // With no balance there is no proportion to divide by, so the choice is kept
                    // and resumed from onBalanceLoaded.
                    if (balance == null) {
                        balancePending = true;
                        return;
                    }
                    // The amount checked is price divided by Proportion, e.g. Price "60" with
                    // Proportion "2" gives 30.0. A proportion of "0" gives Infinity rather than an
                    // exception. A parse failure throws, which is caught, so no check is started.
                    balancePresenter.checkBalance(Double.parseDouble(item.Price) / Double.parseDouble(balance.Proportion));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }
    @Override
    public <T> void onBalanceLoaded(T items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored first, so the retried doRecharge flow finds the proportion.
                balance = (BaseBalance) items;
                if (balancePending) {
                    balancePending = false;
                    doRecharge();
                }
            }
        });

    }
    @Override
    public void initData() {
        presenter = new PostponePresenter(this, this);
        balancePresenter = new PlatformBalancePresenter(this, this);
        // Requested up front, so a later onItemChosen can convert a price at once if the balance
        // has already arrived.
        balancePresenter.loadBalance(this);

        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rechargeButton) {
            doRecharge();
        }
    }

    public void doRecharge() {
        // feeAdapter is still null when initView returned early for a missing car id.
        if (feeAdapter == null) {
            return;
        }
        SpecificItem item = feeAdapter.getSelectedItem();
        // With no row selected, loadAccessWare is called; with a selection, showItem receives that
        // item.
        if (presenter != null && item == null) {
            presenter.loadAccessWare();
        } else {
            presenter.showItem(item);
        }
    }
}
