/*
 * Holds one alarm's settings and works out when it next rings. A single Calendar holds the time of
 * day and, for an alarm with no days, the fixed date it rings at. setAlarmTime changes only its
 * clock fields, while setDate and setAlarmDate change its date too. nextRing steps from a given
 * moment, a day at a time, to the first instant ahead of it at the alarm's time on an allowed day;
 * setDate and getAlarmTime both rest on it.
 */
package com.eldetia.drag;

import java.io.Serializable;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Set;

/**
 * An alarm as the user set it. It travels in intent extras, so it is Serializable.
 */
public class Alarm implements Serializable {

    /**
     * In the order of Calendar.DAY_OF_WEEK, Sunday first: WEEKDAYS adds indices 1 to 5.
     */
    public enum Day {
        /**
         * The order is load-bearing: ordinal plus one equals Calendar.DAY_OF_WEEK, which nextRing
         * relies on, and Database stores each day as bit 1 << ordinal. Reordering breaks ring days
         * and every stored row.
         */
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
    }

    private int id;
    private boolean alarmActive = true;
    /**
     * The time of day; setDate also fixes its date, which a ONCE ONLY alarm rings at.
     */
    private Calendar alarmTime = Calendar.getInstance();
    /**
     * Empty means a ONCE ONLY alarm, so nextRing accepts any weekday; an EnumSet iterates in enum
     * order.
     */
    private Set<Day> days = EnumSet.noneOf(Day.class);
    private String alarmRepeatMode = "";
    private boolean alarmSnooze;
    private String alarmTonePath = "";
    private String alarmName = "";
    private boolean vibrate = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getAlarmActive() {
        return alarmActive;
    }

    public void setAlarmActive(boolean alarmActive) {
        this.alarmActive = alarmActive;
    }

    /**
     * Takes the hour, minute and second of the given calendar.
     */
    public void setAlarmTime(Calendar time) {
        alarmTime.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        alarmTime.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        alarmTime.set(Calendar.SECOND, time.get(Calendar.SECOND));
        // Zeroing milliseconds makes a ring fall on an exact second, so nextRing's comparisons and
        // getAlarmTimeString see only whole seconds.
        alarmTime.set(Calendar.MILLISECOND, 0);
    }

    /**
     * @param time "HH:mm:ss"
     */
    public void setAlarmTime(String time) {
        // Needs three numeric parts: fewer throws ArrayIndexOutOfBoundsException, and a non-number
        // throws NumberFormatException. Today's date in c is dropped, since only clock fields are
        // copied.
        String[] parts = time.split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        c.set(Calendar.SECOND, Integer.parseInt(parts[2]));
        setAlarmTime(c);
    }

    public String getAlarmTimeString() {
        return String.format("%02d:%02d:%02d", alarmTime.get(Calendar.HOUR_OF_DAY),
                alarmTime.get(Calendar.MINUTE), alarmTime.get(Calendar.SECOND));
    }

    /**
     * The date and time that setDate fixed, in milliseconds.
     */
    public long getAlarmDate() {
        return alarmTime.getTimeInMillis();
    }

    public void setAlarmDate(long millis) {
        alarmTime.setTimeInMillis(millis);
    }

    public Set<Day> getDays() {
        // Gives the live set, so changes made through it change this alarm.
        return days;
    }

    public void addDay(Day day) {
        days.add(day);
    }

    public void removeDay(Day day) {
        days.remove(day);
    }

    /**
     * Fixes the date the alarm next rings: today when its time is still ahead, else the next day
     * that its days allow (any day when it has none).
     */
    public void setDate() {
        // Example: at 20:00, a 07:30 alarm with no days gets tomorrow at 07:30, and one at 21:00
        // gets today.
        alarmTime = nextRing(Calendar.getInstance());
    }

    /**
     * The next ring after now: a repeating alarm rings on the next of its days at its time; one
     * with no days only at the date that setDate fixed, which is past once it has rung.
     */
    public Calendar getAlarmTime() {
        // The clone keeps callers from moving the stored date.
        return days.isEmpty() ? (Calendar) alarmTime.clone() : nextRing(Calendar.getInstance());
    }

    /**
     * Package-private and taking now as an argument, so tests can fix the moment.
     */
    Calendar nextRing(Calendar now) {
        Calendar ring = (Calendar) now.clone();
        ring.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
        ring.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
        ring.set(Calendar.SECOND, alarmTime.get(Calendar.SECOND));
        ring.set(Calendar.MILLISECOND, 0);
        // Adds a day while the ring is not strictly after now, or while its weekday falls outside
        // a non-empty set. A ring equal to now therefore moves on. Example: Friday 20:00, weekday
        // alarm at 07:30: Friday 07:30 is past, Saturday and Sunday are excluded, so it returns
        // Monday.
        while (!ring.after(now) || !(days.isEmpty()
                || days.contains(Day.values()[ring.get(Calendar.DAY_OF_WEEK) - 1]))) {
            ring.add(Calendar.DAY_OF_MONTH, 1);
        }
        return ring;
    }

    public String getTimeUntilNextAlarmMessage() {
        // Integer division drops the fraction of a second. Example: 111900 s gives 1 day,
        // 111900/3600 = 31 % 24 = 7 hours, 1865 % 60 = 5 minutes, 0 seconds. A past ring gives
        // negative numbers.
        long seconds = (getAlarmTime().getTimeInMillis() - System.currentTimeMillis()) / 1000;
        return String.format("Alarm will ring in %d days, %d hours, %d minutes and %d seconds",
                seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
    }

    public String getAlarmRepeatMode() {
        return alarmRepeatMode;
    }

    public void setAlarmRepeatMode(String alarmRepeatMode) {
        this.alarmRepeatMode = alarmRepeatMode;
    }

    public boolean getAlarmSnooze() {
        return alarmSnooze;
    }

    public void setAlarmSnooze(boolean alarmSnooze) {
        this.alarmSnooze = alarmSnooze;
    }

    public String getAlarmTonePath() {
        return alarmTonePath;
    }

    public void setAlarmTonePath(String alarmTonePath) {
        this.alarmTonePath = alarmTonePath;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public boolean getVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
