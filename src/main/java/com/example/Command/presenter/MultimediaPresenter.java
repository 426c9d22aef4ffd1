package com.example.Command.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.Command.db.dao.MultimediaDao;
import com.example.Command.listener.OnRecordChangeListener;
import com.example.Command.net.SendCommandUtil;
import com.example.Command.net.api.SyncNetwork;
import com.example.Command.entity.MultimediaRecord;
import com.example.Command.entity.SendCommandEntity;
import com.example.Command.util.UserManager;
import com.example.Command.view.ResultCallback;
import com.sqlite.core.dao.DaoFactory;

import java.util.ArrayList;
import java.util.List;

public class MultimediaPresenter extends BasePresenter implements OnRecordChangeListener {

    private final Context context;
    private final ResultCallback view;
    private UserInfo userInfo;
    private static OnRecordChangeListener listener;
    private MultimediaDao dao;

    public MultimediaPresenter(Context context, ResultCallback view) {
        this.context = context;
        this.view = view;
        setListener(this);

        userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            String macId = userInfo.macId;
            dao = DaoFactory.getInstance(context).createDao(MultimediaDao.class, MultimediaRecord.class, userInfo.userId + macId);
        }
    }


    public void syncRecords() {

        String macId = userInfo.macId;

        final List<MultimediaRecord> records = new ArrayList<>();

        // 同步记录表数据
        String[] names = {"IsUser"};
        String[] values = {"false"};
        MultimediaRecord record = new MultimediaRecord();
        List<MultimediaRecord> list = dao.query(record, names, values, null, "Addtime desc", "1");
        records.addAll(list);

        long addTime = 0L;
        if (records.size() > 0) {
            addTime = records.get(0).getAddtime();
        }

        SyncNetwork.syncRecords(context, userInfo.userId, macId,
                addTime + "", new DataCallback.Adapter() {

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        showToast(context, message);
                        records.clear();
                        records.addAll(dao.query(new MultimediaRecord(),
                                null, null, null, "Addtime desc", "20"));
                        view.showList(records);
                    }

                    @Override
                    public void onSuccess(List list) {
                        view.showList(list);

                        if (list != null && list.size() > 0) {
                            for (MultimediaRecord record : (List<MultimediaRecord>)list) {
                                dao.save(record);
                            }
                        }

                        records.clear();
                        records.addAll(dao.query(new MultimediaRecord(),
                                null, null, null, "Addtime desc", "20"));
                        view.showList(records);
                    }
                });
    }


    public void setListener(OnRecordChangeListener l) {
        listener = l;
    }

    @Override
    public void sendCommand(String command, String param) {

        UserInfo info = UserManager.getInstance().getUserInfo();

        if (info == null || TextUtils.isEmpty(info.userId)) return;

        String macId = info.macId;
        final com.example.Command.entity.SendCommandEntity sendEntity =
                new SendCommandEntity(macId, command, param, "", "");

        final UserInfo finalInfo = info;
        SendCommandUtil.sendCommand(context, sendEntity, new DataCallback.Adapter() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List list) {

                String returnMsg = ((SendCommandEntity) list.get(0)).getReturnMsg();

                String content = "";
                if (returnMsg.equals("Nonsupport")) {// 指挥机不能处理命令
                    content = "str_nonsupport";
                } else if (returnMsg.equals("SEND_OK")) {// 指令已经成功下发
                    content = "res_sound_pick_up_is_sent_successfully";
                } else if (returnMsg.equals("USER_LEAVE")) {// 用户已经下线
                    content = "str_user_leave";
                } else if (returnMsg.equals("Fail")) {// 指令下发失败
                    content = "str_com_send_fail";
                } else if (returnMsg.equals("DeviceNot")) {// 设备没有指定的指令操作权
                    content = "str_devicenot";
                } else if (returnMsg.equals("PWD_ERROR")) {// 指令密码错误
                    content = "str_pwd_error";
                } else if (returnMsg.equals("Cmd_ExceedLength")) {// 指令过长
                    content = "str_too_much_instruction_to_be_sent";
                }

                MultimediaRecord record = new MultimediaRecord();
                record.setId(System.currentTimeMillis() + "");
                record.setUserId(finalInfo.userId);
                record.setContent(content);
                record.setInfoType("1");
                record.setUser(true);
                record.setAddtime(System.currentTimeMillis());
                dao.insert(record);

                view.onResult(record);
            }
        });
    }
}
