/*
 * Lists a device's recorded videos in a pull-to-refresh swipe list and lets the user play, delete
 * or request new ones. TripVideoPresenter loads pages of ten videos, and showVideos receives each
 * page and keeps the backing list and the VideoAdapter in step. Scrolling the footer into view
 * asks for the next page before the last loaded video's time, and pulling down reloads from
 * tomorrow. Swiping a row offers delete, which is confirmed before the presenter is asked to
 * remove it. onRefresh opens a dialog of three wheels whose choices are joined into a VIDEO
 * command, sent through CommandPresenter after a second confirmation.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.CommandPresenter;
import com.calrolix.cheyihui.presenter.TripVideoPresenter;
import com.calrolix.cheyihui.util.AlertDialogFactory;
import com.calrolix.cheyihui.util.DateUtils2;
import com.calrolix.cheyihui.view.EmptyCallback;
import com.calrolix.cheyihui.view.VideoView;
import com.calrolix.cheyihui.view.adapter.VideoAdapter;
import com.calrolix.cheyihui.view.widget.view.LoopItemListener;
import com.calrolix.cheyihui.view.widget.view.LoopView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;
import com.handmark.pulltorefresh.library.swipemenulistview.PullToRefreshListView1;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VideosAct extends BaseActMotionFinish implements EmptyCallback, VideoView {
    private TripVideoPresenter presenter;
    private SwipeMenuListView videoListView;
    private VideoAdapter videoAdapter;
    private CommandPresenter commander;
    /**
     * Backing copy of the loaded videos in display order; its last element's Time is the cursor
     * for the next page, and removeVideoAt keeps it aligned with the adapter by index.
     */
    private List<Video> videos = new ArrayList<>();
    private View footerView;
    private TextView footerMoreText;
    private ProgressBar footerProgress;
    private Dialog sensitivityDialog;

    private RelativeLayout typeContainer;
    private RelativeLayout.LayoutParams typeParams;
    private LoopView typeLoop;
    private TextView cancelButton;
    private TextView confirmButton;
    private RelativeLayout durationContainer;
    private RelativeLayout.LayoutParams durationParams;
    private LoopView durationLoop;
    private RelativeLayout cameraContainer;
    private LoopView cameraLoop;

    /**
     * Current dialog choices, kept across openings so each wheel starts on the last value; with
     * the defaults the command content is "0,320,240,5", four parts because resolution carries its
     * own comma.
     */
    private String resolution = "320,240";
    private String duration = "5";
    private String cameraId = "0";

    /**
     * Row index of the most recent swipe-delete request.
     */
    private int deletePosition = 0;
    /**
     * Converts density-independent pixels to screen pixels, truncating the fraction; at a density
     * of 2.0, 90 dp gives 180.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initListView(){
        videoListView = (SwipeMenuListView) findViewById(R.id.lv_video_list);
        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        videoAdapter = new VideoAdapter(this);
        videoListView.addFooterView(footerView);//添加在listview下，作为最后一项显示
        videoListView.setAdapter(videoAdapter);
        initSwipeMenu();
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and the footer row open nothing; any other row looks up its video by
                // id and passes its name as the playback uri and its formatted time as the title.
                if (position ==0){
                }else if (view == footerView){}
                else {
                    Video item = (Video) videoAdapter.getItem((int)id);
                    Intent intent = new Intent(VideosAct.this, VideosPlayAct.class);
                    intent.putExtra("uri",item.VideoName);
                    intent.putExtra("title", DateUtils2.formatDateTime(item.Time));
                    startActivity(intent);
                }
            }
        });
        videoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list's own scroll callbacks are called explicitly so they still see every
                // event.
                videoListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                videoListView.onScrollStateChanged(view, scrollState);
                // With nothing loaded there is no last video to page from.
                if (videos.size() == 0) {
                    return;
                }
                boolean isLastItemVisible = false;
                try {
                    // The footer sitting at the last visible position means the user reached the
                    // end; any exception leaves the flag false, so no page is requested.
                    isLastItemVisible = view.getPositionForView(footerView) == view.getLastVisiblePosition();
                } catch (Exception e) {
                }
                if (isLastItemVisible) {
                    // The loading check keeps repeated scroll-state changes from requesting the
                    // same page twice; the cursor is the last video's Time parsed as a long, with
                    // a page size of ten.
                    if (videos.size() > 0 && !presenter.isLoading()) {
                        isFirstPage=false;
                        presenter.loadVideos("10", Long.valueOf(videos.get(videos.size()-1).Time));
                    }
                }

            }
        });

        videoListView.setOnRefreshListener(new PullToRefreshListView1.a() {
            @Override
            public void a() {
                // Tomorrow's date is the cursor so that videos from all of today fall before it;
                // Calendar.MONTH is zero-based, hence the +1 when building the year-month-day
                // string for DateUtils2.
                isFirstPage=true;
                Calendar todayTime = Calendar.getInstance();
                todayTime.add(Calendar.DAY_OF_MONTH, 1);
                int todayYear = todayTime.get(Calendar.YEAR);
                int todayMonth = todayTime.get(Calendar.MONTH);
                int todayDay = todayTime.get(Calendar.DAY_OF_MONTH);
                presenter.loadVideos("10", DateUtils2.parseChineseDate(todayYear + "年" + (todayMonth + 1) + "月" + todayDay + "日"));
            }
        });
    }

    /**
     * True after a pull-down refresh, false after a scroll-triggered page; showVideos reads it to
     * choose between replacing and appending.
     */
    boolean isFirstPage=true;
    @Override
    public void onRefresh(int currentPage) {
        // A refresh here opens the video capture dialog; the list itself reloads through the
        // pull-down listener.
        showVideoCommandDialog();
    }

    /**
     * Asks before deleting; only the positive button calls the presenter, passing the same row
     * index that removeVideoAt takes.
     */
    public void confirmDelete(final Video item, final String warning , final int deletePosition) {
        new AlertDialogFactory().createBuilder(this, -1)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setTitle(R.string.xn_tishi)
                .setMessage(warning)
                .setPositiveButton(R.string.home_queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteVideo(item,deletePosition);
                    }
                }).setNegativeButton(R.string.home_quxiao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Second confirmation before the command goes out; on yes it also closes sensitivityDialog, so
     * that dialog must already exist, which holds when this is reached from the dialog's confirm
     * button.
     */
    public void sendVideoCommand(final String type, final String content, final String startData, final String endData) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setTitle(R.string.str_tip)
                .setMessage(R.string.str_send_video_command_to_device)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commander.sendCommand(type, content, startData, endData);
                        sensitivityDialog.dismiss();
                    }
                }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    @Override
    public void showVideos(final List<Video> newVideos) {
        // Added to the backing list on the calling thread; only the views are updated on the UI
        // thread. A first page replaces the list, even an empty one, as it replaces the adapter's
        // below.
        if (isFirstPage) {
            videos.clear();
        }
        videos.addAll(newVideos);
        VideosAct.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                videoListView.a(getString(R.string.pull_to_refresh_update) + format.format(new Date()));
                // Ten is the requested page size: a first page under ten marks the list complete,
                // e.g. 7 videos give load_full, while exactly 10 leave load_more for scrolling.
                if (newVideos.size() > 0 && isFirstPage) {
                    videoAdapter.replaceVideos(newVideos);
                    videoListView.setSelection(0);
                    if (newVideos.size() < 10) {
                        footerMoreText.setText(R.string.load_full);

                    } else {
                        footerMoreText.setText(R.string.load_more);
                    }

                    footerProgress.setVisibility(View.GONE);
                } else if (newVideos.size() == 0 && isFirstPage) {
                    videoAdapter.clearVideos();
                    footerMoreText.setText(R.string.load_empty_video);
                    footerProgress.setVisibility(View.GONE);
                } else if (videoAdapter.appendVideos(newVideos).size() > 0 && newVideos.size() < 10) {
                    footerMoreText.setText(R.string.load_full);
                    footerProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void removeVideoAt(int position) {
        // The index is applied to both lists, then the adapter is reset from the backing list so
        // the two hold the same items.
        videos.remove(position);
        videoAdapter.removeVideo(position);
        videoAdapter.replaceVideos(videos);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Only the content layout is set here; the list is wired in initListener.
        setContentLayout(R.layout.act_videos);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_video_list));
        getCarNumButton().setText(getString(R.string.str_video));
        initListView();
    }

    @Override
    public void loadData() {
        // Both presenters get this activity as their context and as the view they report to.
        presenter = new TripVideoPresenter(this, this);
        commander = new CommandPresenter(this, this);
    }

    public void showVideoCommandDialog() {
        // A new dialog and new wheels are built on every call, so the choices live in the
        // resolution, duration and cameraId fields rather than in the views.
        sensitivityDialog = new Dialog(this, R.style.mydialogstyle_history);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.dilaog_select_video_sensitivity_act, null);

        // Wheels are stretched to full width and pinned to the right of their containers.
        typeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        typeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        durationParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        durationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        typeContainer = (RelativeLayout) root.findViewById(R.id.rootview);
        durationContainer = (RelativeLayout) root.findViewById(R.id.rootview1);
        cameraContainer = (RelativeLayout) root.findViewById(R.id.rl_root_camera);
        cameraLoop = (LoopView) root.findViewById(R.id.loop_camera_id);

        // The resolution wheel is created in code; its chosen entry's resource text becomes
        // resolution, and its starting index is that text's position among the four entries.
        typeLoop = new LoopView(this);
        ArrayList<String> typeItems = new ArrayList<String>();
        typeItems.add(getResources().getString(R.string.str_video_one));
        typeItems.add(getResources().getString(R.string.str_video_two));
        typeItems.add(getResources().getString(R.string.str_video_three));
        typeItems.add(getResources().getString(R.string.str_video_four));

        typeLoop.setNotLoop();
        typeLoop.setListener(new LoopItemListener() {
            @Override
            public void onItemSelected(int index) {
                if (index == 0){
                    resolution = getResources().getString(R.string.str_video_one);
                }else if (index == 1){
                    resolution = getResources().getString(R.string.str_video_two);
                }
                else if (index == 2){
                    resolution = getResources().getString(R.string.str_video_three);
                }
                else if (index == 3){
                    resolution = getResources().getString(R.string.str_video_four);
                }
                LogUtil.log("debug", "Item " + index);
            }
        });
        typeLoop.setItems(typeItems);
        typeLoop.setInitPosition(typeItems.indexOf(resolution));
        typeLoop.setTextSize(22);

        typeContainer.addView(typeLoop, typeParams);

        durationLoop = new LoopView(this);
        ArrayList<String> durationItems = new ArrayList<String>();
        // Durations 5 to 10 as strings, so index i maps to i + 5; the default "5" starts the wheel
        // at index 0.
        for (int i = 5;i<=10;i++){
            durationItems.add(i+"");
        }
        durationLoop.setNotLoop();
        durationLoop.setListener(new LoopItemListener() {
            @Override
            public void onItemSelected(int index) {
                if (index == 0){
                    duration = "5";
                }else if (index == 1){
                    duration = "6";
                }
                else if (index == 2){
                    duration = "7";
                }else if (index == 3){
                    duration = "8";
                }
                else if (index == 4){
                    duration = "9";
                }else if (index == 5){
                    duration = "10";
                }
                LogUtil.log("debug", "Item " + index);
            }
        });
        durationLoop.setItems(durationItems);
        durationLoop.setInitPosition(durationItems.indexOf(duration));
        durationLoop.setTextSize(22);

        durationContainer.addView(durationLoop, durationParams);

        ArrayList<String> cameraItems = new ArrayList<String>();
        cameraItems.add(getString(R.string.str_default_camera));
        cameraItems.add(getString(R.string.str_front_camera));
        cameraItems.add(getString(R.string.str_post_camera));

        cameraLoop.setNotLoop();
        cameraLoop.setListener(new LoopItemListener() {
            @Override
            public void onItemSelected(int index) {
                // The camera choice is stored as its index, e.g. the third entry gives "2", which
                // setInitPosition parses back the next time the dialog opens.
                cameraId = index + "";
                LogUtil.log("debug", "Item " + index);
            }
        });
        cameraLoop.setItems(cameraItems);
        cameraLoop.setInitPosition(Integer.parseInt(cameraId));
        cameraLoop.setTextSize(22);

        cancelButton = (TextView) root.findViewById(R.id.tv_cancel_dialog);
        confirmButton = (TextView) root.findViewById(R.id.tv_pos_dialog);
        cancelButton.setOnClickListener(clickListener7);
        confirmButton.setOnClickListener(clickListener7);
        sensitivityDialog.setContentView(root);
        sensitivityDialog.setCancelable(true);
        sensitivityDialog.show();
    }
    /**
     * Cancel just closes the dialog; confirm joins camera, resolution and duration into the VIDEO
     * content and asks again before sending, leaving the dialog open if the user declines.
     */
    private View.OnClickListener clickListener7 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_cancel_dialog) {
                sensitivityDialog.dismiss();
            }else if (view.getId() == R.id.tv_pos_dialog){
                sendVideoCommand("VIDEO", cameraId + "," + resolution + "," + duration,"","");
            }
        }
    };

    public void initSwipeMenu(){
        // Each row's swipe menu gets one entry, built with a red background drawable, the delete
        // icon and 90 dp converted to pixels.
        com.handmark.pulltorefresh.library.swipemenulistview.c creator = new com.handmark.pulltorefresh.library.swipemenulistview.c() {
            @Override
            public void a(com.handmark.pulltorefresh.library.swipemenulistview.a menu) {
                com.handmark.pulltorefresh.library.swipemenulistview.d deleteItem = new com.handmark.pulltorefresh.library.swipemenulistview.d(VideosAct.this);
                deleteItem.a(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.b(dpToPx(90));
                deleteItem.a(R.drawable.ic_delete);
                menu.a(deleteItem);
            }
        };
        // set SwipeMenuCreator
        videoListView.setMenuCreator(creator);

        videoListView.setOnSwipeListener(new SwipeMenuListView.b() {
            @Override
            public void a(int position) {
            }

            @Override
            public void b(int position) {
            }
        });

        videoListView.setOnMenuItemClickListener(new SwipeMenuListView.a() {
            @Override
            public void a(final int position, com.handmark.pulltorefresh.library.swipemenulistview.a menu, int index) {
                // Entry 0 is the only one added by the creator above, so it is the delete action;
                // the position is recorded and the video there is confirmed before deletion.
                switch (index) {
                    case 0:
                        deletePosition = position;
                        final Video item = (Video) videoAdapter.getItem(position);
                        confirmDelete(item, String.format(VideosAct.this.getString(R.string.str_delete_video)), position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
