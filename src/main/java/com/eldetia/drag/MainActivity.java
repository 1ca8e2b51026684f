/*
 * The launch screen: it shows the header and sends its two buttons to the drag chooser and the
 * alarm list. setHeader is shared, and Alarm_list calls it too, so every screen gets the same
 * action bar with its own title.
 */
package com.eldetia.drag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldetia.drag.telephony.Alarm_list;

/**
 * The home screen: leads to choosing a drag for a new alarm, and to the alarm list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setHeader(this, "DRAG ALARM");

        // Each click starts a fresh screen. This one stays on the back stack, so Back returns
        // here.
        findViewById(R.id.setAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ChooseDragActivity.class));
            }
        });
        findViewById(R.id.alarmList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Alarm_list.class));
            }
        });
    }

    /**
     * Puts the app's header, with this title, in the screen's action bar.
     */
    public static void setHeader(AppCompatActivity activity, String title) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the action bar becomes its parent once setCustomView
        // runs.
        View headerView = inflater.inflate(R.layout.custom_actionbar_layout, null);
        // Needs a theme that provides a support action bar; the calls below use it directly.
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1E3756")));
        // Custom display must be on, or the custom view set next is not shown.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(headerView);
        ((TextView) headerView.findViewById(R.id.txtHeader)).setText(title);
    }
}
