/*
 * Checks that the launcher intent resolves to MainActivity, and that its two buttons start the
 * drag chooser and the alarm list. Each click is read back as the next started activity.
 */
package com.eldetia.drag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldetia.drag.telephony.Alarm_list;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensHomeWhoseButtonsLeadToChooseDragAndAlarmList() {
        // Limiting the query to this package leaves only the app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.setAlarm).performClick();
        // getNextStartedActivity consumes the intent, so the second check sees the second click's
        // activity.
        assertEquals(ChooseDragActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.alarmList).performClick();
        assertEquals(Alarm_list.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
