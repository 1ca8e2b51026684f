/*
 * Shows an alarm alert screen that appears over the lock screen and turns the display on, plays
 * the alarm's tone looping on the alarm stream, and optionally vibrates until the user stops or
 * snoozes. onCreate takes the alarm from the launching intent, either serialized under "alarm" or
 * loaded from Database by "alarmId"; if neither yields one, it returns with the layout shown and
 * no buttons wired. Stop saves the alarm and finishes, snooze schedules a broadcast to
 * AlarmAlertBroadcastReciever five minutes ahead, and a call-state listener pauses the tone while
 * a call rings. The alarmActive flag gates both stop and back, and onDestroy releases the player,
 * vibrator and listener.
 */
package com.eldetia.drag.alert;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eldetia.drag.Alarm;
import com.eldetia.drag.R;
import com.eldetia.drag.database.Database;

import java.util.Calendar;
import java.util.Random;

public class AlarmAlertActivity extends Activity {


    /**
     * Created only in startAlarm when the tone path is non-empty, so it can be null or already
     * released; every use outside startAlarm sits in a try/catch that swallows the resulting
     * exception.
     */
    private MediaPlayer mediaPlayer;

    private Alarm alarm;
    private String answerString;
    private Button snooze;
    private Button stop;
    /**
     * Assigned only when the alarm has a tone and vibrates, so each cancel is preceded by a null
     * check.
     */
    private Vibrator vibrator;
    private TextView problemView, answerView;
    private AlarmManager alarmMgr;
    /**
     * Held in a field so onDestroy can pass the same instance with LISTEN_NONE to unregister it.
     */
    private PhoneStateListener phoneStateListener;
    private PendingIntent alarmIntent;

    /**
     * Set true on every onResume and false when the tone fails to load; the stop button acts, and
     * back is ignored, only while it is true.
     */
    private boolean alarmActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get the window from the context
        Window window = this.getWindow();

        // Show over the lock screen and dismiss the keyguard
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Turn the screen on and keep it on
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.alarm_alert);

        Bundle data = getIntent().getExtras();

        alarm = (Alarm) data.getSerializable("alarm");

        if (alarm == null) {

            // -1 is both the default and the "no id" marker, so with no alarm and no id onCreate
            // returns before any button, listener or tone is set up.
            if (data.getInt("alarmId", -1) == -1)
                return;

            // Database.init is called with the application context before each database call in
            // this class, here and in the stop handler.
            Database.init(getApplicationContext());


            alarm = Database.getAlarm(data.getInt("alarmId", -1));

        }

        if (alarm != null) {

            snooze = findViewById(R.id.snoozebutton);

            stop = findViewById(R.id.stopbutton);

            if (alarm.getAlarmSnooze()) {
                snooze.setVisibility(View.VISIBLE);
            } else {
                snooze.setVisibility(View.GONE);
            }

            setTitle(alarm.getAlarmName());

            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While alarmActive is false the click does nothing and the screen stays open.
                    if (alarmActive) {
                        // Only a repeat mode of exactly "ONCE ONLY" marks the alarm inactive;
                        // every alarm is written back either way.
                        if (alarm.getAlarmRepeatMode().equals("ONCE ONLY")) {
                            alarm.setAlarmActive(false);
                        }

                        Database.init(getApplicationContext());
                        Database.update(alarm);

                        if (vibrator != null) {
                            vibrator.cancel();
                        }

                        // Stop and release are guarded separately, so release still runs when stop
                        // throws on a player that never started; with no tone there is no player.
                        try {
                            mediaPlayer.stop();
                        } catch (Exception e) {

                        }

                        try {
                            mediaPlayer.release();
                        } catch (Exception e) {

                        }

                        finish();
                    }
                }
            });

            snooze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (vibrator != null) {
                        vibrator.cancel();
                    }

                    // A player that failed to load is already released, and with no tone there is
                    // none; the snooze is scheduled either way.
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    } catch (Exception e) {
                    }

                    try {
                        // The intent carries the alarm both serialized and by id, the same two
                        // keys onCreate reads.
                        Intent myIntent = new Intent(AlarmAlertActivity.this, AlarmAlertBroadcastReciever.class);

                        myIntent.putExtra("alarm", alarm);

                        myIntent.putExtra("alarmId", alarm.getId());

                        // Each alarm has its own snooze, by its id; snoozing it again updates the extras.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmAlertActivity.this, alarm.getId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                        // The trigger time is five minutes after the click: snoozed at 07:00:30,
                        // it fires at 07:05:30, waking the device because of RTC_WAKEUP.
                        Calendar calendar = Calendar.getInstance();

                        calendar.setTimeInMillis(System.currentTimeMillis());

                        calendar.add(Calendar.MINUTE, 5);

                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } catch (IllegalStateException e) {


                    }

                    // Reached even when scheduling threw IllegalStateException, so that exception
                    // does not keep the screen open.
                    finish();
                }
            });


            /*
             * Phone State Listener
             */


            final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    // state is new State value
                    // incomingNumber is phoneNumber for incoming call state
                    switch (state) {
                        // When a call ends, start resumes a paused player; with no player, or one
                        // released after a failed load, the exception is swallowed.
                        case TelephonyManager.CALL_STATE_IDLE:
                            Log.d(getClass().getSimpleName(), "Call State Idle");
                            try {
                                mediaPlayer.start();
                            } catch (Exception ex) {

                            }
                            break;
                        // An incoming call pauses the tone; an answered call falls to default, so
                        // the tone stays paused until the line is idle again.
                        case TelephonyManager.CALL_STATE_RINGING:

                            Log.d(getClass().getSimpleName(), "Incoming call: "
                                    + incomingNumber);
                            try {
                                mediaPlayer.pause();
                            } catch (Exception e) {

                            }
                            break;
                        default:
                            break;
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            startAlarm();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and both home key codes return false without reaching super, so the default key
        // handling never sees their key-down.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME) || (keyCode == KeyEvent.KEYCODE_MOVE_HOME))
            return false;
        else
            return super.onKeyDown(keyCode, event);
    }

    public void setAlarmActive(Boolean alarmActive) {
        this.alarmActive = alarmActive;
    }

    @Override
    protected void onResume() {

        super.onResume();

        alarmActive = true;

    }

    /**
     * Returns the stored tone path parsed as a URI, except that "Random" picks one of seven
     * bundled raw resources with equal chance, e.g. index 3 gives R.raw.screamer.
     */
    private Uri getAlarmTone() {

        String tone = alarm.getAlarmTonePath();

        if (tone.equals("Random")) {

            int[] list = {R.raw.big_game, R.raw.big_strike, R.raw.light_gear, R.raw.screamer, R.raw.slow_take, R.raw.spooled, R.raw.sunset};

            Random random = new Random();

            int tone_id = random.nextInt(list.length);

            tone = String.format("android.resource://%s/" + list[tone_id], this.getPackageName());

        }

        return Uri.parse(tone);

    }

    private void startAlarm() {
        Log.d("KAlarmStart", alarm.getAlarmTonePath());
        // An empty tone path means no player and also no vibration, since the vibrator setup sits
        // inside this branch.
        if (!alarm.getAlarmTonePath().equals("")) {

            mediaPlayer = new MediaPlayer();

            if (alarm.getVibrate()) {

                vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

                // Waits 1000 ms, vibrates 200, pauses 200, vibrates 200; the repeat index 0 loops
                // the whole pattern until cancel is called.
                long[] pattern = {1000, 200, 200, 200};

                vibrator.vibrate(pattern, 0);

            }

            try {

                // The stream type is set before prepare, as MediaPlayer requires for it to take
                // effect; prepare is synchronous and runs on the UI thread.
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.setDataSource(this, getAlarmTone());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {

                // On failure the player is released and alarmActive cleared; vibration, if
                // started, keeps running.
                mediaPlayer.release();

                alarmActive = false;

            }

        }

    }

    @Override
    public void onBackPressed() {
        if (!alarmActive) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticWakeLock.lockOff(this);
    }

    @Override
    protected void onDestroy() {

        // Each cleanup step has its own try, so a throw from one, such as stop on a player already
        // released by the stop or snooze handler, does not skip the rest.
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception ex) {}

        try
        {
            mediaPlayer.stop();
        } catch(Exception e) {}

        try
        {
            mediaPlayer.release();
        } catch (Exception e) {}

        try
        {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {}

        super.onDestroy();
    }

}
