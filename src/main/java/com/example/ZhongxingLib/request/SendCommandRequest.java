/*
 * Sends a command described by a SendCommandEntity and interprets the device's reply code.
 * sendCommands URL-encodes each entity field with encodeQueryValue. On a successful response it
 * parses the data array with parseCommandEntities and copies the request fields onto the first
 * returned entity. It then uses getSendResultMessage to decide between success and failure. A null
 * entity sends nothing and never calls the listener, and every failure reaches the listener
 * through the callback's onError and onFailure.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallbacks;
import com.calrolix.ffb.desnnetlib.net.RequestListener;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeMessages;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.SendCommandEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a command to a device and reports the device's send result
 */
public class SendCommandRequest {

    public static void sendCommands(final Context context, final SendCommandEntity commandEntity,
                                    final RequestListener listener){
        if (commandEntity!=null){
            // Each value is encoded separately, so characters such as '&' or spaces in the
            // parameter or password cannot split the query.
            String url= String.format("/GetDateServices.asmx/GetDate?method=SendCommands&macid=%s" +
                            "&cmd=%s&param=%s&pwd=%s&sendTime=%s",
                    encodeQueryValue(commandEntity.getMacid()),encodeQueryValue(commandEntity.getCmd()),
                    encodeQueryValue(commandEntity.getParam()),
                    encodeQueryValue(commandEntity.getPwd()),encodeQueryValue(commandEntity.getSendTime()));
            NetRequester requester=new NetRequester(context);
            requester.get(url,true, false, false, new RequestCallbacks.ResultCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        boolean success=jsonObject.getBoolean("success");
                        if (success){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            List<SendCommandEntity> list=parseCommandEntities(jsonArray.toString());
                            // An empty data array makes get(0) throw, which the catch turns into
                            // DATA_ERROR.
                            SendCommandEntity result1=list.get(0);
                            // The reply entity carries the return message. The request fields are
                            // copied onto it so the listener receives a record that also holds
                            // what was sent.
                            result1.setMacid(commandEntity.getMacid());
                            result1.setCmd(commandEntity.getCmd());
                            result1.setParam(commandEntity.getParam());
                            result1.setPwd(commandEntity.getPwd());
                            result1.setSendTime(commandEntity.getSendTime());
                            // An empty message means the code was "SEND_OK"; anything else,
                            // including an unknown code, is reported as DATA_ERROR with that
                            // message. A null return message makes equals throw, which also ends
                            // in DATA_ERROR via the catch.
                            if (TextUtils.isEmpty(getSendResultMessage(context,result1.getReturnMsg()))){
                                // The whole parsed list is passed on, with its first element
                                // updated in place.
                                listener.onSuccess(list);
                            }else {
                                onError(NetworkReasonEnums.DATA_ERROR, getSendResultMessage(context,result1.getReturnMsg()));
                            }
                        }else {
                            String errorCode=jsonObject.getString("errorCode");
                            String errorMessage= ErrorCodeMessages.getMessage(context,errorCode);
                            if (TextUtils.isEmpty(errorMessage)){
                                errorMessage=String.format(context.getString(R.string.str_get_fail),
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
    }

    /**
     * Encodes a value for use in the query string; null is sent as "null"
     */
    private static String encodeQueryValue(String value){
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }catch (UnsupportedEncodingException e){
            // Falls back to the unencoded text if the charset is reported as unsupported.
            return String.valueOf(value);
        }
    }

    /**
     * Maps the device's return code to a message; an empty string means the command was sent
     */
    private static String getSendResultMessage(Context context, String param){
          String sendOk=context.getString(R.string.str_send_ok);
          // Codes are compared exactly and case-sensitively. "SEND_OK" returns "", and five known
          // failure codes map to their own string resources. Anything else, for example "send_ok",
          // gets the generic get-failed text.
          if (param.equals("Nonsupport")){
              sendOk=context.getString(R.string.str_nonsupport);
          }else if (param.equals("SEND_OK")){
              sendOk="";
          }else if (param.equals("USER_LEAVE")){
              sendOk=context.getString(R.string.str_user_leave);
          }else if (param.equals("Fail")){
              sendOk=context.getString(R.string.str_com_send_fail);
          }else if (param.equals("DeviceNot")){
              sendOk=context.getString(R.string.str_devicenot);
          }else if (param.equals("PWD_ERROR")){
              sendOk=context.getString(R.string.str_pwd_error);
          }else {
              sendOk= String.format(context.getString(R.string.str_get_fail),
                      context.getString(R.string.str_please_try_again));
          }

          return sendOk;
    }

    /**
     * Gson deserialises the data array into SendCommandEntity objects; errors propagate to the
     * response handler's catch.
     */
    private static List<SendCommandEntity>  parseCommandEntities(String userBasicList){

        try {
            Gson gson=new Gson();
            Type type=new TypeToken<Collection<SendCommandEntity>>(){}.getType();
            List<SendCommandEntity> list=gson.fromJson(userBasicList,type);
            return list;
        }catch (Exception e){
            throw e;
        }

    }
}
