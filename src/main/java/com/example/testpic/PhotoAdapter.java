package com.example.testpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 表单里的照片格：已选的图片，未满 PictureStore.max 张时末尾多一格"添加"。
 * refresh 在后台读入新选的图片、存为 JPEG，再刷新。
 */
public class PhotoAdapter extends BaseAdapter {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loading;

    public PhotoAdapter(Context context) {
        this.context = context;
        PictureSaver.init(context);
    }

    @Override
    public int getCount() {
        int count = PictureStore.pictures.size();
        return count < PictureStore.max ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        return position < PictureStore.pictures.size() ? PictureStore.pictures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (position < PictureStore.pictures.size()) {
            imageView.setImageBitmap(PictureStore.pictures.get(position));
        } else {
            imageView.setImageResource(android.R.drawable.ic_menu_add);
        }
        return imageView;
    }

    /**
     * 读入 PictureStore.paths 中尚未读入的图片（后台线程），每读完一张刷新一次。
     */
    public void refresh() {
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 列表在主线程里也会增删（PictureStore.remove、clear 同用 PictureStore.class 锁），
                    // 所以取路径和放入结果都在锁里；读图期间被删去或清空的图片不再放入。
                    while (true) {
                        String path;
                        synchronized (PictureStore.class) {
                            if (PictureStore.currentIndex >= PictureStore.paths.size()) {
                                break;
                            }
                            path = PictureStore.paths.get(PictureStore.currentIndex);
                        }
                        Bitmap bitmap = null;
                        try {
                            bitmap = PictureStore.loadBitmap(path);
                            String name = path.substring(path.lastIndexOf("/") + 1);
                            if (name.lastIndexOf(".") > 0) {
                                name = name.substring(0, name.lastIndexOf("."));
                            }
                            PictureSaver.saveBitmap(bitmap, name);
                        } catch (IOException e) {
                            // 读不出的图片不保留
                            e.printStackTrace();
                            bitmap = null;
                        }
                        synchronized (PictureStore.class) {
                            if (PictureStore.currentIndex < PictureStore.paths.size()
                                    && PictureStore.paths.get(PictureStore.currentIndex) == path) {
                                if (bitmap != null) {
                                    PictureStore.bitmaps.add(bitmap);
                                    PictureStore.currentIndex++;
                                } else {
                                    PictureStore.paths.remove(PictureStore.currentIndex);
                                }
                            }
                        }
                        notifyOnMain();
                    }
                } finally {
                    synchronized (PhotoAdapter.this) {
                        loading = false;
                    }
                    notifyOnMain();
                }
            }
        }).start();
    }

    private void notifyOnMain() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
}
