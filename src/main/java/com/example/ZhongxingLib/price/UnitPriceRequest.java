/*
 * Fetches the unit-price table for an app name and turns it into a flat fee list for the caller.
 * fetchUnitPrices issues a GET, and its callback reads the success flag. On success the data array
 * goes through parseServicePrices, and the first entry's price map becomes one fee per key.
 * Otherwise the server error code is mapped to a message. Every failure path, including parse
 * errors, ends in the callback's onError, which hands the reason and text to the listener's
 * onFailure.
 */
package com.example.ZhongxingLib.price;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallbacks;
import com.calrolix.ffb.desnnetlib.net.RequestListener;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeMessages;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.common.PlatFormUtilizationFee;
import com.example.ZhongxingLib.entity.common.ServicePrice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务单价
 */
public class UnitPriceRequest {

    /**
     * 服务单价
     */
    public static void fetchUnitPrices(final Context context,String appName,final RequestListener listener){
        String url=String.format("/GetDateServices.asmx/GetDate?method=GetUnitPrices&appName=%s",appName);
        NetRequester requester=new NetRequester(context);
        requester.get(url, true, false, false, new RequestCallbacks.ResultCallback() {
            @Override
            public void onResponse(String result) {
                // Any exception in this block ends up as DATA_ERROR with the data-format message.
                // That covers a missing "success" key, bad JSON, or a throw from
                // listener.onSuccess itself.
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    if (success){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        List<PlatFormUtilizationFee> list=new ArrayList<>();
                        // Only the first ServicePrice is read, and each key of its ServicePrice
                        // map becomes one fee. An empty data array still reaches onSuccess, with
                        // an empty list.
                        List<ServicePrice> servicePriceList=parseServicePrices(jsonArray.toString());
                        if (servicePriceList!=null&&servicePriceList.size()>0){
                           ServicePrice servicePrice=servicePriceList.get(0);
                           int index=0;
                            for (Map.Entry<String,String> entry:servicePrice.ServicePrice.entrySet()){
                                PlatFormUtilizationFee fee=new PlatFormUtilizationFee();
                                // Ids are positions in iteration order. A map with two keys yields
                                // fees with ids "0" and "1", in whatever order the map iterates.
                                fee.platFormUtilizationFeeId=""+index;
                                fee.timeKey=entry.getKey();
                                fee.feeValue=entry.getValue();
                                list.add(fee);
                                index++;
                            }
                        }
                        listener.onSuccess(list);
                    }else {
                        // Codes with no known message fall back to the generic "get failed, please
                        // try again" text, built from two string resources.
                        String errorCode=jsonObject.getString("errorCode");
                        String errorMessage=ErrorCodeMessages.getMessage(context,errorCode);
                        if (TextUtils.isEmpty(errorMessage)){
                            errorMessage = String.format(context.getString(R.string.str_get_fail),
                                    context.getString(R.string.str_please_try_again));
                        }
                        onError(NetworkReasonEnums.RETURNFALSE,errorMessage);
                    }
                } catch (Exception e) {
                     onError(NetworkReasonEnums.DATA_ERROR,context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(NetworkReasonEnums reason, String data) {
                listener.onFailure(reason,data);
            }
        });
    }


    /**
     * Deserialises a JSON array into ServicePrice objects with Gson; parse errors propagate to the
     * response handler's catch block.
     */
    private static List<ServicePrice> parseServicePrices(String servicePrices){
        try {
            Gson gson=new Gson();
            Type type=new TypeToken<Collection<ServicePrice>>(){}.getType();
            List<ServicePrice> list=gson.fromJson(servicePrices,type);
            return list;
        }catch (Exception e){
            throw e;
        }

    }
}
