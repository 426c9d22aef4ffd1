/*
 * Full-screen viewer that pages through a list of pictures passed in the starting intent and lets
 * the user delete the one on screen. onCreate reads the list and the selected picture, then opens
 * the pager at the entry with the matching Id. The pager adapter recycles PinchImageView instances
 * through recycledViews and loads each image twice: with cached options when a page is created and
 * with default options when it becomes the primary page. Deletion goes through the presenter;
 * onPictureDeleted removes the current entry, rebuilds the pages and returns the updated list with
 * result code 2.
 */
package com.calrolix.cheyihui.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.DevicePresenter;
import com.calrolix.cheyihui.view.PictureView;
import com.calrolix.cheyihui.view.view.ImageLoaderProvider;
import com.calrolix.cheyihui.view.view.PinchImageView;
import com.calrolix.cheyihui.view.view.PinchImageViewPager;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowAct extends Activity implements PictureView {
    // 显示图片的ViewPager
    private PinchImageViewPager pager;
    // ImageLoader默认加载图片设置
    DisplayImageOptions displayOptions;
    // ImageLoader缓存加载图片配置
    DisplayImageOptions cachedDisplayOptions;
    // 可重用缓存PinchImageView
    private LinkedList<PinchImageView> recycledViews;
    RelativeLayout photoLayout;
    private DevicePresenter pictureDeleter;
    private boolean isNet = false;
    /**
     * Replaced in onCreate by the intent's picture; it is only used to find the starting page.
     */
    private Picture currentPicture = new Picture();
    private List<Picture> pictures = new ArrayList<Picture>();

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PinchImageView pinchImageView;
            // Reuses a pooled view when one exists, calling reset on it before it gets a new
            // image.
            if (recycledViews.size() > 0) {
                pinchImageView = recycledViews.remove();
                pinchImageView.reset();
            } else {
                pinchImageView = new PinchImageView(ShowAct.this);
            }
            // Loads with the cached options, which clear the view before loading and keep the
            // image in memory.
            ImageLoaderProvider.getImageLoader(getApplicationContext()).displayImage(pictures.get(position).PicName,pinchImageView,cachedDisplayOptions);
            container.addView(pinchImageView);
            return pinchImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PinchImageView pinchImageView = (PinchImageView) object;
            container.removeView(pinchImageView);
            // Removed pages go back to the pool so instantiateItem can reuse them.
            recycledViews.add(pinchImageView);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            PinchImageView pinchImageView = (PinchImageView) object;
            // An empty list after a deletion closes the viewer instead of indexing into it.
            if (pictures.size() == 0) {
                finish();
            } else {
                ImageLoaderProvider.getImageLoader(getApplicationContext()).displayImage(pictures.get(position).PicName,pinchImageView,displayOptions);
                // The primary page is reloaded with default options and registered as the pager's
                // main view.
                pager.setMainPinchImageView(pinchImageView);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be destroyed and recreated on notifyDataSetChanged,
            // so after a deletion the remaining pictures are bound to fresh positions.
            return POSITION_NONE;
        }
    };


    @Override
    public void showPictures(List<Picture> pictures) {
    }

    @Override
    public void showNoPictures() {
    }

    @Override
    public void onPictureDeleted() {
        // The list removal and adapter notification are posted together to the UI thread, so the
        // pager's count changes in the same step as the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pager.removeAllViews();
                pictures.remove(pager.getCurrentItem());
                pagerAdapter.notifyDataSetChanged();
            }
        });
        // Reuses the starting intent as the result, carrying the pictures list under the key it
        // was read from, with result code 2.
        Intent result = getIntent();
        result.putExtra("pictures", (Serializable) pictures);
        setResult(2, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.act_show_image);

        Bundle bundle = getIntent().getExtras();
        isNet = bundle.getBoolean("isNet");

        currentPicture = (Picture) getIntent().getSerializableExtra("picture");
        // Both the extras bundle and the pictures list must be present, since they are
        // dereferenced right away and in the loop below.
        pictures = (List<Picture>) getIntent().getExtras().getSerializable("pictures");
        //初始化可重用View
        recycledViews = new LinkedList<PinchImageView>();
        //初始化ImageLoader设置
        cachedDisplayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).build();
        displayOptions = new DisplayImageOptions.Builder()
                .build();
        pager = (PinchImageViewPager) findViewById(R.id.pager);
        photoLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);

        // Semi-transparent black background as an ARGB colour with alpha 0x70.
        photoLayout.setBackgroundColor(0x70000000);
        pager.setAdapter(pagerAdapter);


        // Matches by Id; if no entry matches, the pager stays on its first page. Example: with Ids
        // A, B, C and a current picture B, the pager opens at index 1.
        for (int index = 0; index < pictures.size(); index++) {
            if (pictures.get(index).Id.equals(currentPicture.Id)) {
                pager.setCurrentItem(index);
                break;
            }
        }
        pictureDeleter=new DevicePresenter(this,this);
        Button delImgBtn = (Button) findViewById(R.id.photo_bt_del);
        delImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no pictures left, the button just closes the viewer.
                if (pictures.size() == 0) {
                    finish();
                } else if (pictures.size()>=pager.getCurrentItem()){
                    // Only asks the presenter to delete by Id. The local list changes later, in
                    // onPictureDeleted.
                    pictureDeleter.deletePicture(pictures.get(pager.getCurrentItem()).Id);

                }
            }
        });
        Button enterBtn = (Button) findViewById(R.id.photo_bt_enter);
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the viewer; a result set earlier by onPictureDeleted goes back to the
                // caller.
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
