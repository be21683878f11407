package com.alrera.alrera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import geopoint.GeoPointServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the GeoPoint stand-in on 127.0.0.1 and points the app's apiurl setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GeoPointTestBase {
    HttpServer server;
    String sApiUrl;

    @Before
    public void startServer() throws Exception {
        server = GeoPointServer.start(0, GeoPointServer.DATA_FILE);
        sApiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        setApiUrl(sApiUrl);
        // The app's state lives in statics, which outlast one test
        for (int i = 0; i < MainActivity.m_oPOIHistory.length; i++) {
            MainActivity.m_oPOIHistory[i] = null;
        }
        POIProvider.sStateFilter = "";
        MainActivity.m_iWAState = 1;
        // WMAPI_Wells' background work runs at once; its result still waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void setApiUrl(String sUrl) {
        RuntimeEnvironment.getApplication().getSharedPreferences("WM", 0).edit().putString("apiurl", sUrl).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
