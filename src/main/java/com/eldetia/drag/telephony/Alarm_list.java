/*
 * Loads every stored alarm into AlarmHelper rows, then shows them through an ArrayAdapter. Each
 * row's drag name comes from matching the alarm's tone path against the tones of
 * ChooseDragAdapter, so the list shows the same names the chooser shows.
 */
package com.eldetia.drag.telephony;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetia.drag.Alarm;
import com.eldetia.drag.ChooseDragAdapter;
import com.eldetia.drag.Helper.AlarmHelper;
import com.eldetia.drag.MainActivity;
import com.eldetia.drag.R;
import com.eldetia.drag.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every stored alarm: its time, snooze, active, repeat mode and drag.
 */
public class Alarm_list extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list);
        MainActivity.setHeader(this, "ALARM LIST");

        // The drags' names, looked up by their tone as the choose screen pairs them.
        ChooseDragAdapter drags = new ChooseDragAdapter(this);
        List<AlarmHelper> rows = new ArrayList<AlarmHelper>();
        // Database's static methods need init first, and this screen may be the first to touch it.
        Database.init(getApplicationContext());
        for (Alarm alarm : Database.getAll()) {
            AlarmHelper row = new AlarmHelper();
            row.time = alarm.getAlarmTimeString();
            row.Snooze_mode = alarm.getAlarmSnooze() ? "SNOOZE ON" : "SNOOZE OFF";
            row.alarm_mode = alarm.getAlarmActive() ? "ACTIVE" : "INACTIVE";
            row.repeat_mode = alarm.getAlarmRepeatMode();
            // When no drag's tone equals the stored path, the path itself is shown.
            row.drag = alarm.getAlarmTonePath();
            // The loop never stops early, so if two tones matched, the last one would win.
            for (int i = 0; i < drags.getCount(); i++) {
                if (drags.getToneUri(i).equals(alarm.getAlarmTonePath())) {
                    row.drag = drags.getItem(i);
                }
            }
            rows.add(row);
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<AlarmHelper>(this, R.layout.layout_alarm_item, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused and only its texts are reset; a new one is inflated
                // without attaching it, since the list attaches it.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.layout_alarm_item, parent, false);
                }
                // The details line joins its four parts with two spaces, for example "SNOOZE ON
                // ACTIVE  WEEK DAY  Sunset".
                AlarmHelper row = getItem(position);
                ((TextView) convertView.findViewById(R.id.time)).setText(row.time);
                ((TextView) convertView.findViewById(R.id.details)).setText(row.Snooze_mode + "  "
                        + row.alarm_mode + "  " + row.repeat_mode + "  " + row.drag);
                return convertView;
            }
        });
    }
}
