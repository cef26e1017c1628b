/*
 * Runs the start screen under Robolectric with its two permissions, RECORD_AUDIO and
 * READ_EXTERNAL_STORAGE, granted in different orders. The screen refreshes its text, button label
 * and two tick icons from a timer, so the tests poll with Host.waitFor instead of reading them at
 * once. Once both permissions are granted, the screen starts MainActivity and finishes.
 */
package com.peldario.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class PermissionScreenTest extends AppTest {
    /**
     * The resource id that a tick icon's drawable was built from, as Robolectric records it.
     */
    private static int icon(start screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void asksForMissingPermissionsAndLaunchesOnceBothAreGranted() throws Exception {
        // Nothing is granted, so launching asks for both permissions in this order.
        start screen = Robolectric.buildActivity(start.class).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        TextView text = screen.findViewById(R.id.text1);
        Button proceed = screen.findViewById(R.id.proceed);
        // The text starts empty and is filled in only after the screen's timer runs.
        Host.waitFor(() -> text.getText().length() > 0);
        assertEquals("Permission Screen - All Not Ok", text.getText().toString());
        assertEquals("Permissions", proceed.getText().toString());
        assertEquals(R.drawable.sign_error, icon(screen, R.id.tickp1));
        assertEquals(R.drawable.sign_error, icon(screen, R.id.tickp2));

        // Tapping "Permissions" with one still missing asks for that one only
        Host.grant(Manifest.permission.RECORD_AUDIO);
        proceed.performClick();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        // Clears the queued starts so the later check sees only the launch made by the final
        // click.
        shadowOf(screen).clearNextStartedActivities();

        Host.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting alone updates the screen on a later timer tick; no click is needed for the
        // label to change.
        Host.waitFor(() -> proceed.getText().toString().equals("Launch App"));
        assertEquals("Permission Screen - All Ok", text.getText().toString());
        assertEquals(R.drawable.tick_ok_sign, icon(screen, R.id.tickp1));
        assertEquals(R.drawable.tick_ok_sign, icon(screen, R.id.tickp2));
        proceed.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeEndsTheScreenAndItsTimer() throws Exception {
        ActivityController<start> screen = Robolectric.buildActivity(start.class).setup();
        List<Thread> timers = timerThreads();
        // Exactly one timer thread exists, because AppTest ends any timers left from earlier
        // tests.
        assertEquals(1, timers.size());
        screen.get().findViewById(R.id.close1).performClick();
        assertTrue(screen.get().isFinishing());
        // Destroying the screen is what ends its timer; join waits up to a second for the thread
        // to exit.
        screen.pause().stop().destroy();
        timers.get(0).join(1000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void withBothGrantedItGoesStraightToTheMainScreen() {
        Host.grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        start screen = Robolectric.buildActivity(start.class).setup().get();
        // When both permissions are already granted, no request is made.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
