package com.calrolix.ffb.basemapdesn.utils;

import android.content.Context;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.net.task.PoiSearchTask;
import com.calrolix.ffb.basemapdesn.ui.AddressCallback;
import com.calrolix.ffb.basemapdesn.ui.AddressViewCallback;

import java.util.HashMap;

public class AddressTextLoader {

    /**
     * Keyed by latitude and longitude concatenated as text, e.g. 22.5 and 113.9 give "22.5113.9".
     * A second request for the same pair replaces the earlier view. Pairs such as 1.12/3.4 and
     * 1.1/23.4 give the same key.
     */
    static HashMap<String, TextView> simpleTextViews = new HashMap<>();
    static HashMap<String, TextView> callbackTextViews = new HashMap<>();
    public static void loadText(Context context, final double latitude, final double longitude, final TextView tv) {

        simpleTextViews.put("" + latitude + longitude, tv);

        PoiSearchTask.startSearch(context, latitude, longitude, true, new AddressCallback() {
            @Override
            public void onAddress(String text, String identifier) {
                try {
                    // The text goes to the view passed with this request.
                    tv.setText("" + text);
                    simpleTextViews.remove(identifier);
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

        // Same key format as simpleTextViews. The entry is removed once its address arrives.
        callbackTextViews.put("" + latitude + longitude, tv);

        PoiSearchTask.startSearch(context, latitude, longitude, true, new AddressCallback() {
            @Override
            public void onAddress(String text, String identifier) {
                try {
                    addressViewCallback.setAddressText(text, tv);
                    callbackTextViews.remove(identifier);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
