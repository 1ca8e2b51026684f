/*
 * Keeps alarms in one SQLite table through static methods on a single helper, which init must
 * create before any other call. values flattens an Alarm into a row, and query rebuilds Alarms
 * from rows; both depend on the column order in COLUMNS. Weekdays are stored as a bitmask and the
 * alarm's Calendar as its milliseconds, so a ONCE ONLY alarm keeps its fixed date across loads.
 */
package com.eldetia.drag.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldetia.drag.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored alarms, one table row each. Its callers use it statically, after init.
 */
public class Database extends SQLiteOpenHelper {

    private static final String TABLE = "alarm";
    /**
     * query reads columns by position in this array and values writes them by index, so their
     * order must match both.
     */
    private static final String[] COLUMNS = {"_id", "alarm_active", "alarm_time", "alarm_days",
            "alarm_repeat_mode", "alarm_snooze", "alarm_tone", "alarm_name", "alarm_vibrate"};

    /**
     * Null until init; every static method dereferences it.
     */
    private static Database instance;
    private final Context context;

    private Database(Context context) {
        super(context, "drag.db", null, 1);
        this.context = context;
    }

    /**
     * Opens the store once for the application; later calls keep it.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the helper, so a new application gets its own
        // connection.
        if (instance == null || instance.context != app) {
            instance = new Database(app);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " alarm_active INTEGER, alarm_time INTEGER, alarm_days INTEGER,"
                + " alarm_repeat_mode TEXT, alarm_snooze INTEGER, alarm_tone TEXT,"
                + " alarm_name TEXT, alarm_vibrate INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a new alarm and gives its id, which the alarm takes too.
     */
    public static int create(Alarm alarm) {
        // _id is left out of values, so SQLite assigns the next one. insert's long row id is
        // narrowed to int, and the -1 that insert returns on failure passes through to the alarm.
        int id = (int) instance.getWritableDatabase().insert(TABLE, null, values(alarm));
        alarm.setId(id);
        return id;
    }

    public static void update(Alarm alarm) {
        // Matches on the id alone. An id with no row changes nothing.
        instance.getWritableDatabase().update(TABLE, values(alarm), "_id = ?",
                new String[]{String.valueOf(alarm.getId())});
    }

    /**
     * The alarm with this id, or null.
     */
    public static Alarm getAlarm(int id) {
        List<Alarm> alarms = query("_id = ?", new String[]{String.valueOf(id)});
        // _id is the primary key, so at most one row matches.
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    public static List<Alarm> getAll() {
        return query(null, null);
    }

    private static List<Alarm> query(String selection, String[] args) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        // Ordered by _id, so getAll lists alarms in the order they were created.
        Cursor cursor = instance.getReadableDatabase().query(TABLE, COLUMNS, selection, args,
                null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm();
                alarm.setId(cursor.getInt(0));
                alarm.setAlarmActive(cursor.getInt(1) == 1);
                alarm.setAlarmDate(cursor.getLong(2));
                for (Alarm.Day day : Alarm.Day.values()) {
                    // Example: stored 34 has bits 1 and 5 set, giving MONDAY and FRIDAY.
                    if ((cursor.getInt(3) & (1 << day.ordinal())) != 0) {
                        alarm.addDay(day);
                    }
                }
                alarm.setAlarmRepeatMode(cursor.getString(4));
                alarm.setAlarmSnooze(cursor.getInt(5) == 1);
                alarm.setAlarmTonePath(cursor.getString(6));
                alarm.setAlarmName(cursor.getString(7));
                alarm.setVibrate(cursor.getInt(8) == 1);
                alarms.add(alarm);
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            cursor.close();
        }
        return alarms;
    }

    private static ContentValues values(Alarm alarm) {
        int days = 0;
        for (Alarm.Day day : alarm.getDays()) {
            // Example: MONDAY (ordinal 1) and FRIDAY (ordinal 5) give 2 | 32 = 34.
            days |= 1 << day.ordinal();
        }
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 or 0; query reads only 1 back as true.
        values.put(COLUMNS[1], alarm.getAlarmActive() ? 1 : 0);
        values.put(COLUMNS[2], alarm.getAlarmDate());
        values.put(COLUMNS[3], days);
        values.put(COLUMNS[4], alarm.getAlarmRepeatMode());
        values.put(COLUMNS[5], alarm.getAlarmSnooze() ? 1 : 0);
        values.put(COLUMNS[6], alarm.getAlarmTonePath());
        values.put(COLUMNS[7], alarm.getAlarmName());
        values.put(COLUMNS[8], alarm.getVibrate() ? 1 : 0);
        return values;
    }
}
