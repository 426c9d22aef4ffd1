package com.example.BaiduMap.playback;

/**
 * 轨迹回放进度的接收方(回放界面)：地图每走一个点，或暂停、走到终点时，告诉界面当前进度
 */
public interface PlaybackController {

    /**
     * @param progress 当前回放到的点的下标(走到终点时为点数)
     * @param paused   回放是否停止(暂停或到终点)
     */
    void updateProgress(int progress, boolean paused);

    /**
     * 同 updateProgress(回放地图用这个名字)
     */
    default void seekTo(int progress, boolean paused) {
        updateProgress(progress, paused);
    }
}
