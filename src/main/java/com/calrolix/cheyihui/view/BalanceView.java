/*
 * Callbacks that pass the screen a loaded balance, an error message or a raw input stream.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;

import java.io.InputStream;

public interface BalanceView {

    void showBalance(Balance balance);

    void showError(String errorMsg);

    void showStream(InputStream inputStream);
}
