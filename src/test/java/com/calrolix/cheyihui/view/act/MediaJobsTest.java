package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.WrapperListAdapter;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.adapter.PictureAdapter;
import com.calrolix.cheyihui.view.adapter.VideoAdapter;
import com.calrolix.cheyihui.view.view.ImageLoaderProvider;
import com.calrolix.cheyihui.view.view.ImageSource;
import com.calrolix.cheyihui.view.view.PinchImageView;
import com.calrolix.cheyihui.view.view.PinchImageViewPager;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.videoplayer.JCVideoPlayer;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.platform.PlatformState;

/**
 * Pictures and videos of car 868120000000001 (seed: 20 pictures P01..P20 and 12 videos
 * V01..V12, newest first; car 868120000000002 has none).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    static final String CAR = "868120000000001";

    private PlatformState state;

    @Before
    public void setUp() {
        state = Platform.start().state();
        Platform.signIn("demo");
        chooseCar(CAR);
    }

    private static void chooseCar(String macId) {
        Context context = RuntimeEnvironment.getApplication();
        CarInfo car = new CarInfo();
        car.setSim_id(macId);
        CarInfoUtils.setCurrentCar(context, car);
        AppPreferences.saveUserValue(context, macId);
    }

    private static PictureAdapter pictures(PicturesAct act) {
        return (PictureAdapter) grid(act).getRefreshableView().getAdapter();
    }

    private static PullToRefreshGridView grid(PicturesAct act) {
        return (PullToRefreshGridView) act.findViewById(R.id.gridview);
    }

    private PicturesAct openPictures() throws Exception {
        Platform.onTop(PicturesAct.class);
        PicturesAct act = Robolectric.buildActivity(PicturesAct.class).setup().get();
        Screens.until(() -> pictures(act).getCount() == 15);
        return act;
    }

    /** Confirms the shooting dialog (default camera and resolution) and then the "send?" question. */
    private static void confirmShooting(Dialog settings) {
        settings.findViewById(R.id.tv_pos_dialog).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the shooting dialog, turns its camera wheel one row on (rows are twice the 22 sp text), confirms, and gives the Param sent. */
    private String shootWithNextCamera(Activity act, int button, String cmd) throws Exception {
        int sent = state.where("commands", "Cmd", cmd).size();
        act.findViewById(button).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        View wheel = settings.findViewById(R.id.loop_camera_id);
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 44, wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 0, -row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 0, -row, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        confirmShooting(settings);
        Screens.until(() -> state.where("commands", "Cmd", cmd).size() == sent + 1);
        return state.where("commands", "Cmd", cmd).get(sent).get("Param").getAsString();
    }

    /** 15 newest pictures, their images, older ones on pull-up, take a photo, open one. */
    @Test
    public void picturesPageLoadTakePhotoAndOpen() throws Exception {
        PicturesAct act = openPictures();
        assertEquals("15", state.lastRequest("GetPictureList").param("Count"));
        assertEquals("P01", ((Picture) pictures(act).getItem(0)).Id);
        assertEquals("P15", ((Picture) pictures(act).getItem(14)).Id);
        GridView gridView = grid(act).getRefreshableView();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ImageView first = (ImageView) gridView.getChildAt(0).findViewById(R.id.image);
        Screens.until(() -> loaded(first.getDrawable()));   // served by the stand-in, decoded by ImageDecoder
        assertNotNull(state.lastRequest("MediaFile"));

        assertTrue(grid(act).refreshFrom(PullToRefreshBase.Mode.PULL_FROM_END));
        Screens.until(() -> pictures(act).getCount() == 20);
        assertEquals("P20", ((Picture) pictures(act).getItem(19)).Id);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, grid(act).getMode());   // a short page: no more

        act.findViewById(R.id.btn_refresh_time).performClick();   // 拍照
        confirmShooting(ShadowDialog.getLatestDialog());
        Screens.until(() -> state.find("commands", "Cmd", "PICTURE") != null);
        JsonObject command = state.find("commands", "Cmd", "PICTURE");
        assertEquals("0,320,240", command.get("Param").getAsString());
        assertTrue(grid(act).refreshFrom(PullToRefreshBase.Mode.PULL_FROM_START));
        Screens.until(() -> pictures(act).getCount() == 15
                && ("P" + command.get("CmdNo").getAsString()).equals(((Picture) pictures(act).getItem(0)).Id));

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        gridView.performItemClick(gridView.getChildAt(2), 2, 2);
        ShadowActivity.IntentForResult next = Shadows.shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ShowAct.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("P02", ((Picture) next.intent.getSerializableExtra("picture")).Id);
        assertEquals(15, ((List<?>) next.intent.getSerializableExtra("pictures")).size());

        // the camera wheel starts at the camera that is sent, also when the dialog opens again
        assertEquals("1,320,240", shootWithNextCamera(act, R.id.btn_refresh_time, "PICTURE"));
        assertEquals("2,320,240", shootWithNextCamera(act, R.id.btn_refresh_time, "PICTURE"));
    }

    /** The intent as the system hands it over: a copy, its extras serialized and read back. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static boolean loaded(Drawable drawable) {
        return drawable instanceof BitmapDrawable && Shadows.shadowOf(drawable).getCreatedFromResId() <= 0;
    }

    /** The pager opens on the chosen picture; delete removes it and hands back the rest. */
    @Test
    public void pagerDeletesCurrentPictureAndReturnsTheRest() throws Exception {
        PicturesAct grid = openPictures();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        GridView gridView = grid(grid).getRefreshableView();
        gridView.performItemClick(gridView.getChildAt(3), 3, 3);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(grid).getNextStartedActivityForResult();

        Platform.onTop(ShowAct.class);
        ShowAct show = Robolectric.buildActivity(ShowAct.class, parcelled(request.intent)).setup().get();
        assertEquals(3, ((PinchImageViewPager) show.findViewById(R.id.pager)).getCurrentItem());
        show.findViewById(R.id.photo_bt_del).performClick();
        Screens.until(() -> Shadows.shadowOf(show).getResultCode() == 2);
        assertNull(state.find("pictures", "Id", "P04"));
        Intent result = parcelled(Shadows.shadowOf(show).getResultIntent());
        List<?> rest = (List<?>) result.getSerializableExtra("pictures");
        assertEquals(14, rest.size());
        assertEquals("P05", ((Picture) rest.get(3)).Id);

        Shadows.shadowOf(grid).receiveResult(request.intent, 2, result);
        assertEquals(14, pictures(grid).getCount());
        assertEquals("P05", ((Picture) pictures(grid).getItem(3)).Id);
    }

    /** Deleting the only picture left closes the pager. */
    @Test
    public void pagerClosesWhenTheLastPictureIsDeleted() throws Exception {
        Picture only = new Picture();
        only.Id = "P20";
        only.PicName = "http://api.example:8099/media/MediaFile?Id=P20";
        ArrayList<Picture> list = new ArrayList<>();
        list.add(only);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAct.class)
                .putExtra("picture", only).putExtra("isNet", true).putExtra("pictures", list);
        Platform.onTop(ShowAct.class);
        ShowAct show = Robolectric.buildActivity(ShowAct.class, intent).setup().get();
        show.findViewById(R.id.photo_bt_del).performClick();
        Screens.until(show::isFinishing);
        assertNull(state.find("pictures", "Id", "P20"));
    }

    /** What a thumbnail grid hands PicViewActivity: the picture's address and original size. */
    static class ServedImage implements ImageSource {
        @Override
        public Point getSize(int screenWidth, int screenHeight) {
            return new Point(64, 48);
        }

        @Override
        public String getUrl(int width, int height) {
            return "http://api.example:8099/media/MediaFile?Id=P01";
        }

        @Override
        public int getOriginWidth() {
            return 64;
        }

        @Override
        public int getOriginHeight() {
            return 48;
        }
    }

    /** The image grows out of its thumbnail's place and shrinks back there on close. */
    @Test
    public void viewerGrowsFromThumbnailAndShrinksBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoaderProvider.getImageLoader(context).getMemoryCache()
                .put("thumb-P01", Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565));
        Rect thumb = new Rect(20, 300, 120, 375);   // 4:3 like the picture, drawn CENTER_CROP
        Intent intent = new Intent(context, PicViewActivity.class).putExtra("image", (Serializable) new ServedImage())
                .putExtra("cache_key", "thumb-P01").putExtra("rect", thumb)
                .putExtra("scaleType", ImageView.ScaleType.CENTER_CROP);
        ShadowChoreographer.setPaused(true);   // frames (layout, animation steps) only as the clock moves
        PicViewActivity act = Robolectric.buildActivity(PicViewActivity.class, intent).setup().get();
        PinchImageView pic = (PinchImageView) act.findViewById(R.id.pic);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);   // the first frame: laid out, grow starts
        int[] at = new int[2];
        pic.getLocationOnScreen(at);
        RectF start = new RectF(thumb.left, thumb.top - at[1], thumb.right, thumb.bottom - at[1]);
        assertRect(start, bound(pic));

        frames(400);
        float scale = Math.min(pic.getWidth() / 64f, pic.getHeight() / 48f);   // FIT_CENTER in the view
        RectF full = new RectF(0, 0, 64 * scale, 48 * scale);
        full.offset((pic.getWidth() - full.width()) / 2, (pic.getHeight() - full.height()) / 2);
        assertRect(full, bound(pic));
        assertEquals(1f, act.findViewById(R.id.background).getAlpha(), 0.01f);

        pic.performClick();
        assertFalse(act.isFinishing());
        frames(400);
        assertTrue(act.isFinishing());
        assertRect(start, bound(pic));
    }

    /** Lets the clock run for that long, frame by frame. */
    private static void frames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static RectF bound(ImageView view) {
        Drawable drawable = view.getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        new Matrix(view.getImageMatrix()).mapRect(rect);
        return rect;
    }

    private static void assertRect(RectF expected, RectF actual) {
        String message = expected + " vs " + actual;
        assertEquals(message, expected.left, actual.left, 1f);
        assertEquals(message, expected.top, actual.top, 1f);
        assertEquals(message, expected.right, actual.right, 1f);
        assertEquals(message, expected.bottom, actual.bottom, 1f);
    }

    private static VideoAdapter videos(SwipeMenuListView list) {
        return (VideoAdapter) ((WrapperListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
                .getWrappedAdapter();
    }

    private static String footer(VideosAct act) {
        return ((TextView) act.findViewById(R.id.listview_foot_more)).getText().toString();
    }

    /** Ten videos at a time, record a clip, delete one, open one in the player. */
    @Test
    public void videosPageRecordDeleteAndOpen() throws Exception {
        Platform.onTop(VideosAct.class);
        VideosAct act = Robolectric.buildActivity(VideosAct.class).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) act.findViewById(R.id.lv_video_list);
        Screens.until(() -> videos(list).getCount() == 10);
        assertEquals("V01", ((Video) videos(list).getItem(0)).Id);
        assertEquals(act.getString(R.string.load_more), footer(act));

        list.setSelection(list.getCount() - 1);   // scrolled to the footer: the next ten
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.until(() -> videos(list).getCount() == 12);
        assertEquals("V12", ((Video) videos(list).getItem(11)).Id);
        assertEquals(act.getString(R.string.load_full), footer(act));

        act.findViewById(R.id.tv_car_num).performClick();   // 录像
        confirmShooting(ShadowDialog.getLatestDialog());
        Screens.until(() -> state.find("commands", "Cmd", "VIDEO") != null);
        JsonObject command = state.find("commands", "Cmd", "VIDEO");
        assertEquals("0,320,240,5", command.get("Param").getAsString());
        list.setRefreshing();   // pull down: the new clip comes first
        String clip = "V" + command.get("CmdNo").getAsString();
        Screens.until(() -> videos(list).getCount() == 10 && clip.equals(((Video) videos(list).getItem(0)).Id));

        View row = list.getAdapter().getView(2, null, list);   // after the header: the row of V01
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();   // its swiped-in delete
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.until(() -> videos(list).getCount() == 9);
        assertNull(state.find("videos", "Id", "V01"));
        assertEquals("V02", ((Video) videos(list).getItem(1)).Id);

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 1);
        Intent play = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(VideosPlayAct.class.getName(), play.getComponent().getClassName());
        assertEquals("http://api.example:8099/media/MediaFile?Id=V02", play.getStringExtra("uri"));

        // the camera wheel starts at the camera that is sent, also when the dialog opens again
        assertEquals("1,320,240,5", shootWithNextCamera(act, R.id.tv_car_num, "VIDEO"));
        assertEquals("2,320,240,5", shootWithNextCamera(act, R.id.tv_car_num, "VIDEO"));
    }

    /** The player shows the title and plays the address it was given. */
    @Test
    public void playerPlaysTheGivenAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosPlayAct.class)
                .putExtra("uri", "http://api.example:8099/media/MediaFile?Id=V03")
                .putExtra("title", "2025/12/16 07:00:00");
        VideosPlayAct act = Robolectric.buildActivity(VideosPlayAct.class, intent).setup().get();
        assertTrue(Screens.texts(act).contains("2025/12/16 07:00:00"));
        JCVideoPlayer player = (JCVideoPlayer) act.findViewById(R.id.videoView1);
        VideoView video = (VideoView) player.getChildAt(0);
        player.getChildAt(2).performClick();   // the play button
        assertEquals("http://api.example:8099/media/MediaFile?Id=V03", Shadows.shadowOf(video).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, Shadows.shadowOf(video).getCurrentVideoState());
    }

    /** A car without pictures or videos shows the empty states. */
    @Test
    public void emptyCarShowsEmptyStates() throws Exception {
        chooseCar("868120000000002");
        Platform.onTop(PicturesAct.class);
        PicturesAct pictures = Robolectric.buildActivity(PicturesAct.class).setup().get();
        View tips = pictures.findViewById(R.id.tv_load_empty_picture_tips);
        Screens.until(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(0, pictures(pictures).getCount());
        assertTrue(Screens.texts(pictures).contains(pictures.getString(R.string.media2_no_picture)));

        Platform.onTop(VideosAct.class);
        VideosAct videos = Robolectric.buildActivity(VideosAct.class).setup().get();
        Screens.until(() -> videos.getString(R.string.load_empty_video).equals(footer(videos)));
    }
}
