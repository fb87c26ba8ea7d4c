/*
 * Gives the current year by the device's default calendar and time zone.
 */
package com.selvora.game.sdk.net.utils;

import java.util.Calendar;

public class DateTool {
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
