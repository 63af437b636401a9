/*
 * Maps a birthday's month and day to a sign string resource.
 */
package org.lornelia.MIAN.util;

import android.content.Context;

import org.lornelia.MIAN.R;

import java.util.Calendar;

/** The star sign of a birthday. */
public class ZodiacUtils {

    /** First day of each sign, by month (Capricorn starts 22 December). */
    private static final int[] START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Ordered so that index m is the sign running into month m (0 = January) until START_DAY[m].
     */
    private static final int[] SIGNS = {
            R.string.zodiac_capricorn, R.string.zodiac_aquarius, R.string.zodiac_pisces, R.string.zodiac_aries,
            R.string.zodiac_taurus, R.string.zodiac_gemini, R.string.zodiac_cancer, R.string.zodiac_leo,
            R.string.zodiac_virgo, R.string.zodiac_libra, R.string.zodiac_scorpio, R.string.zodiac_sagittarius,
    };

    /** The name of the sign of the birthday at the given time in milliseconds. */
    public static String getZodiacByTimestamp(Context context, long millis) {
        // Calendar.getInstance uses the device's default time zone, so a timestamp near midnight
        // can fall on a different day in another zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // before the start day the sign is the one that started in the month before
        int index = day < START_DAY[month] ? month : (month + 1) % 12;
        return context.getString(SIGNS[index]);
    }
}
