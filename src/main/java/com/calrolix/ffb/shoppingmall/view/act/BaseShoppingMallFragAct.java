package com.calrolix.ffb.shoppingmall.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrolix.ffb.shoppingmall.BaseAct;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallCarInfo;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.act.ViolationQuiryAct;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStore;

/**
 * 描述 : 商城。显示所选车辆的设备号，并可进入充值（平台展期）、违章查询、缴费记录与充值说明。
 * 打开前调用方已用 ShoppingMallStore 保存了用户与车辆。
 */
public class BaseShoppingMallFragAct extends BaseAct implements View.OnClickListener {
    private TextView deviceNumView;
    private Button extensionButton;
    private Button violationButton;
    private Button billingButton;
    private Button rechargeHelpButton;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.wallet_act_shopping_mall);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.tab_shopping_mall));
        deviceNumView = (TextView) findViewById(R.id.wallet_tv_mall_device);
        extensionButton = (Button) findViewById(R.id.wallet_btn_platform_extension);
        violationButton = (Button) findViewById(R.id.wallet_btn_violation_quiry);
        billingButton = (Button) findViewById(R.id.wallet_btn_billing);
        rechargeHelpButton = (Button) findViewById(R.id.wallet_btn_recharge_help);
    }

    @Override
    public void initData() {
        ShoppingMallCarInfo info = ShoppingMallStore.getCarInfo(this);
        String carNo = "";
        if (info != null && !TextUtils.isEmpty(info.deviceNum)) {
            carNo = info.deviceNum;
        }
        deviceNumView.setText(String.format(getString(R.string.str_device_num), carNo));

        extensionButton.setOnClickListener(this);
        violationButton.setOnClickListener(this);
        billingButton.setOnClickListener(this);
        rechargeHelpButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == extensionButton) {
            startAct(this, PlatformExtensionAct.class, null);
        } else if (v == violationButton) {
            startAct(this, ViolationQuiryAct.class, null);
        } else if (v == billingButton) {
            startAct(this, BillingInquiryAct.class, null);
        } else if (v == rechargeHelpButton) {
            ShoppingMallStore.openRechargeHelp(this);
        }
    }
}
