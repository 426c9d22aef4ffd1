package com.example.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 视频播放控件：Android 的 VideoView 加上标题、缩略图、播放/暂停按钮、进度条和时间。
 * 点击按钮开始或暂停；同一时间只有一个控件在播放，新的开始播放时旧的停止。
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_COMPLETE = 4;
    public static final int STATE_ERROR = 5;

    /** 正在播放(或准备播放)的控件 */
    private static JCVideoPlayer currentPlayer;

    private VideoView videoView;
    private ImageView thumbImage;
    private ImageView startButton;
    private ProgressBar loadingBar;
    private TextView titleText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;

    private String url;
    private String thumb;
    private int state = STATE_NORMAL;
    /** 视频地址已交给 VideoView */
    private boolean sourceSet = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (state == STATE_PLAYING) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        thumbImage = new ImageView(context);
        thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbImage.setVisibility(GONE);
        addView(thumbImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        loadingBar = new ProgressBar(context);
        loadingBar.setIndeterminate(true);
        loadingBar.setVisibility(GONE);
        addView(loadingBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setBackgroundColor(0x66000000);
        titleText.setPadding(dp(10), dp(6), dp(10), dp(6));
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        bottomBar.setPadding(dp(8), dp(4), dp(8), dp(4));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        currentTimeText = newTimeText(context);
        bottomBar.addView(currentTimeText);
        progressBar = new SeekBar(context);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(this);
        bottomBar.addView(progressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        totalTimeText = newTimeText(context);
        bottomBar.addView(totalTimeText);

        videoView.setOnClickListener(this);
        setOnClickListener(this);
        updateProgress();
    }

    private TextView newTimeText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setText(formatTime(0));
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 设置要播放的视频
     *
     * @param url   视频地址
     * @param thumb 缩略图地址，空串表示没有
     * @param title 标题
     */
    public void setUp(String url, String thumb, String title) {
        if (currentPlayer == this) {
            release();
        }
        this.url = url;
        this.thumb = thumb;
        sourceSet = false;
        titleText.setText(title == null ? "" : title);
        if (!TextUtils.isEmpty(thumb) && ImageLoader.getInstance().isInited()) {
            thumbImage.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(thumb, thumbImage);
        } else {
            thumbImage.setVisibility(GONE);
        }
        setState(STATE_NORMAL);
    }

    /**
     * 停止正在播放的视频(页面暂停时调用)
     */
    public static void b() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (state == STATE_PLAYING) {
                pause();
            } else {
                start();
            }
        } else if (state == STATE_PLAYING || state == STATE_PAUSE) {
            // 点击画面时显示/隐藏按钮
            startButton.setVisibility(startButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    private void start() {
        if (TextUtils.isEmpty(url)) {
            setState(STATE_ERROR);
            return;
        }
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.release();
        }
        currentPlayer = this;
        if (state == STATE_PAUSE) {
            videoView.start();
            setState(STATE_PLAYING);
            return;
        }
        if (!sourceSet || state == STATE_ERROR) {
            videoView.setVideoURI(Uri.parse(url));
            sourceSet = true;
        }
        videoView.start();
        setState(state == STATE_COMPLETE ? STATE_PLAYING : STATE_PREPARING);
    }

    private void pause() {
        videoView.pause();
        setState(STATE_PAUSE);
    }

    /**
     * 停止播放并回到初始状态
     */
    private void release() {
        videoView.stopPlayback();
        sourceSet = false;
        if (currentPlayer == this) {
            currentPlayer = null;
        }
        setState(STATE_NORMAL);
    }

    private void setState(int newState) {
        state = newState;
        handler.removeCallbacks(progressUpdater);
        switch (newState) {
            case STATE_PREPARING:
                loadingBar.setVisibility(VISIBLE);
                startButton.setVisibility(GONE);
                break;
            case STATE_PLAYING:
                loadingBar.setVisibility(GONE);
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                startButton.setVisibility(GONE);
                thumbImage.setVisibility(GONE);
                handler.post(progressUpdater);
                break;
            case STATE_PAUSE:
                loadingBar.setVisibility(GONE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                startButton.setVisibility(VISIBLE);
                break;
            case STATE_COMPLETE:
            case STATE_ERROR:
            case STATE_NORMAL:
            default:
                loadingBar.setVisibility(GONE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                startButton.setVisibility(VISIBLE);
                if (newState == STATE_NORMAL) {
                    progressBar.setProgress(0);
                    currentTimeText.setText(formatTime(0));
                    if (!TextUtils.isEmpty(thumb) && thumbImage.getDrawable() != null) {
                        thumbImage.setVisibility(VISIBLE);
                    }
                }
                break;
        }
    }

    private void updateProgress() {
        int duration = 0;
        int position = 0;
        if (sourceSet && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            duration = videoView.getDuration();
            position = videoView.getCurrentPosition();
        }
        if (duration > 0) {
            progressBar.setProgress((int) (position * 100L / duration));
            totalTimeText.setText(formatTime(duration));
        }
        currentTimeText.setText(formatTime(position));
    }

    private static String formatTime(int millis) {
        int totalSeconds = Math.max(0, millis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        totalTimeText.setText(formatTime(videoView.getDuration()));
        if (state == STATE_PREPARING) {
            setState(STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        progressBar.setProgress(100);
        setState(STATE_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        sourceSet = false;
        if (currentPlayer == this) {
            currentPlayer = null;
        }
        setState(STATE_ERROR);
        // 已处理，不弹出系统的错误对话框
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && sourceSet) {
            int duration = videoView.getDuration();
            if (duration > 0) {
                videoView.seekTo((int) (duration * (long) progress / 100));
                currentTimeText.setText(formatTime((int) (duration * (long) progress / 100)));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (state == STATE_PLAYING) {
            handler.post(progressUpdater);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度没有给定时按宽度的 16:9
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = resolveSize(width * 9 / 16, heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (currentPlayer == this) {
            release();
        }
        handler.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
