/*
 * Drives ChooseDragActivity under Robolectric. It checks the row names, the preview sounds, the
 * single highlighted choice, and the tone that Go passes on. ShadowMediaPlayer records every
 * source the screen plays, so the test can tell which sound a button started.
 */
package com.eldetia.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseDragActivityTest {

    private static final String[] DRAGS = {"Big Game", "Big Strike", "Light Gear", "Screamer",
            "Slow Take", "Spooled", "Sunset", "Random"};

    /** The row at this position, scrolled into view. */
    static View row(ListView list, int position) {
        // The ListView has children only for visible rows, so the row is scrolled in and the
        // looper idled to lay it out. The child index is then offset by the first visible
        // position.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void eachRowPreviewsAndChoosesItsOwnSound() {
        final List<DataSource> played = new ArrayList<DataSource>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every source reports a 1000 ms duration, so the preview finishes once the clock
            // passes a second.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ChooseDragActivity activity = Robolectric.setupActivity(ChooseDragActivity.class);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(DRAGS.length, list.getAdapter().getCount());
        for (int i = 0; i < DRAGS.length; i++) {
            assertEquals(DRAGS[i], ((TextView) row(list, i).findViewById(R.id.itemChooseDrag)).getText());
        }
        // Row 7, Random, has no sound to preview, so its play button is hidden.
        assertEquals(View.INVISIBLE, row(list, 7).findViewById(R.id.playTone).getVisibility());

        // Big Game's preview ends, then Sunset's play button previews Sunset.
        row(list, 0).findViewById(R.id.playTone).performClick();
        // Two seconds lets Big Game's one-second preview end before Sunset is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The URI is built from the raw resource id, in the same form the tone extra carries.
        Uri sunset = Uri.parse("android.resource://com.eldetia.drag/" + R.raw.sunset);
        row(list, 6).findViewById(R.id.playTone).performClick();
        assertEquals(DataSource.toDataSource(activity, sunset), played.get(played.size() - 1));

        // Choosing moves the highlight: one row at most shows it.
        View bigGame = row(list, 0);
        bigGame.findViewById(R.id.laydrag).performClick();
        View sunsetRow = row(list, 6);
        sunsetRow.findViewById(R.id.laydrag).performClick();
        // An unchosen row's background is colour 0, and only the chosen row has another colour.
        assertEquals(0, ((ColorDrawable) bigGame.getBackground()).getColor());
        assertTrue(((ColorDrawable) sunsetRow.getBackground()).getColor() != 0);

        activity.findViewById(R.id.go).performClick();
        assertEquals(sunset.toString(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("tone"));

        row(list, 7).findViewById(R.id.laydrag).performClick();
        activity.findViewById(R.id.go).performClick();
        // Random passes its name itself, not a URI.
        assertEquals("Random", shadowOf(activity).getNextStartedActivity().getStringExtra("tone"));
    }

    @Test
    public void goWithNothingChosenAsksForADrag() {
        ChooseDragActivity activity = Robolectric.setupActivity(ChooseDragActivity.class);
        activity.findViewById(R.id.go).performClick();
        assertEquals("Please choose any drag", ShadowToast.getTextOfLatestToast());
        // With no drag chosen, Go starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
