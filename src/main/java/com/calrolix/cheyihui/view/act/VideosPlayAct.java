/*
 * Shows one video in a JCVideoPlayer, set up from the "uri" and "title" extras that VideosAct puts
 * when a row is tapped, and calls a static player method when the screen pauses.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;

import com.calrolix.cheyihui.R;
import com.example.videoplayer.JCVideoPlayer;

public class VideosPlayAct extends BaseActMotionFinish implements View.OnClickListener {

    @Override
    public void onRefresh(int currentPage) {

    }
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentLayout(R.layout.act_videos_play);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_video_play));
        JCVideoPlayer jcVideoPlayer = (JCVideoPlayer) findViewById(R.id.videoView1);
        // Both extras come from the list screen: the video's name serves as the uri and its
        // formatted time as the title.
        jcVideoPlayer.setUp(getIntent().getStringExtra("uri"),
                "", getIntent().getStringExtra("title"));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void loadData() {
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JCVideoPlayer.b();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

}
