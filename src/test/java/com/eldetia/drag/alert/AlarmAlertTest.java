/*
 * Robolectric tests that run the alarm flow from start to end, using the real Database,
 * AlarmManager, media player, vibrator and telephony services as Robolectric shadows them. Alarms
 * are stored through Database, and a broadcast to AlarmServiceBroadcastReciever schedules them.
 * Firing the next scheduled alarm must start AlarmAlertActivity, which each test then builds from
 * that intent and drives through its stop and snooze buttons. The tests share the Database set up
 * in setUp, the shadow AlarmManager and the list of sources every player was asked to load. The
 * main looper is paused, so each broadcast or fired alarm needs an idle before its effects can be
 * checked.
 */
package com.eldetia.drag.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.eldetia.drag.Alarm;
import com.eldetia.drag.R;
import com.eldetia.drag.database.Database;
import com.eldetia.drag.service.AlarmServiceBroadcastReciever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmAlertTest.PhoneCallState.class)
public class AlarmAlertTest {

    /** As on a phone, the first call-state report comes later, through the main looper. */
    @Implements(TelephonyManager.class)
    public static class PhoneCallState extends ShadowTelephonyManager {
        @Override
        protected void initListener(final PhoneStateListener listener, final int flags) {
            // Posting the parent's work holds back the listener's first report until the main
            // looper is idled, so app code can't count on getting a call state during the
            // registration call itself.
            new Handler(Looper.getMainLooper()).post(() -> PhoneCallState.super.initListener(listener, flags));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gets one entry, in order, for each data source any shadow player is given, so its last entry
     * is the most recently loaded tone.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        // The values are a 1000 ms duration and no preparation delay, so the first prepare
        // succeeds at once. The last test swaps in a provider that returns null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // A player used in a state that it can't take throws, as on a phone.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Alarms set by the app through the system service are kept in this shadow, where tests
        // can read them and fire them.
        alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Database.init(app);
    }

    /**
     * The time is one hour ahead, so a new alarm is always in the future and can't be taken for a
     * snooze, which lies at most six minutes ahead.
     */
    private static Alarm alarm(String mode, boolean active, Alarm.Day... days) {
        Alarm alarm = new Alarm();
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        alarm.setAlarmTime(inAnHour);
        for (Alarm.Day day : days) {
            alarm.addDay(day);
        }
        alarm.setAlarmRepeatMode(mode);
        alarm.setAlarmActive(active);
        alarm.setAlarmSnooze(true);
        alarm.setAlarmTonePath("Random");
        alarm.setAlarmName("Wake up");
        alarm.setDate();
        // The alarm is stored so that the scheduling broadcast and the alert screen can load it by
        // id.
        Database.create(alarm);
        return alarm;
    }

    private void schedule() {
        app.sendBroadcast(new Intent(app, AlarmServiceBroadcastReciever.class));
        // The broadcast is only queued, and the idle delivers it and runs whatever the receiver
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Schedules the stored alarms, fires the soonest and opens the alert screen it asks for. */
    private AlarmAlertActivity ring() {
        schedule();
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        // Firing only sends the pending intent, and this idle runs the receiver that reacts to it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        // The wake lock must already be held when the alert screen is asked for.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // setup runs create, start and resume with the fired intent, so its extras reach the
        // activity.
        return Robolectric.buildActivity(AlarmAlertActivity.class, alert).setup().get();
    }

    private static MediaPlayer player(AlarmAlertActivity activity) {
        // Reads the activity's private player by reflection, because the activity offers no getter
        // for it.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void schedulesTheSoonestActiveAlarm() {
        // An inactive alarm that repeats every day must be skipped entirely.
        alarm("EVERY DAY", false, Alarm.Day.values());
        Alarm once = alarm("ONCE ONLY", true);
        Alarm everyDay = alarm("EVERY DAY", true, Alarm.Day.values());
        // This sets the every-day alarm 60000 ms before the once-only one, so the every-day alarm
        // becomes the soonest.
        everyDay.setAlarmDate(once.getAlarmTime().getTimeInMillis() - 60000);
        Database.update(everyDay);
        schedule();
        // Only the soonest alarm is set in AlarmManager, not one entry per active alarm.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm next = alarmManager.peekNextScheduledAlarm();
        assertEquals(everyDay.getAlarmTime().getTimeInMillis(), next.triggerAtTime);
        // The default of -1 would show that the pending intent carries no alarmId extra.
        assertEquals(everyDay.getId(), shadowOf(next.operation).getSavedIntent().getIntExtra("alarmId", -1));

        // Rung once: a ONCE ONLY alarm whose date is past is not scheduled again.
        once.setAlarmDate(System.currentTimeMillis() - 1000);
        Database.update(once);
        everyDay.setAlarmActive(false);
        Database.update(everyDay);
        schedule();
        // Null also shows that the alarm set by the first broadcast was cancelled or replaced, not
        // left behind.
        assertNull(alarmManager.peekNextScheduledAlarm());
    }

    @Test
    public void ringsWithTheAlarmsToneUntilACallRings() {
        alarm("ONCE ONLY", true);
        AlarmAlertActivity activity = ring();
        assertEquals("Wake up", activity.getTitle());
        // The snooze button is shown because the helper stores every alarm with snooze on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.snoozebutton).getVisibility());
        MediaPlayer player = player(activity);
        assertTrue(player.isPlaying() && player.isLooping());
        List<DataSource> sounds = new ArrayList<DataSource>();
        // A "Random" tone path must pick one of these seven raw sounds.
        for (int raw : new int[]{R.raw.big_game, R.raw.big_strike, R.raw.light_gear, R.raw.screamer,
                R.raw.slow_take, R.raw.spooled, R.raw.sunset}) {
            sounds.add(DataSource.toDataSource("android.resource://com.eldetia.drag/" + raw));
        }
        assertTrue(sounds.contains(played.get(played.size() - 1)));
        assertTrue(shadowOf(vibrator()).isVibrating());

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // setCallState notifies the registered listener, so the tone must pause while a call rings
        // and resume once the call state is idle.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());

        // Back, whether as a key or as a press, must not close the ringing alert.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stopEndsTheRingAndAOnceOnlyAlarm() {
        Alarm once = alarm("ONCE ONLY", true);
        AlarmAlertActivity activity = ring();
        MediaPlayer player = player(activity);
        activity.findViewById(R.id.stopbutton).performClick();
        // END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertTrue(activity.isFinishing());
        assertFalse(Database.getAlarm(once.getId()).getAlarmActive());

        // The stopped alarm is turned off by hand, so that the next ring fires only the every-day
        // alarm.
        once.setAlarmActive(false);
        Database.update(once);
        Alarm everyDay = alarm("EVERY DAY", true, Alarm.Day.values());
        ring().findViewById(R.id.stopbutton).performClick();
        // Stopping an alarm that repeats every day must leave it active.
        assertTrue(Database.getAlarm(everyDay.getId()).getAlarmActive());
    }

    @Test
    public void snoozeRingsTheSameAlarmFiveMinutesLater() {
        Alarm once = alarm("ONCE ONLY", true);
        AlarmAlertActivity activity = ring();
        MediaPlayer player = player(activity);
        // The time is read before the click, so the expected snooze is 300000 ms after it, give or
        // take 2000 ms.
        long pressed = System.currentTimeMillis();
        activity.findViewById(R.id.snoozebutton).performClick();
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertTrue(activity.isFinishing());

        ShadowAlarmManager.ScheduledAlarm snooze = alarmManager.peekNextScheduledAlarm();
        assertEquals(pressed + 5 * 60000, snooze.triggerAtTime, 2000);
        Intent intent = shadowOf(snooze.operation).getSavedIntent();
        assertEquals(once.getId(), intent.getIntExtra("alarmId", -1));
        // The snooze intent carries the whole alarm as a serialized extra under "alarm", next to
        // its id.
        assertEquals("Wake up", ((Alarm) intent.getSerializableExtra("alarm")).getAlarmName());

        // A second alarm, saved and snoozed, has its snooze beside the first, with its own alarm.
        Alarm other = alarm("ONCE ONLY", true);
        schedule();
        // The screen is built straight from an intent that holds only alarmId, with no fired
        // alarm, so the activity has to load the alarm by its id.
        Robolectric.buildActivity(AlarmAlertActivity.class, new Intent().putExtra("alarmId", other.getId()))
                .setup().get().findViewById(R.id.snoozebutton).performClick();
        List<Integer> snoozed = new ArrayList<Integer>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            // Stored alarms lie an hour ahead, so only snoozes fall within six minutes of the
            // press.
            if (scheduled.triggerAtTime < pressed + 6 * 60000) {
                snoozed.add(shadowOf(scheduled.operation).getSavedIntent().getIntExtra("alarmId", -1));
            }
        }
        // Both ids must be present, which shows the second snooze was added and did not replace
        // the first, with the earlier snooze listed first.
        assertEquals(Arrays.asList(once.getId(), other.getId()), snoozed);
    }

    @Test
    public void stopAndSnoozeWorkWhenNoToneCanPlay() {
        Alarm once = alarm("ONCE ONLY", true);
        // An empty path means no tone at all.
        once.setAlarmTonePath("");
        Database.update(once);
        AlarmAlertActivity activity = ring();
        // The extra idle runs any work posted after the screen opens, so played being empty shows
        // that no source was ever set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(played.isEmpty());
        activity.findViewById(R.id.stopbutton).performClick();
        assertTrue(activity.isFinishing());

        // The tone fails to load: the snooze is still set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        once.setAlarmTonePath("Random");
        // The stop above turned this once-only alarm off, so it is turned back on to ring again.
        once.setAlarmActive(true);
        Database.update(once);
        long pressed = System.currentTimeMillis();
        ring().findViewById(R.id.snoozebutton).performClick();
        assertEquals(pressed + 5 * 60000, alarmManager.peekNextScheduledAlarm().triggerAtTime, 2000);
    }
}
