package com.calrolix.ffb.shoppingmall.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrolix.ffb.shoppingmall.BaseAct;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.BaseBalance;
import com.calrolix.ffb.shoppingmall.presenter.PlatformBalancePresenter;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStore;
import com.calrolix.ffb.shoppingmall.view.ExtensionSelectView;

/**
 * 描述 : 我的钱包。显示账户的平台余额，并可进入充值（平台展期）、充值说明与缴费记录。
 */
public class BaseMyWalletAct extends BaseAct implements View.OnClickListener, ExtensionSelectView {
    private TextView balanceView;
    private Button rechargeButton;
    private Button rechargeHelpButton;
    private Button billingButton;
    private PlatformBalancePresenter balancePresenter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.wallet_act_my_wallet);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_my_wallet));
        balanceView = (TextView) findViewById(R.id.wallet_tv_balance);
        rechargeButton = (Button) findViewById(R.id.wallet_btn_recharge);
        rechargeHelpButton = (Button) findViewById(R.id.wallet_btn_recharge_help);
        billingButton = (Button) findViewById(R.id.wallet_btn_billing);
    }

    @Override
    public void initData() {
        balancePresenter = new PlatformBalancePresenter(this, this);
        rechargeButton.setOnClickListener(this);
        rechargeHelpButton.setOnClickListener(this);
        billingButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a recharge or extension made meanwhile shows.
        balancePresenter.loadBalance(this);
    }

    @Override
    public <T> void onBalanceLoaded(final T balance) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balanceView.setText(String.format(getString(R.string.wallet_balance), ((BaseBalance) balance).Balance));
            }
        });
    }

    @Override
    public <T> void onBalanceChecked(T balance) {
        // The wallet only shows the balance; it checks no amount.
    }

    @Override
    public void onRequestError(int error) {
    }

    @Override
    public void onClick(View v) {
        if (v == rechargeButton) {
            startAct(this, PlatformExtensionAct.class, null);
        } else if (v == rechargeHelpButton) {
            ShoppingMallStore.openRechargeHelp(this);
        } else if (v == billingButton) {
            startAct(this, BillingInquiryAct.class, null);
        }
    }
}
