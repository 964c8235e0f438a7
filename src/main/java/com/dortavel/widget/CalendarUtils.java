/*
 * Calendar helpers for a month-grid booking view and its time slots. Five methods derive month
 * facts from zero-based months, as java.util.Calendar counts them: the number of days, the weekday
 * before day one, the weekday of the second-to-last day, the previous month's length and the grid
 * row count. The rest read or update lists of BookingConsultEntity and BookingTimeEntity.
 * markPastTimes and copySelectState change the list items in place and return the same list object
 * they were given.
 */
package com.dortavel.widget;

import com.dortavel.entity.BookingConsultEntity;
import com.dortavel.entity.BookingTimeEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtils {

    // 计算每月多少天
    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Day 1 is fixed before asking for the maximum, so the current day of month cannot roll
        // the date into the next month, as the 31st would when the target month has only 30 days.
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // 计算每月第一天的前一天是星期几
    public static int getFirstDayOfWeek(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        // Day 0 resolves leniently to the last day of the previous month. The result (SUNDAY = 1
        // to SATURDAY = 7) is therefore the count of blank cells before day one in a Sunday-first
        // grid. SATURDAY is the exception and means there are none.
        c.set(Calendar.DAY_OF_MONTH, 0);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    // 计算每月倒数第二天是星期几
    public static int getLastDayOfWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // Uses the day before the last day, so the value is the weekday that precedes the month's
        // final day.
        calendar.set(Calendar.DAY_OF_MONTH, getDaysInMonth(year, month) - 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    // 计算上个月的天数
    public static int getPrevMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 is set before the month changes, and month - 1 of 0 resolves leniently to month 11
        // of the previous year. For example, (year, 0) returns the 31 days of December of year -
        // 1.
        calendar.set(Calendar.MONTH, month - 1);
        return getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    // 计算当前月占多少行
    public static int getWeekRowCount(int year, int month) {
        int days = getDaysInMonth(year, month);
        int dayOfweek = getFirstDayOfWeek(year, month);
        int lastDayOfWeek = getLastDayOfWeek(year, month);
        int count = days + 0;

        // 第一个不为周日的情况下算上第一行之前的空格
        if (dayOfweek != Calendar.SATURDAY)
            count += dayOfweek;

        // 最后一天不为周日的情况下算上最后一行之后的空格
        if (lastDayOfWeek != Calendar.SATURDAY)
            count += (7 - lastDayOfWeek - 1);
        else
            count += 6;
        // Integer division drops any remainder. Example: a 30-day month whose preceding day is a
        // Friday (6) and whose second-to-last day is a Saturday gives (30 + 6 + 6) / 7 = 6 rows.
        // If that second-to-last day were a Sunday (1), 7 - 1 - 1 = 5 trailing cells would be
        // added instead of 6.
        return count / 7;
    }

    /**
     * 获取预约状态 0无预约、1待确认、2已预约
     *
     * @param monthOfDate 月份
     * @param dayOfDate   几号
     * @param list        有状态的所有时间对象
     */
    public static int getSubscribeState(int monthOfDate, int dayOfDate, ArrayList<BookingConsultEntity> list) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int state = 0;
        // The first entry whose SetDay falls on the given zero-based month and day of month
        // decides the result, and the year is not compared. That result is 2 when IsSubscribe is
        // true and 1 otherwise. With no match or an empty list the state stays 0.
        for (int i = 0; i < list.size(); i++) {
            calendar.setTimeInMillis(list.get(i).SetDay);
            if (calendar.get(Calendar.MONTH) == monthOfDate && calendar.get(Calendar.DATE) == dayOfDate) {
                if(list.get(i).IsSubscribe){
                    state = 2;
                }else{
                    state = 1;
                }
                break;
            }

        }
        return state;
    }

    public static boolean isToday(String date){
        Calendar selectCal = Calendar.getInstance(Locale.CHINA);
        Calendar todayCal = Calendar.getInstance(Locale.CHINA);
        // Text that cannot be parsed as yyyy-MM-dd prints its stack trace and yields false, as
        // does any date other than the current one.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            selectCal.setTime(format.parse(date));
            if(selectCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) &&
                    selectCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) &&
                    selectCal.get(Calendar.DATE) == todayCal.get(Calendar.DATE)){
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将已经过去的时间置为不可预约
     */
    public static ArrayList<BookingTimeEntity> markPastTimes(ArrayList<BookingTimeEntity> list){
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Calendar nowCal =  Calendar.getInstance(Locale.CHINA);
        for (int i=0;i<list.size();i++){
            // TimePoint must hold the hour at characters 6-7 and the minutes from character 9 to
            // the end. Shorter text throws StringIndexOutOfBoundsException and non-digits throw
            // NumberFormatException, and either one aborts the loop.
            String hourStr = list.get(i).TimePoint.substring(6,8);
            String minuteStr = list.get(i).TimePoint.substring(9);
            // Builds today's date at that hour and minute, keeping the current seconds. Slots
            // earlier than now are switched off, while later slots keep whatever IsCanSubscribe
            // they already had.
            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),Integer.parseInt(hourStr),Integer.parseInt(minuteStr));
            if(calendar.getTimeInMillis() < nowCal.getTimeInMillis()){
                list.get(i).IsCanSubscribe = false;
            }
        }
        return list;
    }

    /**
     * 复制已经选中的状态到新列表中
     * @param sourceList 已选中列表
     * @param targetList 新列表
     * @return  新列表
     */
    public static ArrayList<BookingTimeEntity> copySelectState(ArrayList<BookingTimeEntity> sourceList,ArrayList<BookingTimeEntity> targetList){
        for(int j=0;j<targetList.size();j++){
            for(int i=0;i<sourceList.size();i++){
                // Every source entry with the same SetId is checked, so when SetIds repeat the
                // last match wins. Targets that can no longer be booked keep their own isSelect.
                if(targetList.get(j).SetId == sourceList.get(i).SetId && targetList.get(j).IsCanSubscribe){
                    targetList.get(j).isSelect = sourceList.get(i).isSelect;
                }
            }
        }
        return targetList;
    }
}
