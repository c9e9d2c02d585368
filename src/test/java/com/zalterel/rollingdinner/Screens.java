package com.zalterel.rollingdinner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.RollingDinnerServer;

/** Test helpers: the server, the stock in the preferences, a screen started with its fetch done, a list row. */
final class Screens {

    /** The server stand-in on the port of urlMain, for each test. */
    static class Server extends ExternalResource {
        private HttpServer server;

        @Override
        protected void before() throws IOException {
            server = RollingDinnerServer.start(8087);
        }

        @Override
        protected void after() {
            server.stop(0);
        }
    }

    static SharedPreferences stock(String... items) {
        SharedPreferences.Editor edit = prefs().edit().putString("ID", MainActivity.CONF_NAME).putInt("size", items.length);
        for (int i = 0; i < items.length; i++)
            edit.putString("item" + i, items[i]);
        edit.commit();
        return prefs();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.CONF_NAME, Context.MODE_PRIVATE);
    }

    /** Starts the screen and lets its AsyncTask fetch and post its result. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        executor.runAll();
        // The list the adapter shows changes only when the result is posted to the UI thread
        assertEquals(0, ((ListView) activity.findViewById(R.id.listGame)).getAdapter().getCount());
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listGame);
        return list.getAdapter().getView(position, null, list);
    }

    static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** yyyyMMdd, days from today. */
    static String day(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyyMMdd").format(date.getTime());
    }
}
