package com.alrera.alrera;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: starts the app, MainActivity under Robolectric against the GeoPoint stand-in, and
 * prints what its screen shows. Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends GeoPointTestBase {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + activity.getActionBar().getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        System.out.println("guid: " + MainActivity.m_sUniqueID);
        System.out.println("API URL: " + MainActivity.m_sWMAPIURL);
    }
}
