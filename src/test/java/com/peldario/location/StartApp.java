/*
 * Runs the app as Robolectric's device from a blank storage folder holding the standard public
 * directories. The launcher activity is found from the package's launch intent, and its permission
 * request is answered with everything granted. The proceed button then leads into the main
 * activity, whose fragment rows are printed one per line.
 */
package com.peldario.location;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * The README's start command: Robolectric as the device runs the app from its launcher activity,
 * grants what it asks for, taps "Launch App" and prints the main screen's rows and cards.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        File storage = Host.storage(Files.createTempDirectory("device").toFile());
        for (String folder : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS,
                Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PICTURES}) {
            new File(storage, folder).mkdir();
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // setup() takes the activity through create, start and resume, during which it must
        // request permissions; with no request, asked is null and the next lines fail.
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        Host.grant(asked.requestedPermissions);
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        Button proceed = launcher.findViewById(R.id.proceed);
        // The click happens only once the button's text has become Launch App.
        Host.waitFor(() -> proceed.getText().toString().equals("Launch App"));
        proceed.performClick();
        MainActivity main = Host.next(launcher, MainActivity.class);
        ObjectAdapter rows = ((TVFragment) main.getFragmentManager().findFragmentById(android.R.id.content)).getAdapter();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = Host.row(rows, i);
            // Each line is the row's header name, a colon, then its card titles joined by " | ".
            System.out.println(row.getHeaderItem().getName() + ": " + String.join(" | ", Host.titles(row)));
        }
    }
}
