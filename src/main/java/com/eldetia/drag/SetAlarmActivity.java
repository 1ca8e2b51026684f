/*
 * Builds one Alarm from the user's input and saves it. The tone string arrives in the "tone"
 * extra, the NumberPicker1 view supplies hour, minute and second, a spinner picks the repeat days,
 * and two toggles set active and snooze. Listeners update the shared alarm field as the user
 * edits. The save button re-reads both toggles, fills in tone, date and name, stores the alarm
 * with Database.create and sends a broadcast to AlarmServiceBroadcastReciever. Saving is refused
 * while the spinner is still on its first entry.
 */
package com.eldetia.drag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.eldetia.drag.database.Database;
import com.eldetia.drag.service.AlarmServiceBroadcastReciever;
import com.eldetia.drag.telephony.Alarm_list;
import com.eldetia.drag.telephony.NumberPicker1;

import java.util.Calendar;

public class SetAlarmActivity extends AppCompatActivity{
	public static String hour="";
	public static String min="";
	public static String sec="";
	public  Button save;
	private CountDownTimer alarmToneTimer;
	private Spinner mode;
	private View headerView;
	private Handler handler;
	private MediaPlayer mediaPlayer;
	private ToggleButton snooze, activemode;
	/**
	 * String from ChooseDragActivity, either a resource URI or "Random"; it is stored unchanged as
	 * the alarm's tone path.
	 */
	private String toneUri;
	/**
	 * The single alarm edited by every listener and saved by the save button.
	 */
	private Alarm alarm;
	/**
	 * Follows the snooze toggle only after a click; it starts false even though onCreate sets the
	 * toggle checked.
	 */
	private Boolean snoozeActive = false;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setalarm);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.custom_actionbar_layout, null);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1E3756")));

		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setCustomView(headerView);

		Intent in = getIntent();
		toneUri = in.getStringExtra("tone");

		TextView txtHeader=headerView.findViewById(R.id.txtHeader);
		txtHeader.setText("SET ALARM");

		findViewById(R.id.imgHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent=new Intent(SetAlarmActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.imgList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent=new Intent(SetAlarmActivity.this,Alarm_list.class);
				startActivity(intent);

			}
		});
		this.save = findViewById(R.id.save);
		activemode = findViewById(R.id.active_mode);
		snooze = findViewById(R.id.snooze);
		mode=findViewById(R.id.mode);
		final TextView time_value=findViewById(R.id.time_value);
		final NumberPicker1 hours = findViewById(R.id.hours);
		// Shows the picker's starting values, zero-padded to two digits, before any change.
		// gethours, getmin and getsec return strings that must parse as integers.
		time_value.setText(String.format("%02d:%02d:%02d",
				Integer.parseInt(hours.gethours()),
				Integer.parseInt(hours.getmin()),
				Integer.parseInt(hours.getsec())));

		alarm = new Alarm();
		// Both toggles start on. Until they are clicked, the alarm keeps whatever snooze and
		// active values new Alarm() gave it, but save reads the toggles directly.
		snooze.setChecked(true);
		activemode.setChecked(true);
		//snooze call back method
		snooze.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (snooze.isChecked()) {

					snoozeActive = true;
					alarm.setAlarmSnooze(snoozeActive);

				} else {

					snoozeActive = false;
					alarm.setAlarmSnooze(snoozeActive);
				}
			}
		});

		//activemode call back method...
		activemode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				alarm.setAlarmActive(activemode.isChecked());
			}
		});

		// The three callbacks do the same work: each re-reads all three picker fields, redraws the
		// label and stores the time on the alarm both as a Calendar and as the label text.
		hours.setOnValueChangeListener(new NumberPicker1.onValueChangeListener(){
			@Override
			public void minvalueChanged(int newint){

				int h = Integer.parseInt(hours.gethours());
				int m=Integer.parseInt(hours.getmin());
				int s = Integer.parseInt(hours.getsec());
				time_value.setText(String.format("%02d:%02d:%02d", h, m, s));
				// Calendar.getInstance starts from the current date and time, so only hour, minute
				// and second are replaced and the date and milliseconds stay as of now. Example:
				// picking 07:05:00 gives today at 07:05:00.
				Calendar c=Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, h);
				c.set(Calendar.MINUTE, m);
				c.set(Calendar.SECOND, s);
				alarm.setAlarmTime(c);
				alarm.setAlarmTime(time_value.getText().toString());



			}

			@Override
			public void valueChanged(int newint){
				int h = Integer.parseInt(hours.gethours());
				int m=Integer.parseInt(hours.getmin());
				int s = Integer.parseInt(hours.getsec());
				time_value.setText(String.format("%02d:%02d:%02d", h, m, s));
				Calendar c=Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, h);
				c.set(Calendar.MINUTE, m);
				c.set(Calendar.SECOND, s);
				alarm.setAlarmTime(c);
				alarm.setAlarmTime(time_value.getText().toString());

			}
			@Override
			public void secvalueChanged(int newint){

				int h = Integer.parseInt(hours.gethours());
				int m = Integer.parseInt(hours.getmin());
				int s = Integer.parseInt(hours.getsec());

				time_value.setText(String.format("%02d:%02d:%02d", h, m, s));
				Calendar c=Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, h);
				c.set(Calendar.MINUTE, m);
				c.set(Calendar.SECOND, s);
				alarm.setAlarmTime(c);
				alarm.setAlarmTime(time_value.getText().toString());
			}
		});
		mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected text is compared against fixed strings, so these must match the
				// entries of R.array.mode exactly.
				String repeatingmode = mode.getSelectedItem().toString();

				if (repeatingmode.equals("EVERY DAY")) {
					// Every day: clears the first seven Alarm.Day values, then adds the same seven
					// back.
					for (int j1 = 0; j1 < 7; j1++) {
						Alarm.Day d = Alarm.Day.values()[j1];
						alarm.removeDay(d);

					}
					for (int j2 = 0; j2 < 7; j2++) {
						Alarm.Day d = Alarm.Day.values()[j2];
						alarm.addDay(d);

					}

					alarm.setAlarmRepeatMode("EVERY DAY");
				} else if (repeatingmode.equals("WEEKDAYS")) {

					for (int j1 = 0; j1 < 7; j1++) {

						Alarm.Day d = Alarm.Day.values()[j1];
						alarm.removeDay(d);
					}
					// Weekdays: after clearing, adds every Alarm.Day value except the first and
					// last of values(); with seven values that is indices 1 to 5.
					Alarm.Day[] d = Alarm.Day.values();

					for (int j1 = 1; j1 < d.length - 1; j1++) {
						alarm.addDay(d[j1]);

					}

					// The stored repeat mode is "WEEK DAY", not the spinner text "WEEKDAYS".
					alarm.setAlarmRepeatMode("WEEK DAY");

				} else {

					// Any other selection leaves no days set and records ONCE ONLY.
					for (int j1 = 0; j1 < 7; j1++) {
						Alarm.Day d = Alarm.Day.values()[j1];
						alarm.removeDay(d);
					}
					alarm.setAlarmRepeatMode("ONCE ONLY");

				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Position 0 is hidden from the drop-down, so it stays selected only until the
				// user picks a frequency.
				if(mode.getSelectedItemPosition()==0){
					Toast toast = Toast.makeText(SetAlarmActivity.this, "Please select frequency", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}else{
					// Re-reading both toggles here means their current state overrides anything
					// the click listeners set.
					ToggleButton activemode = findViewById(R.id.active_mode);
					alarm.setAlarmActive(activemode.isChecked());

					ToggleButton snooze = findViewById(R.id.snooze);
					alarm.setAlarmSnooze(snooze.isChecked());

					alarm.setAlarmTonePath(toneUri);
					alarm.setDate();
					// The alarm's name is the displayed hh:mm:ss text.
					alarm.setAlarmName(time_value.getText().toString().trim());
					Log.d("KAlarm",toneUri);

					// The database is initialised with the application context before the alarm is
					// created in it.
					Database.init(getApplicationContext());
					Database.create(getAlarm());
					// The scheduling broadcast goes out only after the alarm has been stored.
					callAlarmScheduleService();

					if(activemode.isChecked()) {
						Toast.makeText(SetAlarmActivity.this, getAlarm().getTimeUntilNextAlarmMessage(), Toast.LENGTH_LONG).show();
					}

					// Starts MainActivity without finishing this screen.
					startActivity(new Intent(SetAlarmActivity.this,MainActivity.class));

				}

			}
		});

		// Spinner adapter over R.array.mode. getDropDownView inflates a fresh row every time and
		// hides the first entry, so that entry shows in the closed spinner but cannot be picked
		// from the list.
		ArrayAdapter<String> dataAdapter =new ArrayAdapter<String>(this, R.layout.my_spinner_style,R.id.textItem
				,getResources().getStringArray(R.array.mode))
		{

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) SetAlarmActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.my_spinner_style, null);
				v.setBackgroundResource(R.drawable.selected);
				TextView txt = v.findViewById(R.id.textItem);

				txt.setTextColor(getResources().getColorStateList(R.color.white));
				txt.setTextSize(16.0f);
				txt.setText(getResources().getStringArray(R.array.mode)[position]);
				txt.setGravity(Gravity.CENTER);

				if (position == 0) {
					txt.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					v.findViewById(R.id.txtSeparator).setVisibility(View.GONE);

				} else {
					v.findViewById(R.id.txtSeparator).setVisibility(View.VISIBLE);
					v.setVisibility(View.VISIBLE);
				}
				return v;
			}
		};
		mode.setAdapter(dataAdapter);
		dataAdapter.setDropDownViewResource(R.layout.my_spinner_style);
		//Start banner ad
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		//End banner ad
	}
	/**
	 * The save handler stores whatever this returns, so setAlarm replaces the alarm that gets
	 * saved.
	 */
	public Alarm getAlarm() {
		return alarm;
	}
	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}

	/**
	 * Sends an explicit broadcast to AlarmServiceBroadcastReciever; the null permission means no
	 * receiver permission is required.
	 */
	protected void callAlarmScheduleService() {
		Intent alarmServiceIntent = new Intent(this, AlarmServiceBroadcastReciever.class);
		this.sendBroadcast(alarmServiceIntent,null);
	}


}
