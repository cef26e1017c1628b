/*
 * Opens the folder search from the browse screen's search icon, with the test root stored as the
 * storage, then submits queries and reads the results back. After a query is submitted, the search
 * waits for a delay before walking the storage. The walk fills rows of at most ten cards, each
 * titled with a folder's full path. Pressing a card opens a dialog that sets the picture or music
 * path.
 */
package com.peldario.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchTest extends AppTest {
    /**
     * All three fields are built afresh in openSearch before each test.
     */
    private File root;
    private ActivityController<TVSearchActivity> screen;
    private TVSearchFragment search;

    @Before
    public void openSearch() throws Exception {
        root = Host.storage(tmp.getRoot());
        assertTrue(new File(root, "Trips/2019Trip").mkdirs());
        assertTrue(new File(root, "Photos").mkdirs());
        // Photos matches only through its files trip.jpg and TRIP2.JPG; Other's note.txt matches
        // nothing, so Other must not be listed.
        assertTrue(new File(root, "Photos/trip.jpg").createNewFile());
        assertTrue(new File(root, "Photos/TRIP2.JPG").createNewFile());
        assertTrue(new File(root, "Other").mkdirs());
        assertTrue(new File(root, "Other/note.txt").createNewFile());
        // Eleven matching folders, one more than a row holds, force a second row.
        for (int i = 1; i <= 11; i++) {
            assertTrue(new File(root, "Many/trip" + i).mkdirs());
        }
        // The storage is stored before the browse screen starts, so the search walks this root.
        Host.prefs().edit().putString("storage", root.getPath()).apply();
        TVFragment browse = Host.browse();
        browse.getTitleViewAdapter().getSearchAffordanceView().performClick();
        // started also checks that the search icon asked for TVSearchActivity.
        screen = Host.started(browse.getActivity(), TVSearchActivity.class);
        search = (TVSearchFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Submits QUERY and, unless it is empty, waits for the walk of the storage to end. */
    private ObjectAdapter submit(String query) throws InterruptedException {
        // true submits the query rather than only typing it.
        search.setSearchQuery(query, true);
        // 300 ms of looper time runs past the delay before the walk starts.
        Host.idleFor(300);
        ObjectAdapter rows = search.getResultsAdapter();
        // An empty query starts no walk, so waiting for rows would only time out.
        if (!query.isEmpty()) {
            Host.waitFor(() -> rows.size() > 0);
        }
        return rows;
    }

    /** Presses the shown card titled TITLE and returns the dialog it opens. */
    private AlertDialog press(String title) {
        pressIn(search.getView(), title);
        Host.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Searches depth-first; the first card whose title matches is clicked, and the search stops
     * there.
     */
    private static boolean pressIn(View view, String title) {
        if (view instanceof ImageCardView && title.equals(((ImageCardView) view).getTitleText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressIn(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsMatchingFoldersWhateverTheCaseInRowsOfTen() throws Exception {
        // The upper-case query must still find lower-case names such as trip1.
        ObjectAdapter rows = submit("TRIP");
        Set<String> expected = new HashSet<>(Arrays.asList(root + "/Trips", root + "/Trips/2019Trip", root + "/Photos"));
        for (int i = 1; i <= 11; i++) {
            expected.add(root + "/Many/trip" + i);
        }
        // 14 results split into 10 + 4.
        assertEquals(2, rows.size());
        assertEquals(10, Host.row(rows, 0).getAdapter().size());
        assertEquals(4, Host.row(rows, 1).getAdapter().size());
        // Only the first header is checked; it carries the total and the row number.
        assertEquals("Total folders - 14 Search results for TRIP on path " + root + " Row 1",
                Host.row(rows, 0).getHeaderItem().getName());
        List<String> found = new ArrayList<>(Host.titles(Host.row(rows, 0)));
        found.addAll(Host.titles(Host.row(rows, 1)));
        assertEquals(expected, new HashSet<>(found));
        // The set check proves which folders were found, and the size check proves that none
        // appears twice.
        assertEquals(14, found.size());
    }

    @Test
    public void aHundredResultsFillTenRows() throws Exception {
        // Many now holds 120 matching folders, and with the other 3 matches that makes 123, yet
        // only 10 rows of 10 are expected, so results stop at 100.
        for (int i = 12; i <= 120; i++) {
            assertTrue(new File(root, "Many/trip" + i).mkdirs());
        }
        ObjectAdapter rows = submit("trip");
        assertEquals(10, rows.size());
        Set<String> found = new HashSet<>();
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(10, Host.row(rows, i).getAdapter().size());
            found.addAll(Host.titles(Host.row(rows, i)));
        }
        assertEquals(100, found.size());
    }

    @Test
    public void aQueryThatMatchesNothingSaysSoAndAnEmptyOneStartsNoSearch() throws Exception {
        ObjectAdapter rows = submit("zzz");
        // No match still gives one empty row, whose header says so.
        assertEquals(Arrays.asList("No search result for zzz on path " + root), Host.headers(rows));
        assertEquals(0, Host.row(rows, 0).getAdapter().size());
        assertEquals(0, submit("").size());
    }

    @Test
    public void leavingWithinTheDelayStartsNoSearch() {
        search.setSearchQuery("trip", true);
        // The screen is torn down before the 300 ms delay runs out, so the pending search never
        // starts.
        screen.pause().stop().destroy();
        Host.idleFor(300);
        assertEquals(0, search.getResultsAdapter().size());
    }

    @Test
    public void aFolderCardSetsThePictureOrMusicPathAndAnyOtherIsNotADirectory() throws Exception {
        submit("2019");
        String folder = root + "/Trips/2019Trip";
        // The neutral button stores the folder under key path.
        press(folder).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertEquals(folder, Host.prefs().getString("path", ""));
        AlertDialog dialog = press(folder);
        assertEquals("Please set " + folder + " to ", shadowOf(dialog).getTitle().toString());
        // The positive button stores it under patha.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(folder, Host.prefs().getString("patha", ""));

        // Deleting the folder after it was listed leaves its card pointing at nothing, so pressing
        // it shows a different dialog.
        assertTrue(new File(folder).delete());
        assertEquals("This is not a directory", shadowOf(press(folder)).getTitle().toString());
    }
}
