/*
 * Buys a service-period extension for the cached car and follows the order until the server
 * settles it. The constructor starts loading the car's access ware, which purchaseItem needs. A
 * purchase opens a tip dialog and places the order. On success it polls the delay result through a
 * main-looper Handler every 2000 ms until the reply reads Success or Failure. The same Handler
 * updates the dialog's text, and the dialog's OK button closes the hosting Activity only after a
 * successful postponement. Two fields carry state across callbacks: accessWare from the load, and
 * postponed from the poll.
 */
package com.calrolix.ffb.shoppingmall.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ConfirmDialog;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.api.ShoppingMallCarApi;
import com.calrolix.ffb.shoppingmall.api.ShoppingMallDelayApi;
import com.calrolix.ffb.shoppingmall.api.ShoppingMallOrderApi;
import com.calrolix.ffb.shoppingmall.entity.EquipmentAccessSaoeWare;
import com.calrolix.ffb.shoppingmall.entity.SellBatchExtensionResult;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallCarInfo;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.ffb.shoppingmall.entity.SpecificItem;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStore;
import com.calrolix.ffb.shoppingmall.view.CarOrderView;

import java.util.List;

public class PostponePresenter extends BasePresenter {

    private final Context context;
    private final CarOrderView view;
    private SpecificItem selectedItem;
    /**
     * Null until loadAccessWare succeeds; until then purchaseItem does nothing.
     */
    private EquipmentAccessSaoeWare accessWare;
    private ConfirmDialog dialog;
    /**
     * Set true only by a "Success" poll and reset by "Failure". The dialog's OK button reads it.
     */
    private boolean postponed = false;

    public PostponePresenter(Context context, CarOrderView view) {
        super(context);
        this.context = context;
        this.view = view;
        // The reply arrives later, so a purchase made before it lands returns without effect.
        loadAccessWare();

        dialog = new ConfirmDialog(context, context.getString(R.string.str_tip));
        dialog.setButton(context.getString(R.string.str_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failed or still-pending postponement OK only dismisses the dialog. It
                // also only dismisses when the context is not an Activity.
                if (postponed && context instanceof Activity) {
                    ((Activity) context).finish();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns without any message when no access ware is loaded yet, or when no cached car with a
     * deviceId exists.
     */
    private void purchaseItem(final SpecificItem item) {
        if (accessWare == null) {
            return;
        }

        selectedItem = item;
        ShoppingMallCarInfo carInfo = ShoppingMallStore.getCarInfo(context);
        if (carInfo == null || TextUtils.isEmpty(carInfo.deviceId)) {
            return;
        }

        // The dialog opens with the wait message and stays open; later steps only change its text.
        dialog.setMessage(context.getString(R.string.shopping_in_the_delay_please_later));
        dialog.show();
        // The price goes out as a string built from item.Price, with item.Index and accessWare.Id
        // naming what is extended.
        ShoppingMallOrderApi.sellBatchExtension(context, carInfo.carId, accessWare.Id, item.Price + "", item.Index, new com.calrolix.ffb.desnnetlib.net.NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String message) {
                showMessage(context, message);
                showDialogMessage(context.getString(R.string.str_delay_failure));
            }

            @Override
            public void onSuccess(List result) {
                // An empty list or a null first entry leaves the dialog on its wait message.
                if (result.size() > 0) {
                    SellBatchExtensionResult orderResult = (SellBatchExtensionResult) result.get(0);
                    if (orderResult != null) {
                        if (orderResult.success) {
                            final String orderId = orderResult.OrderId;
                            // The first poll runs 2000 ms after the order is accepted, keyed by
                            // the returned order id.
                            postponeDelayed(orderId);
                        } else if (orderResult.errMag.contains("NotBalance")) {
                            view.onNotBalance(item);
                        } else {
                            showDialogMessage(context.getString(R.string.str_delay_failure));
                        }
                    }
                }
            }
        });
    }

    // what 0: ask again for the postponement result of an order; what 1: show a message in the dialog
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Dropping other queued what-0 messages first means overlapping poll chains
                    // collapse into this one.
                    removeMessages(0);
                    String tag = (String) msg.obj;
                    postpone(tag);
                    break;
                case 1:
                    String result = (String) msg.obj;
                    // Runs on the main looper, so the dialog text always changes on the main
                    // thread, whatever thread the network callback used.
                    dialog.setMessage(result);
                    break;
            }
        }
    };

    /**
     * Posts through the handler instead of touching the dialog directly, so the change runs on the
     * main thread.
     */
    private void showDialogMessage(String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Each poll waits 2000 ms. If the first three replies are still pending and the fourth reads
     * Success, the outcome shows about 8 s after the order was accepted.
     */
    private void postponeDelayed(String tag) {
        Message message = new Message();
        message.what = 0;
        message.obj = tag;
        handler.sendMessageDelayed(message, 2000);
    }

    /**
     * Needs both a cached user with a userId and a car with a deviceId. If either is missing it
     * returns silently and accessWare stays as it was.
     */
    public void loadAccessWare() {
        ShoppingMallUserInfo userInfo = ShoppingMallStore.getUserInfo(context);

        if (userInfo == null || TextUtils.isEmpty(userInfo.userId)) {
            return;
        }

        ShoppingMallCarInfo carInfo = ShoppingMallStore.getCarInfo(context);

        if (carInfo == null || TextUtils.isEmpty(carInfo.deviceId)) {
            return;
        }

        ShoppingMallCarApi.getAccessWare(context, userInfo.userId, carInfo.deviceId, new com.calrolix.ffb.desnnetlib.net.NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String error) {
                showMessage(context, error);
            }

            @Override
            public void onSuccess(List result) {
                // Only the first entry is used; an empty list leaves accessWare unchanged.
                if (result.size() > 0) {
                    EquipmentAccessSaoeWare accessSaoeWare = (EquipmentAccessSaoeWare) result.get(0);
                    if (accessSaoeWare != null) {
                        accessWare = accessSaoeWare;
                        view.showAccessWare(accessWare);
                    }
                }
            }
        });
    }

    @Override
    public <T> void showItem(T item) {
        // Unchecked cast: the item must be a SpecificItem, or a ClassCastException is thrown.
        this.selectedItem = (SpecificItem) item;
        view.displayItem(item);
    }

    public void postpone(final String tag) {
        ShoppingMallDelayApi.queryDelayResult(context, tag, new com.calrolix.ffb.desnnetlib.net.NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String message) {
                showMessage(context, message);
                // A network failure also schedules another poll, so polling continues through
                // failures.
                postponeDelayed(tag);
            }

            @Override
            public void onSuccess(List result) {
                // The first result entry is read as the state string, so the reply must hold at
                // least one entry.
                String state = (String) result.get(0);
                if (state.equals("Success")) {
                    postponed = true;
                    // Both a toast and the dialog text report the outcome.
                    showMessage(context, context.getString(R.string.str_successful_postponement));
                    showDialogMessage(context.getString(R.string.str_successful_postponement));
                } else if (state.equals("Failure")) {
                    postponed = false;
                    showMessage(context, context.getString(R.string.str_delay_failure));
                    showDialogMessage(context.getString(R.string.str_delay_failure));
                } else {
                    // still in progress, ask again later
                    postponeDelayed(tag);
                }
            }
        });
    }

    @Override
    public <T> void purchase(T item) {
        // selectedItem is set here and again inside purchaseItem.
        this.selectedItem = (SpecificItem) item;
        purchaseItem((SpecificItem) item);
    }
}
