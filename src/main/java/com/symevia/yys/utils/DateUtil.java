/*
 * Formats, parses and shifts dates held as strings, and builds elapsed-time and countdown text.
 * The helpers share three static SimpleDateFormat instances for the date-only, full and minute
 * patterns. Several of them fall back to the current time or an empty string instead of throwing
 * when input is empty or unparseable. The relative checks compare a Date with the device clock
 * through Calendar fields, and the duration helpers take unit labels from string resources through
 * the supplied Context.
 */
package com.symevia.yys.utils;

import android.content.Context;
import android.text.TextUtils;

import com.symevia.yys.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    
    public static String patternDate = "yyyy-MM-dd";
    public static String patternNormal = "yyyy-MM-dd HH:mm:ss";
    public static String patternNoSecond = "yyyy-MM-dd HH:mm";
    public static String patternTime = "HH:mm";
    
    private static DateFormat mDateFormatDate = new SimpleDateFormat(patternDate, Locale.CHINESE);
    private static DateFormat mDateFormatNormal = new SimpleDateFormat(patternNormal, Locale.CHINESE);
    private static DateFormat mDateFormatNoSecond = new SimpleDateFormat(patternNoSecond, Locale.CHINESE);
    
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return mDateFormatDate.format(calendar.getTime());
    }
    
    //前n天的日期
    public static String getPastDate(String nowDate, int n) {
        Calendar calendar = Calendar.getInstance();
        // Empty input means today. A parse failure leaves the calendar at the current moment with
        // no offset applied, so bad input also returns today. The lenient calendar rolls across
        // years: day 3 of a year with n 5 sets day-of-year to -2, which normalises to the
        // third-last day of the previous year.
        if (TextUtils.isEmpty(nowDate)) {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - n);
        } else {
            try {
                calendar.setTime(mDateFormatDate.parse(nowDate));
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - n);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Date date = calendar.getTime();
        return mDateFormatDate.format(date);
    }
    
    //后n天的日期
    public static String getFutureDate(String nowDate, int n) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(nowDate)) {
            // Same fallbacks as getPastDate. Adding past the year's last day rolls into the next
            // year.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + n);
        } else {
            try {
                calendar.setTime(mDateFormatDate.parse(nowDate));
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + n);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Date date = calendar.getTime();
        return mDateFormatDate.format(date);
    }
    
    //前n月的时间
    public static String getPastMonth(String nowDate, int n) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(nowDate)) {
            // add clamps the day to the target month's length, so a 31st moved into a 30-day month
            // becomes the 30th. Empty or unparseable input behaves as in getPastDate.
            calendar.add(Calendar.MONTH, -n);
        } else {
            try {
                calendar.setTime(mDateFormatDate.parse(nowDate));
                calendar.add(Calendar.MONTH, -n);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Date date = calendar.getTime();
        return mDateFormatDate.format(date);
    }

    //后n个月的时间
    public static String getFutureMonth(String nowDate, int n)
    {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(nowDate)) {
            calendar.add(Calendar.MONTH, n);
        } else {
            try {
                calendar.setTime(mDateFormatDate.parse(nowDate));
                calendar.add(Calendar.MONTH, n);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Date date = calendar.getTime();
        return mDateFormatDate.format(date);
    }
    
    //是否昨天
    public static boolean IsYesterday(Date date) {
        boolean result = false;
        if (date != null) {
            //当前日期信息
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date(System.currentTimeMillis()));
            //传入的date信息
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(date);

            // Both the year and the day-of-year must line up. A date on the last day of the
            // previous year is therefore not counted as yesterday on the first day of a new year.
            if (targetCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                    (targetCalendar.get(Calendar.DAY_OF_YEAR) -
                            nowCalendar.get(Calendar.DAY_OF_YEAR)) == -1)
                result = true;
            else
                result = false;
        }
        return result;
    }

    //是否今天
    public static boolean IsToday(Date date) {
        boolean result = false;
        if (date != null) {
            //当前日期信息
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date(System.currentTimeMillis()));
            //传入的date信息
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(date);

            // Calendar.getInstance uses the default time zone, so "today" means the device's local
            // calendar day, whatever the time of day.
            if (targetCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                    (targetCalendar.get(Calendar.DAY_OF_YEAR) -
                            nowCalendar.get(Calendar.DAY_OF_YEAR)) == 0)
                result = true;
            else
                result = false;
        }
        return result;
    }

    //是否去年
    public static boolean IsLastYear(Date date) {
        boolean result = false;
        if (date != null) {
            //当前日期信息
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date(System.currentTimeMillis()));
            //传入的date信息
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(date);

            // True for any earlier year, not only the one just before, so two years back also
            // gives true. A future year gives false.
            if ((nowCalendar.get(Calendar.YEAR) - targetCalendar.get(Calendar.YEAR)) >= 1)
                result = true;
            else
                result = false;
        }
        return result;
    }
    
    //比较时间 endTime(yyyy-MM-dd) 是否晚于 startTime(yyyy-MM-dd)
    public static boolean timeCompare(String startTime, String endTime) {
        try {
            Date dt1 = mDateFormatDate.parse(startTime);
            Date dt2 = mDateFormatDate.parse(endTime);
            // endTime must be strictly later. Equal dates, null input and any parse failure all
            // end in false.
            if (dt2.getTime() < dt1.getTime()) {  // dt2在dt1前，比较结果小于0
                return false;
            } else if (dt2.getTime() == dt1.getTime()) {
                return false;
            } else if (dt2.getTime() > dt1.getTime()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    //Date与String之间互转
    public static String getNowTimeString() {
        return mDateFormatNormal.format(new Date());
    }

    public static Date getNowTime() {
        // Formatting and then parsing with the seconds pattern drops the milliseconds of the
        // current time.
        return stringToDate(getNowTimeString());
    }

    public static Date stringToDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                // The full yyyy-MM-dd HH:mm:ss pattern is required. A date-only string fails here
                // and, like empty input, yields the current time.
                return mDateFormatNormal.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return Calendar.getInstance().getTime();
            }
        } else {
            return Calendar.getInstance().getTime();
        }
    }

    public static String dateToString(Date date) {
        return mDateFormatNormal.format(date);
    }

    public static String formatDateNoSecond(String timeStr) {
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                // Input must match the full pattern. Empty or unparseable text yields an empty
                // string.
                Date date = mDateFormatNormal.parse(timeStr);
                return mDateFormatNoSecond.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        } else
            return "";
    }

    public static String formatDateNoSecond(Date date) {
        if (date == null)
            return "";
        return mDateFormatNoSecond.format(date);
    }
    
    //普通日期格式的转换
    public static String formatDate(String dateStr, String pattern)
    {
        if(!TextUtils.isEmpty(dateStr))
        {
            // Non-empty text that does not match the full pattern is formatted as the current
            // time, through stringToDate's fallback.
            Date date = stringToDate(dateStr);
            SimpleDateFormat format = new SimpleDateFormat(pattern,Locale.CHINESE);
            return  format.format(date);
        } else
            return "";
    }
    
    //普通日期格式的转换
    public static String formatDate(Date date, String pattern)
    {
        if(date != null)
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern,Locale.CHINESE);
            return  format.format(date);
        } else
            return "";
    }

    public static String costTime(Context context, String des_timeStr) {
        Long long_sub = null;
        //获取时间差
        Long nowTime = DateUtil.getNowTime().getTime();
        Long desTime = stringToDate(des_timeStr).getTime();
        // Only the size of the gap matters, so past and future times give the same text.
        if (nowTime >= desTime) {
            long_sub = nowTime - desTime;
        } else {
            long_sub = desTime - nowTime;
        }
        // Each variable holds the millisecond length of the next larger unit: second is 60000 (a
        // minute), minute is 3600000 (an hour) and hour is 86400000 (a day). Multiplying a Long by
        // an Integer unboxes both to long, so the products below do not overflow.
        Integer millisecond = 1000;
        Integer second = millisecond * 60;
        Integer minute = second * 60;
        Integer hour = minute * 24;

        //拆分为 天、小时、分钟、秒、毫秒
        Long day = long_sub / hour;
        Long know_hour = (long_sub - day * hour) / minute;
        Long know_minute = (long_sub - day * hour - know_hour * minute) / second;
        Long know_second = (long_sub - day * hour - know_hour * minute - know_minute * second) / millisecond;
        Long know_millisecond = (long_sub - day * hour - know_hour * minute - know_minute * second - know_second * millisecond);

        StringBuffer sb = new StringBuffer();

        // Zero parts are skipped, so a zero gap returns an empty string. Seconds and milliseconds
        // use literal labels rather than resources.
        if (day > 0) {
            sb.append(day + context.getString(R.string.day));
        }
        if (know_hour > 0) {
            sb.append(know_hour + context.getString(R.string.hour));
        }
        if (know_minute > 0) {
            sb.append(know_minute + context.getString(R.string.minute));
        }
        if (know_second > 0) {
            sb.append(know_second + "秒");
        }
        if (know_millisecond > 0) {
            sb.append(know_millisecond + "毫秒");
        }
        return sb.toString();
    }
    
    //按照天、小时、分钟、秒显示倒计时的时间
    public static String formatDateTimeZh(Context context, long second) {
        String result = "";
        // For example, 90061 seconds gives day 1, hour 1, minute 1 and second 1.
        long day = second / (24 * 60 * 60);
        long hour = (second % (24 * 60 * 60)) / (60 * 60);
        long minute = (second % (60 * 60)) / 60;
        second = second % 60;

        // Only the largest nonzero unit and the one just below it appear, and the smaller one is
        // dropped when it is zero. So 90061 shows day and hour, 3600 shows only the hour, and 0
        // shows 0 seconds.
        if(day > 0) {
            result += day + context.getString(R.string.day);

            if (hour > 0)
                result += hour + context.getString(R.string.hour);
        } else if(hour > 0) {
            result += hour + context.getString(R.string.hour);

            if (minute > 0)
                result += minute + context.getString(R.string.minute);
        } else if(minute > 0) {
            result += minute + context.getString(R.string.minute);

            if (second > 0) {
                result += second + context.getString(R.string.second);
            }
        } else {
            result += second + context.getString(R.string.second);
        }
        return result;
    }

    //按照时：分：秒显示倒计时的时间
    public static String formatDateTimeEn(long second) {
        long day = second / (24 * 60 * 60);
        long hour = (second % (24 * 60 * 60)) / (60 * 60);
        long minute = (second % (60 * 60)) / 60;
        second = second % 60;

        DecimalFormat df = new DecimalFormat("00");
        // Days fold into the hour field, which can grow past two digits: 90061 seconds gives
        // 25:01:01.
        String result = df.format(day * 24 + hour) + ":" + df.format(minute) + ":" + df.format(second);
        return result;
    }
    
    //获取本周时间（开始时间的星期一0点）
    public static Date getTimeOfWeekStart()
    {
        Calendar calendar = Calendar.getInstance();
        // The time of day is zeroed. The day then moves to Monday of the current week, as Calendar
        // resolves it with Monday as the first day.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DAY_OF_WEEK , calendar.getFirstDayOfWeek());
        return calendar.getTime();
    }

    //获取本月时间（开始时间）
    public static Date getTimeOfMonthStart()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        // The time fields are zeroed and the day is set to 1, giving midnight at the start of the
        // current month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    //获取本月时间（结束时间）
    public static Date getTimeOfMonthEnd()
    {
        Calendar calendar = Calendar.getInstance();
        // Only the day changes, so the result is the month's last day at the current time of day,
        // not its final millisecond.
        calendar.set(Calendar.DAY_OF_MONTH, calendar
                .getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }
}
