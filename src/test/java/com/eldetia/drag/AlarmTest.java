/*
 * Checks Alarm's ring rules and message, and Database's round trip, under Robolectric. nextRing is
 * given fixed moments so the expected days do not depend on the clock. The ONCE ONLY case and the
 * message test use the real clock and allow for the milliseconds that pass while they run.
 */
package com.eldetia.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldetia.drag.database.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Builds an alarm from a time string and days; no days gives a ONCE ONLY alarm.
     */
    private static Alarm alarm(String time, Alarm.Day... days) {
        Alarm alarm = new Alarm();
        alarm.setAlarmTime(time);
        for (Alarm.Day day : days) {
            alarm.addDay(day);
        }
        return alarm;
    }

    @Test
    public void nextRingFollowsTheDays() {
        Calendar fridayEvening = Calendar.getInstance();
        // Friday 18 December at 20:00, after the 07:30 alarms' time but before 21:00.
        fridayEvening.set(2026, Calendar.DECEMBER, 18, 20, 0, 0);
        Alarm everyDay = alarm("07:30:00", Alarm.Day.values());
        // 07:30 Friday is already past, and every day is allowed, so it rings Saturday.
        assertEquals("Sat 19 07:30:00", format(everyDay.nextRing(fridayEvening)));
        Alarm weekdays = alarm("07:30:00", Alarm.Day.MONDAY, Alarm.Day.TUESDAY,
                Alarm.Day.WEDNESDAY, Alarm.Day.THURSDAY, Alarm.Day.FRIDAY);
        // Saturday and Sunday are not in the set, so it skips to Monday.
        assertEquals("Mon 21 07:30:00", format(weekdays.nextRing(fridayEvening)));
        // No days, and 21:00 is still ahead, so it rings the same evening.
        assertEquals("Fri 18 21:00:00", format(alarm("21:00:00").nextRing(fridayEvening)));

        // A repeating alarm always rings ahead; a ONCE ONLY one only at the date setDate fixed.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        Alarm once = alarm(String.format("%tT", hourAgo));
        once.setDate();
        long untilRing = once.getAlarmTime().getTimeInMillis() - hourAgo.getTimeInMillis();
        // setAlarmTime zeroes milliseconds, so the gap is a day minus hourAgo's milliseconds.
        // Example: 437 ms gives 86399563 ms, and rounding up gives 86400 s.
        assertEquals(24 * 3600, (untilRing + 999) / 1000);
        once.setAlarmDate(hourAgo.getTimeInMillis());
        // With no days, getAlarmTime returns the stored date even though it is past.
        assertFalse(once.getAlarmTime().after(Calendar.getInstance()));
        everyDay.setAlarmDate(hourAgo.getTimeInMillis());
        // With days, the stored date is ignored and the next ring is computed from now.
        assertTrue(everyDay.getAlarmTime().after(Calendar.getInstance()));
    }

    private static String format(Calendar c) {
        return String.format("%ta %td %tT", c, c, c);
    }

    @Test
    public void messageTellsTheTimeUntilTheRing() {
        Alarm once = new Alarm();
        // 31 h 5 min ahead plus 500 ms. That margin lets a few milliseconds of running time pass
        // while the truncated seconds still give 111900.
        once.setAlarmDate(System.currentTimeMillis() + ((31 * 60 + 5) * 60 + 0) * 1000L + 500);
        assertEquals("Alarm will ring in 1 days, 7 hours, 5 minutes and 0 seconds",
                once.getTimeUntilNextAlarmMessage());
    }

    @Test
    public void databaseStoresAndUpdatesAlarms() {
        // Initialising with the test's application gives a store holding only the rows created
        // here, which the size check below counts on.
        Database.init(RuntimeEnvironment.getApplication());
        Alarm weekdays = alarm("06:45:10", Alarm.Day.MONDAY, Alarm.Day.FRIDAY);
        weekdays.setAlarmRepeatMode("WEEK DAY");
        weekdays.setAlarmSnooze(true);
        weekdays.setAlarmTonePath("Random");
        weekdays.setAlarmName("06:45:10");
        int id = Database.create(weekdays);
        Database.create(alarm("08:00:00"));

        Alarm stored = Database.getAlarm(id);
        assertEquals("06:45:10", stored.getAlarmTimeString());
        // Monday and Friday go through the stored bitmask 34 and come back as the same set.
        assertEquals(weekdays.getDays(), stored.getDays());
        assertEquals("WEEK DAY", stored.getAlarmRepeatMode());
        assertTrue(stored.getAlarmSnooze() && stored.getAlarmActive() && stored.getVibrate());
        assertEquals("Random", stored.getAlarmTonePath());
        assertEquals("06:45:10", stored.getAlarmName());

        stored.setAlarmActive(false);
        Database.update(stored);
        List<Alarm> all = Database.getAll();
        assertEquals(2, all.size());
        // getAll is ordered by _id, so the first alarm created comes first.
        assertFalse(all.get(0).getAlarmActive());
        assertTrue(all.get(1).getAlarmActive());
    }
}
