/*
 * Formats times for the player display: a playback position in milliseconds, and the current
 * wall-clock time.
 */
package com.smart.newplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 播放器时间显示
 */
public class DateUtils {

    // 毫秒转为 mm:ss，超过一小时为 HH:mm:ss
    public static String generateTime(long ms) {
        // Whole seconds only; the millisecond remainder is dropped. Example: 3,725,000 ms gives
        // 3725 s, which is 1 h 2 min 5 s and shows as "01:02:05". 65,000 ms shows as "01:05".
        // Hours are not wrapped at 24.
        long total = ms / 1000;
        long seconds = total % 60, minutes = (total / 60) % 60, hours = total / 3600;
        if (hours > 0)
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    // 当前时间 HH:mm
    public static String getDateTime() {
        // Builds a new formatter on each call and uses the device default time zone.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }
}
