/*
 * Static helpers that parse date text, shift or format dates with Calendar, label timestamps
 * relative to now, measure day and year gaps, and build a time-stamped id. Each call builds its
 * own SimpleDateFormat from a pattern. Parsing goes through parseDate or parseDateYmd, which turn
 * bad text into null, so most callers return null or an empty string rather than throw. Every
 * Calendar and formatter uses the device's default time zone and locale. Only yearsBetween and
 * daysBetween pass ParseException on to the caller.
 */
package com.norletia.base.util;

import com.norletia.base.model.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 日期工具类
 */
public class DateUtil {
    /**
     * 取得当前日期
     *
     * @return java.util.Date
     */
    public static Date getCurrentDate() {
        return new Date();
    }


    public static String formatCurrentDate(String foramt) {
        SimpleDateFormat sdf = new SimpleDateFormat(foramt);
        return sdf.format(new Date());
    }


    /**
     * 判断当前是否周末
     */
    public static boolean isWeekend() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /**
     * Parses with strFmt, shifts by count units of the given Calendar field (such as
     * Calendar.DATE) and formats with the same pattern. Null, blank or unparseable text gives
     * null. Calendar.add clamps the day, so one month after day 31 lands on day 30 of a 30-day
     * month.
     */
    public static String addToDateString(String strDate, String strFmt, int count, int field) {
        String returnStr = null;

        if (strDate == null)
            return returnStr;
        if (strDate.trim().equals(""))
            return returnStr;

        SimpleDateFormat fmt = new SimpleDateFormat(strFmt);
        Calendar day = Calendar.getInstance();
        java.util.Date date = parseDate(strDate, strFmt);
        if (date == null)
            return returnStr;
        day.setTime(date);

        day.add(field, count);

        returnStr = fmt.format(day.getTime());
        return returnStr;
    }

    /**
     * Null, blank or unparseable text returns null. Otherwise the parsed instant is wrapped as a
     * java.sql.Date with the same millisecond value.
     */
    public static java.sql.Date parseToSqlDate(String strDate, String strFmt) {
        if (strDate == null)
            return null;
        if (strDate.trim().equals(""))
            return null;
        java.util.Date date = parseDate(strDate, strFmt);
        if (date == null)
            return null;
        return new java.sql.Date(date.getTime());
    }

    /**
     * Compares the millisecond values of both texts parsed as yyyy-MM-dd. DateFormat.parse(String)
     * reads only a leading match, so any time written after the date is ignored. A failed parse
     * gives false.
     */
    public static boolean isSameDay(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(date1);
            d2 = sdf.parse(date2);
        } catch (ParseException e) {
            return false;
        }
        if (d1.getTime() > d2.getTime()) { // 大于
            return false;
        } else if (d1.getTime() < d2.getTime()) { //小于
            return false;
        } else if (d1.getTime() == d2.getTime()) { //等于
            return true;
        }
        return false;
    }


    /**
     * 转换字符串为日期
     *
     * @param strSource 要转换的String类型时间
     * @param strFormat 转换格式
     * @return java.util.Date
     */
    public static Date parseDate(String strSource, String strFormat) {
        if (strSource == null || "".equals(strSource) || strFormat == null || "".equals(strFormat))
            return null;
        // Parsing is lenient by default, so out-of-range fields roll over: month 13 becomes the
        // first month of the next year. Only text that cannot be parsed at all gives null.
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        try {
            return sdf.parse(strSource);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 根据某个格式的日期字符串返回新的字符串时间
     *
     * @param date       Date对象
     * @param dateFormat String 返回的时间的格式
     * @return String型的时间
     */
    public static String formatDate(Date date, String dateFormat) {
        // A null date yields an empty string, never null.
        String dateStr = "";
        if (date != null) {

            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            dateStr = sdf.format(date);
        }
        return dateStr;
    }

    // 获取当年指定月份的第一天
    public static String getMonthStart(int month, String strFmt) {
        // Keeps the current year and time of day and maps the 1-based month to Calendar's 0-based
        // MONTH. Because the calendar is lenient, month 13 gives the first month of the next year.
        Date date = DateUtil.getCurrentDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        return DateUtil.formatDate(calendar.getTime(), strFmt);
    }


    //获得月底
    public static String getMonthEnd(int month, String strFmt) {
        // strFmt must hold year, month and day so the start text parses back to the same date. Day
        // 1 plus a month minus a day is the month's last day, e.g. 29 for month 2 in a leap year.
        // The output is always yyyy-MM-dd, whatever strFmt is.
        Date date = DateUtil.parseDate(getMonthStart(month, strFmt), strFmt);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }


    /**
     * 取得本月第一天
     *
     * @return yyyy-MM-dd
     */
    public static String getFirstDayOfCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);// 设为当前月的1号
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    /**
     * 取得本月最后一天
     *
     * @return yyyy-MM-dd
     */
    public static String getLastDayOfCurrentMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Moving to day 1 first keeps the result in this month. Without it, from day 15, adding a
        // month and subtracting a day would give day 14 of the next month.
        cal.set(Calendar.DAY_OF_MONTH, 1);// 设为当前月的1号
        cal.add(Calendar.MONTH, 1);// 加一个月
        cal.add(Calendar.DATE, -1);// 减一天
        return sdf.format(cal.getTime());
    }


    /**
     * Labels by comparing with now: another year gives yyyy-MM-dd, the same day gives HH:mm, the
     * previous day of the same year gives the localized yesterday text with HH:mm filled in, and
     * other same-year days give MM-dd. The interval is a day-of-year difference, so a future day
     * gives a negative value and MM-dd.
     */
    public static String formatSmartTime(long creatTime) {
        Calendar messageDateTime = Calendar.getInstance();
        messageDateTime.setTimeInMillis(creatTime);

        Calendar currentDateTime = Calendar.getInstance();
        Date currentDate = new Date(System.currentTimeMillis());
        currentDateTime.setTime(currentDate);

        String dateFomat = null;
        if (currentDateTime.get(Calendar.YEAR) != messageDateTime
                .get(Calendar.YEAR)) {// 不是同一年
            dateFomat = "yyyy-MM-dd";
        } else if (currentDateTime.get(Calendar.DAY_OF_YEAR) != messageDateTime
                .get(Calendar.DAY_OF_YEAR)) {// 不是同一天
            int dayInterval = currentDateTime.get(Calendar.DAY_OF_YEAR)
                    - messageDateTime.get(Calendar.DAY_OF_YEAR);
            if (dayInterval == 1) {// 昨天
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                String time = format.format(creatTime);
                return AppUtil.getCurrentActivity().getString(R.string.yesterday,time);
            } else if (currentDateTime.get(Calendar.YEAR) == messageDateTime
                    .get(Calendar.YEAR)) {// 同年
                dateFomat = "MM-dd";
            } else {
                dateFomat = "yyyy-MM-dd";
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String time = format.format(creatTime);
            return time;
        }

        SimpleDateFormat format = new SimpleDateFormat(dateFomat);
        String time = format.format(creatTime);
        return time;
    }

    /**
     * Compares the fmt text of the value with the fmt text of now. A String is first parsed as
     * yyyy-MM-dd. Only the exact class java.util.Date is formatted directly, so subclasses and any
     * other type reach the last branch, which formats now as yyyy-MM-dd. An unparseable String
     * becomes an empty string.
     */
    public static boolean isToday(Object lastVisitTimeToLong, String fmt) {
        if (lastVisitTimeToLong == null)
            return false;
        else if ("".equals(lastVisitTimeToLong.toString()))
            return false;
        String zLastVisitTime = "";
        if (lastVisitTimeToLong.getClass() == String.class) {
            Date date = parseDate(lastVisitTimeToLong.toString(), "yyyy-MM-dd");
            zLastVisitTime = formatDate(date, fmt);
        } else if (lastVisitTimeToLong.getClass() == java.util.Date.class) {
            zLastVisitTime = formatDate((Date) lastVisitTimeToLong, fmt);
        } else {
            zLastVisitTime = formatDate(new Date(), "yyyy-MM-dd");
        }
        String current = formatDate(new Date(), fmt);
        return zLastVisitTime.compareTo(current) == 0;
    }


    /**
     * Appends to the yyyyMMddHHmmssSSS time a number built from the first four digits of a
     * Fisher-Yates shuffle of 0 to 9: digits 3, 0, 7, 1 give 3071. A leading 0 drops a digit (0,
     * 5, 2, 8 gives 528), so ids are 20 or 21 characters.
     */
    public static String generateUniqueId() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        int[] ints = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        Random rd = new Random();
        int len = ints.length;
        for (int i = len; i > 1; i--) {
            int index = rd.nextInt(i);
            int tmp = ints[index];
            ints[index] = ints[i - 1];
            ints[i - 1] = tmp;
        }
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result = result * 10 + ints[i];
        }
        return sdf.format(new Date()) + result;
    }


    /**
     * Unlike addToDateString, the input is always read as yyyy-MM-dd through parseDateYmd, and
     * only the output uses strFmt.
     */
    public static String addToDateStringFromText(String strDate, String strFmt, int count, int field) {
        String returnStr = null;

        if (strDate == null)
            return returnStr;
        if (strDate.trim().equals(""))
            return returnStr;

        SimpleDateFormat fmt = new SimpleDateFormat(strFmt);
        Calendar day = Calendar.getInstance();
        java.util.Date date = parseDateYmd(strDate);
        if (date == null)
            return returnStr;
        day.setTime(date);

        day.add(field, count);

        returnStr = fmt.format(day.getTime());
        return returnStr;
    }

    public static Date parseDateYmd(String strSource) {
        if (strSource == null)
            return null;
        if (strSource.trim().equals(""))
            return null;
        String strFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        try {
            return sdf.parse(strSource);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the YEAR fields are subtracted, after ordering the two dates, so the result is never
     * negative and ignores month and day. Day 360 of one year to day 5 of the next gives 1.
     */
    public static int yearsBetween(String startDate, String endDate) throws ParseException {
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = myFmt.parse(startDate);
        java.util.Date mydate = myFmt.parse(endDate);
        Calendar cal = Calendar.getInstance();
        Calendar aCalendar = Calendar.getInstance();

        cal.setTime(date);
        aCalendar.setTime(mydate);

        if (cal.after(aCalendar)) {
            cal.setTime(mydate);
            aCalendar.setTime(date);
        }

        int years = aCalendar.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

        return years;

    }

    /**
     * The swap makes calst the earlier date, so the result is non-negative. Starting from the
     * day-of-year difference, each whole year's length is added while calst steps forward one year
     * at a time. Day 364 of a 365-day year to day 2 of the next gives 2 - 364 + 365 = 3.
     */
    public static int daysBetween(String early, String late) throws ParseException {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = dft.parse(early);
        Date endDate = dft.parse(late);

        Calendar calst = Calendar.getInstance();
        Calendar caled = Calendar.getInstance();

        calst.setTime(date);
        caled.setTime(endDate);

        if (calst.after(caled)) {
            caled.setTime(date);
            calst.setTime(endDate);
        }

        int years = caled.get(Calendar.YEAR) - calst.get(Calendar.YEAR);

        int days = caled.get(Calendar.DAY_OF_YEAR) - calst.get(Calendar.DAY_OF_YEAR);
        int y2 = days;
        for (int i = 0; i < years; i++) {
            y2 += calst.getActualMaximum(Calendar.DAY_OF_YEAR);
            calst.set(Calendar.YEAR, calst.get(Calendar.YEAR) + 1);
        }

        return y2;

    }

}
