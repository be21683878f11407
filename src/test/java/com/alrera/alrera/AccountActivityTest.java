/*
 * Walks the account flow end to end. MainActivity's account menu item starts AccountActivity,
 * whose WebView is expected to load the account page with the guid and key. It must keep links
 * under the login site in the WebView, send other links to a browser, and finish when the page
 * returns JSON through the "Android" JavaScript interface. Resuming MainActivity must then store
 * the returned key, and a return that doesn't parse must leave the key unchanged and reset the
 * state.
 */
package com.alrera.alrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountActivityTest extends GeoPointTestBase {

    @Test
    public void accountPageLoadsKeepsItsLinksAndHandsBackTheKey() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_account);
        // Paused now so the later resume runs onResume's return handling, as when coming back from
        // the account screen.
        main.pause();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals("Account", account.getActionBar().getSubtitle());
        WebView web = account.findViewById(R.id.webview);
        // No key is stored yet, so the ak parameter is empty.
        assertEquals(MainActivity.m_sWAURL + "?guid=" + MainActivity.m_sUniqueID + "&ak=", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        String sInside = "http://www.geopoint.example/login/profile.php";
        assertTrue(client.shouldOverrideUrlLoading(web, sInside));
        assertEquals(sInside, shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://maps.example/well"));
        Intent browser = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://maps.example/well", browser.getDataString());

        ((AccountActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).mobileReturn("{\"ak\":\"KEY9\"}");
        assertTrue(account.isFinishing());
        main.resume();
        assertEquals("KEY9", MainActivity.m_sWMAppKey);
        assertEquals("KEY9", main.get().getSharedPreferences("WM", 0).getString("ak", ""));

        // JSON that doesn't parse changes nothing
        MainActivity.m_sWebViewReturn = "not json";
        MainActivity.m_iWAState = 3;
        main.pause().resume();
        assertEquals("KEY9", MainActivity.m_sWMAppKey);
        assertEquals(1, MainActivity.m_iWAState);
    }
}
