/*
 * Shows pictures in a grid, each cell loaded from the picture's PicName by the supplied
 * ImageLoader with the given display options. setPictures replaces the list and rebuilds paths
 * from PicName, while addPictures only appends to the list. loadInBackground works separately, on
 * a new thread, over the static PictureStore queue: it loads each pending path, saves the bitmap
 * under its base file name, caches it and advances currentIndex. It posts message 1 to the handler
 * after each item and once more at the end, so the grid refreshes on the handler's thread.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrolix.cheyihui.R;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.example.testpic.PictureSaver;
import com.example.testpic.PictureStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
	private Context context = null;
	private List<Picture> pictures = new ArrayList<>();
	/**
	 * Rebuilt only by setPictures; addPictures leaves it unchanged.
	 */
	private List<String> paths = new ArrayList<>();
	private DisplayImageOptions displayOptions = null;
	private ImageLoader imageLoader = null;
	private LayoutInflater inflater = null;
	private ImageView imageView = null;

	public PictureAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions displayOptions) {
		this.context = context;
		this.displayOptions = displayOptions;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Empties only pictures, keeps paths and doesn't redraw.
	 */
	public void clearPictures() {
		pictures.clear();
	}

	public void setPictures(List<Picture> pictures) {
		this.clearPictures();
		this.pictures.addAll(pictures);
		this.paths.clear();
		for (Picture pic : pictures) {
			this.paths.add(pic.PicName);
		}
		notifyDataSetChanged();

	}

	/**
	 * Returns the live list, so a caller's changes show after the next notify.
	 */
	public List<Picture> getPictures() {
		return this.pictures;
	}

	public void addPictures(List<Picture> pictures) {
		this.pictures.addAll(pictures);
		this.notifyDataSetChanged();
	}

	public void loadPictures() {
		this.loadInBackground();
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the adapter, which
	 * needs a Looper, and runs handleMessage there. Code 1 redraws the grid; other codes are
	 * ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public void loadInBackground() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// currentIndex and paths are static and shared, so a new run resumes where the
				// last one stopped, and an already drained queue does no work.
				while (PictureStore.currentIndex != PictureStore.paths.size()) {
					try {
						String path = PictureStore.paths
								.get(PictureStore.currentIndex);
						System.out.println(path);
						Bitmap bitmap = PictureStore.loadBitmap(path);
						// The saved name is the text between the last "/" and the last "."; for
						// example "/sdcard/a/b.jpg" gives "b". A path needs a dot after its last
						// slash.
						PictureSaver
								.saveBitmap(
										bitmap,
										""
												+ path.substring(
														path.lastIndexOf("/") + 1,
														path.lastIndexOf(".")));
						PictureStore.bitmaps.add(bitmap);
						// Advanced only after the bitmap has been loaded, saved and cached.
						PictureStore.currentIndex++;
						Message message = new Message();
						message.what = 1;
						// Redraws after each picture so the grid fills in as items finish.
						handler.sendMessage(message);
					} catch (IOException e) {
						// currentIndex stays the same, so after the removal the next path slides
						// into this slot and is tried next.
						e.printStackTrace();
						// A path that can't be loaded or saved is dropped, as PhotoAdapter does.
						PictureStore.paths.remove(PictureStore.currentIndex);
					}

				}
				// This final message gives one redraw even when the queue was already empty.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return this.pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on each call, and imageView always holds the latest one.
		convertView = this.inflater.inflate(R.layout.gridviewadapter, null,
				false);
		imageView = (ImageView) convertView.findViewById(R.id.image);

		// displayImage loads in the background and fills the view when the image is ready.
		imageLoader.displayImage(pictures.get(position).PicName.toString(),
				imageView, displayOptions);

		return convertView;
	}

}
