/*
 * Plain holder of five public string fields, with no methods or logic.
 */
package com.eldetia.drag.Helper;

public class AlarmHelper {
    public String Snooze_mode;
    public String time;
    public String alarm_mode;
    public String repeat_mode;
    public String drag;
}
