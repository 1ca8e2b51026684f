/*
 * Rebuilds the one ring schedule from the database on every broadcast. It picks the active alarm
 * whose next ring is soonest after now, then sets a single AlarmManager wakeup for it, or cancels
 * the wakeup when none is left. Senders broadcast it after saving an alarm and after each ring.
 */
package com.eldetia.drag.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldetia.drag.Alarm;
import com.eldetia.drag.alert.AlarmAlertBroadcastReciever;
import com.eldetia.drag.database.Database;

import java.util.Calendar;

/**
 * Sets AlarmManager for the soonest next ring of the active stored alarms, replacing the schedule
 * it set before.
 */
public class AlarmServiceBroadcastReciever extends BroadcastReceiver {

    /**
     * A snooze uses its alarm's id, from 1 up; the schedule keeps its own PendingIntent apart.
     */
    private static final int REQUEST_CODE = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Database.init(context);
        Calendar now = Calendar.getInstance();
        Alarm next = null;
        Calendar nextRing = null;
        for (Alarm alarm : Database.getAll()) {
            // Strictly after now, so a ONCE ONLY alarm whose date has passed is skipped. On a tie
            // the earlier row stays, because before is strict.
            Calendar ring = alarm.getAlarmTime();
            if (alarm.getAlarmActive() && ring.after(now) && (next == null || ring.before(nextRing))) {
                next = alarm;
                nextRing = ring;
            }
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alertIntent = new Intent(context, AlarmAlertBroadcastReciever.class);
        if (next == null) {
            // The same receiver and request code match the scheduled PendingIntent, since extras
            // don't count in the match.
            alarmManager.cancel(PendingIntent.getBroadcast(context, REQUEST_CODE, alertIntent, 0));
            return;
        }
        // The whole Alarm travels serialized, and its id also travels as an int.
        alertIntent.putExtra("alarm", next);
        alertIntent.putExtra("alarmId", next.getId());
        // FLAG_UPDATE_CURRENT puts the new extras in place. Setting the same PendingIntent again
        // replaces the earlier wakeup.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, alertIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes a sleeping device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextRing.getTimeInMillis(), pendingIntent);
    }
}
