/*
 * Runs when the scheduled ring fires: it keeps the device awake, opens AlarmAlertActivity with the
 * ring's extras, and asks the scheduler to set the next ring.
 */
package com.eldetia.drag.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldetia.drag.service.AlarmServiceBroadcastReciever;

/**
 * Fired by AlarmManager at an alarm's ring: wakes the device, opens the alert screen with the
 * alarm, and has the next ring scheduled.
 */
public class AlarmAlertBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Taken before the screen starts, so the device stays awake while it opens.
        StaticWakeLock.lockOn(context);

        Intent alertIntent = new Intent(context, AlarmAlertActivity.class);
        alertIntent.putExtras(intent);
        // Starting an activity from a receiver's context needs a new task.
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alertIntent);

        // By now this ring is no longer ahead, so the scheduler moves on to the next one.
        context.sendBroadcast(new Intent(context, AlarmServiceBroadcastReciever.class));
    }
}
