package com.example.Command.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.example.Command.entity.JsonTreeByUserType;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 用户类型可用的指令树
 */
public class CommandApi {

    /**
     * GetJsonTreeByUserType：data 为 [{"id":指令编号,"pId":上级,"name":名称}]，成功时交给 onSuccess
     */
    public static void getJsonTreeByUserType(Context context, String userId, DataCallback callback) {
        String url = "/GetDateServices.asmx/GetDate?method=GetJsonTreeByUserType&userId="
                + ApiRequester.encode(userId);
        ApiRequester.getList(context, url, false, new TypeToken<List<JsonTreeByUserType>>() {
        }.getType(), callback);
    }
}
