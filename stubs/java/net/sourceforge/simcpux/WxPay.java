// Stand-in for WeChat pay (net.sourceforge.simcpux.WxPay). WeChat pay is a billing service that is
// not rebuilt here, so no payment can be made: every pay request is answered "not paid"
// (RESULT_UNPAID, WeChat's user-cancel code). Only a test's own call to answerNextPay may make the
// next answer a paid one; nothing in a run of the app can. The prepay orders answered paid are
// kept, and isPaid answers WeChat's order query (what the platform asks before it credits an order).
package net.sourceforge.simcpux;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * One WeChat pay request built from the prepay order the server made. pay() (or execute()) sends
 * it; the answer comes back later on the main thread through PayCallback.
 */
public class WxPay {

    /** WeChat's answer for a payment made. */
    public static final int RESULT_PAID = 0;
    /** WeChat's answer when the user left without paying (ERR_USER_CANCEL). */
    public static final int RESULT_UNPAID = -2;

    /** The answer for the next request only; see answerNextPay. */
    private static Integer nextAnswer = null;

    /** The prepay ids whose payment was answered paid. */
    private static final Set<String> paidPrepayIds = new HashSet<String>();

    private final Context context;
    private final String partnerId;
    private final String prepayId;
    private final String nonceStr;
    private final String timeStamp;
    private final String packageValue;
    private final String sign;
    private final String extData;
    private final PayCallback callback;

    /**
     * Receives WeChat's result code: 0 paid, -1 error, -2 cancelled (not paid). The screens
     * override either onResult or onPayResult; onResult hands on to onPayResult.
     */
    public static abstract class PayCallback {
        public void onResult(int code) {
            onPayResult(code);
        }

        public void onPayResult(int code) {
        }
    }

    private WxPay(Context context, String partnerId, String prepayId, String nonceStr, String timeStamp,
                  String packageValue, String sign, String extData, PayCallback callback) {
        this.context = context;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.packageValue = packageValue;
        this.sign = sign;
        this.extData = extData;
        this.callback = callback;
    }

    public static WxPay create(Context context, String partnerId, String prepayId, String nonceStr, String timeStamp,
                               String packageValue, String sign, String extData, PayCallback callback) {
        return new WxPay(context, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData, callback);
    }

    /**
     * Same as create; the request is sent by execute().
     */
    public static WxPay pay(Context context, String partnerId, String prepayId, String nonceStr, String timeStamp,
                            String packageValue, String sign, String extData, PayCallback callback) {
        return create(context, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData, callback);
    }

    /**
     * For tests only: the next pay request is answered with this code (e.g. RESULT_PAID) instead
     * of RESULT_UNPAID. It applies once.
     */
    public static synchronized void answerNextPay(int code) {
        nextAnswer = code;
    }

    private static synchronized int takeAnswer(String prepayId) {
        int answer = nextAnswer == null ? RESULT_UNPAID : nextAnswer;
        nextAnswer = null;
        if (answer == RESULT_PAID && prepayId != null) {
            paidPrepayIds.add(prepayId);
        }
        return answer;
    }

    /**
     * WeChat's order query: whether the prepay order was paid. Only a payment answered paid (after
     * a test's answerNextPay(RESULT_PAID)) makes it true.
     */
    public static synchronized boolean isPaid(String prepayId) {
        return prepayId != null && paidPrepayIds.contains(prepayId);
    }

    /**
     * Sends the request to WeChat. The answer is posted to the main thread, as WeChat's would
     * arrive after the user comes back to the app.
     */
    public void pay() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.appId);
        api.registerApp(WxConfig.appId);
        final int answer = takeAnswer(prepayId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(answer);
                }
            }
        });
    }

    public void execute() {
        pay();
    }
}
