/*
 * Static access to the mall user and car, cached through CacheUtil under the keys
 * "shoppingMallUserInfo" and "shoppingMallCarInfo". Reads rebuild each Parcelable with its type's
 * CREATOR. The presenters treat a null result as no user or no car. clear removes both entries,
 * and the two helper methods show the low-balance toast and open the recharge help page.
 */
package com.calrolix.ffb.shoppingmall.storage;

import android.content.Context;
import android.content.Intent;

import com.calrolix.ffb.desnutilslib.util.CacheUtil;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallCarInfo;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.ffb.shoppingmall.view.act.BaseRechargeHelpAct;

public class ShoppingMallStore {
    public static boolean initialized;

    public static ShoppingMallUserInfo getUserInfo(Context context) {
        // The key must match the one saveUserInfo uses, or a saved user is never read back.
        return (ShoppingMallUserInfo) CacheUtil.get(context).getParcelable("shoppingMallUserInfo", ShoppingMallUserInfo.CREATOR);
    }

    public static void saveCarInfo(Context context, ShoppingMallCarInfo carInfo) {
        CacheUtil.get(context).put("shoppingMallCarInfo", carInfo);
    }

    public static void saveUserInfo(Context context, ShoppingMallUserInfo userInfo) {
        CacheUtil.get(context).put("shoppingMallUserInfo", userInfo);
    }

    public static void clearCarInfo(Context context) {
        CacheUtil.get(context).remove("shoppingMallCarInfo");
    }

    public static void clear(Context context) {
        CacheUtil.get(context).remove("shoppingMallUserInfo");
        // Removes the user first, then the car through clearCarInfo.
        clearCarInfo(context);
    }

    /**
     * The mall refused an order because the balance does not cover it: says so and opens the
     * recharge help.
     */
    public static void handleRequestError(Context context) {
        ToastUtil.show(context, context.getString(R.string.wallet_not_balance));
        openRechargeHelp(context);
    }

    public static ShoppingMallCarInfo getCarInfo(Context context) {
        return (ShoppingMallCarInfo) CacheUtil.get(context).getParcelable("shoppingMallCarInfo", ShoppingMallCarInfo.CREATOR);
    }

    public static void openRechargeHelp(final Context context) {
        // The current time in milliseconds is appended as a query value, so each call builds a
        // different address.
        String url = "http://pay.example/app/recharge/Pay_Tip.html?unuseful=" + System.currentTimeMillis();
        Intent intent = new Intent(context, BaseRechargeHelpAct.class);
        intent.putExtra("url", url);
        // Started from the given context, with the page address in the "url" extra.
        context.startActivity(intent);
    }
}
