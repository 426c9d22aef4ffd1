/*
 * Lets the user pick one of three recharge amounts, places an order for that amount, and pays the
 * order through WeChat. initView creates the WeChat API and both presenters, and initListener
 * binds the views and checks the first option. loadData then attaches the listeners and calls
 * loadBalance, so it relies on fields the two earlier methods assigned. The chosen amount lives in
 * the shared money field: showStrings and the radio listener write it, and onClick parses it.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.DeviceBindPresenter;
import com.calrolix.cheyihui.presenter.OrderPresenter;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.view.OrderView;
import com.calrolix.cheyihui.view.StringListView;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Payment;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.sourceforge.simcpux.WxConfig;
import net.sourceforge.simcpux.WxPay;

/**
 * 短信充值
 *
 */
public class RechargeBySMSAct extends BaseActMotionFinish implements View.OnClickListener, OrderView, StringListView {

    private RadioGroup rechargeNumberGroup;
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private RadioButton thirdRadio;
    /**
     * Holds the selected option's display label, not a bare number. It starts as a plain amount,
     * so a click before any option label is set still parses to 20 in onClick.
     */
    private String money = "20";
    private TextView smsRechargeTip;
    private TextView payMoneyText;
    private TextView phoneRechargeTip;
    private Button rechargeButton;

    private OrderPresenter rechargePresenter;
    private DeviceBindPresenter orderPresenter;
    private IWXAPI wxApi;
    private Payment payment;

    @Override
    public void onRefresh(int flag) {
        // Opens BillingInquiryAct with no extras, whatever flag is passed.
        startActivityWithExtras(RechargeBySMSAct.this, BillingInquiryAct.class, null);
    }

    @Override
    public void showBalance(Balance balance) {
        // Builds both tips from the unit prices in AppConstants plus the currency unit string,
        // giving the same text that initListener sets.
        smsRechargeTip.setText(String.format(getString(R.string.str_sms_rechrge_tip), AppConstants.smsUnitPrice + getString(R.string.str_money_unit)));
        phoneRechargeTip.setText(String.format(getString(R.string.str_phone_recharge_tip), AppConstants.phoneUnitPrice + getString(R.string.str_money_unit)));
    }

    @Override
    public void showOrder(final DataAndPlaceOrder order) {
        // A null payment skips WeChat entirely, so neither the status check nor a toast follows.
        payment = order.payment;
        if (payment != null) {
            // Hands the prepay fields to WxPay; "Sign=WXPay" is the fixed package value used by
            // WeChat app payment.
            WxPay.pay(this,
                    payment.partnerid,
                    payment.prepayid,
                    payment.noncestr,
                    payment.timestamp,
                    "Sign=WXPay",
                    payment.sign,
                    "",
                    new WxPay.PayCallback() {
                        @Override
                        public void onPayResult(int errorCode) {
                            // Runs before the switch, so the recharge status is checked for every
                            // result code, including cancel and failure.
                            orderPresenter.checkRechargeStatus(order.orderId);
                            // 0, -1 and -2 follow the WeChat SDK's success, error and user-cancel
                            // codes, and 800 has its own message. Any other code shows no toast.
                            switch (errorCode) {
                                case 0:
                                    rechargePresenter.showToast(RechargeBySMSAct.this, getString(R.string.str_pay_success));
                                    break;
                                case -2:
                                    rechargePresenter.showToast(RechargeBySMSAct.this, getString(R.string.str_pay_cancel));
                                    break;
                                case -1:
                                    rechargePresenter.showToast(RechargeBySMSAct.this, getString(R.string.str_pay_failure));
                                    break;
                                case 800:
                                    rechargePresenter.showToast(RechargeBySMSAct.this, getString(R.string.str_pay_orderid_repeat));
                                    break;
                            }
                        }
                    }).execute();
        }
    }

    @Override
    public void showOrders(List<?> orders) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_recharge_by_sms);

        //创建微信API
        WxConfig.appId = AppConstants.wxAppId;
        // WxConfig.appId is assigned on the line above, so the API is created with the app id from
        // AppConstants.
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.appId);

        // Created here so both exist before loadData calls loadBalance.
        rechargePresenter = new OrderPresenter(this, this);
        orderPresenter = new DeviceBindPresenter(this, this);
    }

    @Override
    public void showStrings(final List<String> recharges) {
        // The view updates go through runOnUiThread, so this callback may be invoked from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs at least three entries; a shorter list makes get throw
                // IndexOutOfBoundsException inside the Runnable.
                firstRadio.setText(String.format(getString(R.string.str_yuan_recharge), recharges.get(0) + getString(R.string.str_money_unit)));
                secondRadio.setText(String.format(getString(R.string.str_yuan_recharge), recharges.get(1) + getString(R.string.str_money_unit)));
                thirdRadio.setText(String.format(getString(R.string.str_yuan_recharge), recharges.get(2) + getString(R.string.str_money_unit)));
                // Resets money to the first option's full label, matching the radio that
                // initListener checked, so the pay line and the order agree without a click.
                money = firstRadio.getText().toString().trim();
                payMoneyText.setText(String.format(getString(R.string.str_pay_money), money));
            }
        });
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.str_i_need_recharge));
        getCarNumButton().setText(R.string.str_billing);

        rechargeNumberGroup = (RadioGroup) findViewById(R.id.rg_recharge_number);
        firstRadio = (RadioButton) findViewById(R.id.rb_first);
        secondRadio = (RadioButton) findViewById(R.id.rb_second);
        thirdRadio = (RadioButton) findViewById(R.id.rb_third);
        smsRechargeTip = (TextView) findViewById(R.id.tv_sms_recharge_tip);
        payMoneyText = (TextView) findViewById(R.id.tv_recharge_number);
        phoneRechargeTip = (TextView) findViewById(R.id.tv_phone_recharge_tip);
        smsRechargeTip.setText(String.format(getString(R.string.str_sms_rechrge_tip), AppConstants.smsUnitPrice + getString(R.string.str_money_unit)));
        phoneRechargeTip.setText(String.format(getString(R.string.str_phone_recharge_tip), AppConstants.phoneUnitPrice + getString(R.string.str_money_unit)));

        // Checked before loadData attaches checkedListener, so onCheckedChanged does not fire and
        // money keeps its initial value.
        firstRadio.setChecked(true);

        rechargeButton = (Button) findViewById(R.id.btn_recharge);
    }

    @Override
    public void loadData() {

        rechargeNumberGroup.setOnCheckedChangeListener(checkedListener);

        rechargeButton.setOnClickListener(this);
        rechargePresenter.loadBalance(this);
    }

    /**
     * Copies the checked radio's trimmed label into money and shows it in the pay line. An id
     * outside the three options leaves both unchanged.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_first) {
                money = firstRadio.getText().toString().trim();
                payMoneyText.setText(String.format(getString(R.string.str_pay_money), money));
            } else if (checkedId == R.id.rb_second) {
                money = secondRadio.getText().toString().trim();
                payMoneyText.setText(String.format(getString(R.string.str_pay_money), money));
            } else if (checkedId == R.id.rb_third) {
                money = thirdRadio.getText().toString().trim();
                payMoneyText.setText(String.format(getString(R.string.str_pay_money), money));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge:
                String real_money;
                // Removes every "￥" sign when the label has one. Otherwise it keeps the text
                // before the first occurrence of the unit string, so a label of 50, then the unit,
                // then more text yields 50.
                if (money.contains("￥")) {
                    real_money = money.replace("￥", "");
                } else {
                    int intPosition = money.indexOf(getString(R.string.str_money_unit));
                    // The default amount carries no unit
                    real_money = intPosition >= 0 ? money.substring(0, intPosition) : money;
                }
                // Only places the order; WxPay is called later, from showOrder.
                rechargePresenter.placeOrder("", real_money, getString(R.string.alarm_notification), "alarmNotify");
                break;
        }
    }

    @Override
    public void onSubmitFinished() {
    }
}
