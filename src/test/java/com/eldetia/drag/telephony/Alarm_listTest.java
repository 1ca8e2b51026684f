/*
 * Stores two alarms with times given as strings and opens Alarm_list, expecting one row per alarm
 * with its time and a details line. The details line joins the snooze state, "ACTIVE", the repeat
 * mode and the tone, with two spaces between each.
 */
package com.eldetia.drag.telephony;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.eldetia.drag.Alarm;
import com.eldetia.drag.R;
import com.eldetia.drag.database.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Alarm_listTest {

    private static void store(String time, String mode, String tone, boolean snooze) {
        Alarm alarm = new Alarm();
        alarm.setAlarmTime(time);
        alarm.setAlarmRepeatMode(mode);
        alarm.setAlarmTonePath(tone);
        alarm.setAlarmSnooze(snooze);
        Database.create(alarm);
    }

    @Test
    public void showsEachStoredAlarm() {
        // Database is static and must be given a context before anything can be stored.
        Database.init(RuntimeEnvironment.getApplication());
        store("06:30:00", "EVERY DAY", "android.resource://com.eldetia.drag/" + R.raw.big_game, true);
        store("22:15:05", "ONCE ONLY", "Random", false);

        ListView list = Robolectric.setupActivity(Alarm_list.class).findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        assertEquals("06:30:00", ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText());
        // A raw-resource tone is shown as "Big Game", while "Random" is shown as it is. ACTIVE
        // appears even though the helper never sets the active flag.
        assertEquals("SNOOZE ON  ACTIVE  EVERY DAY  Big Game",
                ((TextView) list.getChildAt(0).findViewById(R.id.details)).getText().toString());
        assertEquals("22:15:05", ((TextView) list.getChildAt(1).findViewById(R.id.time)).getText());
        assertEquals("SNOOZE OFF  ACTIVE  ONCE ONLY  Random",
                ((TextView) list.getChildAt(1).findViewById(R.id.details)).getText().toString());
    }
}
