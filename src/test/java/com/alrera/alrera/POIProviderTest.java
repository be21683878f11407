/*
 * Exercises search suggestions through SearchManager, as MainActivity's SearchView would ask for
 * them, against the local server. Rows carry a name, a pin resource and an id. A query with no
 * match gives one "No search results" row with id 0, an empty query gives no cursor, and the state
 * picked from MainActivity's menu narrows the results until "All" clears it. It also checks that
 * the progress bar follows m_iShowProgressBar.
 */
package com.alrera.alrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

public class POIProviderTest extends GeoPointTestBase {

    /** Asks for suggestions as SearchManager does for MainActivity's SearchView. */
    static Cursor suggest(Context context, String sQuery) throws Exception {
        // Reads the searchable metadata declared for MainActivity, so the query goes to the
        // provider named there.
        SearchableInfo info = SearchableInfo.getActivityMetaData(context, context.getPackageManager().getActivityInfo(
                new ComponentName(context, MainActivity.class), PackageManager.GET_META_DATA), 0);
        return ((SearchManager) context.getSystemService(Context.SEARCH_SERVICE)).getSuggestions(info, sQuery);
    }

    /**
     * Joins columns 1 to 3 of each row (name, pin and id) and closes the cursor.
     */
    static String rows(Cursor c) {
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(1)).append('|').append(c.getString(2)).append('|').append(c.getString(3)).append(';');
        }
        c.close();
        return s.toString();
    }

    @Test
    public void searchGivesNamesPinsAndIdsAndShowsProgress() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progressBar = activity.findViewById(R.id.progressBar);
        MainActivity.m_iShowProgressBar = 2;
        // Advancing the main looper by 500 ms lets the polling runnable apply the value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        String sWell = Integer.toString(R.drawable.wellpin);
        String sRig = Integer.toString(R.drawable.rigpin);
        assertEquals("Permian Ranch 1H|" + sWell + "|4230100001;Redhawk Rig 12|" + sRig + "|R-1001;"
                + "Bakken Ridge 4-1H|" + sWell + "|3305300001;Anadarko Ranch 1|" + sWell + "|3501900001;",
                rows(suggest(activity, "1")));
        // After the results come back, the provider has set the flag back to hiding.
        assertEquals(1, MainActivity.m_iShowProgressBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, progressBar.getVisibility());

        // The no-results row's id is 0, which MainActivity.showPOI ignores.
        assertEquals("No search results||0;", rows(suggest(activity, "zzz")));
        assertNull(suggest(activity, ""));
    }

    @Test
    public void stateFromTheMenuFiltersSearches() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_state);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(activity.getResources().getStringArray(R.array.states)).indexOf("TX"));
        assertEquals("TX", ((Global) activity.getApplication()).getStateFilter());

        String sWell = Integer.toString(R.drawable.wellpin);
        assertEquals("Permian Ranch 1H|" + sWell + "|4230100001;Permian Ranch 2H|" + sWell + "|4230100002;",
                rows(suggest(activity, "ranch")));
        // With a state set, the empty-result row names that state.
        assertEquals("No search results in TX||0;", rows(suggest(activity, "Bakken")));

        shadowOf(activity).clickMenuItem(R.id.action_state);
        // Item 0 clears the filter, so the Bakken well is found again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("", POIProvider.sStateFilter);
        assertEquals("Bakken Ridge 4-1H|" + sWell + "|3305300001;", rows(suggest(activity, "Bakken")));
    }
}
