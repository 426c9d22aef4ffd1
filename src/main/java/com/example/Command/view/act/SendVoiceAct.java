package com.example.Command.view.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.loopview.util.PickerUtil;
import com.calrolix.ffb.loopview.view.loopview.BaseContent;
import com.calrolix.ffb.loopview.view.pickerview.PickerPopupWindow;
import com.example.Command.DLBaseAct;
import com.example.Command.R;
import com.example.Command.bean.Command;
import com.example.Command.db.dao.MultimediaDao;
import com.example.Command.entity.MultimediaRecord;
import com.example.Command.presenter.MultimediaPresenter;
import com.example.Command.util.UserManager;
import com.example.Command.view.ResultCallback;
import com.example.Command.view.adapter.ChatAdapter;
import com.handmark.pulltorefresh.library.DropdownListView;
import com.sqlite.db.factory.DaoFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends voice-type commands with a chosen duration and shows the multimedia records already stored
 * for the account.
 */
public class SendVoiceAct extends DLBaseAct implements View.OnClickListener, ResultCallback, DropdownListView.a {

    private TextView recordButton;
    ChatAdapter adapter;
    private DropdownListView listView;
    private MultimediaPresenter sender;
    private Command command;
    private MultimediaDao recordDao;
    private List<BaseContent> timeOptions = new ArrayList<>();
    /**
     * Initial picker position. With the default option list, index 2 is the 2-minute entry.
     */
    int selectedIndex = 2;

    /**
     * Dims the whole window behind the picker. The picker's dismiss listener restores alpha to 1.
     */
    private void setWindowAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void initView() {
        buildTimeOptions();
        recordButton = (TextView) findViewById(R.id.btn_rcd);
        listView = (DropdownListView) findViewById(R.id.message_chat_listview);
        adapter = new ChatAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListenerHead(this);
        // Type 162 gets the pick-up title and button text. Every other type gets the voice-care
        // texts.
        if (command.getType() == 162) {
            setTitleText(getString(R.string.res_cmd_unidirectional_pickup));
            recordButton.setText(getString(R.string.tip_send_pick_up_instruction));
        } else {
            setTitleText(getString(R.string.res_cmd_voice_care));
            recordButton.setText(getString(R.string.tip_send_rec_instruction));
        }
    }

    @Override
    public void onRightClick(int commandType) {

    }


    public void showTimePicker(final Activity activity) {

        PickerPopupWindow picker = PickerUtil.createPicker(activity, selectedIndex, new PickerUtil.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(BaseContent option1, BaseContent option2, BaseContent option3) {
                // option1.id holds the duration in seconds as a string, as set in
                // buildTimeOptions.
                sender.sendCommand(command.getCode(), option1.id);
            }
        }, timeOptions);

        setWindowAlpha(0.5f, activity);
        picker.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        picker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f, activity);
            }
        });
    }


    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // The "command" extra must be present. initView reads its type without a null check.
        command = this.getIntent().getExtras().getParcelable("command");
        setContentLayout(R.layout.act_send_voice);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The DAO is only opened for a non-empty account. Its key joins userId and macId, the
        // table MultimediaPresenter writes, so each device keeps separate records.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.account)) {
            String type = userInfo.accountType;
            recordDao = DaoFactory.getInstance(this).getDao(MultimediaDao.class, MultimediaRecord.class, userInfo.userId + userInfo.macId);
        }
    }

    @Override
    public <T> void onResult(final T result) {
        adapter.addRecord((MultimediaRecord) result);
    }

    @Override
    public void showList(List results) {
        adapter.setRecords(results);
    }

    @Override
    public void initData() {
        recordButton.setOnClickListener(this);
        sender = new MultimediaPresenter(this, this);
        sender.syncRecords();

    }

    public void buildTimeOptions() {
        // A voiceDuration of -1 offers the fixed list. Any other value offers that single duration
        // in seconds. For example, 45 shows "45"+second, 120 shows "2"+com_str_minute, and 90
        // shows "1"+str_minute+"30"+second. The id is always the raw seconds.
        if (UserManager.voiceDuration != -1) {
            // Integer division drops the remainder. For 90 this gives 1 minute, and the 30 seconds
            // are added separately below.
            int time = UserManager.voiceDuration / 60;
            String unit = UserManager.voiceDuration + getString(R.string.second);
            if ((UserManager.voiceDuration) % 60 == 0) {
                unit = time + getString(R.string.com_str_minute);
            } else {
                if ((UserManager.voiceDuration) >= 60) {
                    unit = time + getString(R.string.str_minute) + (UserManager.voiceDuration) % 60 + getString(R.string.second);
                }
            }
            BaseContent e2 = new BaseContent(unit);
            e2.id = UserManager.voiceDuration + "";
            timeOptions.add(e2);
        } else {
            BaseContent e1 = new BaseContent("5" + getString(R.string.second));
            e1.id = "5";
            BaseContent e2 = new BaseContent("30" + getString(R.string.second));
            e2.id = "30";
            BaseContent e3 = new BaseContent("1" + getString(R.string.com_str_minute));
            e3.id = "60";
            BaseContent e4 = new BaseContent("2" + getString(R.string.com_str_minute));
            e4.id = "120";
            BaseContent e5 = new BaseContent("3" + getString(R.string.com_str_minute));
            e5.id = "180";
            BaseContent e7 = new BaseContent("4" + getString(R.string.com_str_minute));
            e7.id = "240";
            BaseContent e8 = new BaseContent("5" + getString(R.string.com_str_minute));
            e8.id = "300";
            timeOptions.add(e2);
            timeOptions.add(e3);
            timeOptions.add(e4);
            timeOptions.add(e5);
            timeOptions.add(e7);
            timeOptions.add(e8);
        }

    }

    /**
     * 下拉加载更多记录
     */
    @Override
    public void j() {
        // The database query runs on a worker thread after a one-second pause. Only the list
        // update goes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Pages newest-first by Addtime. The limit is "offset,count" with the offset equal
                // to the rows already shown. For example, 40 shown rows gives "40,20" for the next
                // 20.
                final List records = recordDao.query(new MultimediaRecord(), null, null, null, "Addtime desc", "" + adapter.getCount() + "," + 20);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.a();
                        int size = records.size();
                        // An empty page leaves the adapter and scroll position unchanged.
                        if (size != 0) {
                            adapter.addRecords(records);
                            listView.setSelection(size);

                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v == recordButton) {
            showTimePicker(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's listener is cleared so results that arrive after destroy no longer call
        // back into this activity.
        adapter.release();
        sender.setListener(null);
    }


}
