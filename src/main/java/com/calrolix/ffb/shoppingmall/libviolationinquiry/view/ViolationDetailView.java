package com.calrolix.ffb.shoppingmall.libviolationinquiry.view;

public interface ViolationDetailView {

    /**
     * The violations of one VIN, a List of Violation (never empty).
     */
    void showDetails(Object result);

    /**
     * Why nothing can be listed: the load failed, or the car has no violations.
     */
    void showError(String message);
}
