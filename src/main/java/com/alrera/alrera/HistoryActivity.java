/*
 * Lists the recent points of interest kept in MainActivity.m_oPOIHistory, with a rig or well pin
 * icon for each. onCreate resets a local ten-slot copy, packs into it only the entries that have
 * an API id, and hands the names and icons to HistoryList. Tapping a row writes that entry's slot,
 * id and type to MainActivity's static fields, sets m_bPOIHistorySelected and closes, so the
 * caller reads the choice from those fields.
 */
package com.alrera.alrera;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class HistoryActivity extends Activity {
    static final String TAG = "WM";

    ListView list;
    String[] names = new String[10];
    /**
     * Parallel to m_saHistoryNames by index; its size of 10 caps the list at ten rows.
     */
    Integer[] imageId = new Integer[10];
    /**
     * Static, but rebuilt from scratch on every onCreate by initHistory.
     */
    private static WellData[] m_oPOIHistory = new WellData[10];
    String[] m_saHistoryNames;
    /**
     * Number of packed entries in m_oPOIHistory that hold data; set by loadHistory.
     */
    private static int m_iListHistoryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        myLog(3, ">History oC");
        // initHistory must run first, because loadHistory calls clear() on slots it expects to
        // exist.
        initHistory();
        loadHistory();

        m_saHistoryNames = new String[m_iListHistoryCount];
        for (int i = 0; i < m_iListHistoryCount; i++) {
            m_saHistoryNames[i] = m_oPOIHistory[i].sWellName;
            // Only type "rig" gets the rig pin; any other type, empty included, gets the well pin.
            if (m_oPOIHistory[i].sPOIType.equals("rig")) {
                imageId[i] = R.drawable.rigpin;
            } else {
                imageId[i] = R.drawable.wellpin;
            }
        }

        HistoryList adapter = new HistoryList(this, m_saHistoryNames, imageId);
        list = (ListView) findViewById(R.id.listViewHistory);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tapped position indexes the packed order, which matches each entry's
                    // iListNum.
                    String s = m_saHistoryNames[position];
                    myLog(5, ">History oc Selected: " + s);
                    SelectHistoryItem(s, position);
                } catch (Exception e) {
                    myLog(1, ">History oc err: " + e.getMessage());
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean rc = false;
        switch (item.getItemId()) {
            case R.id.action_history:
                finish();
                rc = true;
                break;

            default:
                rc = super.onOptionsItemSelected(item);
        }
        return rc;
    }

    private void initHistory() {

        // Each of the ten slots gets a fresh cleared WellData.
        m_oPOIHistory = new WellData[10];
        try {
            for (int i = 0; i < m_oPOIHistory.length; i++) {
                m_oPOIHistory[i] = new WellData();
                m_oPOIHistory[i].clear();
            }
        } catch (Exception e) {
            myLog(1, ">InitHistory err: " + e.getMessage());
        }
    }

    private void loadHistory() {
        m_iListHistoryCount = 0;
        int y = 0;
        // Copy only history entries that have an API id, packed to the front
        for(int i = 0; i < m_oPOIHistory.length; i++) {
            if (MainActivity.m_oPOIHistory[i].sWellAPI.equals("")) {
                myLog(5, ">HistoryLoad: no api: " + MainActivity.m_oPOIHistory[i].sWellName);
                continue;
            }
            // Packs kept entries to the front: if entries 0 and 2 have ids and entry 1 does not,
            // they land in slots 0 and 1 with iListNum 0 and 1, while iPOIHistorySlot keeps
            // MainActivity's own positions 0 and 2.
            m_oPOIHistory[y].clear();
            m_oPOIHistory[y].iPOIHistorySlot = MainActivity.m_oPOIHistory[i].iPOIHistorySlot;
            m_oPOIHistory[y].sWellAPI = MainActivity.m_oPOIHistory[i].sWellAPI;
            m_oPOIHistory[y].sWellName = MainActivity.m_oPOIHistory[i].sWellName;
            m_oPOIHistory[y].sPOIType = MainActivity.m_oPOIHistory[i].sPOIType;

            m_oPOIHistory[y].iListNum = y;
            myLog(5, ">HistoryLoad: " + m_oPOIHistory[y].sWellName + " " + Integer.toString(m_oPOIHistory[y].iHistoryCounter));
            y += 1;
        }

        m_iListHistoryCount = y;

    }

    private void SelectHistoryItem(String sPOIName, int iListNum) {
        myLog(3, ">SelectHistoryItem Name: " + sPOIName);

        // 9999 lies past the ten-slot array and means no match.
        int indx = 9999;

        for (int i = 0; i < m_oPOIHistory.length; i++) {
            // Matching on list number as well as name picks the tapped row when two entries share
            // a name.
            if( sPOIName.equals(m_oPOIHistory[i].sWellName) && m_oPOIHistory[i].iListNum == iListNum) {
                indx = i;
                break;
            }
        }


        // When nothing matches, nothing is set and the activity still closes.
        if( indx < m_oPOIHistory.length) {
            myLog(6, ">SelectHistoryItem id: " + m_oPOIHistory[indx].sWellAPI);
            MainActivity.m_iPOIHistorySlot = m_oPOIHistory[indx].iPOIHistorySlot;
            MainActivity.m_sPOIHistoryID   = m_oPOIHistory[indx].sWellAPI;
            MainActivity.m_sPOIHistoryType = m_oPOIHistory[indx].sPOIType;
            MainActivity.m_bPOIHistorySelected = true;
        }

        finish();
    }

    private void myLog(int iTrace, String msg) {
        if (MainActivity.m_iTraceLevel >= iTrace) {
            Log.d(TAG, msg);
        }
    }
}
