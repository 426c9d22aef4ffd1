// Stand-in for the Baidu map SDK's GeoCoder: answers geocode and reverse-geocode requests from its own small
// gazetteer, delivering each answer to the listener on the main thread, as the SDK does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed = false;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false when the request cannot be sent (no address, or the coder was destroyed). */
    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null || option.address == null || option.address.isEmpty()) {
            return false;
        }
        Gazetteer.Place place = Gazetteer.find(option.city, option.address);
        final GeoCodeResult result = place == null
                ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.address)
                : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.location, place.address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null && !destroyed) {
                    l.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Returns false when the request cannot be sent (no point, or the coder was destroyed). */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        Gazetteer.Place place = Gazetteer.nearest(option.location);
        final ReverseGeoCodeResult result = place == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, null)
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location, place.address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null && !destroyed) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
