/*
 * Lets the user pick a platform usage fee and pay it through the WxPay helper. loadData starts
 * rechargePresenter.loadFees; showOrders fills PlatFormFeeAdapter and switches the button from its
 * loading text to a confirm label, and onSubmitFinished puts a retry label on it instead. Tapping
 * a row marks that fee as selected, and tapping the button places an order for the selected fee
 * and the device id from the intent. showOrder then starts payment with the returned Payment and
 * turns the result code into a toast. initView sets the app id and creates the presenter before
 * initListener and loadData use them.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.OrderPresenter;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.view.OrderView;
import com.calrolix.cheyihui.view.adapter.PlatFormFeeAdapter;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Payment;
import com.example.ZhongxingLib.entity.common.PlatFormUtilizationFee;
import com.example.ZhongxingLib.utils.AppUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.sourceforge.simcpux.WxConfig;
import net.sourceforge.simcpux.WxPay;

/**
 * 充值平台费界面
 */
public class RechargeAct extends BaseActMotionFinish implements View.OnClickListener, OrderView {
    private IWXAPI wxApi;

    private Button payButton;

    private OrderPresenter rechargePresenter;

    /**
     * Payment from the last order; when it is null, no payment is started.
     */
    private Payment payment;

    private ListView feeListView;
    private PlatFormFeeAdapter feeAdapter;

    private TextView deviceNumText;

    @Override
    public void onRefresh(int size) {

    }

    @Override
    public void showBalance(Balance balance) {

    }

    @Override
    public void showOrder(DataAndPlaceOrder order) {

        payment = order.payment;
        if (null != payment) {

            // Passes the order's partner id, prepay id, nonce, timestamp, the fixed package value
            // "Sign=WXPay" and the sign. pay() then starts the payment and reports back through
            // onResult.
            WxPay.create(this,
                    payment.partnerid,
                    payment.prepayid,
                    payment.noncestr,
                    payment.timestamp, "Sign=WXPay", payment.sign, "", new WxPay.PayCallback() {
                        @Override
                        public void onResult(int code) {
                            // Codes other than these four show no toast; 800 reports a repeated
                            // order id.
                            switch (code) {
                                // 成功
                                case 0:
                                    rechargePresenter.showToast(RechargeAct.this, getString(R.string.str_pay_success));
                                    break;
                                // 取消
                                case -2:
                                    rechargePresenter.showToast(RechargeAct.this, getString(R.string.str_pay_cancel));
                                    break;
                                // 错误
                                case -1:
                                    rechargePresenter.showToast(RechargeAct.this, getString(R.string.str_pay_failure));
                                    break;
                                case 800:
                                    rechargePresenter.showToast(RechargeAct.this, getString(R.string.str_pay_orderid_repeat));
                                    break;
                            }

                        }
                    }).pay();

        }
    }

    @Override
    public void showOrders(List<?> list) {
        // The arrival of fees replaces the loading text with the confirm label.
        feeAdapter.setFees(list);
        payButton.setText(getString(R.string.str_confirm_recharge));
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        addBottomLayout(R.layout.act_recharge);
        // The app id is set before createWXAPI and before WxPay uses WxConfig.
        WxConfig.appId = AppConstants.wxAppId;
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.appId);
        rechargePresenter = new OrderPresenter(this, this);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.str_recharge_title));
        payButton = (Button) findViewById(R.id.btn_recharge);

        payButton.setText(getString(R.string.str_getting_data));
        deviceNumText = (TextView) findViewById(R.id.tv_device_num);
        String deviceIMEI = "";
        // If getDeviceNum throws, the exception is only printed and the label shows an empty
        // device number.
        try {
            if (TextUtils.isEmpty(deviceIMEI) || "".equals(deviceIMEI)) {
                deviceIMEI = AppUtils.getDeviceNum(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inserts the device number into the string resource template.
        deviceNumText.setText(String.format(getString(R.string.str_device_num), deviceIMEI));
        feeListView = (ListView) findViewById(R.id.lv_platform_utilization_fee);
        feeAdapter = new PlatFormFeeAdapter(getActivityContext());
        feeListView.setAdapter(feeAdapter);

        feeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selection is stored in the adapter and read back in onClick.
                PlatFormUtilizationFee fee = (PlatFormUtilizationFee) feeAdapter.getItem(position);
                feeAdapter.setSelected(fee);
            }
        });
    }

    @Override
    public void onSubmitFinished() {
        payButton.setText(getString(R.string.str_getted_fail_click_retry));
    }

    @Override
    public void loadData() {
        payButton.setOnClickListener(this);
        // The fee list is requested once the button listener is in place.
        rechargePresenter.loadFees();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_recharge) {
            PlatFormUtilizationFee selected = feeAdapter.getSelected();
            // With no selection or an empty fee value, the button reloads the fees instead of
            // ordering, which also serves as the retry after a failed load.
            if (null == selected || TextUtils.isEmpty(selected.feeValue)) {
                rechargePresenter.loadFees();
                return;
            }
            // The fee is kept in a static field of AppConstants, and that same value is passed to
            // placeOrder.
            AppConstants.selectedFeeValue = selected.feeValue;
            String strMacId = getIntent().getStringExtra("strMacId");
            // The order uses the "strMacId" intent extra, the platform fee label and the type
            // "serviceFee".
            rechargePresenter.placeOrder(strMacId, AppConstants.selectedFeeValue, getString(R.string.platform_fee), "serviceFee");
        }
    }
}
