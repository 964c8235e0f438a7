/*
 * Shows a dialog with three wheels for picking a day from a 30-day list, an hour from 07 to 23 and
 * a minute in steps of five, and reports the choice as a "year-month-day hour:minute" string to an
 * OnDateConfirmListener. Callers must call setInitialDate before the dialog is shown, because
 * onCreate fills the day list from the Calendar that method creates. Each wheel's change listener
 * records its current text in selectedDate, selectedHour or selectedMinute and restyles the
 * adapter's views. The confirm click assembles those strings, falls back to the initial values,
 * and moves the year forward when the chosen day is earlier than the list's first day.
 */
package com.dortavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.module.WheelTextAdapter;
import com.dortavel.widget.wheelview.OnWheelChangedListener;
import com.dortavel.widget.wheelview.OnWheelScrollListener;
import com.dortavel.widget.wheelview.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View birthLayout;
    private View birthChildLayout;
    private WheelView dateWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private DateWheelAdapter dateAdapter;
    private DateWheelAdapter hourAdapter;
    private DateWheelAdapter minuteAdapter;

    private TextView sureButton;
    private TextView cancelButton;
    private TextView titleView;

    /**
     * Year, zero-based Calendar month and day of the first entry in the day list, set by
     * setInitialDate; onClick uses them as the base for the reported year and as the fallback
     * date.
     */
    public int year;
    public int month;
    public int day;
    private Calendar calendar;

    private ArrayList<String> dateList = new ArrayList<String>();
    private ArrayList<String> hourList = new ArrayList<String>();
    private ArrayList<String> minuteList = new ArrayList<String>();
    /**
     * Hold the text of the last wheel item reached; they stay null until the matching wheel fires
     * onChanged, which the confirm click checks for.
     */
    private String selectedDate;
    private String selectedHour;
    private String selectedMinute;
    /**
     * Sizes handed to each adapter and reapplied by updateTextStyles: the item matching the
     * current selection gets 20, every other item gets 14.
     */
    private int selectedTextSize = 20;
    private int normalTextSize = 14;

    /**
     * Inclusive hour range: 7 to 23 gives 17 entries; fillHours and indexOfHour both walk it, so
     * their positions line up.
     */
    private int minHour = 7;
    private int maxHour = 23;
    private int maxMinute = 59;
    /**
     * Twelve minute choices five apart; indexOfMinute relies on this spacing by dividing by 5.
     */
    private int[] minuteValues = {0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55};

    /**
     * Preselection taken from setInitialDate; initialDate is built the same way as the day list
     * entries so that indexOfDate can find it with equals.
     */
    private String initialDate;
    private int initialHour;
    private int initialMinute;

    private OnDateConfirmListener confirmListener;
    private String title;

    public interface OnDateConfirmListener {
        public void onClick(String dateTime);
    }

    public DateTimePickerDialog(Context context, String title) {
        super(context, R.style.SelectTypeDialog);
        this.context = context;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_date);

        // Views must be looked up before setupWheels attaches adapters and sets the current items.
        initViews();
        setupWheels();
    }

    private void initViews() {
        dateWheel = (WheelView) findViewById(R.id.wv_date);
        hourWheel = (WheelView) findViewById(R.id.wv_hour);
        minuteWheel = (WheelView) findViewById(R.id.wv_min);
        birthLayout = findViewById(R.id.ly_myinfo_changebirth);
        birthChildLayout = findViewById(R.id.ly_myinfo_changebirth_child);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);

        birthLayout.setOnClickListener(this);
        birthChildLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Each wheel gets two listeners: onChanged records the new selection and restyles, and
        // onScrollingFinished restyles once more after the wheel settles without touching the
        // recorded value.
        dateWheel.addChangedListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());
                selectedDate = currentText;
                updateTextStyles(currentText, dateAdapter);
            }
        });

        dateWheel.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());
                updateTextStyles(currentText, dateAdapter);
            }
        });

        hourWheel.addChangedListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
                selectedHour = currentText;
                updateTextStyles(currentText, hourAdapter);
            }
        });

        hourWheel.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
                updateTextStyles(currentText, hourAdapter);
            }
        });

        minuteWheel.addChangedListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
                updateTextStyles(currentText, minuteAdapter);
                selectedMinute = currentText;
            }
        });

        minuteWheel.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
                updateTextStyles(currentText, minuteAdapter);
            }
        });
    }

    /**
     * Each list is filled before its adapter is built, since the adapter keeps a reference to that
     * list and counts it. The same index is passed to the adapter for initial styling and to
     * setCurrentItem. The day wheel stops at its ends, while the hour and minute wheels wrap
     * around.
     */
    private void setupWheels() {
        fillDates();

        dateAdapter = new DateWheelAdapter(context, dateList, indexOfDate(initialDate),
                selectedTextSize, normalTextSize);
        dateAdapter.setSuffix("");
        dateWheel.setVisibleItems(5);
        dateWheel.setViewAdapter(dateAdapter);
        dateWheel.setCurrentItem(indexOfDate(initialDate));
        dateWheel.setCyclic(false);

        fillHours();

        hourAdapter = new DateWheelAdapter(context, hourList, indexOfHour(initialHour),
                selectedTextSize, normalTextSize);
        hourAdapter.setSuffix("");
        hourWheel.setVisibleItems(5);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCurrentItem(indexOfHour(initialHour));
        hourWheel.setCyclic(true);

        fillMinutes();

        minuteAdapter = new DateWheelAdapter(context, minuteList, indexOfMinute(initialMinute),
                selectedTextSize, normalTextSize);
        minuteAdapter.setSuffix("");
        minuteWheel.setVisibleItems(5);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(indexOfMinute(initialMinute));
        minuteWheel.setCyclic(true);
    }

    /**
     * Appends 30 entries, one per day, starting at the Calendar set by setInitialDate and
     * advancing it a day on each pass, so after the loop the calendar sits 30 days past the start.
     * Each entry is the formatted date followed by a space and the weekday name. Unlike the hour
     * and minute fillers it does not clear its list first, so a second call adds another 30 days.
     */
    public void fillDates() {
        String[] dateText = new String[30];
        String date = null;
        for (int i = 0; i < dateText.length; i++) {
            date = new SimpleDateFormat("").format(new Date(calendar.getTimeInMillis()));
            dateText[i] = date;
            dateList.add(dateText[i] + " " + getWeekdayName(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)));
            calendar.add(Calendar.DATE, 1);
        }

    }

    /**
     * Builds zero-padded hour labels after clearing the list: 7 becomes "07", and 23 stays "23".
     */
    public void fillHours() {
        hourList.clear();
        for (int i = minHour; i <= maxHour; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
    }

    /**
     * Builds zero-padded labels from minuteValues after clearing the list: 0 becomes "00", 5
     * becomes "05", and 55 stays "55".
     */
    public void fillMinutes() {
        minuteList.clear();
        for (int i = 0; i < minuteValues.length; i++) {
            if (minuteValues[i] < 10) {
                minuteList.add("0" + minuteValues[i]);
            } else {
                minuteList.add("" + minuteValues[i]);
            }
        }
    }

    /**
     * Linear search by exact string match. If nothing matches, index runs up to dateList.size()
     * (30), and the check below maps that to 0, the first day.
     */
    public int indexOfDate(String date) {
        int index = 0;
        for (int i = 0; i < dateList.size(); i++) {
            if (dateList.get(i).equals(date)) {
                break;
            }
            index++;
        }

        if (index > dateList.size()-1) {
            return 0;
        }

        return index;
    }

    /**
     * Maps an hour to its position in the hour list: 7 gives 0, 12 gives 5 and 23 gives 16; any
     * hour outside 7 to 23 falls back to 0.
     */
    public int indexOfHour(int hour) {
        int index = 0;
        for (int i = minHour; i <= maxHour; i++) {
            if (hour == i) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Position in minuteValues by integer division: 37 gives 7, which is the "35" entry, so
     * minutes round down to the previous multiple of five; inputs 0 to 59 give 0 to 11.
     */
    public int indexOfMinute(int minute) {
        return minute / 5;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
     * seven-entry array.
     */
    private String getWeekdayName(int year, int month, int day) {
        String[] dayNames = new String[]{
                "", "", "", "", "", "",
                ""
        };
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        return dayNames[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public void setOnConfirmListener(OnDateConfirmListener l) {
        confirmListener = l;
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            if (confirmListener != null) {
                // A wheel that was never moved leaves its field null, so the initial value is used
                // instead; String.valueOf does not zero-pad, so 7 gives "7".
                if (selectedHour == null || selectedHour.equals("")) {
                    selectedHour = String.valueOf(initialHour);
                }
                if (selectedMinute == null || selectedMinute.equals("")) {
                    selectedMinute = String.valueOf(initialMinute);
                }
                selectedHour = selectedHour.replace("", "");
                selectedMinute = selectedMinute.replace("", "");

                // Without a chosen day, the base date is used with its month converted from
                // zero-based. Otherwise characters 0 to 1 of the chosen entry are taken as the
                // month and characters 3 to 4 as the day.
                String date;
                if (selectedDate == null || selectedDate.equals("")) {
                    date = year + "-" + (month + 1) + "-" + day + " " + selectedHour + ":" + selectedMinute;
                } else {
                    date = year + "-" + selectedDate.substring(0, 2) + "-" + selectedDate.substring(3, 5) + " " + selectedHour + ":" + selectedMinute;
                }
                // The day list can run past a year end while year stays fixed, so a chosen day
                // that parses earlier than the list's first day is treated as next year's. With a
                // list starting in December, picking a January entry gives an earlier date, so
                // year is bumped; the field itself is changed.
                if (isBeforeDate(year + "-" + (month + 1) + "-" + day, date)) {
                    year = year + 1;
                    if (selectedDate == null || selectedDate.equals("")) {
                        date = year + "-" + month + "-" + day + " " + selectedHour + ":" + selectedMinute;
                    } else {
                        date = year + "-" + selectedDate.substring(0, 2) + "-" + selectedDate.substring(3, 5) + " " + selectedHour + ":" + selectedMinute;
                    }
                }
                confirmListener.onClick(date);
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == birthChildLayout) {
            // Taps on the inner panel are swallowed so the dialog stays open; taps on the outer
            // layout fall to the else branch and close it.
            return;
        } else {
            dismiss();
        }
    }

    /**
     * Restyles each view returned by the adapter's getTestViews by comparing its text with the
     * given item text. Every view showing that text gets the larger size and the time_widget
     * color; the rest get the normal size and gray.
     */
    public void updateTextStyles(String text, DateWheelAdapter adapter) {
        ArrayList<View> testViews = adapter.getTestViews();
        int count = testViews.size();
        for (int i = 0; i < count; i++) {
            TextView testView = (TextView) testViews.get(i);
            if (text.equals(testView.getText().toString())) {
                testView.setTextSize(selectedTextSize);
                testView.setTextColor(context.getResources().getColor(R.color.time_widget));
            } else {
                testView.setTextSize(normalTextSize);
                testView.setTextColor(context.getResources().getColor(R.color.center_text_gray));
            }
        }
    }

    /**
     * Wheel adapter over a list of strings held by reference, so entries added to that list later
     * are counted too. Each item's text, with the suffix appended, is shown in the tempValue view
     * of the listitem_select_date layout.
     */
    private class DateWheelAdapter extends WheelTextAdapter {
        ArrayList<String> items;

        String suffix = "";

        protected DateWheelAdapter(Context context, ArrayList<String> items, int current,
                                   int currentSize, int normalSize) {
            super(context, R.layout.listitem_select_date, 0, current, currentSize, normalSize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index) + suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * The first five arguments give the preselected day, hour and minute. The last three give the
     * first day of the day list, which is also the base year, month and day used by onClick.
     * Months are zero-based Calendar months, since onClick adds 1 when printing the base month.
     * This must run before the dialog is shown, because it creates the calendar that fillDates
     * advances.
     */
    public void setInitialDate(int year, int month, int day, int hour, int minute, int year2, int month2, int day2) {
        calendar = Calendar.getInstance();
        this.year = year2;
        this.month = month2;
        this.day = day2;
        calendar.set(year2, this.month, this.day);
        initialHour = hour;
        initialMinute = minute;
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(year, month, day);

        initialDate = new SimpleDateFormat("").format(new Date(calendar1.getTimeInMillis()));
        initialDate = initialDate + " " + getWeekdayName(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DATE));
    }

    /**
     * Parses the leading yyyy-MM-dd part of both strings; DateFormat.parse(String) stops once the
     * pattern is matched, so a trailing time is ignored and only days are compared. The lenient
     * default also accepts the single-digit months and days that onClick builds. Returns true only
     * when the second date is strictly earlier; a parse failure prints the stack trace and returns
     * false.
     */
    private static boolean isBeforeDate(String chooseTime, String now) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = df.parse(chooseTime);
            Date selectDate = df.parse(now);

            if (selectDate.getTime() < date.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
