/*
 * Callbacks that show a balance, an untyped order list or one placed order, and signal that a
 * submit has finished.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;

import java.util.List;

public interface OrderView {
    void showBalance(Balance balance);

    void showOrders(List<?> data);

    void showOrder(DataAndPlaceOrder order);

    void onSubmitFinished();
}
