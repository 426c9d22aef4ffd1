/*
 * Runs a one-key vehicle check screen. It polls vehicle status through ObsInfoPresenter and allows
 * a test only when the status shows the car online, not stopped and with ignition on. A test sends
 * a PARAM command, polls its result and then loads OBD check data. When check data arrives in
 * showObsInfo, the items are grouped by system id into an expandable list, and the handler moves a
 * progress bar from 0 to 100 in 150 ms steps while opening one OBD group after another. At the end
 * it shows the health score and colours the header by score band, and history mode reuses the same
 * data path but jumps straight to that finished state.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.ObsInfoPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.util.SpannableTextBuilder;
import com.calrolix.cheyihui.view.adapter.ObsExpandableAdapter;
import com.calrolix.cheyihui.view.ObsView;
import com.calrolix.cheyihui.view.view.ProgressView;
import com.calrolix.ffb.baseacitylib.ActivityStack;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.NetCallbacks;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.BaiduMap.address.DirectionFormatter;
import com.example.ZhongxingLib.api.CommandResultApi;
import com.example.ZhongxingLib.entity.SendCommandEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;
import com.example.ZhongxingLib.request.SendCommandRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一键检测
 */
public class OneKeyTestAct extends BaseActMotionFinish implements ObsView {
    /**
     * 警告提示文字, 历史检测入口
     */
    private TextView tvInfor, tvHistoryTest;
    /**
     * 一键检测控制器
     */
    private ObsInfoPresenter detectionController;
    /**
     * 接口返回的车辆数据
     */
    private MarkerDataEntity markerData;
    /**
     * Position in obdDescriptions that message 2 shows next; it wraps to 0 after the last entry
     * and is reset on each start click.
     */
    private int projectIndex;
    /**
     * obd个数
     */
    private int obdCount;
    /**
     * Next group index that message 4 passes to the adapter; it runs from 0 up to obdCount and is
     * reset to 0 whenever new check data is shown.
     */
    private int currentObdIndex;
    /**
     * 一键检测的动画
     */
    private Animation carTestingAnim;
    /**
     * 检测项目适配器
     */
    private ObsExpandableAdapter obdAdapter;
    /**
     * 检测项目list 接口返回有几个子项目
     */
    private List<ObsInfo.Data> obsDataList;
    /**
     * 点火
     */
    private boolean isIgnitionOn;
    /**
     * 是否离线
     */
    private boolean isOffline;
    /**
     * obd外部的数组
     */
    private ArrayList<String> obdDescriptions;

    /**
     * The one prompt dialog currently held; showDialog dismisses it before building a new one, so
     * prompts never stack.
     */
    private AlertDialog dialog;

    /**
     * 头布局
     **/
    RelativeLayout titleBar;
    /**
     * 车辆状态栏
     */
    private TextView carStateText;
    /**
     * 点“一键检测”图片和字后的布局
     */
    private RelativeLayout detectionLayout;
    /**
     * “一键检测”图片
     */
    private ImageView detectionImage;
    /**
     * 一键检测中的图片
     */
    private ImageView testingImage;
    /**
     * 自定义进度条
     */
    private ProgressView progressView;
    /**
     * 百分比显示
     */
    private TextView progressText;
    /**
     * 下面的“一键检测”按钮
     */
    private Button detectionButton;
    /**
     * 一键检测结束后的 再次检测布局
     */
    private RelativeLayout reDetectionLayout;
    /**
     * 检测结束后的 “再次检测” 图片
     */
    private Button reDetectionImageButton;
    /**
     * 再次检测“一键检测”
     */
    private Button reDetectionButton;
    /**
     * 检测过程中显示的默认一些项目
     */
    private TextView testingProjectText;
    /**
     * 检测过程中显示的检测信息和健康分数
     */
    private TextView testingInfoText;
    /**
     * 显示 前往维修
     */
    private TextView gotoRepairText;

    /**
     * 一键检测列表
     */
    private ExpandableListView expandListView;
    /**
     * 警告提示布局
     */
    private LinearLayout warnLayout;
    private ImageView warnImage;

    /**
     * 进度的百分比
     */
    private int progress = 0;
    /**
     * 判断车子是否启动
     */
    private boolean isStopped = false;
    /**
     * 准备好去检测的状态,车子亮灯再去检测
     */
    private boolean isReadyToTest = false;
    /**
     * True until the first progress tick of a run, which uses it to schedule message 4 exactly
     * once, so the group-opening chain is not restarted on every 150 ms tick.
     */
    private boolean isFirstProgress = true;
    /**
     * Set by the history link and cleared by the start buttons; in this mode showObsInfo skips the
     * animation and jumps progress to 101, and status changes never call stopDetection.
     */
    private boolean isHistoryMode = false;

    /**
     * Timing loop on the main looper: what 1 advances the progress bar, 2 cycles the item
     * descriptions, 3 polls vehicle status every 10 s, and 4 opens the OBD groups one by one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Values 0 to 100 give 101 ticks 150 ms apart, about 15 s, matching the 15 s
                    // budget for group opening; any value above 100 (history mode sets 101) goes
                    // straight to the finished branch.
                    if (progress <= 100) {
                        progressView.setProgress(progress);
                        progressText.setText(progress + "%");
                        handler.sendEmptyMessageDelayed(1, 150);
                        if (obdCount != 0 && isFirstProgress) {
                            isFirstProgress = false;
                            /**
                             * 在15秒内依次展开OBD项目
                             */
                            handler.sendEmptyMessageDelayed(4, (15 * 1000) / obdCount + (15 * 1000) % obdCount);
                        }
                        // Incremented after display, so the tick that shows 100% leaves progress
                        // at 101 and the next tick finishes the run.
                        progress++;
                    } else {
                        tvHistoryTest.setVisibility(View.GONE);
                        // The run is over, so a later status change no longer brings up the stop
                        // prompt.
                        isRetesting = false;
                        // Only a live run swaps the start layout for the re-detect layout with the
                        // finished label and re-enabled buttons; history mode leaves the layouts
                        // as they are.
                        if (!isHistoryMode) {
                            reDetectionImageButton.setText(getResources().getString(R.string.car_jiancewancheng));
                            detectionLayout.setVisibility(View.GONE);
                            reDetectionLayout.setVisibility(View.VISIBLE);
                            reDetectionImageButton.setEnabled(true);
                            reDetectionButton.setEnabled(true);
                        }
                        testingImage.setVisibility(View.GONE);
                        // healthScore is empty when the check data had no fraction; then neither
                        // the score text nor the band colour is applied.
                        if (!healthScore.equals("")) {
                            testingProjectText.setVisibility(View.GONE);

                            SpannableTextBuilder builder = new SpannableTextBuilder(OneKeyTestAct.this);
                            builder.appendSegment("   " + getString(R.string.str_health_num), 18, 0xAA444444);
                            builder.appendSegment(healthScore, 22, 0xFF47A0EB);
                            builder.appendSegment(DirectionFormatter.format(OneKeyTestAct.this, R.string.home_fen), 18, 0xAA444444);
                            builder.apply(testingInfoText);
                            // The score is parsed and truncated toward zero, e.g. "89.9" becomes
                            // 89 and lands in the orange band.
                            int intScore = (int) Double.parseDouble(healthScore);
                            if (intScore >= 90) {//健康
                                titleBar.setBackgroundColor(getResources().getColor(R.color.tilte_register_act));
                                reDetectionLayout.setBackgroundColor(getResources().getColor(R.color.tilte_register_act));
                                detectionLayout.setBackgroundColor(getResources().getColor(R.color.tilte_register_act));
                            } else if (intScore >= 60 && intScore < 90) {//黄色告警
                                titleBar.setBackgroundColor(0xFFEE7F2B);
                                reDetectionLayout.setBackgroundColor(0xFFEE7F2B);
                                detectionLayout.setBackgroundColor(0xFFEE7F2B);
                            }
                            if (intScore < 60) { //红色告警  Ff0000
                                titleBar.setBackgroundColor(0xffff0000);
                                reDetectionLayout.setBackgroundColor(0xffff0000);
                                detectionLayout.setBackgroundColor(0xffff0000);
                            }
                        }
                        if (obsDataList == null || obsDataList.size() == 0) {
                            gotoRepairText.setVisibility(View.GONE);
                        } else {
                            gotoRepairText.setVisibility(View.GONE);
                        }
                        if (obdAdapter != null) {
                            // Passes obdCount + 1, one past the highest index message 4 sends
                            // (obdCount).
                            obdAdapter.setSelectedIndex(obdCount + 1);
                        }

                    }
                    break;
                case 2:
                    // Cycles only while descriptions remain and the bar is below 100; with an
                    // empty obdDescriptions the first message does nothing and the chain never
                    // starts.
                    if (obdDescriptions != null && projectIndex < obdDescriptions.size() && progress < 100) {
                        testingProjectText.setVisibility(View.VISIBLE);
                        testingInfoText.setText(obdDescriptions.get(projectIndex));

                        projectIndex++;
                        if (projectIndex >= obdDescriptions.size()) {
                            projectIndex = 0;
                        }
                        // Reposts itself every 10 ms, so the text flips through the item
                        // descriptions quickly until progress reaches 100.
                        handler.sendEmptyMessageDelayed(2, 10);
                    }
                    break;
                case 3:
                    /**
                     * 定时刷新车辆数据
                     */
                    detectionController.loadMarkers(1);
                    // Polling keeps going until onDestroy removes message 3. stopDetection does
                    // not cancel it, so status changes are still seen after a run is stopped.
                    handler.sendEmptyMessageDelayed(3, 10 * 1000);
                    break;
                case 4:
                    // Without an adapter the chain simply ends here.
                    if (obdAdapter != null) {
                        obdAdapter.setSelectedIndex(currentObdIndex);
                        currentObdIndex++;
                        // Stops after sending index obdCount, so indices 0 through obdCount go
                        // out, obdCount + 1 calls in all, e.g. with 3 groups indices 0, 1, 2 and 3
                        // are sent 5000 ms apart.
                        if (currentObdIndex <= obdCount) {
                            handler.sendEmptyMessageDelayed(4, (15 * 1000) / obdCount + (15 * 1000) % obdCount);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a prompt from the dialog_stop_test layout; an empty msg keeps the layout's own text.
     * Both button listeners are empty, so either button only closes the dialog, as AlertDialog
     * buttons do by default.
     */
    private void showDialog(String msg) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(OneKeyTestAct.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getResources().getString(R.string.xn_tishi));
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_stop_test, null);
        TextView dialog_tv = (TextView) view.findViewById(R.id.tv_dection_tip);
        if (!TextUtils.isEmpty(msg)) {
            dialog_tv.setText(msg);
        }
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.home_queding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Set when check data fills the list or when re-detect is clicked, and cleared when the bar
     * finishes or stopDetection runs, so the stop prompt appears at most once per interrupted run.
     */
    private boolean isRetesting = false;

    /**
     * Called from showMarker when a live run's list is shown and the car goes offline or stops
     * being ready; it cancels the progress, description and group-opening messages and restores
     * the start button.
     */
    private void stopDetection() {
        if (isRetesting) {
            isRetesting = false;
            showDialog("");
        }
        detectionImage.setEnabled(true);
        detectionButton.setEnabled(true);
        warnLayout.setVisibility(View.GONE);
        expandListView.setVisibility(View.VISIBLE);
        gotoRepairText.setVisibility(View.GONE);
        detectionButton.setVisibility(View.VISIBLE);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(4);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shown when a start button is pressed while isReadyToTest is false.
     */
    private void showWarning() {
        String warningTip = getResources().getString(R.string.text_warning_tip);
        showDialog(warningTip);
    }

    /**
     * Loads the rotating animation once and reuses it; fillAfter keeps its last frame, and the
     * message 1 sent 100 ms later starts the progress loop.
     */
    private void startTestAnimation() {
        if (carTestingAnim == null) {
            carTestingAnim = AnimationUtils.loadAnimation(this, R.anim.car_testing);
            carTestingAnim.setFillEnabled(true);
            carTestingAnim.setFillAfter(true);
            LinearInterpolator interpolator = new LinearInterpolator();
            carTestingAnim.setInterpolator(interpolator);
        }
        testingImage.setVisibility(View.VISIBLE);
        testingImage.startAnimation(carTestingAnim);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void setMaxIndex(int maxIndex) {
    }

    /**
     * Receives each vehicle status, first from loadMarkers(0) in initListener and then every 10 s
     * from message 3, and updates the readiness flags and warning area on the UI thread because it
     * changes views.
     */
    @Override
    public void showMarker(final MarkerDataEntity markerDataEntity) {
        LogUtil.d("setCarToMap", "   " + "markerDataEntity=" + markerDataEntity);
        markerData = markerDataEntity;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String motionState = markerDataEntity.getMotionState();
                String gpsState = markerDataEntity.getMotionState();
                // Only the first character of the status decides ignition: "0" means off, anything
                // else means on.
                String carState = markerDataEntity.getStatus().substring(0, 1);
                // A "0" motion state counts as offline.
                if (motionState.equals("0")) {
                    isOffline = true;
                } else {
                    isOffline = false;
                }
                if (gpsState.equals("0")) {
                    isStopped = true;
                } else {
                    isStopped = false;
                }
                if (!TextUtils.isEmpty(carState)) {
                    if (carState.equals("0")) {
                        isIgnitionOn = false;
                    } else {
                        isIgnitionOn = true;
                    }
                } else {
                    isIgnitionOn = false;
                }

                // Offline blocks testing; if the result list is visible a live run is stopped,
                // otherwise the offline warning and the history link replace the list.
                if (isOffline) {
                    isReadyToTest = false;
                    if (expandListView.isShown()) {
                        tvHistoryTest.setVisibility(View.GONE);
                        if (!isHistoryMode) {
                            stopDetection();
                        }
                    } else {
                        carStateText.setVisibility(View.VISIBLE);
                        warnLayout.setVisibility(View.VISIBLE);
                        warnImage.setVisibility(View.VISIBLE);
                        tvInfor.setText(getResources().getString(R.string.device_offline_tip));
                        tvInfor.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        expandListView.setVisibility(View.GONE);
                        gotoRepairText.setVisibility(View.GONE);
                        tvHistoryTest.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Ready only when online, not stopped and ignition on; the ignition prompt
                    // replaces the warning text only while no list is shown, so a running or
                    // finished check is not covered.
                    if (!isStopped && isIgnitionOn) {
                        isReadyToTest = true;
                        tvHistoryTest.setVisibility(View.GONE);
                        if (!expandListView.isShown()) {
                            carStateText.setVisibility(View.GONE);
                            warnLayout.setVisibility(View.VISIBLE);
                            warnImage.setVisibility(View.VISIBLE);
                            tvInfor.setText(getResources().getString(R.string.device_is_ignition));
                            tvInfor.setGravity(Gravity.CENTER);
                        }

                    } else {
                        // Online but not ready gets the same handling as offline, including the
                        // same offline tip text.
                        isReadyToTest = false;
                        if (expandListView.isShown()) {
                            tvHistoryTest.setVisibility(View.GONE);
                            if (!isHistoryMode) {
                                stopDetection();
                            }
                        } else {
                            carStateText.setVisibility(View.GONE);
                            warnLayout.setVisibility(View.VISIBLE);
                            warnImage.setVisibility(View.VISIBLE);
                            tvInfor.setText(getResources().getString(R.string.device_offline_tip));
                            tvInfor.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            expandListView.setVisibility(View.GONE);
                            gotoRepairText.setVisibility(View.GONE);
                            tvHistoryTest.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Queries the device result of a sent command. A true status loads the check data via
     * loadObsInfo, which arrives in showObsInfo. Otherwise it retries 3 s later through
     * commandHandler until sendRetryCount reaches 3: sendParamCommand zeroes it and each retry
     * message adds 1 before calling here, so at most three queries are made before the failure
     * toast.
     */
    public void sendCommand(final SendCommandEntity command) {
        CommandResultApi.fetchCommandResults(getActivityContext(), command, new NetCallbacks.ResultListener<SendCommandEntity>() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String info) {
                ToastUtil.show(getActivityContext(), info);
            }

            @Override
            public void onSuccess(List<SendCommandEntity> list) {
                // Only the first entity of the result list is read.
                SendCommandEntity entity = list.get(0);
                if (entity.isStatus()) {
                    // Drops any queued retry so the result is not queried again.
                    commandHandler.removeMessages(2);
                    String responseMsg = entity.getResponseMsg();
                    if (!TextUtils.isEmpty(responseMsg)) {
                        responseMsg = getString(R.string.cmd_the_device_has_been_responding) + "\n" + getString(R.string.cmd_responding) + responseMsg;
                    } else {
                        getString(R.string.cmd_the_device_has_been_responding);
                    }
                    detectionController.loadObsInfo();
                } else {
                    if (sendRetryCount == 3) {
                        commandHandler.removeMessages(2);
                        ToastUtil.show(getActivityContext(), getString(R.string.str_test_fail));
                    } else {
                        // The retry reposts the same command object that was passed in, so every
                        // attempt queries with the same entity.
                        Message message = new Message();
                        message.obj = command;
                        message.what = 2;
                        commandHandler.sendMessageDelayed(message, 3000);
                    }
                }
            }
        });
    }

    @Override
    public void showObsInfo(final ObsInfo obsInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty string when there is no fraction; the finish branch of message 1 uses that
                // to skip the score display.
                healthScore = obsInfo.fraction == null ? "" : obsInfo.fraction;
                if (obsInfo != null) {
                    obsDataList = obsInfo.data;
                    List<ObsInfo.ObdData> obdSys = obsInfo.obdSys;
                    if (obdSys == null || obdSys.size() == 0) {
                        expandListView.setVisibility(View.GONE);
                        gotoRepairText.setVisibility(View.GONE);
                    } else {
                        // Maps each system id to an empty list first, so the next loop keeps only
                        // items whose sysId belongs to a listed system; a repeated system id just
                        // gets one fresh list.
                        HashMap map = new HashMap<String, List<ObsInfo.Data>>();
                        /**
                         * 去设置OBD类型的
                         */
                        for (int i = 0; i < obdSys.size(); i++) {
                            ArrayList<ObsInfo.Data> itemObd = new ArrayList<>();
                            map.put(obdSys.get(i).sysId, itemObd);
                        }
                        /**
                         * 设置OBD项目裡面的子项目
                         */
                        if (obsDataList != null) {
                            obdDescriptions = new ArrayList<>();
                            for (int i = 0; i < obsDataList.size(); i++) {
                                // Null items and items of unlisted systems are left out of both
                                // the groups and obdDescriptions, so the descriptions follow the
                                // order of obsDataList.
                                if (obsDataList.get(i) != null && map.containsKey(obsDataList.get(i).sysId)) {
                                    List<ObsInfo.Data> itemObds = (List<ObsInfo.Data>) map.get(obsDataList.get(i).sysId);
                                    itemObds.add(obsDataList.get(i));
                                    map.put(obsDataList.get(i).sysId, itemObds);

                                    obdDescriptions.add(obsDataList.get(i).obddescription);
                                }
                            }
                            tvHistoryTest.setVisibility(View.GONE);
                            warnLayout.setVisibility(View.GONE);
                            expandListView.setVisibility(View.VISIBLE);
                            // History mode sets progress to 101 so message 1 finishes at once, and
                            // the adapter gets obdSys.size() as its last argument instead of 0.
                            if (isHistoryMode) {
                                progress = 101;
                                obdAdapter = new ObsExpandableAdapter(OneKeyTestAct.this, map, obdSys, obdSys.size());
                            } else {
                                progress = 0;
                                obdAdapter = new ObsExpandableAdapter(OneKeyTestAct.this, map, obdSys, 0);
                            }
                            expandListView.setAdapter(obdAdapter);
                            // obdCount and currentObdIndex are set only on this path; if
                            // obsDataList is null the previous values stay.
                            obdCount = obdSys.size();
                            currentObdIndex = 0;
                            // Marks a run as active, so a later offline or stopped state shows the
                            // stop dialog in stopDetection.
                            isRetesting = true;
                        } else {
                            expandListView.setVisibility(View.GONE);
                            gotoRepairText.setVisibility(View.GONE);
                        }
                    }
                }
                // Runs even when no list was built; then with obdCount 0 no group opening is
                // scheduled, and with no descriptions message 2 stops at once.
                if (!isHistoryMode) {
                    /**
                     * 开启一键检测动画
                     */
                    startTestAnimation();
                    /**
                     * 开启一键检测信息提示
                     */
                    handler.sendEmptyMessage(2);
                } else {
                    // Also covers the paths where no list was built, so history mode always lands
                    // in the finished state.
                    progress = 101;
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Drives the command-result retries; message 2 carries the SendCommandEntity to query.
     */
    private Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Counted before the call, so sendCommand sees 1, 2 and 3 on successive
                    // attempts.
                    sendRetryCount++;
                    SendCommandEntity obj = (SendCommandEntity) msg.obj;
                    sendCommand(obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Number of result queries made for the current command; reset in sendParamCommand.
     */
    int sendRetryCount = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_one_key_test);
    }

    /**
     * Binds the views, starts the 10 s status polling, registers this screen in ActivityStack and
     * asks the presenter for the first vehicle status.
     */
    @Override
    public void initListener() {
        showTitle(getString(R.string.home_yijianjiance));
        detectionLayout = (RelativeLayout) findViewById(R.id.view_detection);
        carStateText = (TextView) findViewById(R.id.tv_car_state);
        detectionImage = (ImageView) findViewById(R.id.img_detection);
        testingImage = (ImageView) findViewById(R.id.img_testing);
        progressView = (ProgressView) findViewById(R.id.my_progress_view);
        progressText = (TextView) findViewById(R.id.tv_progress);
        detectionButton = (Button) findViewById(R.id.btn_detection);
        reDetectionLayout = (RelativeLayout) findViewById(R.id.view_re_detection);
        reDetectionImageButton = (Button) findViewById(R.id.img_re_detection);
        reDetectionButton = (Button) findViewById(R.id.btn_re_detection);
        testingProjectText = (TextView) findViewById(R.id.tv_testing_project);
        testingInfoText = (TextView) findViewById(R.id.tv_testing_infor);
        gotoRepairText = (TextView) findViewById(R.id.tv_goto_wei_xiu);
        expandListView = (ExpandableListView) findViewById(R.id.expandListView);
        warnLayout = (LinearLayout) findViewById(R.id.view_warn);
        warnImage = (ImageView) findViewById(R.id.img_warn);
        tvInfor = (TextView) findViewById(R.id.tv_infor);
        tvHistoryTest = (TextView) findViewById(R.id.tv_history_test);
        titleBar = getTopLayout();
        // The first poll comes after 10 s; the immediate status comes from loadMarkers(0) below.
        handler.sendEmptyMessageDelayed(3, 10 * 1000);
        // The vehicle data reaches only screens in the ActivityStack (ResultDispatcher).
        ActivityStack.getInstance().pushActivity(this);
        detectionController = new ObsInfoPresenter(this, this);
        detectionController.loadMarkers(0);
    }

    /**
     * Health score text from the latest check data; empty means none was given.
     */
    private String healthScore = "";

    /**
     * Attaches the one shared click listener to all six clickable views.
     */
    @Override
    public void loadData() {
        reDetectionButton.setOnClickListener(clickListener);
        detectionImage.setOnClickListener(clickListener);
        detectionButton.setOnClickListener(clickListener);
        reDetectionImageButton.setOnClickListener(clickListener);
        gotoRepairText.setOnClickListener(clickListener);
        tvHistoryTest.setOnClickListener(clickListener);
    }

    /**
     * The views come in three pairs: start, re-detect, and the history and repair links that both
     * open stored results.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_detection:
                case R.id.btn_detection:
                    // While not ready, a start click only shows the warning prompt.
                    if (isReadyToTest) {
                        titleBar.setBackgroundColor(0xEE3EC627);
                        reDetectionLayout.setBackgroundColor(0xEE3EC627);
                        detectionLayout.setBackgroundColor(0xEE3EC627);
                        // Resets so a new run starts at 0% with the first description and
                        // schedules group opening again.
                        progress = 0;
                        projectIndex = 0;
                        isFirstProgress = true;
                        detectionImage.setEnabled(false);
                        detectionButton.setEnabled(false);
                        detectionButton.setVisibility(View.GONE);
                        gotoRepairText.setVisibility(View.GONE);
                        // Check data loads only after the device confirms this command through
                        // sendCommand; the progress bar starts in showObsInfo, not here.
                        sendParamCommand("PARAM", "", "", "");
                        isHistoryMode = false;
                    } else {
                        showWarning();
                    }
                    break;
                case R.id.img_re_detection:
                case R.id.btn_re_detection:
                    if (isReadyToTest) {

                        titleBar.setBackgroundColor(0xEE3EC627);
                        reDetectionLayout.setBackgroundColor(0xEE3EC627);
                        detectionLayout.setBackgroundColor(0xEE3EC627);
                        progress = 0;
                        projectIndex = 0;
                        isFirstProgress = true;
                        // Marks the run active right away, so a status change before the data
                        // arrives still shows the stop prompt.
                        isRetesting = true;
                        testingImage.setVisibility(View.GONE);
                        detectionLayout.setVisibility(View.VISIBLE);
                        reDetectionLayout.setVisibility(View.GONE);
                        detectionButton.setVisibility(View.GONE);
                        gotoRepairText.setVisibility(View.GONE);
                        reDetectionButton.setEnabled(false);
                        reDetectionImageButton.setEnabled(false);
                        isHistoryMode = false;
                        titleBar.setBackgroundColor(0xEE3EC627);
                        sendParamCommand("PARAM", "", "", "");

                    } else {
                        showWarning();
                    }
                    break;
                case R.id.tv_history_test:
                case R.id.tv_goto_wei_xiu:
                    tvHistoryTest.setVisibility(View.GONE);
                    // History loads stored check data without sending a command; showObsInfo then
                    // goes straight to the finished state.
                    isHistoryMode = true;
                    detectionController.loadObsInfo();
                    break;
            }
        }
    };

    /**
     * Sends a device command for the current user and maps the server's return code to a toast.
     * Only SEND_OK goes on, by queuing the first result query 3 s later; any other code, including
     * codes not listed, ends the flow.
     */
    public void sendParamCommand(String cmdCode, String cmdContent, String adPhone, String sosEmail) {
        String userId = AppPreferences.getUserValue(baseContext);
        final SendCommandEntity entity = new SendCommandEntity(userId, cmdCode, cmdContent, adPhone, sosEmail);
        // 每次新的检测重新计算重试次数
        sendRetryCount = 0;
        SendCommandRequest.sendCommands(baseContext, entity, new NetCallbacks.ResultListener<SendCommandEntity>() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String info) {
                ToastUtil.show(getActivityContext(), info);
            }

            @Override
            public void onSuccess(List<SendCommandEntity> list) {
                // This local shadows the entity built above, so the retry message carries the
                // server's entity.
                SendCommandEntity entity = list.get(0);
                String returnMsg = entity.getReturnMsg();
                if (returnMsg.equals("Nonsupport")) {
                    ToastUtil.show(getActivityContext(), getString(R.string.str_nonsupport));
                    return;
                }
                if (returnMsg.equals("SEND_OK")) {
                    Message message = new Message();
                    message.obj = entity;
                    message.what = 2;
                    commandHandler.sendMessageDelayed(message, 3000);
                    ToastUtil.show(getActivityContext(), getString(R.string.str_send_ok));
                    return;
                }
                if (returnMsg.equals("USER_LEAVE")) {
                    ToastUtil.show(getActivityContext(), getString(R.string.str_user_leave));
                    return;
                }
                if (returnMsg.equals("Fail")) {
                    ToastUtil.show(getActivityContext(), getString(R.string.str_com_send_fail));
                    return;
                }
                if (returnMsg.equals("DeviceNot")) {
                    ToastUtil.show(getActivityContext(), getString(R.string.str_devicenot));
                    return;
                }
                if (returnMsg.equals("PWD_ERROR")) {
                    ToastUtil.show(getActivityContext(), getString(R.string.str_pwd_error));
                    return;
                }
                if (returnMsg.equals("Cmd_ExceedLength")) {
                    ToastUtil.show(getActivityContext(), getString(R.string.str_too_much_instruction_to_be_sent));
                    return;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all pending progress, polling and retry messages so none of them run against the
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        commandHandler.removeCallbacksAndMessages(null);
        // Removes this screen from the stack it joined in initListener.
        ActivityStack.getInstance().finishActivity(this);
    }
}
