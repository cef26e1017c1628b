/*
 * Checks the settings screen opened from the browser's SETTINGS card. It checks that every boolean
 * setting is listed with its expected default, and that turning one on changes what the browser or
 * slideshow shows next. Before the browser opens, setup writes a Holiday folder holding a
 * subfolder and a text file, and one blank 40×30 JPEG at the top of storage.
 */
package com.peldario.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class SettingsTest extends AppTest {
    private File root;
    private TVFragment browse;
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        root = Host.storage(tmp.getRoot());
        new File(root, "Holiday/Day1").mkdirs();
        assertTrue(new File(root, "Holiday/note.txt").createNewFile());
        // ImageIO.write returns false when no writer handles the format, so the assertion catches
        // a picture that was never written.
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(root, "a.jpg")));
        browse = Host.browse();
        Host.click(browse, "SETTINGS", 0);
        settings = Host.next(browse.getActivity(), SettingActivity.class);
    }

    /** Taps the setting KEY in the list, as a user does. */
    private void tap(String key) {
        // Clicks the row of each preference with this key, using the preference's index as the row
        // position. It then requires the stored value to be true, so the key must start unchecked;
        // one tap on a default-true setting would turn it off and fail.
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i).getKey().equals(key)) {
                settings.getListView().performItemClick(null, i, i);
            }
        }
        assertTrue(Host.prefs().getBoolean(key, false));
    }

    @Test
    public void listsEveryBooleanSettingWithTheDefaultItsReadersUse() {
        Map<String, Boolean> shown = new LinkedHashMap<>();
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            // Every preference is cast to a two-state one, so a setting of any other kind throws
            // ClassCastException.
            TwoStatePreference setting = (TwoStatePreference) screen.getPreference(i);
            shown.put(setting.getKey(), setting.isChecked());
        }
        Map<String, Boolean> expected = new LinkedHashMap<>();
        for (String key : "showpath showfiles shufflepic stretch showdatetime".split(" ")) {
            expected.put(key, false);
        }
        for (String key : "shufflemus showLocation keepScreenOn disableLockScreen".split(" ")) {
            expected.put(key, true);
        }
        // Map equality ignores order, so only the keys and each checked state are compared; a
        // missing or extra setting fails.
        assertEquals(expected, shown);
    }

    @Test
    public void showfilesListsTheFilesOfTheNextFolderOpened() throws Exception {
        tap("showfiles");
        Host.click(browse, "Holiday", 0);
        // The two headers from index 9 are sorted before comparing, so the folder's listing order
        // doesn't matter.
        assertEquals(Arrays.asList("Day1", "note.txt"), Host.headers(browse.getAdapter()).subList(9, 11).stream().sorted().toList());
    }

    @Test
    public void showpathPutsThePicturesPathInTheCaption() throws Exception {
        tap("showpath");
        Host.click(browse, "SLIDESHOW", 0);
        Show show = Host.next(browse.getActivity(), Show.class);
        // a.jpg has no GPS tags, so the caption's second line reads Location not found under the
        // picture's full path.
        assertEquals(root + "/a.jpg\nLocation not found", ((Button) show.findViewById(R.id.button)).getText().toString());
    }
}
