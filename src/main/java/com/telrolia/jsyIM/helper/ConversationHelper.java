/*
 * Turns two millisecond timestamps into a Chinese relative-time label for conversation lists.
 * timeShow picks the wording from the gap between time and mNow, compares calendar days for the
 * larger gaps, and calls week to name a weekday.
 */
package com.telrolia.jsyIM.helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConversationHelper {
    private static ConversationHelper sInstance = new ConversationHelper();

    /**
     * sInstance is set when the class loads and is not reassigned here, so callers get the shared
     * object; the null branch would hand out a fresh, unshared one.
     */
    public static ConversationHelper getInstance() {
        if (sInstance == null) {
            return new ConversationHelper();
        } else {
            return sInstance;
        }
    }

    public String timeShow(long time, long mNow) {
        // The formatters are built on each call, so no SimpleDateFormat is shared between calls.
        DateFormat df1 = new SimpleDateFormat("yy/MM/dd");
        DateFormat df2 = new SimpleDateFormat("HH:mm");
        // timea is time minus mNow in milliseconds and picks the branch: over 86,400,000 (one
        // day), over 3,600,000 (one hour), otherwise minutes.
        long timea = time - mNow;


        if (timea > 1000 * 60 * 60 * 24) {

            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            Date date1 = new Date(time);
            Date date2 = new Date(mNow);
            c1.setTime(date1);
            c2.setTime(date2);
            // A day-of-year difference of 2 to 6 gives mNow's weekday, and an absolute difference
            // of 7 or more gives mNow as yy/MM/dd.
            if (c1.get(Calendar.DAY_OF_YEAR)-c2.get(Calendar.DAY_OF_YEAR)>1 && c1.get(Calendar.DAY_OF_YEAR)-c2.get(Calendar.DAY_OF_YEAR)<7) {
                return this.week(c2.get(java.util.Calendar.DAY_OF_WEEK));
            } else if(Math.abs(c1.get(Calendar.DAY_OF_YEAR)-c2.get(Calendar.DAY_OF_YEAR))>=7){
                return df1.format((c2.getTime()));
            }else {
                return "昨天";
            }
        } else if (timea > 1000 * 60 * 60) {
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            Date date1 = new Date(time);
            Date date2 = new Date(mNow);
            c1.setTime(date1);
            c2.setTime(date2);
            if (c1.get(Calendar.DAY_OF_YEAR)-c2.get(Calendar.DAY_OF_YEAR)==1){
                return "昨天";
            }else {
                // Hour 12 itself takes the morning prefix.
                if (c2.get(java.util.Calendar.HOUR_OF_DAY) > 12) {
                    return "下午" + df2.format((c2.getTime()));
                } else if (c2.get(java.util.Calendar.HOUR_OF_DAY) <= 12) {
                    return "上午" + df2.format((c2.getTime()));
                }
            }
        } else {
            // Integer division drops the remainder: 90,000 ms gives 1 and "1分钟前", while 30,000 ms
            // gives 0 and "刚刚".
            long min = timea / (1000 * 60);
            if (min < 1) {
                return "刚刚";
            } else {
                return min + "分钟前";
            }
        }

        return "";
    }

    //星期转换

    public String week(int a) {

        // Maps DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) to weekday names; any other value
        // returns the empty string.
        String week = "";

        if (a == 1) {
            week = "星期日";

        } else if (a == 2) {
            week = "星期一";

        } else if (a == 3) {
            week = "星期二";

        } else if (a == 4) {
            week = "星期三";

        } else if (a == 5) {
            week = "星期四";

        } else if (a == 6) {
            week = "星期五";

        } else if (a == 7) {
            week = "星期六";

        }

        return week;
    }

}
