/*
 * Shows the fixed list of drag tones from ChooseDragAdapter, lets the user preview a tone and mark
 * one row, then passes the chosen tone string to SetAlarmActivity under the "tone" extra. The
 * adapter calls back into onPlayTone and onSelect through PlayToneListener. Those callbacks share
 * the single MediaPlayer field mp with the lifecycle and key handlers, which stop and release it.
 * selectedItemPosition and selectedView record the marked row, and the go button uses that
 * position to look up the tone string in the adapter.
 */
package com.eldetia.drag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.eldetia.drag.telephony.Alarm_list;

/**
 * ChooseDragActivity allows user to choose between any of the available tones for their
 * alarm.
 */
public class ChooseDragActivity extends AppCompatActivity implements ChooseDragAdapter.PlayToneListener {
     /**
      * Custom action bar view inflated from custom_actionbar_layout; its txtHeader is set to this
      * screen's title.
      */
     private View headerView;
    /**
     * Used to play alarm tones when user clicks on the play button.
     */
    private MediaPlayer mp = null;

    /**
     * View that is currently selected
     */

    private View selectedView = null;

    /**
     * Adapter position of the marked row, or -1 while nothing is marked. The go button refuses to
     * continue at -1 and otherwise uses it as the index into getToneUri.
     */
    private int selectedItemPosition = -1;

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_drag);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.custom_actionbar_layout, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1E3756")));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(headerView);
        TextView txtHeader=headerView.findViewById(R.id.txtHeader);
        txtHeader.setText("CHOOSE DRAG");

        findViewById(R.id.imgHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        findViewById(R.id.imgList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChooseDragActivity.this, Alarm_list.class));
            }
        });
        list=findViewById(R.id.list);
        // The adapter builds its tone names and paths in its constructor, so the list is complete
        // as soon as it is attached.
        ChooseDragAdapter chooseDragAdapter = new ChooseDragAdapter
                (ChooseDragActivity.this);
        list.setAdapter(chooseDragAdapter);

        /**
         * Receive play and select events from the list
         */

        chooseDragAdapter.setPlayToneListener(this);


        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no row has been marked through onSelect; previewing a tone alone does
                // not count as a choice.
                if (selectedItemPosition == -1) {
                    Toast toast = Toast.makeText(ChooseDragActivity.this, "Please choose any drag", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                } else {
                    ChooseDragAdapter adapter = (ChooseDragAdapter) list.getAdapter();
                    Intent intent = new Intent(ChooseDragActivity.this, SetAlarmActivity.class);
                    Log.d("ChooseDrag", adapter.getToneUri(selectedItemPosition));
                    // The extra is either a resource URI string or the literal "Random", as built
                    // by the adapter; SetAlarmActivity reads it with getStringExtra("tone").
                    intent.putExtra("tone", adapter.getToneUri(selectedItemPosition));
                    startActivity(intent);
                    try {
                        // Once the next screen is started, any preview is stopped and released. mp
                        // is then nulled, so a later onPlayTone creates a fresh player instead of
                        // touching the released one.
                        if (mp != null) {
                            if (mp.isPlaying())
                                mp.stop();
                            mp.release();
                        }
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                    mp = null;
                }
            }
        });

        //Start banner ad
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //End banner ad
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
                // Only the back key stops playback here, without releasing the player. The key is
                // always passed on to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mp != null && mp.isPlaying()) {
                        mp.stop();

                    }
                }
        } catch (IllegalStateException ise){
            ise.printStackTrace();
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Called when a play button is pressed
     * @param uri tone to play
     */
    @Override
    public void onPlayTone(Uri uri) {
        // Each request gets a new player for its own tone. A player released by onPause or
        // onSelect is still referenced, so calling it throws IllegalStateException. The catch
        // block then replaces it with a new one for the requested tone.
        try {
            if(mp == null) {
                mp = MediaPlayer.create(ChooseDragActivity.this, uri);

            } else {
                // Stopping and releasing the previous player first keeps at most one preview
                // playing at a time.
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(ChooseDragActivity.this, uri);
            }
            mp.setLooping(false);
            mp.start();
        } catch(IllegalStateException ise) {
            ise.printStackTrace();
            mp = MediaPlayer.create(ChooseDragActivity.this, uri);
            mp.setLooping(false);
            mp.start();
        }
    }


    /**
     * Called by the adapter when a row is tapped: any preview is stopped and released, then the
     * tapped row is highlighted and the previously marked row is cleared. Tapping the row that is
     * already marked changes nothing, so a row stays marked until another is chosen.
     */
    public void onSelect(View v, int pos, long id) {

        try {

            if (mp != null) {
                if (mp.isPlaying())
                    mp.stop();
                mp.release();

            }
        } catch (IllegalStateException ise){
            ise.printStackTrace();
        }
        // Example: marking row 2 and then row 5 sets the position to 5, colours the row-5 view and
        // resets the row-2 view to transparent.
        if (selectedItemPosition != pos) {
            selectedItemPosition = pos;
            v.setBackgroundColor(Color.parseColor("#163050"));
            // selectedView is null only before the first mark, when there is no old row to clear.
            if (selectedView == null) {
                selectedView = v;
            } else {
                selectedView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
                selectedView = v;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            if (mp != null) {
                // If onPause has already released mp, stop throws IllegalStateException, which the
                // catch absorbs.
                mp.stop();
                mp.release();

            }
        } catch (IllegalStateException ise){
            ise.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Leaving the screen, including for SetAlarmActivity or Alarm_list, stops and releases
            // any preview.
            if (mp != null) {
                if (mp.isPlaying())
                    mp.stop();
                mp.release();

            }
        } catch (IllegalStateException ise){
            ise.printStackTrace();
        }
    }
}
