/*
 * Sets up each test's world in a fixed order. login writes the session, server starts the
 * StubServer and points "baseurl" at it, then start builds MainActivity and runs the main looper
 * until the home reply has been handled. click and waitFor idle the main looper, so that posted
 * work such as dialogs and started activities becomes visible to the asserts.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.otoreport.pinxmobile.R;
import com.quasarix.otoreport.library.SessionManager;
import com.synnapps.carouselview.CarouselView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * What the tests share: a member's details put in the session as a login would, the stand-in
 * server with data a test sets, and MainActivity started as the launcher starts it.
 */
final class TestApp {
    /**
     * A relative path, resolved against the directory the tests run from.
     */
    static final Path SERVER_DATA = Paths.get("stubs/server/data");

    private TestApp() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void login(String idmem) {
        // flashnews is a template; HomeTabsTest expects its bracketed names to be filled from the
        // other keys.
        context().getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString("idmem", idmem).putString("nama", "Budi").putString("saldo", "150000")
                .putString("komisi", "2500").putString("poin", "12").putString("kunci", "k1")
                .putString("flashnews", "Halo [nama] [idmember], saldo [saldo], komisi [komisi], poin [poin]")
                .commit();
    }

    /** Starts the stand-in server on a free port, on the files in data, and points the app at it. */
    static StubServer server(Path data) throws IOException {
        // Port 0 lets the server pick a free port, which is read back through port() to build the
        // address.
        StubServer server = new StubServer(0, data);
        // Must run before start, because setting reads "baseurl" each time a request is made.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("baseurl", "http://127.0.0.1:" + server.port() + "/").commit();
        return server;
    }

    /** A data folder for the server: the given members, slides and lowest version, and the shipped images. */
    static Path data(Path folder, String members, String slides, int minVersion) throws IOException {
        Files.writeString(folder.resolve("members.txt"), members);
        Files.writeString(folder.resolve("slides.txt"), slides);
        Files.writeString(folder.resolve("minversion.txt"), String.valueOf(minVersion));
        Path images = Files.createDirectories(folder.resolve("images/slider"));
        // Copies the shipped slide images so that the names in slides.txt resolve; Files.copy
        // fails on a name already present, so the folder must be fresh.
        try (var shipped = Files.list(SERVER_DATA.resolve("images/slider"))) {
            for (Path image : (Iterable<Path>) shipped::iterator) {
                Files.copy(image, images.resolve(image.getFileName()));
            }
        }
        return folder;
    }

    /** MainActivity, once the home request's reply has been handled. */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Either outcome ends the wait: a dialog such as the update or session notice, or slides
        // handed to the carousel.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || ((CarouselView) controller.get().findViewById(R.id.carouselView1)).getAdapter() != null);
        return controller;
    }

    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The ids of the tiles, menu..., that a tab's view holds. */
    static List<Integer> tiles(View tab) throws IllegalAccessException {
        List<Integer> tiles = new ArrayList<>();
        for (Field field : R.id.class.getFields()) {
            // Every R.id field named menu..., shortcuts such as menutukarkomisi included, counts
            // if the tab's view contains it.
            if (field.getName().startsWith("menu") && tab.findViewById(field.getInt(null)) != null) {
                tiles.add(field.getInt(null));
            }
        }
        return tiles;
    }

    /** Clicks view, and returns the intent of the activity that this started, if any. */
    static Intent click(View view) {
        view.performClick();
        // Idling runs the click's posted work, including any dialog it shows, before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once; it returns null if none started.
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    /** Runs the main looper until condition holds, for ten seconds at the most. */
    static void waitFor(BooleanSupplier condition) {
        // The bound is wall-clock time because the reply arrives from another thread; the looper
        // is idled on each pass to run what that thread posts.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep lets the background request progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
