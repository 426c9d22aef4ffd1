/*
 * Lists device pictures in a pull-to-refresh grid and lets the user send a take-photo command.
 * initView creates a DevicePresenter and asks it for the newest 15 pictures; results arrive in
 * showPictures or showNoPictures, which post their view work with runOnUiThread. Pulling down
 * reloads from the current time and replaces the grid, while pulling up asks for pictures older
 * than the last one received and appends them; isPullDown tells showPictures which of the two to
 * do. Tapping a picture opens ShowAct with the whole list and takes a list back in
 * onActivityResult. onRefresh opens an options dialog for camera and resolution, then a confirm
 * alert sends the command through CommandPresenter.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.CommandPresenter;
import com.calrolix.cheyihui.presenter.DevicePresenter;
import com.calrolix.cheyihui.util.AppImageDecoder;
import com.calrolix.cheyihui.util.CustomImageDownloader;
import com.calrolix.cheyihui.view.EmptyCallback;
import com.calrolix.cheyihui.view.PictureView;
import com.calrolix.cheyihui.view.adapter.PictureAdapter;
import com.calrolix.cheyihui.view.widget.view.LoopItemListener;
import com.calrolix.cheyihui.view.widget.view.LoopView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PicturesAct extends BaseActMotionFinish implements EmptyCallback, PictureView {

    private PullToRefreshGridView pictureGridView = null;
    /**
     * Duration wheel choice, kept as text from "5" to "10".
     */
    private String duration = "5";

    private PictureAdapter pictureAdapter;
    private TextView emptyTipsView;
    /**
     * Set by the refresh listeners before each load; true makes showPictures replace the grid,
     * false makes it append.
     */
    private boolean isPullDown = true;
    /**
     * Holds only the last page received, not the whole grid; its last item's Time is the cursor
     * for the next pull-up.
     */
    private List<Picture> pictures = new ArrayList<Picture>();
    private DevicePresenter pictureListPresenter;
    private CommandPresenter deviceCommandPresenter;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private RelativeLayout rootLayout3;
    private RelativeLayout durationRootLayout;
    private RelativeLayout.LayoutParams rootLayoutParams;
    private RelativeLayout.LayoutParams durationLayoutParams;
    private LoopView durationLoopView;
    private LoopView resolutionLoopView;
    private LoopView cameraLoopView;
    private RelativeLayout cameraRootLayout;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Options dialog; a new one replaces it on every showTakePhotoDialog call, and it is dismissed
     * by the cancel button and by the confirm alert's Yes.
     */
    private Dialog dialog;

    private int selectedPosition = 0;
    /**
     * Current resolution choice; after a selection it holds the chosen label's text, which goes
     * unchanged into the command value.
     */
    private String resolution = "320,240";
    /**
     * Camera wheel index as text, e.g. "1" for the second row; it must stay numeric because
     * showTakePhotoDialog parses it back to get the wheel's start position.
     */
    private String cameraType = "0";

    @Override
    public void onRefresh(int which) {
        // The empty-state callback opens the take-photo options rather than reloading the list.
        showTakePhotoDialog();
    }

    /**
     * Configures the shared ImageLoader and the grid's display options, then sets up the adapter,
     * item taps and both refresh directions.
     */
    private void initPictureGrid() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new WeakMemoryCache())
                .imageDecoder(new AppImageDecoder(true))
                .writeDebugLogs()
                .imageDownloader(new CustomImageDownloader(this))
                .build();
        // init acts on the process-wide instance returned by getInstance, so this configuration
        // applies to every user of that instance.
        imageLoader.init(config);

        BitmapFactory.Options options = new BitmapFactory.Options();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub) //加载图片时的图片
                .showImageForEmptyUri(R.drawable.ic_empty)//没有图片资源时的图片
                .showImageOnFail(R.drawable.ic_error) //加载失败的图片
                .cacheInMemory(true)//启用内存缓
                .cacheOnDisk(true)//启用外部存储缓存
                .considerExifParams(true)//启用EXIF和JPEG图像格式
                .decodingOptions(options)//设置图片缩放 此参数为BitmapFactory.Options的对象 设置图片的解码配置
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以多少的比例显示
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();

        pictureGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        // Starts with pull-down only; showPictures turns on pull-up once a full page arrives.
        pictureGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        initPullLabels();

        pictureAdapter = new PictureAdapter(this, imageLoader, displayOptions);
        pictureGridView.setAdapter(pictureAdapter);

        pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectedPosition = position;
                Picture picture = (Picture) pictureAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("picture", picture);
                intent.putExtra("isNet", true);
                // The Serializable cast works only if the adapter's list type is serializable, as
                // ArrayList is; otherwise it throws ClassCastException.
                intent.putExtra("pictures", (Serializable) pictureAdapter.getPictures());
                intent.setClass(PicturesAct.this, ShowAct.class);
                // Request code 2 is the one onActivityResult matches to take the list back.
                startActivityForResult(intent, 2);
            }
        });


        pictureGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                LogUtil.d("TAG", "onPullDownToRefresh");
                // Uses the current date and time, in abbreviated form, as the header's
                // last-updated text.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                isPullDown = true;
                // Using the current time as the cursor asks for the newest 15 pictures.
                pictureListPresenter.loadPictures("15", System.currentTimeMillis());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                LogUtil.d("TAG", "onPullUpToRefresh");
                isPullDown = false;

                // With no page yet there is no cursor, so nothing is requested; after a 15-item
                // page the request uses the 15th item's Time.
                if (pictures.size() >= 1) {
                    pictureListPresenter.loadPictures("15",
                            pictures.get(pictures.size() - 1).Time);
                }
            }

        });
    }

    private void initPullLabels() {
        // (true, false) targets only the pull-down header; the (false, true) call below targets
        // only the footer, which gets just a refreshing label.
        ILoadingLayout startLabels = this.pictureGridView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.str_pull_down_update));
        startLabels.setRefreshingLabel(getString(R.string.str_updating));
        startLabels.setReleaseLabel(getString(R.string.str_release_update));

        ILoadingLayout endLabels = this.pictureGridView.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel(getString(R.string.str_loading));
    }


    /**
     * Asks before sending. "Yes" sends the command and also closes the options dialog, so
     * showTakePhotoDialog must have created it first; the alert closes itself.
     */
    public void showTakePhotoConfirm(final String type, final String value, final String interval, final String number) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
                .setTitle(R.string.str_tip).setMessage(R.string.str_send_take_photo_command_to_device)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is camera index and resolution joined by a comma, e.g.
                        // "0,320,240" with the default fields; the options dialog passes empty
                        // interval and number.
                        deviceCommandPresenter.sendCommand(type, value, interval, number);
                        // Uses the activity's field, because the parameter named dialog here is
                        // the alert itself.
                        PicturesAct.this.dialog.dismiss();
                    }
                }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void showPictures(final List<Picture> pictures) {
        // Copied on the calling thread before posting, so the field already holds the new page
        // when the UI task reads its size.
        this.pictures.clear();
        this.pictures.addAll(pictures);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyTipsView.setVisibility(View.GONE);
                pictureGridView.onRefreshComplete();
                // The mode set here is always overwritten by the size check further down, which
                // sees the same page: 12 items, for example, leave only pull-down, and 15 enable
                // pull-up too.
                if (pictures.size() == 0) {
                    pictureGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//可下拉，不可上拉
                } else {
                    pictureGridView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // An empty pull-down result leaves the old grid in place; only a non-empty one
                // replaces it.
                if (pictures.size() > 0 && isPullDown) {
                    pictureAdapter.setPictures(pictures);
                }

                if (PicturesAct.this.pictures.size() < 15) {
                    pictureGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pictureGridView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Pull-up pages are appended, empty ones included.
                if (!isPullDown) {
                    pictureAdapter.addPictures(pictures);
                }
            }
        });
    }

    @Override
    public void showNoPictures() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the refresh spinner and shows the empty tip; the grid keeps whatever it
                // already showed.
                pictureGridView.onRefreshComplete();
                emptyTipsView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onPictureDeleted() {
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState);
        setContentLayout(R.layout.act_pictures);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_picture));
        getTitleRightView().setText(getString(R.string.str_take_photo));
        emptyTipsView = (TextView) findViewById(R.id.tv_load_empty_picture_tips);

        // The activity is handed to the presenter as its view, so its results come back through
        // showPictures and showNoPictures.
        pictureListPresenter = new DevicePresenter(this, this);
        pictureListPresenter.loadPictures("15", System.currentTimeMillis());

        initPictureGrid();
    }

    @Override
    public void initData() {
        // The only user of this presenter is showTakePhotoConfirm, so commands can be sent only
        // after initData has run.
        deviceCommandPresenter = new CommandPresenter(this, this);
    }

    public void showTakePhotoDialog() {
        // A fresh dialog and fresh wheels are built on every call; the chosen values survive
        // between calls in the fields.
        dialog = new Dialog(this, R.style.mydialogstyle_history);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.dilaog_select_video_sensitivity_act, null);

        rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both wheels fill their container's width and are aligned to its right edge.
        rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        durationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        rootLayout3 = (RelativeLayout) root.findViewById(R.id.rootview);
        durationRootLayout = (RelativeLayout) root.findViewById(R.id.rootview1);
        cameraRootLayout = (RelativeLayout) root.findViewById(R.id.rl_root_camera);

        // The camera wheel comes from the layout, while the resolution and duration wheels are
        // created here and added to their containers.
        cameraLoopView = (LoopView) root.findViewById(R.id.loop_camera_id);

        View view = root.findViewById(R.id.ll_choose_time);
        view.setVisibility(View.GONE);

        ArrayList<String> list = new ArrayList<>();

        resolutionLoopView = new LoopView(this);
        list.add(getResources().getString(R.string.str_video_one));
        list.add(getResources().getString(R.string.str_video_two));
        list.add(getResources().getString(R.string.str_video_three));
        list.add(getResources().getString(R.string.str_video_four));

        resolutionLoopView.setNotLoop();
        resolutionLoopView.setListener(new LoopItemListener() {

            @Override
            public void onItemSelected(int itemIndex) {
                // Stores the text of the chosen row, so the resolution that gets sent is whatever
                // these string resources contain.
                if (itemIndex == 0) {
                    resolution = getResources().getString(R.string.str_video_one);
                } else if (itemIndex == 1) {
                    resolution = getResources().getString(R.string.str_video_two);
                } else if (itemIndex == 2) {
                    resolution = getResources().getString(R.string.str_video_three);
                } else if (itemIndex == 3) {
                    resolution = getResources().getString(R.string.str_video_four);
                }

                LogUtil.log("debug", "" + "Item " + itemIndex);
            }
        });
        resolutionLoopView.setItems(list);
        // indexOf gives -1 when no label equals the stored text, which is the case before any
        // choice unless one label is exactly "320,240".
        resolutionLoopView.setInitPosition(list.indexOf(resolution));
        resolutionLoopView.setTextSize(22);
        rootLayout3.addView(resolutionLoopView, rootLayoutParams);

        durationLoopView = new LoopView(this);
        list = new ArrayList<>();
        // Rows run from "5" to "10", six in all; index i stands for 5 + i, e.g. index 3 is "8".
        for (int i = 5; i <= 10; i++) {
            list.add(i + "");
        }
        durationLoopView.setNotLoop();
        durationLoopView.setListener(new LoopItemListener() {

            @Override
            public void onItemSelected(int itemIndex) {
                if (itemIndex == 0) {
                    duration = "5";
                } else if (itemIndex == 1) {
                    duration = "6";
                } else if (itemIndex == 2) {
                    duration = "7";
                } else if (itemIndex == 3) {
                    duration = "8";
                } else if (itemIndex == 4) {
                    duration = "9";
                } else if (itemIndex == 5) {
                    duration = "10";
                }

                LogUtil.log("debug", "" + "Item " + itemIndex);
            }
        });
        durationLoopView.setItems(list);
        // Position 5 is the last row, "10".
        durationLoopView.setInitPosition(5);
        durationLoopView.setTextSize(22);
        durationRootLayout.addView(durationLoopView, durationLayoutParams);

        list = new ArrayList<>();
        list.add(getString(R.string.str_default_camera));
        list.add(getString(R.string.str_front_camera));
        list.add(getString(R.string.str_post_camera));
        cameraLoopView.setNotLoop();
        cameraLoopView.setListener(new LoopItemListener() {

            @Override
            public void onItemSelected(int itemIndex) {

                // Index 0, 1 or 2 for the default, front and rear camera rows, kept as text.
                cameraType = "" + itemIndex;

                LogUtil.log("debug", "" + "Item " + itemIndex);
            }
        });
        cameraLoopView.setItems(list);
        // Reopening the dialog starts the camera wheel on the last chosen row.
        cameraLoopView.setInitPosition(Integer.parseInt(cameraType));
        cameraLoopView.setTextSize(22);

        cancelButton = (TextView) root.findViewById(R.id.tv_cancel_dialog);
        confirmButton = (TextView) root.findViewById(R.id.tv_pos_dialog);

        cancelButton.setOnClickListener(dialogClickListener);
        confirmButton.setOnClickListener(dialogClickListener);

        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * One listener serves both buttons and tells them apart by view id; confirm leaves the options
     * dialog open behind the alert, and the alert closes it only on Yes.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel_dialog) {
                dialog.dismiss();
            } else if (v.getId() == R.id.tv_pos_dialog) {
                showTakePhotoConfirm("PICTURE", cameraType + "," + resolution, "", "");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Unchecked cast of the list ShowAct put under "pictures"; it replaces the
                    // grid contents, while a missing data intent leaves the grid as it was.
                    List<Picture> pictures = (List<Picture>) bundle.getSerializable("pictures");
                    pictureAdapter.setPictures(pictures);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Calls the adapter's loadPictures every time the activity comes back from being stopped,
        // before the base onRestart runs.
        pictureAdapter.loadPictures();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
