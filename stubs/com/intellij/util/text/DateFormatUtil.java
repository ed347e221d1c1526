// Stand-in for IntelliJ Platform's DateFormatUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.util.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.jetbrains.annotations.NotNull;

public class DateFormatUtil {
    @NotNull
    public static String formatDate(@NotNull Date time) {
        return new SimpleDateFormat("dd.MM.yy").format(time);
    }

    @NotNull
    public static String formatTimeWithSeconds(@NotNull Date time) {
        return new SimpleDateFormat("HH:mm:ss").format(time);
    }

    /**
     * Never Today or Yesterday, unlike the platform's.
     */
    @NotNull
    public static String formatPrettyDate(long time) {
        return formatDate(new Date(time));
    }

    @NotNull
    public static String formatTimeWithSeconds(long time) {
        return formatTimeWithSeconds(new Date(time));
    }
}
