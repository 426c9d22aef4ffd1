/*
 * Looks up the address for a coordinate pair with PoiSearchTask. loadText puts the result straight
 * into a TextView. loadTextWithCallback gives the text and the view to an AddressViewCallback,
 * which decides how to apply it. The identifier argument of the callback is ignored in both cases.
 */
package com.calrolix.ffb.basemapdesn.utils;

import android.content.Context;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.net.task.PoiSearchTask;
import com.calrolix.ffb.basemapdesn.ui.AddressCallback;
import com.calrolix.ffb.basemapdesn.ui.AddressViewCallback;

public class AddressTextLoader {

    public static void loadText(Context context, final double latitude, final double longitude, final TextView tv) {

        PoiSearchTask.startSearch(context, latitude, longitude, true, new AddressCallback() {
            @Override
            public void onAddress(String text, String identifier) {
                try {
                    // The text goes to the view passed with this request.
                    tv.setText("" + text);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 文本设值回调，设置到任意想要设置的 view 中
     */
    public synchronized static void loadTextWithCallback(Context context, final double latitude, final double longitude
                        , final TextView tv
                        , final AddressViewCallback addressViewCallback) {

        PoiSearchTask.startSearch(context, latitude, longitude, true, new AddressCallback() {
            @Override
            public void onAddress(String text, String identifier) {
                try {
                    // Any exception raised by the caller's callback is caught and printed here, so
                    // it stops at this point.
                    addressViewCallback.setAddressText(text, tv);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
