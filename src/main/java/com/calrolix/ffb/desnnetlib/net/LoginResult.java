package com.calrolix.ffb.desnnetlib.net;

import java.util.List;

/**
 * 登录的结果。登录成功时交给回调的列表，第一个元素是登录后的 User；
 * 用户名或密码错误时原因为 {@link NetworkReasonEnums#PWDERR}。
 */
public class LoginResult {

    /**
     * 登录回调，同 {@link DataCallback}（界面层传入的都是 DataCallback）。
     */
    public interface Callback<T> {
        void onSuccess(List<T> list);

        void onFailure(NetworkReasonEnums reason, String message);
    }
}
