package com.ffb.sensor.callback;

/**
 * 摇一摇回调：ShakeDetector 把每次摇动后的状态交给它。
 */
public interface ShakeCallback {

    /**
     * 一次摇动之后的新状态：1 设防，0 撤防(每摇一次在两者间切换)。
     */
    void onLevelChanged(int level);

    /**
     * 摇一摇无法工作(如手机没有加速度传感器)，请界面改用报警级别设置。
     *
     * @param error ShakeDetector.ERROR_NO_SENSOR
     */
    void onAlarmSettingRequested(int error);

    /**
     * 检测结束(传感器已停止)
     */
    void onComplete();
}
