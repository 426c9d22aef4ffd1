/*
 * Charts the mileage per vehicle for one date. initListener first draws today's date with an empty
 * series and asks TimePickerPresenter to load that date. showMileage then replaces the series with
 * one value per vehicle full name. onRefresh opens the presenter's time picker so another date can
 * be loaded the same way. The refresh icon on the car-number button is shown in grayscale.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.TimePickerPresenter;
import com.calrolix.cheyihui.view.MileageView;
import com.example.ZhongxingLib.entity.Mileage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;

/**
 * ChartView activity
 */
public class MileageChartAct extends BaseActMotionFinish implements MileageView {
    private TextView timeText;
    private GraphicalView chartView;
    private TimePickerPresenter chartPresenter;
    /**
     * Draws the source into a new ARGB_8888 bitmap through a matrix whose three color rows each
     * compute 0.213R + 0.715G + 0.072B, keeping alpha. Pure red (255, 0, 0) becomes about 54 in
     * every channel. The source bitmap is left as it was.
     */
    public static final Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        float r = 0.213f, g = 0.715f, b = 0.072f;
        cm.set(new float[] { r, g, b, 0, 0, r, g, b, 0, 0, r, g, b, 0, 0,
                0, 0, 0, 1, 0 });
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }
    public static Drawable toDrawable(Bitmap bitmap, Context cxt) {
        Drawable drawable = new BitmapDrawable(cxt.getResources(), bitmap);
        return drawable;
    }

    @Override
    public void onRefresh(int sceneType) {
        chartPresenter.showTimePicker();
    }

    @Override
    public void showMileage(List<Mileage> mileages, String time) {
        String[] xColumns = new String[] { getString(R.string.str_mile) };
        LinkedHashMap<String, Double> yValues = new LinkedHashMap<String, Double>();

        // Locale.ROOT keeps '.' as the separator so parseDouble can read the text back. 3.14159
        // becomes "3.14" and then 3.14, and 0.5 becomes ".50", which still parses.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.ROOT));
        for (Mileage item : mileages) {
            double mile = item.getMil();
            String mileStr =df.format(mile);
            // The linked map keeps arrival order for the chart. A repeated full name overwrites
            // the earlier value.
            yValues.put(item.getFullname(), Double.parseDouble(mileStr));
        }

        timeText.setText(time);
        chartView.setValue(xColumns, time, yValues);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_mileage_chart);
        chartPresenter = new TimePickerPresenter(this, this);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_mile_total));
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_refreshime);// 图片资源ID
        this.getCarNumButton().setBackgroundDrawable(toDrawable(toGrayscale(bitmap), MileageChartAct.this));

        chartView = (GraphicalView) findViewById(R.id.test);
        timeText = (TextView) findViewById(R.id.tv_chart_time);
        String[] xColumns = new String[] { getString(R.string.str_mile) };
        LinkedHashMap<String, Double> yValues = new LinkedHashMap<String, Double>();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1. Month and day are not zero-padded, so March
        // 7 gives month 3 and day 7.
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);
        String time = year + "-" + month + "-" + date;
        // Shows today with an empty series until the presenter delivers data. loadMileage hands the
        // presenter this starting date.
        chartView.setValue(xColumns, time, yValues);
        timeText.setText(time);
        chartPresenter.loadMileage(time);
    }

    @Override
    public void loadData() {

    }
}
