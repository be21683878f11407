/*
 * Drives MainActivity against the local server set up by GeoPointTestBase. It covers startup and
 * the menu, a picked suggestion being shown and stored in history, the toasts for ignored, unknown
 * and failing ids, the slot rule of addHistory, and the dialog opened by a notification intent.
 * view() builds the intent a picked suggestion sends and shown() reads the text on screen;
 * HistoryActivityTest uses both.
 */
package com.alrera.alrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends GeoPointTestBase {

    /** The intent SearchManager sends MainActivity when a suggestion is picked. */
    static Intent view(String sId) {
        return new Intent(Intent.ACTION_VIEW).putExtra(SearchManager.EXTRA_DATA_KEY, sId);
    }

    static String shown(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtWell)).getText().toString();
    }

    @Test
    public void startShowsScreenAndMenuAndKeepsItsGuid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.txtWell));
        assertEquals("GeoPoint", activity.getActionBar().getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Search", menu.findItem(R.id.action_search).getTitle());
        assertEquals("State", menu.findItem(R.id.action_state).getTitle());
        // The apiurl the base class saved overrides the built-in address.
        assertEquals(sApiUrl, MainActivity.m_sWMAPIURL);
        String sGuid = MainActivity.m_sUniqueID;
        // A random UUID string is 36 characters; a second activity must read the saved one instead
        // of making a new one.
        assertEquals(36, sGuid.length());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(sGuid, MainActivity.m_sUniqueID);
    }

    @Test
    public void pickedSuggestionShowsTheRigAndPutsItInHistory() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(view("R-1001"));
        idle();
        // Display format: the name, then type and company, then latitude and longitude.
        assertEquals("Redhawk Rig 12\nrig, Redhawk Drilling\n31.9023, -102.2811", shown(main.get()));
        // The first show goes to slot 0, the first of the ten empty slots.
        WellData oRig = MainActivity.m_oPOIHistory[0];
        assertEquals("R-1001", oRig.sWellAPI);
        assertEquals("-102.2811", oRig.sWellBLon);
        assertEquals(31.9023, oRig.dWellBLat, 0);
    }

    @Test
    public void wellErrorsShowTheirOwnMessages() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Id "0" is ignored before any request, so no toast appears.
        main.newIntent(view("0"));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // An id the server does not know gives the empty-result toast.
        main.newIntent(view("999"));
        idle();
        assertEquals(main.get().getString(R.string.well_empty), ShadowToast.getTextOfLatestToast());

        // A URL where the request fails gives well_error, resets the return code and leaves
        // history empty.
        MainActivity.m_sWMAPIURL = "http://127.0.0.1:1/";
        main.newIntent(view("R-1001"));
        idle();
        assertEquals(main.get().getString(R.string.well_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.m_iWellDataReturnCode);
        assertEquals("", MainActivity.m_oPOIHistory[0].sWellAPI);
    }

    @Test
    public void historyKeepsItsSlotsAndDropsTheLeastRecentlyShown() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ids 0 to 9 fill the ten slots. Showing 0 again keeps slot 0 and makes it newest, so 1 in
        // slot 1 is now oldest and 10 replaces it. Then 11 replaces 2 in slot 2, the last slot
        // written.
        for (String sId : "0 1 2 3 4 5 6 7 8 9 0 10 11".split(" ")) {
            activity.onRequestComplete(new JSONObject().put("id", sId).put("name", "W" + sId));
        }
        StringBuilder sIds = new StringBuilder();
        for (WellData oPOI : MainActivity.m_oPOIHistory) {
            sIds.append(oPOI.sWellAPI).append(' ');
        }
        assertEquals("0 10 11 3 4 5 6 7 8 9 ", sIds.toString());
        assertEquals(2, MainActivity.m_iPOIHistorySlot);
    }

    @Test
    public void notificationIntentShowsDialogWhoseOpenStartsTheNotificationsPage() {
        // Only the wmgcm extra matters; the dialog's positive button is expected to open
        // AccountActivity on its notifications page.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("wmgcm", "100"))
                .setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Notifications", started.getStringExtra("WVTASK"));
        assertEquals(MainActivity.m_sWAURL, started.getStringExtra("WVURI"));
    }
}
