package com.alrera.alrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends GeoPointTestBase {

    @Test
    public void startShowsScreenAndMenuAndKeepsItsGuid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.txtWell));
        assertEquals("GeoPoint", activity.getActionBar().getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Search", menu.findItem(R.id.action_search).getTitle());
        assertEquals("State", menu.findItem(R.id.action_state).getTitle());
        assertEquals(sApiUrl, MainActivity.m_sWMAPIURL);
        String sGuid = MainActivity.m_sUniqueID;
        assertEquals(36, sGuid.length());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(sGuid, MainActivity.m_sUniqueID);
    }
}
