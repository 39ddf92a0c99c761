package com.ixnezo.utils;

import android.content.Context;

import com.galmevo.airplug.R;

import java.util.Calendar;

/**
 * Week and duration texts. Week masks have bit 0 for Sunday up to bit 6 for Saturday.
 */
public class TimeUtils {
    private static final int[] DAY_NAMES = {R.string.week_sun, R.string.week_mon, R.string.week_tues,
            R.string.week_wedn, R.string.week_thur, R.string.week_fri, R.string.week_sat};

    /**
     * The days of the mask from Monday to Sunday, e.g. "Mon Wed Sun"; "Once" for no day and
     * "Every day" for all seven.
     */
    public static String getWeek(int week, Context context) {
        return weekText(week, context, 1);
    }

    /**
     * As getWeek, listing Sunday first.
     */
    public static String getWeekSunFirst(int week, Context context) {
        return weekText(week, context, 0);
    }

    private static String weekText(int week, Context context, int firstDay) {
        week &= 0x7f;
        if (week == 0) {
            return context.getString(R.string.timer_week_no_day);
        }
        if (week == 0x7f) {
            return context.getString(R.string.timer_week_every_day);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            int day = (firstDay + i) % 7;
            if ((week & (1 << day)) != 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(context.getString(DAY_NAMES[day]));
            }
        }
        return sb.toString();
    }

    /**
     * The name of the weekday dayOffset days from today.
     */
    public static String getWeekDay(Context context, int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, dayOffset);
        return context.getString(DAY_NAMES[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
    }

    /**
     * A duration in seconds as "[Nd ]hh:mm:ss", e.g. 93784 gives "1d 02:03:04".
     */
    public static String durationFormatSecond(Context context, long seconds) {
        long days = seconds / 86400;
        long rest = seconds % 86400;
        String time = String.format("%02d:%02d:%02d", rest / 3600, rest % 3600 / 60, rest % 60);
        return days > 0 ? days + "d " + time : time;
    }
}
