// Stand-in for com.github.jhonnyx2012.horizontalpicker.HorizontalPicker (HorizontalPicker library,
// not served by any registry): a strip of days, from `offset` days before today for `days` days, in a
// HorizontalScrollView under a "month year" line. Tapping a day (its cell, its weekday or its day
// number) selects it and reports it to the listener set with setListener as that day's DateTime at
// 00:00. Each day cell has the tag and content description "yyyy-MM-dd"; the first cell showing a day
// number is the nearest such day. The optional "Today" button selects today.
package com.github.jhonnyx2012.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPicker extends LinearLayout {

    private DatePickerListener listener;
    private int days = 120;
    private int offset = 7;
    private int dateSelectedColor = Color.BLUE;
    private int dateSelectedTextColor = Color.WHITE;
    private int monthAndYearTextColor = Color.DKGRAY;
    private int todayButtonTextColor = Color.BLUE;
    private int todayDateTextColor = Color.BLUE;
    private int todayDateBackgroundColor = Color.TRANSPARENT;
    private int unselectedDayTextColor = Color.DKGRAY;
    private int dayOfWeekTextColor = Color.GRAY;
    private boolean showTodayButton = true;

    private final List<Day> dayList = new ArrayList<>();
    private final List<LinearLayout> cells = new ArrayList<>();
    private TextView monthAndYear;
    private TextView todayButton;
    private HorizontalScrollView scrollView;

    public HorizontalPicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public HorizontalPicker setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public HorizontalPicker setDays(int days) {
        this.days = days;
        return this;
    }

    public HorizontalPicker setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public HorizontalPicker setDateSelectedColor(int color) {
        dateSelectedColor = color;
        return this;
    }

    public HorizontalPicker setDateSelectedTextColor(int color) {
        dateSelectedTextColor = color;
        return this;
    }

    public HorizontalPicker setMonthAndYearTextColor(int color) {
        monthAndYearTextColor = color;
        return this;
    }

    public HorizontalPicker setTodayButtonTextColor(int color) {
        todayButtonTextColor = color;
        return this;
    }

    public HorizontalPicker setTodayDateTextColor(int color) {
        todayDateTextColor = color;
        return this;
    }

    public HorizontalPicker setTodayDateBackgroundColor(int color) {
        todayDateBackgroundColor = color;
        return this;
    }

    public HorizontalPicker setUnselectedDayTextColor(int color) {
        unselectedDayTextColor = color;
        return this;
    }

    public HorizontalPicker setDayOfWeekTextColor(int color) {
        dayOfWeekTextColor = color;
        return this;
    }

    public HorizontalPicker showTodayButton(boolean show) {
        showTodayButton = show;
        if (todayButton != null) {
            todayButton.setVisibility(show ? VISIBLE : GONE);
        }
        return this;
    }

    /** Builds the strip with the settings made so far. */
    public void init() {
        removeAllViews();
        dayList.clear();
        cells.clear();

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        monthAndYear = new TextView(getContext());
        monthAndYear.setTextColor(monthAndYearTextColor);
        header.addView(monthAndYear, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        todayButton = new TextView(getContext());
        todayButton.setText("Today");
        todayButton.setTextColor(todayButtonTextColor);
        todayButton.setVisibility(showTodayButton ? VISIBLE : GONE);
        todayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(offset);
            }
        });
        header.addView(todayButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Every one of the `days` cells is built up front as plain views in a
        // HorizontalScrollView, unlike the library's picker, which shows its days through a
        // RecyclerView that reuses cells as they scroll.
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout strip = new LinearLayout(getContext());
        strip.setOrientation(HORIZONTAL);
        int cellWidth = Math.round(48 * getResources().getDisplayMetrics().density);
        DateTime first = new DateTime().withTimeAtStartOfDay().minusDays(offset);
        for (int i = 0; i < days; i++) {
            final int position = i;
            Day day = new Day(first.plusDays(i));
            dayList.add(day);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            String key = day.getDate().toString("yyyy-MM-dd");
            cell.setTag(key);
            cell.setContentDescription(key);
            OnClickListener pick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            };
            TextView weekDay = new TextView(getContext());
            weekDay.setText(day.getWeekDay());
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setOnClickListener(pick);
            TextView dayNumber = new TextView(getContext());
            dayNumber.setText(day.getDay());
            dayNumber.setGravity(Gravity.CENTER);
            dayNumber.setTextSize(18);
            dayNumber.setOnClickListener(pick);
            cell.addView(weekDay, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.addView(dayNumber, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setOnClickListener(pick);
            strip.addView(cell, new LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            cells.add(cell);
            paint(position);
        }
        scrollView.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!dayList.isEmpty()) {
            monthAndYear.setText(dayList.get(Math.min(Math.max(offset, 0), dayList.size() - 1)).getMonth());
            final int todayPosition = Math.min(Math.max(offset, 0), dayList.size() - 1);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(cells.get(todayPosition).getLeft(), 0);
                }
            });
        }
    }

    private void select(int position) {
        if (position < 0 || position >= dayList.size()) {
            return;
        }
        for (int i = 0; i < dayList.size(); i++) {
            if (dayList.get(i).isSelected() != (i == position)) {
                dayList.get(i).setSelected(i == position);
                paint(i);
            }
        }
        Day day = dayList.get(position);
        monthAndYear.setText(day.getMonth());
        final LinearLayout cell = cells.get(position);
        scrollView.smoothScrollTo(cell.getLeft(), 0);
        if (listener != null) {
            listener.onDateSelected(day.getDate());
        }
    }

    private void paint(int position) {
        Day day = dayList.get(position);
        LinearLayout cell = cells.get(position);
        TextView weekDay = (TextView) cell.getChildAt(0);
        TextView dayNumber = (TextView) cell.getChildAt(1);
        if (day.isSelected()) {
            cell.setBackgroundColor(dateSelectedColor);
            weekDay.setTextColor(dateSelectedTextColor);
            dayNumber.setTextColor(dateSelectedTextColor);
        } else if (day.isToday()) {
            cell.setBackgroundColor(todayDateBackgroundColor);
            weekDay.setTextColor(dayOfWeekTextColor);
            dayNumber.setTextColor(todayDateTextColor);
        } else {
            cell.setBackgroundColor(Color.TRANSPARENT);
            weekDay.setTextColor(dayOfWeekTextColor);
            dayNumber.setTextColor(unselectedDayTextColor);
        }
    }
}
