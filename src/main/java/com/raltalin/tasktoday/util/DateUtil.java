/*
 * Static helpers that convert between Date, Calendar and strings in the yyyy-MM-dd family of
 * formats, compute offsets and labels relative to today, and judge record expiry. Formatters are
 * created per call rather than shared. Most parsers log failures instead of throwing and fall back
 * to a default: the current date for the string helpers, 0 for the numeric ones.
 */
package com.raltalin.tasktoday.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static int pageSize = 10;
    public static int maxRows = 1000;

    /**
     * 获取3个月前的日期字符串　例如: 2013-10-01
     * @return
     */
    public static String getDateThreeMonthsAgo() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        // Moves to day 1 before subtracting, so the result is always the first of a month: run on
        // 2013-05-31 it yields 2013-02-01.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -3);

        return sdf.format(cal.getTime());
    }

    /**
     * 获取根据今天为基准的年份月份
     * @return
     */
    public static String getYearMonthOffset(int offset) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

        Calendar cal = Calendar.getInstance();
        // offset is in months from now and may be negative: -1 run on 2013-01-15 gives 2012-12.
        cal.add(Calendar.MONTH, offset);

        return sdf.format(cal.getTime());
    }

    /**
     * SimpleDateFormat is lenient by default, so 2013-1-1 becomes 2013-01-01 and 2013-02-30 rolls
     * over to 2013-03-02; unparseable text yields today's date.
     */
    public static String normalizeDate(String dateStr) {

        Date   date   = new Date();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            AppLog.logError("DateUtil", e.getMessage()!=null?e.getMessage():e.toString());
        }

        return formatDate(date, "yyyy-MM-dd");
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String formatDate(Date date, String formatTemplate) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatTemplate);
        return sdf.format(date);
    }

    /**
     * month must be in yyyy-MM form to match.
     */
    public static boolean isCurrentMonthAndDay(String month, int day) {
        Date date = new Date();
        String currentMonth = formatDate(date, "yyyy-MM");
        int currentDay = Integer.parseInt(formatDate(date, "dd"));
        return currentMonth.equals(month) && currentDay == day;
    }

    /**
     * 判断日期一是否晚于日期二
     */
    public static boolean isDateAfter(String dateStr1,String dateStr2) {

        // True only when the first date is strictly later; unparseable input becomes the current
        // time through parseDate.
        Date date1 = parseDate(dateStr1);
        Date date2 = parseDate(dateStr2);

        return date1.after(date2);
    }

    /**
     * 获取2个时间的秒数差
     * @param from
     * @param to
     * @return
     */
    public static long getSecondsBetween(Date from,String to){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date toDate = null,fromDate = null;
        try {
            toDate = sdf.parse(to);
            fromDate = sdf.parse(formatDate(from, "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Gives from minus to in whole seconds, positive when to is earlier: from 2013-10-02
        // 12:00:00 and to 2013-10-01 12:00:00 give 86400. Reformatting from drops its
        // milliseconds. If to does not match yyyy-MM-dd HH:mm:ss, toDate stays null and this
        // subtraction throws NullPointerException.
        long secondDiff = (fromDate.getTime()-toDate.getTime())/(1000);

        AppLog.logInfo("DateUtil", "the date diff between = "+secondDiff);

        return secondDiff;
    }

    /**
     * 根据格式化模板化将String转成日期对象,再按格式模板转成String 例如: 2013-1-1 转成 2013-01-01
     * @param dateStr
     * @param formatTemplate
     * @return
     */
    public static String reformatDate(String dateStr, String formatTemplate) {

        Date   date   = new Date();

        try {
            // The same template both parses and formats; on parse failure the current date is
            // formatted instead.
            SimpleDateFormat sdf = new SimpleDateFormat(formatTemplate);
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            AppLog.logError("DateUtil", e.getMessage()!=null?e.getMessage():e.toString());
        }

        return formatDate(date, formatTemplate);
    }

    /**
     * Returns the current time when dateStr is not yyyy-MM-dd, so a bad string compares as now.
     */
    public static Date parseDate(String dateStr) {
        String template = "yyyy-MM-dd";

        SimpleDateFormat sdf = new SimpleDateFormat(template);
        Date   date   = new Date();
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            AppLog.logException("DateUtil", e);
        }
        return date;
    }

    /**
     * 是否当前的年份及周
     * @param year
     * @param week
     * @return
     */
    public static boolean isCurrentYearAndWeek(String year, int week) {
        Date date = new Date();
        String currentYear = formatDate(date, "yyyy");

        boolean isCurrentYear = currentYear.equals(year);

        Calendar calendar = Calendar.getInstance();
        // The week number follows the default locale's Calendar rules for the first day of the
        // week.
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);

        return isCurrentYear && (currentWeek==week) ;
    }

    /**
     * 获取指定月份的第一天是周几, 1表示周日, 2表示周一,以此类推
     * @param dateStr 日期字符串，即指定的月份
     * @return
     */
    public static int getFirstWeekdayOfMonth(String dateStr) {
        int firstWeekdayOfMonth = 0;

        try {
            // Only the year and month parts are read; 0 is returned if the string cannot be split
            // and parsed.
            String[] dateArr = dateStr.split("-");

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
            cal.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
            cal.set(Calendar.DAY_OF_MONTH, 1);

            firstWeekdayOfMonth = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            AppLog.logException("DateUtil", e);
        }

        return firstWeekdayOfMonth;
    }

    /**
     * 返回指定日期在年份中位于第几个星期
     * @param dateStr 指定的日期
     * @return
     */
    public static int getWeekOfYear(String dateStr) {
        int result = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date   date   = sdf.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            result = calendar.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            AppLog.logException("DateUtil", e);
        }
        return result;
    }

    /**
     * Takes the third dash-separated part: 2013-10-05 gives 5; 0 when that part is absent or not
     * numeric.
     */
    public static int getDayOfMonth(String date) {
        int result = 0;
        try {
            String[] arr = date.split("-");
            result = Integer.parseInt(arr[2]);
        } catch (Exception e) {
            AppLog.logException("DateUtil", e);
        }
        return result;
    }

    /**
     * The month is 1-based, 1 to 12; 0 on parse failure.
     */
    public static int getMonthOfDate(String dateStr) {
        int result = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date   date   = sdf.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            result = calendar.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
            AppLog.logException("DateUtil", e);
        }
        return result;
    }

    /**
     * Expects a quarter-end month: 3, 6, 9 and 12 map to 1st through 4th, and any other month,
     * including the 0 returned on failure, falls back to 1st.
     */
    public static String getQuarterLabel(String date) {
        String quarterLabel = "1st";

        int month = getMonthOfDate(date);

        switch (month) {
            case 3 :
                quarterLabel = "1st";
                break;
            case 6 :
                quarterLabel = "2nd";
                break;
            case 9 :
                quarterLabel = "3rd";
                break;
            case 12 :
                quarterLabel = "4th";
                break;
        }

        return quarterLabel;
    }

    /**
     * Month 12 gives 7~12; every other month, 6 included, gives 1~6.
     */
    public static String getHalfYearLabel(String date) {
        String label = "1~6";

        int month = getMonthOfDate(date);

        switch (month) {
            case 6 :
                label = "1~6";
                break;
            case 12 :
                label = "7~12";
                break;
        }

        return label;
    }

    /**
     * 返回指定日期所在月份的天数
     * @param dateStr 指定的日期字符串
     * @return
     */
    public static int getDaysInMonth(String dateStr) {
        int daysInMonth = 0;

        try {
            String[] dateArr = dateStr.split("-");

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
            cal.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
            cal.set(Calendar.DAY_OF_MONTH, 1);

            // getActualMaximum accounts for leap years: 2012-02 gives 29.
            daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            AppLog.logException("DateUtil", e);
        }

        return daysInMonth;
    }

    /**
     * The T of an ISO-style timestamp becomes a space. parse(String) stops once the pattern is
     * consumed, so trailing text such as .123+08:00 is ignored.
     */
    public static String formatDateTime(String dateTimeStr) {
        Date   date = new Date();
        dateTimeStr = dateTimeStr.replace('T', ' ');
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.parse(dateTimeStr);
        } catch (ParseException e) {
            AppLog.logError("DateUtil", e.getMessage()!=null?e.getMessage():e.toString());
        }
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Counts calendar-month steps from dateBefore to today, ignoring the day of the month:
     * 2013-08-31 checked on 2013-10-01 gives 2. A future date gives a negative count; errors give
     * 0.
     */
    public static int getMonthsBetween(String dateBefore) {
        int intervalMonths = 0;
        try {
            String[] dateBeforeArr = dateBefore.split("-");
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(Integer.parseInt(dateBeforeArr[0]), Integer.parseInt(dateBeforeArr[1]) - 1, Integer.parseInt(dateBeforeArr[2]));

            String[] dateAfterArr = formatDate(new Date(),"yyyy-MM-dd").split("-");
            Calendar calAfter = Calendar.getInstance();
            calAfter.clear();
            calAfter.set(Integer.parseInt(dateAfterArr[0]), Integer.parseInt(dateAfterArr[1]) - 1, Integer.parseInt(dateAfterArr[2]));

            int[] before = new int[] {cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)};
            int[] after = new int[] {calAfter.get(Calendar.YEAR), calAfter.get(Calendar.MONTH), calAfter.get(Calendar.DATE)};
            int deltaYears = after[0] - before[0];
            int deltaMonth = after[1] + 12 * deltaYears - before[1];

            intervalMonths = deltaMonth;
        } catch (Exception e) {
            AppLog.logError("DateUtil", e.getMessage()!=null?e.getMessage():e.toString());
        }

        return intervalMonths;
    }

    /**
     * creationInfoStr is expected as a yyyy-MM-dd HH:mm:ss timestamp, a pipe, then a user id. A
     * record is not expired only when that id is the current user's and at most 86400 seconds have
     * passed. An empty string, a missing id or another user's id all count as expired. Created
     * 2013-10-01 08:00:00 by the current user and checked at 20:00 that day, it gives 43200
     * seconds and false.
     */
    public static boolean isExpiredRecord(String creationInfoStr) {

        boolean judgeResult = true;
        if (!creationInfoStr.equals("")) {
            String[] creationInfoArr = creationInfoStr.split("\\|");

            boolean isUserItself = false;
            if (creationInfoArr.length!=1) {
                if (creationInfoArr[1].equals(UserUtils.CURRENT_USER.getUserId())) {
                    isUserItself = true;
                }
            }
            boolean isLessThanOneDay = false;

            if (isUserItself) {
                long seconds = DateUtil.getSecondsBetween(new Date(), creationInfoArr[0]);
                if (seconds <= 24*60*60) {
                    isLessThanOneDay = true;
                }
            }
            judgeResult = !isLessThanOneDay;
        }

        return judgeResult;
    }
}
