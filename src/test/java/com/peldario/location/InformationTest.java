/*
 * Stores the settings, opens the information screen from the browse screen's INFORMATION card, and
 * checks each line, the background and the layout size against those settings. The exit button
 * must then finish the screen.
 */
package com.peldario.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

public class InformationTest extends AppTest {
    /**
     * Reads one line's text by view id.
     */
    private static String line(information screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStoredSettingsOnTheChosenBackgroundSizedToTheScreen() {
        File root = Host.storage(tmp.getRoot());
        Host.prefs().edit().putString("patha", root + "/Music").putString("storage", root.getPath())
                .putString("duration", "45 sec").putString("theme", "Set 4 Selected").apply();
        TVFragment browse = Host.browse();
        Host.click(browse, "INFORMATION", 0);
        information screen = Host.next(browse.getActivity(), information.class);

        assertEquals("      1. Picture path selected = \"" + root + "\"", line(screen, R.id.picturepath));
        assertEquals("      2. Music path selected = \"" + root + "/Music\"", line(screen, R.id.musicpath));
        assertEquals("      5. Storage selected = \"" + root + "\"", line(screen, R.id.device));
        assertEquals("      6. Duration of Picture in slideshow = \"45 sec\"", line(screen, R.id.duration));
        assertEquals("      7. Background selected = \"Set 4 Selected\"", line(screen, R.id.theme));

        View linear = screen.findViewById(R.id.linear);
        // Set 4 selects wall4 as the layout's background.
        assertEquals(R.drawable.wall4, shadowOf(linear.getBackground()).getCreatedFromResId());
        DisplayMetrics screenSize = screen.getResources().getDisplayMetrics();
        // The layout is 0.625 of the screen height and the full width; on an 800-pixel-high screen
        // that is 500 pixels.
        assertEquals((int) (screenSize.heightPixels * 0.625f), linear.getHeight());
        assertEquals(screenSize.widthPixels, linear.getWidth());

        screen.findViewById(R.id.exit).performClick();
        // Exit only has to start finishing; the activity need not be destroyed yet.
        assertTrue(screen.isFinishing());
    }
}
