package com.calrolix.ffb.shoppingmall.view.adapter;

import android.content.Context;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Billing;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's billing list: the app's BillingAdapter, fed a page at a time through setData.
 */
public class BillingAdapter extends com.calrolix.cheyihui.view.adapter.BillingAdapter {

    public BillingAdapter(Context context) {
        super(context);
    }

    /**
     * Page 1 replaces the rows, later pages append.
     */
    public void setData(List<? extends Billing> billings, int page) {
        addBillings(new ArrayList<Billing>(billings), page);
    }
}
