/*
 * Shows a web page for an account task in a WebView and passes a JSON result back to MainActivity.
 * onCreate builds the page address from intent extras, appending the device guid and app key as
 * query parameters, and sets MainActivity.m_iWAState to 2. Links to the same host load in place,
 * and links to any other host are handed to an external app. Script in the page calls the
 * "Android" bridge's mobileReturn, which stores its JSON in MainActivity.m_sWebViewReturn, sets
 * m_iWAState to 3 and closes the activity.
 */
package com.alrera.alrera;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class AccountActivity extends Activity {
    static final String TAG = "WM";
    /**
     * Only a default: onCreate always replaces it with the WVURI extra.
     */
    private String m_sURL = "http://www.geopoint.example/login/index.php";
    private String m_sGuid = "";
    private String m_sAppKey = "";

    String m_sURL2 = "http://www.geopoint.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        myLog(3,"WebView OnCreate");
        // Marks the web task as open; mobileReturn moves it to 3, while closing from the menu
        // leaves it at 2.
        MainActivity.m_iWAState = 2;


        Intent intent = getIntent();
        // Callers must supply WVURI, WVGUID and WVAppKey, as GCMRxDialog does; WVTASK becomes the
        // action bar subtitle, for example "Notifications".
        m_sURL = intent.getStringExtra("WVURI");
        m_sGuid = intent.getStringExtra("WVGUID");
        m_sAppKey = intent.getStringExtra("WVAppKey");
        String sSubTitle = intent.getStringExtra("WVTASK");

        ActionBar ab = getActionBar();
        ab.setSubtitle(sSubTitle);

        // Values are appended without encoding, and the URI is assumed to have no query yet: URI X
        // with guid G and key K gives "X?guid=G&ak=K".
        m_sURL += "?guid=" + m_sGuid;
        m_sURL += "&ak=" + m_sAppKey;
        myLog(4,"WebView URL: " + m_sURL);

        WebView myWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches the WebAppInterface methods marked @JavascriptInterface as
        // window.Android, e.g. Android.mobileReturn(json).
        myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        myWebView.loadUrl(m_sURL);


        CookieManager.getInstance().setAcceptCookie(true);



        // Keep navigation on the account site inside this WebView; other links open in the browser
        final String sHost = Uri.parse(m_sURL).getHost();
        // Set after loadUrl, this client handles the navigations the page starts afterwards.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                String sTargetHost = target.getHost();
                // Host match ignores case; a URI with no host, such as an opaque "mailto:" link,
                // fails the test and goes to an external app.
                if (sHost != null && sTargetHost != null && sHost.equalsIgnoreCase(sTargetHost)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    myLog(1, "WebView open link err: " + e.getMessage());
                }
                // Returning true in both branches means the WebView never follows a foreign link
                // itself.
                return true;
            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean rc = false;
        switch (item.getItemId()) {
            case R.id.action_close:
                // Closing here sets no return value.
                finish();
                rc = true;
                break;

            default:
                rc = super.onOptionsItemSelected(item);
        }
        return rc;
    }

    /**
     * Logs only when the global trace level is at least iTrace, so higher iTrace values are more
     * detailed messages.
     */
    private void myLog(int iTrace, String msg) {
        if(MainActivity.m_iTraceLevel >= iTrace) {
            Log.d(TAG, "POI>" + msg);
        }
    }

    /**
     * Bridge object exposed to page script; it holds the activity as its context for toasts.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }


        @JavascriptInterface
        public void mobileReturn(String sJson) {
            myLog(3, "mobileReturn: " +sJson);
            // Echoing the JSON in a toast happens only at trace levels above 4.
            if(MainActivity.m_iTraceLevel > 4) {
                Toast.makeText(mContext, sJson, Toast.LENGTH_SHORT).show();
            }
            // Result goes through MainActivity's static fields; state 3 tells MainActivity a
            // result is waiting in m_sWebViewReturn.
            MainActivity.m_sWebViewReturn = sJson;
            MainActivity.m_iWAState = 3;
            finish();
        }
    }

}
