/*
 * Runs the main screen: it looks up one well or rig by id through the welldetails.php API, shows
 * it and records it in a ten-slot history. onCreate loads the guid, app key and URLs from the "WM"
 * preferences, and creates and saves a guid on first run. A picked search suggestion arrives as an
 * ACTION_VIEW intent; showPOI starts a WMAPI_Wells request with this activity as the callback, and
 * onRequestComplete builds a WellData, displays it and calls addHistory. Other screens talk to it
 * through the public static fields, which onResume reads: a history pick to show again, or a JSON
 * return from the account page. While the screen is resumed, a repeating Runnable copies
 * m_iShowProgressBar onto the progress bar.
 */
package com.alrera.alrera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class MainActivity extends Activity implements WMAPI_Wells.MyCallbackInterface {
    static final String TAG = "WM";

    /**
     * myLog prints only messages whose level is at most this value; at 3, the level 4 and 5
     * messages of showPOI and addHistory are dropped.
     */
    public static int m_iTraceLevel = 3;
    /**
     * 1 is idle; onResume treats 3 as a pending account-page return held in m_sWebViewReturn,
     * applies it and sets 1 again.
     */
    public static int m_iWAState = 1;
    public static String m_sWebViewReturn = "";
    public static String m_sWAURL = "http://www.geopoint.example/login/index.php";
    public static String m_sWMAPIURL = "https://geopoint.example/api/v1/";
    public static String m_sUniqueID = "";
    public static String m_sWMAppKey = "";
    /**
     * Ten history entries, indexed by slot; onCreate replaces any null with an empty WellData so
     * addHistory can read every entry without null checks.
     */
    public static WellData[] m_oPOIHistory = new WellData[10];
    /**
     * Slot written by the latest addHistory call; 99 until the first one.
     */
    public static int m_iPOIHistorySlot = 99;
    public static String m_sPOIHistoryID = "";
    public static String m_sPOIHistoryType = "";
    public static boolean m_bPOIHistorySelected = false;
    public static int m_iShowProgressBar = 1;
    /**
     * 1 marks a failed details request; onRequestComplete checks it before looking at the JSON and
     * sets it back to 0.
     */
    public static int m_iWellDataReturnCode = 0;

    private SharedPreferences m_oPrefs;
    private final Handler m_oHandler = new Handler();
    // POIProvider sets m_iShowProgressBar while a search runs: 2 shows the progress bar, 1 hides it
    private final Runnable m_oProgressCheck = new Runnable() {
        public void run() {
            // Only the value 2 shows the bar, so any other value hides it.
            findViewById(R.id.progressBar).setVisibility(m_iShowProgressBar == 2 ? View.VISIBLE : View.GONE);
            // Reschedules itself every 500 ms; onResume starts the loop and onPause removes it, so
            // it runs only while the screen is in front.
            m_oHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myLog(3, ">Main oC");

        // The preference defaults are the static starting values, so a stored apiurl or waurl
        // replaces the built-in address, while a missing ak gives an empty key.
        m_oPrefs = getSharedPreferences("WM", MODE_PRIVATE);
        m_sUniqueID = m_oPrefs.getString("guid", "");
        // The guid is made once and saved, so later launches and new instances reuse the same
        // value.
        if (m_sUniqueID.isEmpty()) {
            m_sUniqueID = UUID.randomUUID().toString();
            m_oPrefs.edit().putString("guid", m_sUniqueID).apply();
        }
        m_sWMAppKey = m_oPrefs.getString("ak", "");
        m_sWMAPIURL = m_oPrefs.getString("apiurl", m_sWMAPIURL);
        m_sWAURL = m_oPrefs.getString("waurl", m_sWAURL);

        // The statics outlive this activity, so only empty slots are filled and existing history
        // survives a new instance.
        for (int i = 0; i < m_oPOIHistory.length; i++) {
            if (m_oPOIHistory[i] == null) {
                m_oPOIHistory[i] = new WellData();
            }
        }
        // The launching intent goes through the same path as later ones, so a notification or
        // suggestion that starts the app is handled too.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_oHandler.post(m_oProgressCheck);

        // The flag is cleared before the request so a pick is shown once, not again on every
        // resume.
        if (m_bPOIHistorySelected) {
            m_bPOIHistorySelected = false;
            showPOI(m_sPOIHistoryID);
        }

        // AccountActivity's page handed back JSON that may hold a new guid and app key
        if (m_iWAState == 3) {
            try {
                JSONObject json = new JSONObject(m_sWebViewReturn);
                // optString keeps the current value when a key is missing: {"ak":"KEY9"} replaces
                // the key and keeps the guid.
                m_sUniqueID = json.optString("guid", m_sUniqueID);
                m_sWMAppKey = json.optString("ak", m_sWMAppKey);
                m_oPrefs.edit().putString("guid", m_sUniqueID).putString("ak", m_sWMAppKey).apply();
            } catch (JSONException e) {
                myLog(1, ">Main WebView return err: " + e.getMessage());
            }
            // The reset sits outside the try, so a return that fails to parse is dropped rather
            // than retried on the next resume.
            m_iWAState = 1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress polling while paused.
        m_oHandler.removeCallbacks(m_oProgressCheck);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Ties the SearchView to this activity's searchable configuration, which decides where its
        // suggestions come from.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean rc = true;
        switch (item.getItemId()) {
            case R.id.action_history:
                startActivity(new Intent(this, HistoryActivity.class));
                break;

            case R.id.action_account:
                Intent intent = new Intent(this, AccountActivity.class);
                intent.putExtra("WVURI", m_sWAURL);
                intent.putExtra("WVGUID", m_sUniqueID);
                intent.putExtra("WVAppKey", m_sWMAppKey);
                intent.putExtra("WVTASK", "Account");
                startActivity(intent);
                break;

            case R.id.action_state:
                final String[] saStates = getResources().getStringArray(R.array.states);
                new AlertDialog.Builder(this).setItems(saStates, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The first item, "All", clears the filter
                        String sState = (which == 0) ? "" : saStates[which];
                        ((Global) getApplication()).setStateFilter(sState);
                        // Both the Global application object and POIProvider's static field get
                        // the new filter.
                        POIProvider.sStateFilter = sState;
                    }
                }).show();
                break;

            default:
                // Items this switch does not handle go to the base class, whose result is
                // returned.
                rc = super.onOptionsItemSelected(item);
        }
        return rc;
    }

    private void handleIntent(Intent intent) {
        if (intent.hasExtra("wmgcm")) {
            // Only the presence of the wmgcm extra matters here; its value is not read.
            new GCMRxDialog().show(getFragmentManager(), "gcm");
        }
        // A picked search suggestion carries the row's id; the "No search results" row has id "0"
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // The extra may be missing, giving null, which showPOI ignores.
            showPOI(intent.getStringExtra(SearchManager.EXTRA_DATA_KEY));
        }
    }

    private void showPOI(String sID) {
        // Null, or the "0" id of the no-results row, returns without a request.
        if (sID == null || sID.equals("0")) {
            return;
        }
        myLog(4, ">Main showPOI: " + sID);
        // The id, guid and key are appended as they are; the answer arrives later in
        // onRequestComplete, since this activity is the request's callback.
        new WMAPI_Wells(this).execute(m_sWMAPIURL + "welldetails.php?guid=" + m_sUniqueID
                + "&ak=" + m_sWMAppKey + "&api=" + sID);
    }

    @Override
    public void onRequestComplete(JSONObject json) {
        // The error flag wins over any JSON and is reset so the next request starts clear.
        if (m_iWellDataReturnCode == 1) {
            m_iWellDataReturnCode = 0;
            Toast.makeText(this, R.string.well_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // An object with no keys gets the well_empty toast and is not added to history.
        if (json.length() == 0) {
            Toast.makeText(this, R.string.well_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        WellData oWell = new WellData();
        // optString gives "" for a missing key; the coordinates are kept both as text, which the
        // display uses, and as doubles.
        oWell.sWellAPI = json.optString("id");
        oWell.sWellName = json.optString("name");
        oWell.sPOIType = json.optString("type");
        oWell.sCompany = json.optString("company");
        oWell.sWellPOILat = json.optString("lat");
        oWell.sWellPOILon = json.optString("lon");
        oWell.sWellBLat = json.optString("blat");
        oWell.sWellBLon = json.optString("blon");
        // optDouble gives 0 for a missing or non-numeric coordinate.
        oWell.dWellPOILat = json.optDouble("lat", 0d);
        oWell.dWellPOILon = json.optDouble("lon", 0d);
        oWell.dWellBLat = json.optDouble("blat", 0d);
        oWell.dWellBLon = json.optDouble("blon", 0d);

        ((TextView) findViewById(R.id.txtWell)).setText(oWell.sWellName + "\n" + oWell.sPOIType + ", "
                + oWell.sCompany + "\n" + oWell.sWellPOILat + ", " + oWell.sWellPOILon);
        addHistory(oWell);
    }

    /**
     * A POI already in the history keeps its slot, else it takes the first empty slot, else the
     * least recently shown one. iHistoryCounter ranks the entries, 0 being the newest; clear()
     * leaves an empty slot at 99, above every entry.
     */
    private void addHistory(WellData oWell) {
        int iSlot = 0;
        // One pass finds either the slot already holding this id, stopping there, or the slot with
        // the highest counter; the strict > keeps the earliest slot on a tie.
        for (int i = 0; i < m_oPOIHistory.length; i++) {
            if (m_oPOIHistory[i].sWellAPI.equals(oWell.sWellAPI)) {
                iSlot = i;
                break;
            }
            if (m_oPOIHistory[i].iHistoryCounter > m_oPOIHistory[iSlot].iHistoryCounter) {
                iSlot = i;
            }
        }
        // Entries newer than the one being replaced age by one and older ones stay, so filled
        // entries keep distinct counters. Example: A=0, B=1, C=2, and B is shown again: the old
        // counter is 1, A becomes 1, B is stored with 0, and C keeps 2.
        int iOldCounter = m_oPOIHistory[iSlot].iHistoryCounter;
        for (WellData oPOI : m_oPOIHistory) {
            if (oPOI.iHistoryCounter < iOldCounter) {
                oPOI.iHistoryCounter += 1;
            }
        }
        oWell.iHistoryCounter = 0;
        // The entry keeps its own slot as well as the static latest-slot index.
        oWell.iPOIHistorySlot = iSlot;
        m_oPOIHistory[iSlot] = oWell;
        m_iPOIHistorySlot = iSlot;
        myLog(5, ">Main history slot " + iSlot + ": " + oWell.sWellName);
    }

    private void myLog(int iTrace, String msg) {
        if (m_iTraceLevel >= iTrace) {
            Log.d(TAG, msg);
        }
    }
}
