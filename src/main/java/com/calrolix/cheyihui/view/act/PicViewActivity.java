/*
 * Shows one image full screen, growing it out of the thumbnail rectangle it was opened from and
 * shrinking it back into that rectangle before closing. onCreate reads the image source, cache
 * key, on-screen thumbnail rect and scale type from the intent, shows the cached thumbnail at once
 * and starts loading the full-size URL into the same view. After layout, a posted task fades the
 * background in and animates the view's mask and matrix from the thumbnail geometry to the full
 * view, keeping that start state in originRect and imageMatrix. finish plays those animations back
 * toward the saved state and closes the activity only when the background fade ends.
 */
package com.calrolix.cheyihui.view.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.view.view.ImageLoaderProvider;
import com.calrolix.cheyihui.view.view.ImageSource;
import com.calrolix.cheyihui.view.view.PinchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicViewActivity extends Activity {

    private PinchImageView pinchImageView;
    private View backgroundView;
    /**
     * Thumbnail rect in this view's coordinates; set in the posted layout task and used again by
     * finish as the mask target.
     */
    private RectF originRect;
    /**
     * Matrix that places the image at its thumbnail spot; opening animates from it to identity,
     * and finish animates back to it.
     */
    private Matrix imageMatrix;
    /**
     * Shared by the opening fade-in and the closing fade-out, so finish does nothing while either
     * one is still running.
     */
    private ObjectAnimator backgroundAnimator;

    @Override
    public void finish() {
        // A tap during a running fade is ignored, so a second tap cannot start a second close.
        if (backgroundAnimator == null || !backgroundAnimator.isRunning()) {
            // Fades to transparent over the same 200 ms as the mask and matrix animations below,
            // so all three end together.
            backgroundAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", backgroundView.getAlpha(), 0);
            backgroundAnimator.setDuration(200);
            backgroundAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The real finish waits for the fade, and overridePendingTransition(0, 0)
                    // drops the system exit animation so only the shrink is seen.
                    PicViewActivity.super.finish();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            backgroundAnimator.start();
            pinchImageView.animateMaskTo(originRect, 200);
            pinchImageView.animateMatrixTo(imageMatrix, 200);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageSource imageSource = (ImageSource) getIntent().getSerializableExtra("image");
        final String cacheKey = getIntent().getStringExtra("cache_key");
        final Rect rect = getIntent().getParcelableExtra("rect");
        final ImageView.ScaleType scaleType = (ImageView.ScaleType) getIntent().getSerializableExtra("scaleType");
        final Point size = imageSource.getSize(100, 100);

        ImageLoader imageLoader = ImageLoaderProvider.getImageLoader(getApplicationContext());
        DisplayImageOptions displayImageOptions =
                new DisplayImageOptions.Builder().build();

        setContentView(R.layout.activity_pic_view);
        pinchImageView = (PinchImageView) findViewById(R.id.pic);
        backgroundView = findViewById(R.id.background);

        // A thumbnail already in the memory cache is shown at once, so the zoom has pixels while
        // the full image loads; a recycled bitmap is skipped because it cannot be drawn.
        Bitmap thumb = imageLoader.getMemoryCache().get(cacheKey);
        if (thumb != null && !thumb.isRecycled()) {
            pinchImageView.setImageBitmap(thumb);
        }
        imageLoader.displayImage(imageSource.getUrl(imageSource.getOriginWidth(), imageSource.getOriginHeight()),
                pinchImageView, displayImageOptions);
        // Posted so it runs after layout, when the view's size and global position are known.
        pinchImageView.post(new Runnable() {
            @Override
            public void run() {
                pinchImageView.setAlpha(1f);
                backgroundAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0, 1);
                backgroundAnimator.setDuration(200);
                backgroundAnimator.start();
                Rect locationRect = new Rect();
                pinchImageView.getGlobalVisibleRect(locationRect);
                // rect holds screen coordinates, and subtracting the view's global top moves it
                // into the view's vertical space, e.g. a thumbnail at top 400 over a view starting
                // at 75 ends at top 325.
                rect.top = rect.top - locationRect.top;
                rect.bottom = rect.bottom - locationRect.top;
                originRect = new RectF(rect);
                RectF layoutRect = new RectF(0, 0,
                        pinchImageView.getWidth(), pinchImageView.getHeight());
                // Duration 0 snaps the mask to the thumbnail first, then the second call grows it
                // to the full view over 200 ms.
                pinchImageView.animateMaskTo(originRect, 0);
                pinchImageView.animateMaskTo(layoutRect, 200);
                RectF sourceRect = new RectF();
                // sourceRect is where the image sat inside the thumbnail under its original scale
                // type, and displayRect is where it fits in the full view under FIT_CENTER.
                PinchImageView.MatrixHelper.computeScaledRect(new RectF(rect), size.x, size.y, scaleType, sourceRect);
                RectF displayRect = new RectF();
                PinchImageView.MatrixHelper.computeScaledRect(new RectF(0, 0,
                        pinchImageView.getWidth(), pinchImageView.getHeight()),
                        size.x, size.y, ImageView.ScaleType.FIT_CENTER, displayRect);
                imageMatrix = new Matrix();
                PinchImageView.MatrixHelper.computeRectMatrix(displayRect,
                        sourceRect, imageMatrix);
                // Snaps the image to its thumbnail placement, then eases it to the identity matrix
                // over 200 ms.
                pinchImageView.animateMatrixTo(imageMatrix, 0);
                pinchImageView.animateMatrixTo(new Matrix(), 200);
            }
        });
        pinchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinchImageView.playSoundEffect(SoundEffectConstants.CLICK);
                finish();
            }
        });
    }
}
