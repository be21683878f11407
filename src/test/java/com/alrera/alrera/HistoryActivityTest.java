/*
 * Shows two POIs through MainActivity, then opens the history screen. It checks that the screen
 * lists one row per filled slot, with the name and a pin chosen by type, and that tapping a row
 * closes the screen so MainActivity's next resume shows that POI again.
 */
package com.alrera.alrera;

import static com.alrera.alrera.MainActivityTest.shown;
import static com.alrera.alrera.MainActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HistoryActivityTest extends GeoPointTestBase {

    @Test
    public void historyListsShownPOIsAndATapShowsOneAgain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(view("4230100001"));
        idle();
        main.newIntent(view("R-1001"));
        idle();
        shadowOf(main.get()).clickMenuItem(R.id.action_history);
        // Paused after the menu click so the later resume runs the history-pick check in onResume.
        main.pause();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();

        ListView list = history.findViewById(R.id.listViewHistory);
        // Eight slots are still empty, and only the two filled ones are listed.
        assertEquals(2, list.getAdapter().getCount());
        int[] pins = {R.drawable.wellpin, R.drawable.rigpin};
        String[] names = {"Permian Ranch 1H", "Redhawk Rig 12"};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtPOI)).getText().toString());
            assertEquals(pins[i], shadowOf(((ImageView) row.findViewById(R.id.imgPin)).getDrawable()).getCreatedFromResId());
        }

        // The tap is expected to finish the screen; the resume then sends a new details request,
        // and idle delivers its result.
        shadowOf(list).performItemClick(0);
        assertTrue(history.isFinishing());
        main.resume();
        idle();
        assertTrue(shown(main.get()).startsWith("Permian Ranch 1H\n"));
    }
}
