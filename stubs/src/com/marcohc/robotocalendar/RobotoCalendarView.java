/*
 * Stand-in for the RobotoCalendarView library, which no registry serves: a
 * month-grid calendar built in code, with the members the app uses.
 */
package com.marcohc.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RobotoCalendarView extends LinearLayout {

    private static final int MARK_COLOR = Color.parseColor("#FF4081");

    public interface RobotoCalendarListener {

        void onDayClick(Calendar daySelectedCalendar);

        void onDayLongClick(Calendar daySelectedCalendar);

        void onRightButtonClick();

        void onLeftButtonClick();

        void onDateChange(Calendar calendar);
    }

    private RobotoCalendarListener robotoCalendarListener;
    private Calendar currentCalendar;
    private boolean shortWeekDays;
    private boolean showDateTitle;
    private TextView dateTitle;
    private LinearLayout weekDaysRow;
    private LinearLayout daysGrid;
    private TextView[] dayViews = new TextView[32];

    public RobotoCalendarView(Context context) {
        super(context);
        init();
    }

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setGravity(Gravity.CENTER_VERTICAL);

        Button leftButton = new Button(getContext());
        leftButton.setText("<");
        leftButton.setContentDescription("left_button");
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCalendar.add(Calendar.MONTH, -1);
                updateView();
                if (robotoCalendarListener != null) {
                    robotoCalendarListener.onLeftButtonClick();
                    robotoCalendarListener.onDateChange((Calendar) currentCalendar.clone());
                }
            }
        });
        titleRow.addView(leftButton);

        dateTitle = new TextView(getContext());
        dateTitle.setGravity(Gravity.CENTER);
        titleRow.addView(dateTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Button rightButton = new Button(getContext());
        rightButton.setText(">");
        rightButton.setContentDescription("right_button");
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCalendar.add(Calendar.MONTH, 1);
                updateView();
                if (robotoCalendarListener != null) {
                    robotoCalendarListener.onRightButtonClick();
                    robotoCalendarListener.onDateChange((Calendar) currentCalendar.clone());
                }
            }
        });
        titleRow.addView(rightButton);

        addView(titleRow);
        weekDaysRow = new LinearLayout(getContext());
        addView(weekDaysRow);
        daysGrid = new LinearLayout(getContext());
        daysGrid.setOrientation(VERTICAL);
        addView(daysGrid);

        updateView();
    }

    public void setRobotoCalendarListener(RobotoCalendarListener robotoCalendarListener) {
        this.robotoCalendarListener = robotoCalendarListener;
    }

    public void setShortWeekDays(boolean shortWeekDays) {
        this.shortWeekDays = shortWeekDays;
        updateView();
    }

    public void showDateTitle(boolean show) {
        this.showDateTitle = show;
        updateView();
    }

    public void updateView() {
        dateTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));
        dateTitle.setVisibility(showDateTitle ? View.VISIBLE : View.INVISIBLE);

        weekDaysRow.removeAllViews();
        String[] weekDays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            String name = shortWeekDays ? weekDays[i].substring(0, 1) : weekDays[i];
            weekDaysRow.addView(createCell(name));
        }

        daysGrid.removeAllViews();
        dayViews = new TextView[32];
        int offset = currentCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < offset + daysInMonth; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                daysGrid.addView(row);
            }
            int day = cell - offset + 1;
            if (day < 1) {
                row.addView(createCell(""));
            } else {
                row.addView(createDayCell(day));
            }
        }
        while (row != null && row.getChildCount() < 7) {
            row.addView(createCell(""));
        }
    }

    public void markCircleImage1(Calendar day) {
        if (day.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                && day.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)) {
            // In this stub, marking a day fills its cell's background with MARK_COLOR. The library
            // instead shows a small circle image under the day number.
            dayViews[day.get(Calendar.DAY_OF_MONTH)].setBackgroundColor(MARK_COLOR);
        }
    }

    private TextView createCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private TextView createDayCell(int day) {
        TextView cell = createCell(String.valueOf(day));
        cell.setContentDescription("day_" + day);
        final Calendar dayCalendar = (Calendar) currentCalendar.clone();
        dayCalendar.set(Calendar.DAY_OF_MONTH, day);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (robotoCalendarListener != null) {
                    robotoCalendarListener.onDayClick((Calendar) dayCalendar.clone());
                }
            }
        });
        cell.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (robotoCalendarListener != null) {
                    robotoCalendarListener.onDayLongClick((Calendar) dayCalendar.clone());
                }
                return true;
            }
        });
        dayViews[day] = cell;
        return cell;
    }
}
