/*
 * Drives the browse screen through Host as a user would, on a storage tree built fresh before each
 * test under the emulated primary storage. Results are read back from the row adapter (headers and
 * card titles), the stored preferences, and the latest toast or dialog. Rows 0 to 6 are fixed menu
 * rows, row 7 is the current folder, row 8 is the up row, and each subfolder gets one row after
 * them.
 */
package com.peldario.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ListRow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class BrowseTest extends AppTest {
    /**
     * The mounted storage root; every expected path and header starts with it.
     */
    private File root;

    /**
     * Makes FOLDER and its parents, then each named empty file; createNewFile returns false if the
     * name already exists, which fails the test.
     */
    private static void files(File folder, String... names) throws Exception {
        folder.mkdirs();
        for (String name : names) {
            assertTrue(new File(folder, name).createNewFile());
        }
    }

    @Before
    public void tree() throws Exception {
        root = Host.storage(tmp.getRoot());
        files(new File(root, "Holiday/Day1"));
        // Three pictures with differently cased extensions plus one music file, so Holiday's
        // header must read 3 Pics and 1 Music files.
        files(new File(root, "Holiday"), "a.jpg", "b.JPEG", "c.GIF", "song.mp3");
        files(new File(root, "Music"), "x.mp3", "y.WAV");
        files(new File(root, "Pics"), "p.png");
        files(new File(root, "Empty"));
        // A plain file at the root must not become a row, so the root shows four subfolder rows.
        assertTrue(new File(root, "note.txt").createNewFile());
    }

    /**
     * Row 7 holds the current folder, and its header is the path followed by the file counts.
     */
    private static String current(TVFragment browse) {
        return Host.headers(browse.getAdapter()).get(7);
    }

    @Test
    public void listsTheFixedRowsTheCurrentFolderAndOneRowPerSubfolder() {
        TVFragment browse = Host.browse();
        // The root header reports zero of each because all pictures and music sit in subfolders.
        assertEquals(Arrays.asList("SLIDESHOW", "SETTINGS", "DURATION", "INFORMATION", "CHOOSE BACKGROUND",
                "PICTURE/MUSIC BROWSER", "SELECT STORAGE", root + " (0 Pics, 0 Music files)", ".. (UP)"),
                Host.headers(browse.getAdapter()).subList(0, 9));
        // Subfolder rows are compared as a set, since their order follows the folder listing and
        // is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Holiday", "Music", "Pics", "Empty")),
                new HashSet<>(Host.headers(browse.getAdapter()).subList(9, 13)));
        // Seven fixed rows, the current folder, the up row and four subfolders: 7 + 1 + 1 + 4 =
        // 13.
        assertEquals(13, browse.getAdapter().size());
        // The current-folder row has no Open card, only the two set cards.
        assertEquals(Arrays.asList("SET as Picture folder", "SET as Music folder"),
                Host.titles(Host.row(browse.getAdapter(), 7)));
        assertEquals(Arrays.asList("Open folder", "SET as Picture folder", "SET as Music folder"),
                Host.titles(Host.row(browse.getAdapter(), Host.find(browse, "Holiday"))));
    }

    @Test
    public void openingAFolderRebuildsTheRowsAndUpStopsAtTheStorageRoot() {
        TVFragment browse = Host.browse();
        // Card 0 of a subfolder row opens that folder.
        Host.click(browse, "Holiday", 0);
        // The 3 Pics are a.jpg, b.JPEG and c.GIF, which shows extensions match whatever their
        // case; song.mp3 is the one music file.
        assertEquals(root + "/Holiday (3 Pics)  (1 Music files)", current(browse));
        assertEquals(Arrays.asList("Day1"), Host.headers(browse.getAdapter()).subList(9, 10));
        // Nine fixed, current and up rows plus Day1 alone give 10.
        assertEquals(10, browse.getAdapter().size());

        Host.click(browse, ".. (UP)", 0);
        assertEquals(root + " (0 Pics, 0 Music files)", current(browse));
        assertEquals(13, browse.getAdapter().size());

        // A second UP at the storage root changes nothing and only shows a toast.
        Host.click(browse, ".. (UP)", 0);
        assertEquals("You are already at top level! Path : " + root, ShadowToast.getTextOfLatestToast());
        assertEquals(root + " (0 Pics, 0 Music files)", current(browse));
    }

    @Test
    public void currentFolderHeaderCountsPicturesAndMusicFiles() {
        TVFragment browse = Host.browse();
        Host.click(browse, "Music", 0);
        // Compared with the root's combined zero form, each part appears only when its count is
        // above zero: this folder shows music only, and Pics below shows pictures only.
        assertEquals(root + "/Music  (2 Music files)", current(browse));
        Host.click(browse, ".. (UP)", 0);
        Host.click(browse, "Pics", 0);
        assertEquals(root + "/Pics (1 Pics)", current(browse));
    }

    @Test
    public void setCardsStoreThePictureAndMusicFolders() {
        TVFragment browse = Host.browse();
        // Card 1 stores the folder under key path, and card 2 stores it under patha.
        Host.click(browse, "Pics", 1);
        assertEquals(root + "/Pics", Host.prefs().getString("path", ""));
        assertEquals("Picture folder set to " + root + "/Pics", ShadowToast.getTextOfLatestToast());
        Host.click(browse, "Music", 2);
        assertEquals(root + "/Music", Host.prefs().getString("patha", ""));
        assertEquals("Music folder set to " + root + "/Music", ShadowToast.getTextOfLatestToast());

        Host.click(browse, "Holiday", 0);
        // In the current-folder row the cards sit one place lower, so index 0 sets the picture
        // folder and index 1 the music folder.
        Host.click(browse, root + "/Holiday", 0);
        assertEquals(root + "/Holiday", Host.prefs().getString("path", ""));
        Host.click(browse, root + "/Holiday", 1);
        assertEquals(root + "/Holiday", Host.prefs().getString("patha", ""));
    }

    @Test
    public void selectStorageMovesToTheStorageAndReloadKeepsTheCurrentFolder() {
        TVFragment browse = Host.browse();
        ListRow storages = Host.row(browse.getAdapter(), Host.find(browse, "SELECT STORAGE"));
        // One internal storage is found, followed by the reload card.
        assertEquals(Arrays.asList("Internal storage", "Reload Storage list"), Host.titles(storages));
        // The storage card carries its path as its studio text.
        assertEquals(root.getPath(), ((Movie) storages.getAdapter().get(0)).getStudio());

        Host.click(browse, "Holiday", 0);
        // Card 0 jumps to the storage root and stores it under storage, even from inside Holiday.
        Host.click(browse, "SELECT STORAGE", 0);
        assertEquals(root + " (0 Pics, 0 Music files)", current(browse));
        assertEquals(root.getPath(), Host.prefs().getString("storage", ""));

        Host.click(browse, "Holiday", 0);
        // Card 1, the reload card, keeps the current folder and stores that path under storage
        // instead.
        Host.click(browse, "SELECT STORAGE", 1);
        assertEquals(root + "/Holiday (3 Pics)  (1 Music files)", current(browse));
        assertEquals(root + "/Holiday", Host.prefs().getString("storage", ""));
        assertEquals("Path : " + root + "/Holiday", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void durationDialogListsTheDurationsAndStoresThePick() {
        TVFragment browse = Host.browse();
        Host.click(browse, "DURATION", 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no duration stored yet, the title shows 1 sec.
        assertEquals("Current Duration: 1 sec\nChoose new Duration:", shadowOf(dialog).getTitle().toString());
        CharSequence[] items = shadowOf(dialog).getItems();
        assertEquals(Arrays.asList(browse.getResources().getStringArray(R.array.pref_duration)), Arrays.asList(items));
        // The index is looked up by label, so the test does not depend on where 5 sec sits in the
        // array.
        shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf("5 sec"));
        assertEquals("5 sec", Host.prefs().getString("duration", ""));
    }

    @Test
    public void choosingABackgroundStoresItRetitlesTheCardsAndSwitchesEveryCard() {
        TVFragment browse = Host.browse();
        // Index 2 is Set 3; the stored value is its new title with Selected appended.
        Host.click(browse, "CHOOSE BACKGROUND", 2);
        assertEquals("Set 3 Selected", Host.prefs().getString("theme", ""));
        assertEquals(Arrays.asList("Set 1", "Set 2", "Set 3 Selected", "Set 4", "Set 5"),
                Host.titles(Host.row(browse.getAdapter(), Host.find(browse, "CHOOSE BACKGROUND"))));
        // Every card in every row, not only the chooser row, must now point at wall3.
        for (int i = 0; i < browse.getAdapter().size(); i++) {
            ListRow row = Host.row(browse.getAdapter(), i);
            for (int j = 0; j < row.getAdapter().size(); j++) {
                assertEquals("android.resource://com.peldario.location/drawable/wall3",
                        ((Movie) row.getAdapter().get(j)).getBackgroundImageUrl());
            }
        }
    }

    @Test
    public void selectingACardLoadsItsBackgroundIntoTheBackgroundManager() throws Exception {
        // The theme is stored before the screen is built so that the cards start with wall2 as
        // their background.
        Host.prefs().edit().putString("theme", "Set 2 Selected").apply();
        TVFragment browse = Host.browse();
        Host.select(browse, "INFORMATION", 0);
        BackgroundManager manager = BackgroundManager.getInstance(browse.getActivity());
        // The load is asynchronous, so the test polls until the manager's drawable paints wall2.
        Host.waitFor(() -> drawn(manager.getDrawable()).contains("drawable/wall2"));
    }

    /** What a drawable draws: the bitmaps it paints, as Robolectric describes them. */
    private static String drawn(Drawable drawable) {
        // Before any background is set the manager has no drawable; the empty string keeps the
        // poll going.
        if (drawable == null) {
            return "";
        }
        // A 20 by 20 canvas is enough, because only the description of what was drawn is compared,
        // not pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(canvas);
        return shadowOf(canvas).getDescription();
    }
}
