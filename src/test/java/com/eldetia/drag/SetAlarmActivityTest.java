/*
 * Drives SetAlarmActivity under Robolectric through its picker buttons, frequency spinner, snooze
 * and save. It reads the saved alarm from Database, and the broadcast, toast and next activity
 * from Robolectric's shadows. pressPast makes a field wrap past its end to reach the first or last
 * value.
 */
package com.eldetia.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldetia.drag.database.Database;
import com.eldetia.drag.service.AlarmServiceBroadcastReciever;
import com.eldetia.drag.telephony.NumberPicker1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetAlarmActivityTest {

    /**
     * The tone extra is what ChooseDragActivity's Go sends.
     */
    static SetAlarmActivity open(String tone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAlarmActivity.class)
                .putExtra("tone", tone);
        return Robolectric.buildActivity(SetAlarmActivity.class, intent).setup().get();
    }

    /** Presses the button until the field shows the value, then once more. */
    static void pressPast(SetAlarmActivity activity, int button, int field, String value) {
        while (!((TextView) activity.findViewById(field)).getText().toString().equals(value)) {
            activity.findViewById(button).performClick();
        }
        // The extra press wraps the field. Hours go up past 23 to 00, minutes down past 00 to 59,
        // and seconds up past 59 to 00, giving 00:59:00.
        activity.findViewById(button).performClick();
    }

    static void chooseFrequency(SetAlarmActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.mode)).setSelection(position);
        // Idling lets the spinner's selection listener run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesThePickedTimeAndFrequencyAndSchedules() {
        SetAlarmActivity activity = open("Random");
        pressPast(activity, R.id.btn_up, R.id.textView, "23");
        pressPast(activity, R.id.min_btn_down, R.id.min_textView, "00");
        pressPast(activity, R.id.sec_btn_up, R.id.sec_textView, "59");
        assertEquals("00:59:00", ((TextView) activity.findViewById(R.id.time_value)).getText());
        // Position 2 yields repeat mode WEEK DAY with Monday to Friday, as checked below.
        chooseFrequency(activity, 2);
        activity.findViewById(R.id.snooze).performClick();
        activity.findViewById(R.id.save).performClick();

        // No init is called here, so the save itself must have initialised Database.
        List<Alarm> alarms = Database.getAll();
        assertEquals(1, alarms.size());
        Alarm alarm = alarms.get(0);
        assertEquals("00:59:00", alarm.getAlarmTimeString());
        assertEquals("00:59:00", alarm.getAlarmName());
        assertEquals(EnumSet.range(Alarm.Day.MONDAY, Alarm.Day.FRIDAY), alarm.getDays());
        assertEquals("WEEK DAY", alarm.getAlarmRepeatMode());
        assertEquals("Random", alarm.getAlarmTonePath());
        // After one click on snooze, the saved alarm has snooze off.
        assertTrue(alarm.getAlarmActive() && !alarm.getAlarmSnooze());
        assertEquals(AlarmServiceBroadcastReciever.class.getName(), shadowOf(activity)
                .getBroadcastIntents().get(0).getComponent().getClassName());
        // The toast carries the Alarm message for the new ring.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm will ring in "));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void minuteAndSecondSettersDisableTheirOwnDownButtonAtTheBounds() {
        SetAlarmActivity activity = open("Random");
        NumberPicker1 picker = (NumberPicker1) activity.findViewById(R.id.hours);
        // The minute and second setters on the hour picker leave hour down enabled, but disable
        // their own down buttons at 0.
        picker.setminvalue(0);
        picker.setsecondvalue(0);
        assertTrue(activity.findViewById(R.id.btn_down).isEnabled());
        assertFalse(activity.findViewById(R.id.min_btn_down).isEnabled());
        assertFalse(activity.findViewById(R.id.sec_btn_down).isEnabled());
        // One press up moves each field off 0, which enables its down button again.
        activity.findViewById(R.id.min_btn_up).performClick();
        activity.findViewById(R.id.sec_btn_up).performClick();
        assertTrue(activity.findViewById(R.id.min_btn_down).isEnabled());
        assertTrue(activity.findViewById(R.id.sec_btn_down).isEnabled());
    }

    @Test
    public void saveWithoutFrequencyAsksForOne() {
        SetAlarmActivity activity = open("Random");
        activity.findViewById(R.id.save).performClick();
        assertEquals("Please select frequency", ShadowToast.getTextOfLatestToast());
        // Nothing in this test has initialised Database, so it is done before reading back the
        // empty store.
        Database.init(activity);
        assertTrue(Database.getAll().isEmpty());
    }
}
