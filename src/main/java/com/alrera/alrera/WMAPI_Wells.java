/*
 * Fetches a URL on a background thread, cuts the body down to the text from its first "{" to its
 * last "}", parses that as JSON and passes the object to a callback. doInBackground calls
 * getJSONFromUrl, and onPostExecute hands its result to mCallback. On a non-OK status or any
 * exception the callback gets an empty JSONObject. Exceptions also set
 * MainActivity.m_iWellDataReturnCode to 1, and all logging is gated by MainActivity.m_iTraceLevel.
 */
package com.alrera.alrera;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WMAPI_Wells extends AsyncTask<String, String, JSONObject>
{
    interface MyCallbackInterface {
        void onRequestComplete(JSONObject json);
    }
    static final String TAG = "WM";

    MyCallbackInterface mCallback;

    WMAPI_Wells(MyCallbackInterface callback) {
        this.mCallback = callback;
    }

    public JSONObject getJSONFromUrl(String sUrl)
    {
        HttpURLConnection conn = null;
        // Starts empty so that every failure path still returns a non-null object.
        JSONObject JObj = new JSONObject();
        try
        {
            URL url = new URL(sUrl);
            conn = (HttpURLConnection) url.openConnection();
            int iReturnCode = conn.getResponseCode();
            if (iReturnCode==HttpURLConnection.HTTP_OK)
            {
                String sStream = readStream(conn.getInputStream());
                myLog(5, sStream);
                sStream = FindJson(sStream); //strip any content around the JSON object
                // If FindJson returned "", this throws and the catch leaves JObj empty.
                JObj = new JSONObject(sStream);
            }
            else
            {
                myLog(2,">WMAPI getJSONFromUrl HTTP not OK: "+iReturnCode);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            myLog(1,">WMAPI getJSONFromUrl err:"+e.getMessage());
            // Only exceptions set this flag; a non-OK status is just logged.
            MainActivity.m_iWellDataReturnCode = 1;
        } finally
        {
            if(conn != null)
            {
                conn.disconnect();
            }
        }
        return JObj;
    }

    @Override
    protected JSONObject doInBackground(String... params)
    {
        // Only the first string passed to execute is used as the URL.
        return getJSONFromUrl(params[0]);
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        super.onPostExecute(result);
        // Runs on the UI thread, so the callback can touch views; mCallback must not be null.
        mCallback.onRequestComplete(result);
    }

    private String readStream(InputStream in)
    {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try
        {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            // readLine drops line breaks, so lines are joined with no separator; on IOException
            // the text read so far is returned.
            while ((line = reader.readLine()) != null)
            {
                response.append(line);
            }
        }
        catch (IOException e) {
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

    private String FindJson(String sStr)
    {
        int x = -1, y = -1;
        try
        {
            // Example: "cb({"a":1});" gives x=3 and y=9, so the substring is {"a":1}. If the last
            // "}" comes before the first "{", substring yields "" or throws, and the catch returns
            // "".
            x = sStr.indexOf("{");
            y = sStr.lastIndexOf("}");
            if (x>=0 && y>0)
            {
                sStr = sStr.substring(x,y+1);
                myLog(6,">WMAPI FindJson: "+sStr);
            }
            else
            {
                myLog(6,">WMAPI FindJson: no json found: "+sStr);
                sStr = "";
            }

        } catch (Exception e)
        {
            sStr = "";
            myLog(1,">WMAPI FindJson: err"+e.getMessage());
        }
        return sStr;
    }

    private void myLog(int iTrace, String msg)
    {
        // A message is logged only when the trace level is at least iTrace, so higher iTrace
        // values mark more detailed output.
        if (MainActivity.m_iTraceLevel >= iTrace) Log.d(TAG, msg);
    }

}
