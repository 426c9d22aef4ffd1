/*
 * Shared balance loading for balance screens. It fetches the balance record, copies valid phone,
 * SMS and service prices into the static AppConstants fields, and then hands the record to the
 * subclass through applyBalance. Each subclass decides how the record reaches its view.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;
import com.example.ZhongxingLib.request.GetBalanceApi;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 我的余额
 */

public abstract class BalanceBasePresenter extends BasePresenter {


    /**
     * Each price replaces its AppConstants value only when it is non-empty and passes isNumeric;
     * otherwise the previous value stays. applyBalance runs for any non-empty result, even when no
     * price was valid, and is never called for an empty list.
     */
    public void loadBalance(final Context context) {
        GetBalanceApi.getBalance(context, "xyCheyihui", new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                if (list.size() > 0) {
                    Balance unitPrice = (Balance) list.get(0);
                    if (!TextUtils.isEmpty(unitPrice.PhoneUnitPrice) && isNumeric(unitPrice.PhoneUnitPrice)) {
                        AppConstants.phoneUnitPrice = unitPrice.PhoneUnitPrice;
                    }
                    if (!TextUtils.isEmpty(unitPrice.SMSUnitPrice) && isNumeric(unitPrice.SMSUnitPrice)) {

                        AppConstants.smsUnitPrice = unitPrice.SMSUnitPrice;
                    }

                    if (!TextUtils.isEmpty(unitPrice.ServicePrice) && isNumeric(unitPrice.ServicePrice)) {
                        AppConstants.servicePrice = unitPrice.ServicePrice;
                    }

                    applyBalance(unitPrice);
                }
            }
        });
    }

    /**
     * Package-private, so only subclasses in this package can implement it. It is called from the
     * network callback with the first result element.
     */
    abstract void applyBalance(Balance response);


    /**
     * The pattern must match the whole string and needs at least two digits. The middle '.' is
     * unescaped and optional, so it matches any one character: "12.50" and "12,50" pass, while "5"
     * and "" fail.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");
        return pattern.matcher(str).matches();
    }
}
