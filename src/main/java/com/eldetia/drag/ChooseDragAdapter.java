/*
 * Supplies the rows of the tone list from a fixed array of display names and a parallel array of
 * tone strings, both built once by getTones in the constructor. Clicks on a row's play button or
 * row area are forwarded, with the row's position read from a view tag, to the PlayToneListener,
 * if one is set. The "Random" row carries the literal "Random" instead of a resource URI and has
 * its play button hidden.
 */
package com.eldetia.drag;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Custom adapter class to handle the list view
 */

public class ChooseDragAdapter extends BaseAdapter {

    /**
     * Receives play and select events from the list
     */
    public static interface PlayToneListener {
        /**
         * Receives a parsed resource URI for previewing. It is never reached from the Random row,
         * because an INVISIBLE button receives no clicks.
         */
        void onPlayTone(Uri uri);
        /**
         * v is the parent of the tapped row area, and id is that parent's view id, not the adapter
         * item id.
         */
        void onSelect(View v,int pos,long id);
    }

    private PlayToneListener playToneListener;

    private String[] alarmTones;

    /**
     * Keeps the file paths for all the available alarm tones
     */
    private String[] alarmTonePaths;

    private Context context;

    public ChooseDragAdapter(Context context) {
        super();
        this.context = context;
        // Must run before the adapter is attached, since getCount reads alarmTones.
        getTones();
    }

    public void setPlayToneListener(PlayToneListener playToneListener) {
        this.playToneListener = playToneListener;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_drag_item, null);
        }

        TextView textView = convertView.findViewById(R.id.itemChooseDrag);
        textView.setText(getItem(position));

        // Positions are stored as tags because convertView is reused for other positions. The
        // click handlers read the tag at click time, so a recycled row reports the position it was
        // last bound to.
        convertView.findViewById(R.id.playTone).setTag(position);
        // Visibility is reset on every bind because a recycled row may come from the Random entry.
        convertView.findViewById(R.id.playTone).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.txtSeparator).setVisibility(View.VISIBLE);
        if(alarmTonePaths[position].equals("Random")){
            convertView.findViewById(R.id.playTone).setVisibility(View.INVISIBLE);
        }


        convertView.findViewById(R.id.playTone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                int position = (Integer) view.getTag();

                if(playToneListener != null) {
                    playToneListener.onPlayTone(Uri.parse(alarmTonePaths[position]));
                }

            }
        });

        convertView.findViewById(R.id.laydrag).setTag(position);
        convertView.findViewById(R.id.laydrag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (Integer) v.getTag();

                if(playToneListener != null) {
                    playToneListener.onSelect((View)v.getParent(),pos,((View)v.getParent()).getId());
                }

            }
        });


        return convertView;
    }


    private void getTones() {
        this.alarmTones = new String[] {
                "Big Game",
                "Big Strike",
                "Light Gear",
                "Screamer",
                "Slow Take",
                "Spooled",
                "Sunset",
                "Random"
        };

        // This array is read with the same index as alarmTones, so it has an entry for each name
        // before "Random", which comes last.
        int[] tlist = {
                R.raw.big_game,
                R.raw.big_strike,
                R.raw.light_gear,
                R.raw.screamer,
                R.raw.slow_take,
                R.raw.spooled,
                R.raw.sunset
        };
        this.alarmTonePaths = new String[alarmTones.length];
        String uri_prefix = "android.resource://%s/";
        for(int i = 0; i < alarmTones.length; i++) {
            // The Random entry is stored as its literal name, so getToneUri returns "Random" for
            // it.
            if(alarmTones[i].equals("Random")) {
                alarmTonePaths[i] =  "Random";
            } else {
                alarmTonePaths[i] = String.format(uri_prefix + tlist[i], context.getPackageName());
            }
        }
    }


    @Override
    public int getCount() {
        return alarmTones.length;
    }

    @Override
    public String getItem(int i) {
        return alarmTones[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns either a resource URI string or "Random"; an index outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getToneUri(int i){
        return alarmTonePaths[i];
    }
}
