package com.calrolix.timepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：一行星期名加 6 行 x 7 列的日期格，显示某年某月(前后月份的日期灰色补齐)。
 * 日期用 "yyyy-MM-dd" 字符串表示；可以给日期设背景高亮，点击日期时回调，左右滑动切换月份。
 */
public class KCalendar extends LinearLayout {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;
    private static final int COLS = 7;

    /**
     * 点击日期格
     */
    public interface OnCalendarClickListener {
        /**
         * @param year  所点日期的年
         * @param month 所点日期的月(1..12)
         * @param date  所点日期 "yyyy-MM-dd"
         */
        void onCalendarClick(int year, int month, String date);
    }

    /**
     * 切换了显示的月份；按需覆盖
     */
    public static abstract class OnCalendarDateChangedListener {
        /**
         * @param year  新显示的年
         * @param month 新显示的月(1..12)
         */
        public void onCalendarDateChanged(int year, int month) {
        }
    }

    private final TextView[][] cells = new TextView[ROWS][COLS];
    /** 每格的日期 "yyyy-MM-dd" */
    private final String[][] cellDates = new String[ROWS][COLS];
    /** 高亮的日期及其背景资源 */
    private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();

    private int calendarYear;
    private int calendarMonth;

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    private final int touchSlop;
    private float downX;
    private float downY;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        buildViews(context);
        Calendar today = Calendar.getInstance();
        showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    private void buildViews(Context context) {
        LinearLayout weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        for (String name : WEEK_NAMES) {
            TextView text = new TextView(context);
            text.setText(name);
            text.setGravity(Gravity.CENTER);
            weekRow.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            for (int col = 0; col < COLS; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                final int r = row;
                final int c = col;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCellClick(r, c);
                    }
                });
                cells[row][col] = cell;
                rowView.addView(cell, new LayoutParams(0, cellHeight, 1));
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    /**
     * @return 显示的月(1..12)
     */
    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * 显示 year 年 month 月(1..12)
     */
    public void showCalendar(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // 从本月 1 号所在那一周的星期日开始
        c.add(Calendar.DATE, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int cellYear = c.get(Calendar.YEAR);
                int cellMonth = c.get(Calendar.MONTH) + 1;
                int cellDay = c.get(Calendar.DAY_OF_MONTH);
                cellDates[row][col] = formatDate(cellYear, cellMonth, cellDay);
                TextView cell = cells[row][col];
                cell.setText(String.valueOf(cellDay));
                cell.setTextColor(cellMonth == month ? Color.BLACK : Color.GRAY);
                c.add(Calendar.DATE, 1);
            }
        }
        refreshBackgrounds();
    }

    /** 显示下个月 */
    private void nextMonth() {
        changeMonth(1);
    }

    /** 显示上个月 */
    private void lastMonth() {
        changeMonth(-1);
    }

    private void changeMonth(int delta) {
        int index = calendarYear * 12 + (calendarMonth - 1) + delta;
        showCalendar(index / 12, index % 12 + 1);
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    /**
     * 给一个日期 "yyyy-MM-dd" 设背景
     */
    public void setCalendarDayBgColor(String date, int bgResId) {
        dayBgColors.put(date, bgResId);
        refreshBackgrounds();
    }

    /**
     * 给多个日期(map 的键，"yyyy-MM-dd")设同一背景
     */
    public void setCalendarDaysBgColor(Map<String, ?> dates, int bgResId) {
        for (String date : dates.keySet()) {
            dayBgColors.put(date, bgResId);
        }
        refreshBackgrounds();
    }

    /**
     * 去掉一个日期的背景
     */
    public void removeCalendarDayBgColor(String date) {
        dayBgColors.remove(date);
        refreshBackgrounds();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        onCalendarDateChangedListener = listener;
    }

    private void refreshBackgrounds() {
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                Integer resId = dayBgColors.get(cellDates[row][col]);
                if (resId != null && resId != 0) {
                    cells[row][col].setBackgroundResource(resId);
                } else {
                    cells[row][col].setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    private void onCellClick(int row, int col) {
        if (onCalendarClickListener == null) {
            return;
        }
        String date = cellDates[row][col];
        String[] parts = date.split("-");
        onCalendarClickListener.onCalendarClick(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), date);
    }

    private static String formatDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动由日历自己处理(切换月份)，不当作点击
                float dx = Math.abs(ev.getX() - downX);
                return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop * 4 && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // 向左滑看下个月，向右滑看上个月
                    if (dx < 0) {
                        nextMonth();
                    } else {
                        lastMonth();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
