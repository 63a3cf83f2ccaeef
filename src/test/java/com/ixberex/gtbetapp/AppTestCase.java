package com.ixberex.gtbetapp;

import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.logic.QueryFavorites;
import com.ixberex.gtbetapp.logic.QueryHelper;
import com.ixberex.gtbetapp.logic.QueryNextRaces;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import racingserver.RacingServer;

/**
 * Runs the app under Robolectric against the stand-in racing server, which is started once on a
 * free port unless gtbetapp.server.url names another server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static RacingServer server;

    static {
        if (System.getProperty("gtbetapp.server.url") == null) {
            try {
                server = RacingServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("gtbetapp.server.url", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /**
     * The app keeps singletons in static fields, which outlive Robolectric's per-test application
     * and database: each test starts with none.
     */
    @After
    public void resetSingletons() throws Exception {
        try {
            waitForQueries();
        } finally {
            OpenHelperManager.releaseHelper();
            clear(DataProvider.class, "instance");
            clear(ServerQuery.class, "instance");
            clear(QueryNextRaces.class, "refreshed");
            clear(QueryFavorites.class, "refreshed");
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds; the server's replies and the app's
     * AsyncTasks arrive from other threads meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Starts the app as Android does: the application, then the launcher activity created,
     * started and resumed, and waits until its first screen is shown.
     */
    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !visibleTexts(activity.getWindow().getDecorView()).isEmpty());
        return activity;
    }

    /**
     * The texts of the text views that are shown, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Waits until no query of the app is in flight, so that no reply of one test is written into
     * the next test's database.
     */
    public static void waitForQueries() throws Exception {
        Field instance = ServerQuery.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object serverQuery = instance.get(null);
        Field listeners = QueryHelper.class.getDeclaredField("serverListeners");
        listeners.setAccessible(true);
        List<Map<?, ?>> pending = new ArrayList<>();
        for (Field field : ServerQuery.class.getDeclaredFields()) {
            if (serverQuery != null && QueryHelper.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                pending.add((Map<?, ?>) listeners.get(field.get(serverQuery)));
            }
        }
        waitFor(() -> pending.stream().allMatch(Map::isEmpty));
    }
}
