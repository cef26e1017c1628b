package com.peldario.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests and in the start runner: the device's storage and permissions, the
 * activities that Android starts, the looper, and a user's selections and clicks on the screen.
 */
final class Host {
    private Host() {
    }

    /** Mounts the emulated storage, as a device has it, at DIR/storage/emulated/0. */
    static File storage(File dir) {
        File root = new File(dir, "storage/emulated/0");
        assertTrue(root.mkdirs());
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return root;
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The browse screen, reached from start with both permissions already granted. */
    static TVFragment browse() {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = next(Robolectric.buildActivity(start.class).setup().get(), MainActivity.class);
        return (TVFragment) main.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Starts the activity that FROM asked for, as Android does. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        idle();
        return activity;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets real time pass for the app's own threads, its timers and the search's walk, until DONE holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleFor(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static ListRow row(ObjectAdapter rows, int position) {
        return (ListRow) rows.get(position);
    }

    /** The adapter position of the first row whose header starts with HEADER. */
    static int find(TVFragment browse, String header) {
        for (int i = 0; i < browse.getAdapter().size(); i++) {
            if (row(browse.getAdapter(), i).getHeaderItem().getName().startsWith(header)) {
                return i;
            }
        }
        throw new AssertionError("no row " + header + " in " + headers(browse.getAdapter()));
    }

    static List<String> headers(ObjectAdapter rows) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            headers.add(row(rows, i).getHeaderItem().getName());
        }
        return headers;
    }

    static List<String> titles(ListRow row) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getAdapter().size(); i++) {
            titles.add(((Movie) row.getAdapter().get(i)).getTitle());
        }
        return titles;
    }

    /** Moves the selection to a card, as the D-pad does, and returns its view. */
    static View select(TVFragment browse, String header, int card) {
        View[] view = new View[1];
        ListRowPresenter.SelectItemViewHolderTask task = new ListRowPresenter.SelectItemViewHolderTask(card);
        task.setItemTask(new Presenter.ViewHolderTask() {
            @Override
            public void run(Presenter.ViewHolder holder) {
                view[0] = holder.view;
            }
        });
        browse.setSelectedPosition(find(browse, header), false, task);
        idle();
        return view[0];
    }

    /** Selects a card and presses it. */
    static void click(TVFragment browse, String header, int card) {
        select(browse, header, card).performClick();
        idle();
    }
}
