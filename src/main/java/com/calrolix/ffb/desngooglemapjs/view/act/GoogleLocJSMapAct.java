/*
 * Shows a single button labelled with the class name as its whole body, and handles every
 * LocJSMapView callback by doing nothing.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;
import android.widget.Button;

import com.calrolix.ffb.desngooglemapjs.DLBaseAct;
import com.calrolix.ffb.desngooglemapjs.view.LocJSMapView;

import java.util.List;

public class GoogleLocJSMapAct extends DLBaseAct implements LocJSMapView {
    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        // The button is built in code with the inherited context rather than inflated from a
        // layout, then passed to setBodyView.
        Button button = new Button(context);
        button.setText("GoogleLocJSMapAct");
        setBodyView(button);
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void setTrackData(List data) {

    }

    @Override
    public void clearOverlays() {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onRefresh() {

    }
}
