package com.calrolix.ffb.shoppingmall.libviolationinquiry.view;

public interface ViolationQuiryView {

    /**
     * The registered vehicle files, a List of BaseFactsVehicleFile.VehicleFile (never empty).
     */
    void showFiles(Object result);

    /**
     * An empty message means nothing is registered yet; otherwise it is the reason the load failed.
     */
    void showError(String message);
}
