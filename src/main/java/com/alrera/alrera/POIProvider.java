/*
 * Search suggestion provider that answers search queries from a remote service. For a suggestion
 * URI with non-empty text, query builds a request URL from MainActivity's API base, device guid
 * and app key, the encoded text and an optional state filter, and fetches it through GetWells and
 * readStream. Each result becomes a MatrixCursor row with a pin icon by type, and an empty result
 * gives one "No search results" row. MainActivity.m_iShowProgressBar is set to 2 before the
 * request and back to 1 after it. Insert, delete and update change nothing.
 */
package com.alrera.alrera;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;



public class POIProvider extends ContentProvider {

    public static final String AUTHORITY = "com.alrera.alrera.POIProvider";
    /**
     * The "search" path is registered under SUGGESTIONS, so queries on this URI take the
     * suggestion branch.
     */
    public static final Uri SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/search");
    public static final Uri DETAILS_URI = Uri.parse("content://" + AUTHORITY + "/details");
    static final String TAG = "WM";

    private static final int SEARCH = 1;
    private static final int SUGGESTIONS = 2;
    private static final int DETAILS = 3;

    /**
     * Static, so a value set through setStateFilter on any instance applies to every later query;
     * empty means no state parameter.
     */
    public static String sStateFilter = "";

    /**
     * Built once when the class loads.
     */
    private static final UriMatcher mUriMatcher = buildUriMatcher();

    String mKey = "key=YOUR_BROWSER_KEY";

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "search", SUGGESTIONS);
        // Routes the search framework's standard suggestion path to the same branch as "search".
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS);
        matcher.addURI(AUTHORITY, "details", DETAILS);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Stays null unless the suggestion branch runs with non-empty text, so every other query
        // returns null.
        Cursor c = null;
        JSONArray a = new JSONArray();

        switch (mUriMatcher.match(uri)) {
            case SEARCH:
                myLog(6, "POI Search");
                break;

            case SUGGESTIONS:

                // Column order must match the row arrays: row id, display text, icon resource id
                // as text, and data passed with the intent when the row is chosen.
                MatrixCursor mCursor = new MatrixCursor(new String[]{"_id",
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_ICON_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA});
                // Query text arrives in selectionArgs[0], which must be present; empty text makes
                // no request and returns null.
                if (selectionArgs[0].isEmpty()) {
                    MainActivity.m_iShowProgressBar = 1;
                } else {
                    MainActivity.m_iShowProgressBar = 2;

                    // Example: base B, guid G, key K, text "oak creek" and filter "TX" give "B
                    // search.php?guid=G&ak=K&sval=oak+creek&state=TX" without the space;
                    // URLEncoder turns spaces into "+", while the state is appended unencoded.
                    String sURL = MainActivity.m_sWMAPIURL + "search.php?";

                    sURL += "guid=" + MainActivity.m_sUniqueID;
                    sURL += "&ak=" + MainActivity.m_sWMAppKey;
                    sURL += "&sval=";

                    String q = "";
                    try {
                        q = URLEncoder.encode(selectionArgs[0], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        myLog(5,"S: url encode error: " + e.getMessage());
                        // UTF-8 is always available in Java, so this branch is not expected to
                        // run; if it did, break would leave c null.
                        break;
                    }

                    sURL += q;
                    if(!sStateFilter.isEmpty()) {
                        sURL += "&state="+sStateFilter;
                    }
                    myLog(6,"S: " + sURL);

                    // GetWells never returns null; a failed request yields an empty array, which
                    // leads to the "No search results" row.
                    JSONArray jData = GetWells(sURL);
                    // Reset after the request whether or not it returned results.
                    MainActivity.m_iShowProgressBar = 1;

                    String s = "";
                    try {
                        for (int i = 0; i < jData.length(); i++) {
                            JSONObject jsonobject = (JSONObject) jData.get(i);

                            // optString returns "" for a missing key; the id becomes the intent
                            // extra data when the suggestion is picked.
                            s = jsonobject.optString("id");

                            String sName = jsonobject.optString("name");
                            String sTypeWellRig = jsonobject.optString("type");

                            // Types other than "well" and "rig" keep icon id 0.
                            int iImageID = 0;
                            if( sTypeWellRig.equals("well")) {
                                iImageID = R.drawable.wellpin;
                            } else if (sTypeWellRig.equals("rig")) {
                                iImageID = R.drawable.rigpin;
                            }

                            // The row id is the result's index in the array.
                            mCursor.addRow(new String[]{
                                    Integer.toString(i),
                                    sName,
                                    Integer.toString(iImageID),
                                    s
                            });
                        }
                        // Placeholder row, e.g. "No search results in TX", with no icon and extra
                        // data "0".
                        if (jData.length() == 0) {
                            String sName = "No search results";

                            if(!sStateFilter.isEmpty()) {
                                sName = sName + " in " + sStateFilter;
                            }
                            mCursor.addRow(new String[]{
                                    "0",
                                    sName,
                                    "",
                                    "0"
                            });
                        }
                    } catch (JSONException e) {
                        // Rows added before the bad element stay, and the partly filled cursor is
                        // still returned.
                        e.printStackTrace();
                    }
                    c = mCursor;
                }

                break;

            case DETAILS:
                myLog(6, "Details Is this ever used??");
                String sURL = "https://geopoint.example/api/v1/welldetails.php?p=0000000000&api=";
                sURL += selectionArgs[2];
                myLog(6, "Details:D:" + sURL);
                break;

            default:
                break;
        }

        return c;
    }

    /**
     * The provider is read-only: insert returns null, and delete and update return 0 rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Although an instance method, it writes the static filter shared by all instances.
     */
    public void setStateFilter(String sStateInitials) {
        sStateFilter = sStateInitials;
    }


    /**
     * Uses only the first argument. A body is accepted only as an object with a non-null "formid"
     * and a "results" array, e.g. {"formid":1,"results":[...]}. A non-200 code, a parse error, a
     * missing key or a null formid all give an empty array, never null.
     */
    private JSONArray GetWells(String... uri) {
        HttpURLConnection urlConnection = null;
        JSONArray jArray = new JSONArray();

        try {
            URL url = new URL(uri[0]);

            urlConnection = (HttpURLConnection) url.openConnection();

            // getResponseCode sends the default GET request and waits for the reply.
            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String responseString = readStream(urlConnection.getInputStream());

                myLog(6, "Search: " + responseString);

                JSONObject jObj = new JSONObject(responseString);
                if (jObj.has("formid")) {
                    if (jObj.isNull("formid")) {
                        myLog(6, "Search JSON not form4.");
                    } else {
                        jArray = jObj.getJSONArray("results");
                    }
                } else {
                    myLog(6, "Search JSON not found: " + responseString);
                }

            } else {
                myLog(6, " Search Response code:" + responseCode);
            }

        } catch (Exception e) {
            myLog(1, "getWells: " + e.getMessage());
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return jArray;
    }

    /**
     * Like GetWells, but the whole body must be a top-level JSON array; a non-200 code or any
     * error leaves the empty array.
     */
    private JSONArray GetWellDetails(String... uri) {
        HttpURLConnection urlConnection = null;
        JSONArray result = new JSONArray();

        try {
            URL url = new URL(uri[0]);

            urlConnection = (HttpURLConnection) url.openConnection();

            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String responseString = readStream(urlConnection.getInputStream());
                myLog(5, responseString);

                result = new JSONArray(responseString);

            } else {
                myLog(5, "Response code:" + responseCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Joins lines with no separators, which keeps JSON valid but drops newlines inside the text.
     * It decodes with the platform default charset, and on a read error returns whatever was read
     * so far.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }


    /**
     * Same trace-level gate as the activities' loggers, with a "POI>" prefix on each message.
     */
    private void myLog(int iTrace, String msg) {
        if (MainActivity.m_iTraceLevel >= iTrace) {
            Log.d(TAG, "POI>" + msg);
        }
    }
}
