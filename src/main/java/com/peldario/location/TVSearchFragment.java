/*
 * Searches a storage tree for folders whose names, or whose files' names, contain a submitted
 * query, and shows the matching folder paths as card rows on a TV search screen. A submitted query
 * is stored in SearchRunnable and posted to the Handler after a 300 ms delay. The runnable then
 * walks the tree breadth-first on a worker thread through listFilesIteratively, and showResults
 * builds up to ten rows of up to ten cards back on the Handler's thread. The walk writes into the
 * static resultPaths and resultIndex, which every instance shares and findFile also uses, so run
 * resets them under a class lock before each walk. Clicking a card offers to store its folder path
 * in shared preferences under "path" or "patha", while findFile and listDirectory are separate
 * recursive depth-first walks.
 */
package com.peldario.location;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.leanback.app.SearchFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

public class TVSearchFragment extends SearchFragment
        implements androidx.leanback.app.SearchFragment.SearchResultProvider {
    /**
     * Shared by all instances: listFilesIteratively writes hits into it from index 0 without gaps,
     * and an unwritten slot holds "" rather than null because onCreate and each walk fill it with
     * "".
     */
    static String[] resultPaths = new String[TVSearchFragment.MAX_FILES];
    /**
     * The results currently shown; showResults replaces this array with the worker's copy of
     * resultPaths and counts each non-empty slot as one hit.
     */
    String[] searchResults = new String[MAX_FILES];
    /**
     * Holds the last array returned by findFile through getPictureList2.
     */
    String[] pictureList = new String[MAX_FILES];
    SharedPreferences prefs;
    /**
     * adapter through adapter10 hold the cards of rows 1 to 10 in that order, and each row's
     * ListRow in mRowsAdapter wraps one of them.
     */
    ArrayObjectAdapter adapter;
    ArrayObjectAdapter adapter2;
    ArrayObjectAdapter adapter3;
    ArrayObjectAdapter adapter4;
    ArrayObjectAdapter adapter5;
    ArrayObjectAdapter adapter6;
    ArrayObjectAdapter adapter7;
    ArrayObjectAdapter adapter8;
    ArrayObjectAdapter adapter9;
    ArrayObjectAdapter adapter10;
    AlertDialog alertDialog;
    /**
     * A resubmit within this delay replaces the pending walk, because onQueryTextSubmit removes
     * the queued runnable before posting it again.
     */
    private static final int SEARCH_DELAY_MS = 300;
    /**
     * Card templates from MovieList.setupMovies5; showResults reads fields from entry index and
     * then overwrites that entry, so it needs at least as many entries as the largest row, up to
     * ten.
     */
    List<Movie> list5;
    /**
     * The only row adapter handed to the SearchFragment by getResultsAdapter, so only the rows
     * added to it appear on screen.
     */
    private ArrayObjectAdapter mRowsAdapter;
    private ArrayObjectAdapter mRowsAdapter2;
    private ArrayObjectAdapter mRowsAdapter3;
    private ArrayObjectAdapter mRowsAdapter4;
    private ArrayObjectAdapter mRowsAdapter5;
    private ArrayObjectAdapter mRowsAdapter6;
    private ArrayObjectAdapter mRowsAdapter7;
    private ArrayObjectAdapter mRowsAdapter8;
    private ArrayObjectAdapter mRowsAdapter9;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment; both the delayed walk start and the display of results run there.
     */
    private Handler mHandler = new Handler();
    /**
     * A single reusable runnable, so removeCallbacks can cancel a pending start before a new one
     * is posted; storage is the root path that the row headers show.
     */
    private SearchRunnable mDelayedLoad;String storage = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Row adapters use ListRowPresenter and the card adapters below use CardPresenter; each
        // ListRow pairs one header with one card adapter.
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter2 = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter3= new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter4 = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter5 = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter6 = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter7 = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter8 = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter9 = new ArrayObjectAdapter(new ListRowPresenter());
        // Registering as provider makes the SearchFragment call getResultsAdapter and the
        // onQueryText methods below.
        setSearchResultProvider(this);
        setOnItemViewClickedListener(getDefaultItemViewClickedListener());
        mDelayedLoad = new SearchRunnable();
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
       adapter = new ArrayObjectAdapter(new CardPresenter());
        adapter2 = new ArrayObjectAdapter(new CardPresenter());
        adapter3 = new ArrayObjectAdapter(new CardPresenter());
        adapter4 = new ArrayObjectAdapter(new CardPresenter());
        adapter5 = new ArrayObjectAdapter(new CardPresenter());
        adapter6 = new ArrayObjectAdapter(new CardPresenter());
        adapter7 = new ArrayObjectAdapter(new CardPresenter());
        adapter8 = new ArrayObjectAdapter(new CardPresenter());
        adapter9 = new ArrayObjectAdapter(new CardPresenter());
        adapter10 = new ArrayObjectAdapter(new CardPresenter());

        list5 = MovieList.setupMovies5();
        // Every slot starts as "" because showResults calls contentEquals on each slot, which
        // would fail on null; since resultPaths is static, creating a new instance also wipes any
        // earlier instance's hits.
        for (int i1 = 0; i1 < MAX_FILES; i1++) {
            searchResults[i1] = "";
            pictureList[i1] = "";
            foundPaths[i1] = "";
            TVSearchFragment.resultPaths[i1] = "";
        }

    }

    @Override
    public void onDestroy() {
        // Cancels a walk that is still waiting out its delay; a walk already running goes on, and
        // the isAdded check in run then drops its result.
        mHandler.removeCallbacks(mDelayedLoad);
        super.onDestroy();
    }

    /**
     * The search screen displays whatever rows showResults has put into mRowsAdapter.
     */
    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    /**
     * Typing alone does nothing; a walk starts only when the query is submitted.
     */
    @Override
    public boolean onQueryTextChange(String newQuery) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Old rows are cleared at once, even for an empty query, which then starts no walk.
        mRowsAdapter.clear();
        if (!TextUtils.isEmpty(query)) {
            mDelayedLoad.setSearchQuery(query);
            // Removing before posting leaves at most one pending start; for example, two submits
            // within 300 ms start a single walk, using the second query, because setSearchQuery
            // overwrote the field.
            mHandler.removeCallbacks(mDelayedLoad);
            mHandler.postDelayed(mDelayedLoad, SEARCH_DELAY_MS);
        }
        return true;
    }

    /**
     * Each card's title is a folder path set in showResults, so a click opens a chooser for that
     * path.
     */
    private OnItemViewClickedListener getDefaultItemViewClickedListener() {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(
                    Presenter.ViewHolder itemViewHolder,
                    Object item,
                    RowPresenter.ViewHolder rowViewHolder,
                    Row row) {


                // The cast relies on every card being a Movie, which holds for the cards
                // showResults builds.
                File file = new File(((Movie) item).getTitle());
                // A path that is not an existing directory, such as a folder removed after the
                // walk, gets only a notice dialog.
                if (file.isDirectory()) {
                    new android.app.AlertDialog.Builder(getContext())

                            .setTitle("Please set " + file.getAbsolutePath() + " to ")
                            .setNegativeButton("Cancel", (dialog, which) -> Toast.makeText(getContext(), "Cancel selected.", Toast.LENGTH_LONG).show())
                            .setNeutralButton("Set as Picture Path", (dialog, which) -> {
                                Toast.makeText(getContext(), " Picture path set to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                                // Key "path" stores the picture folder; apply writes the change
                                // asynchronously.
                                prefs.edit().putString("path", file.getAbsolutePath()).apply();
                            })
                            .setPositiveButton("Set as Music Path", (dialog, which) -> {
                                Toast.makeText(getContext(), "Music path set to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                                // Key "patha" stores the music folder.
                                prefs.edit().putString("patha", file.getAbsolutePath()).apply();


                            })
                            .show();

                } else {
                    new android.app.AlertDialog.Builder(getContext())

                            .setTitle("This is not a directory")
                            .setNegativeButton("Ok", (dialog, which) -> Toast.makeText(getContext(), "Ok", Toast.LENGTH_LONG).show())
                            .show();
                }


            }
        };
    }

    /**
     * Holds the latest submitted query and, once the delay ends, starts one walk for it.
     */
    private class SearchRunnable implements Runnable {
        private String query;

        /**
         * Called on the main thread before each post; run copies the value once at its start, so a
         * later submit does not change a walk that is already running.
         */
        public void setSearchQuery(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // The walk runs on a worker thread, one walk at a time, so that a large storage does
            // not hold up the screen. The rows are then built here, on the main thread, from its
            // result, unless the screen has gone.
            String name = query;
            // The root comes from the "storage" preference and defaults to /storage/emulated/0; it
            // is read before the worker starts.
            File root = new File(prefs.getString("storage", "/storage/emulated/0"));
            new Thread(() -> {
                String[] found;
                synchronized (TVSearchFragment.class) {
                    // resultIndex is static and shared by listFilesIteratively and findFile, and
                    // resultPaths by every instance. Both must be reset before each walk, or new
                    // hits are written after the previous search's.
                    resultIndex=0;
                    Arrays.fill(resultPaths, "");
                    // The clone gives the worker its own snapshot, because resultPaths is
                    // overwritten by the next walk as soon as the lock is released.
                    found = listFilesIteratively(name, root).clone();
                }
                mHandler.post(() -> {
                    if (isAdded()) {
                        showResults(found);
                    }
                });
            }).start();
        }

        /**
         * Rebuilds every row from scratch: it clears the card and row adapters, counts the hits,
         * splits them into rows of ten and fills each row's card adapter before adding that row's
         * ListRow to mRowsAdapter.
         */
        private void showResults(String[] walked) {
            mRowsAdapter.clear();
            mRowsAdapter2.clear();
            mRowsAdapter3.clear();
            mRowsAdapter4.clear();
            mRowsAdapter5.clear();
            mRowsAdapter6.clear();
            mRowsAdapter7.clear();
            mRowsAdapter8.clear();
            mRowsAdapter9.clear();
            adapter.clear();
            adapter2.clear();
            adapter3.clear();
            adapter4.clear();
            adapter5.clear();
            adapter6.clear();
            adapter7.clear();
            adapter8.clear();
            adapter9.clear();
            adapter10.clear();
            mRowsAdapter.remove(adapter);
            mRowsAdapter.remove(adapter2);
            mRowsAdapter.remove(adapter3);
            mRowsAdapter.remove(adapter4);
            mRowsAdapter.remove(adapter5);
            mRowsAdapter.remove(adapter6);
            mRowsAdapter.remove(adapter7);
            mRowsAdapter.remove(adapter8);
            mRowsAdapter.remove(adapter9);

            // Read again here, so the headers show the root as currently set, which can differ
            // from the root the walk used if the preference changed during the walk.
            storage = prefs.getString("storage", "/storage/emulated/0");


            HeaderItem header = new HeaderItem(
                    getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage);

            File sdcard = new File(storage);


            for (int i1 = 0; i1 < MAX_FILES; i1++) {
                searchResults[i1] = "";

            }
            // walked is the worker's own copy of the walk's results, so searchResults is not
            // shared with another instance or a later walk.
            searchResults = walked;
            // The walk fills slots from 0 without gaps, so the non-empty slots form a prefix and
            // indexes 0 to resultCount - 1 are exactly the hits; only MAX_FILES slots are counted,
            // so resultCount stays between 0 and 100.
            int resultCount = 0;
            for (int i1 = 0; i1 < MAX_FILES; i1++) {
                if (!searchResults[i1].contentEquals("")) {
                    resultCount++;
                }
            }
            Log.d("test-search", "test");
            Log.d("test-search", Arrays.toString(searchResults));

            // Split the result count into rows of ten items each
            int ITEMS_PER_ROW = 10;
            // Worked split: 23 non-empty results give counts = {10, 10, 3} and rowCount = 3.
            // Result k lands in row k / 10 at position k % 10.
            int rowCount = 10;
            // counts[row] is the number of cards in that row; a new Java int array starts zeroed,
            // so counts[9] is also 0 until set.
            int[] counts = new int[rowCount];
            counts[0] = 0;
            counts[1] = 0;
            counts[2] = 0;
            counts[3] = 0;
            counts[4] = 0;
            counts[5] = 0;
            counts[6] = 0;
            counts[7] = 0;
            counts[8] = 0;

            // With no hits, a single row with the empty adapter is shown so its header can report
            // the empty search. Setting rowCount = 0 skips the card loop.
            if (resultCount == 0) {
                counts[0] = 0;
                counts[1] = 0;
                counts[2] = 0;
                HeaderItem header1 = new HeaderItem("No search result for " + query + " on path " + storage);
                mRowsAdapter.add(new ListRow(header1, adapter));

                rowCount = 0;
            } else if (resultCount <= 10) {
                // From 1 to 10 hits fit in one row; for example, 7 hits give counts[0] = 7 and
                // rowCount = 1.
                counts[0] = resultCount;
                rowCount = 1;
            } else if (resultCount <= 20) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = resultCount - ITEMS_PER_ROW;

                rowCount = 2;
            } else if (resultCount <= 30) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = ITEMS_PER_ROW;
                counts[2] = resultCount - ITEMS_PER_ROW * 2;

                rowCount = 3;
            } else if (resultCount <= 40) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = ITEMS_PER_ROW;
                counts[2] = ITEMS_PER_ROW;
                counts[3] = resultCount - ITEMS_PER_ROW * 3;

                rowCount = 4;
            } else if (resultCount <= 50) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = ITEMS_PER_ROW;
                counts[2] = ITEMS_PER_ROW;
                counts[3] = ITEMS_PER_ROW;
                counts[4] = resultCount - ITEMS_PER_ROW * 4;

                rowCount = 5;
            } else if (resultCount <= 60) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = ITEMS_PER_ROW;
                counts[2] = ITEMS_PER_ROW;
                counts[3] = ITEMS_PER_ROW;
                counts[4] = ITEMS_PER_ROW;
                counts[5] = resultCount - ITEMS_PER_ROW * 5;

                rowCount = 6;
            } else if (resultCount <= 70) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = ITEMS_PER_ROW;
                counts[2] = ITEMS_PER_ROW;
                counts[3] = ITEMS_PER_ROW;
                counts[4] = ITEMS_PER_ROW;
                counts[5] = ITEMS_PER_ROW;
                counts[6] = resultCount - ITEMS_PER_ROW * 6;

                rowCount = 7;
            } else if (resultCount <= 80) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = ITEMS_PER_ROW;
                counts[2] = ITEMS_PER_ROW;
                counts[3] = ITEMS_PER_ROW;
                counts[4] = ITEMS_PER_ROW;
                counts[5] = ITEMS_PER_ROW;
                counts[6] = ITEMS_PER_ROW;
                counts[7] = resultCount - ITEMS_PER_ROW * 7;

                rowCount = 8;
            } else if (resultCount <= 90) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = ITEMS_PER_ROW;
                counts[2] = ITEMS_PER_ROW;
                counts[3] = ITEMS_PER_ROW;
                counts[4] = ITEMS_PER_ROW;
                counts[5] = ITEMS_PER_ROW;
                counts[6] = ITEMS_PER_ROW;
                counts[7] = ITEMS_PER_ROW;
                counts[8] = resultCount - ITEMS_PER_ROW * 8;

                rowCount = 9;
            } else if (resultCount <= 100) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = ITEMS_PER_ROW;
                counts[2] = ITEMS_PER_ROW;
                counts[3] = ITEMS_PER_ROW;
                counts[4] = ITEMS_PER_ROW;
                counts[5] = ITEMS_PER_ROW;
                counts[6] = ITEMS_PER_ROW;
                counts[7] = ITEMS_PER_ROW;
                counts[8] = ITEMS_PER_ROW;
                counts[9] = resultCount - ITEMS_PER_ROW * 9;
            } else if (resultCount > 100) {
                counts[0] = ITEMS_PER_ROW;
                counts[1] = ITEMS_PER_ROW;
                counts[2] = ITEMS_PER_ROW;
                counts[3] = ITEMS_PER_ROW;
                counts[4] = ITEMS_PER_ROW;
                counts[5] = ITEMS_PER_ROW;
                counts[6] = ITEMS_PER_ROW;
                counts[7] = ITEMS_PER_ROW;
                counts[8] = ITEMS_PER_ROW;
                counts[9] = ITEMS_PER_ROW;
            } else {
                rowCount = 0;
            }

            // For each row, index walks that row's cards and resultPos maps each card back to its
            // slot in searchResults.
            for (int row = 0; row < rowCount; row++) {
                for (int index = 0; index < counts[row]; index++) {
                    Movie movie = new Movie();
                    // Picture, description, category and video come from the template at the same
                    // position in list5, so the card at position k in every row shares them.
                    movie.setBackgroundImageUrl(list5.get(index).getBackgroundImageUrl());
                    movie.setCardImageUrl(list5.get(index).getCardImageUrl());
                    int resultPos = row * ITEMS_PER_ROW + index;
                    // The id starts as Movie.getCount() and is replaced by resultPos whenever the
                    // slot is non-null, which holds for every slot filled with "" or a path.
                    movie.setId(Movie.getCount());

                    if (searchResults[resultPos] != null) {
                        movie.setId(resultPos);
                    }
                    if (searchResults[resultPos] != null) {
                        movie.setTitle(searchResults[resultPos]);
                    }
                    movie.setDescription(list5.get(index).getDescription());
                    // Studio gets only the folder's own name, for example "Music" for
                    // /storage/emulated/0/Music, while the title keeps the full path that the
                    // click listener reads.
                    movie.setStudio(searchResults[resultPos] != null ? new File(searchResults[resultPos]).getName() : "");
                    movie.setCategory(list5.get(index).getCategory());
                    movie.setVideoUrl(list5.get(index).getVideoUrl());
                    // Replaces the template with this card; the next row then copies its template
                    // fields from this card, which carries the same values.
                    list5.set(index, movie);

                    if (row == 0) {
                        // Inserting at position 0 reverses each row: with 10 hits, slot 9 is shown
                        // first and slot 0 last.
                        adapter.add(0, list5.get(index));
                    } else if (row == 1) {
                        adapter2.add(0, list5.get(index));
                    } else if (row == 2) {
                        adapter3.add(0, list5.get(index));
                    } else if (row == 3) {
                        adapter4.add(0, list5.get(index));
                    } else if (row == 4) {
                        adapter5.add(0, list5.get(index));
                    } else if (row == 5) {
                        adapter6.add(0, list5.get(index));
                    } else if (row == 6) {
                        adapter7.add(0, list5.get(index));
                    } else if (row == 7) {
                        adapter8.add(0, list5.get(index));
                    } else if (row == 8) {
                        adapter9.add(0, list5.get(index));
                    } else if (row == 9) {
                        adapter10.add(0, list5.get(index));
                    }

                }
                // Only the header of row 1 shows the total count; each ListRow is added after its
                // cards are already in place.
                if (row == 0) {
                    HeaderItem rowHeader = new HeaderItem("Total folders - " + resultCount + " " + getResources()
                            .getString(R.string.search_results) + " for " + query + " on path " + storage + " Row 1");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter));
                } else if (row == 1) {
                    HeaderItem rowHeader = new HeaderItem(getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage + " Row 2");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter2));
                } else if (row == 2) {
                    HeaderItem rowHeader = new HeaderItem(getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage + " Row 3");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter3));
                } else if (row == 3) {
                    HeaderItem rowHeader = new HeaderItem(getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage + " Row 4");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter4));
                } else if (row == 4) {
                    HeaderItem rowHeader = new HeaderItem(getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage + " Row 5");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter5));
                } else if (row == 5) {
                    HeaderItem rowHeader = new HeaderItem(getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage + " Row 6");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter6));
                } else if (row == 6) {
                    HeaderItem rowHeader = new HeaderItem(getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage + " Row 7");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter7));
                } else if (row == 7) {
                    HeaderItem rowHeader = new HeaderItem(getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage + " Row 8");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter8));
                } else if (row == 8) {
                    HeaderItem rowHeader = new HeaderItem(getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage + " Row 9");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter9));
                } else if (row == 9) {
                    HeaderItem rowHeader = new HeaderItem(getResources().getString(R.string.search_results)
                            + " for " + query + " on path " + storage + " Row 10");
                    mRowsAdapter.add(new ListRow(rowHeader, adapter10));
                }
            }
        }
    }

    /**
     * Runs the depth-first findFile from path and also keeps the returned array in pictureList.
     */
    private String[] getPictureList2(String s, String path) {
        File pictures = new File(path);
        return pictureList = findFile(s, pictures);
    }

    /**
     * Next free slot for whichever walk is running, shared by listFilesIteratively, findFile and
     * every instance, so a caller resets it to 0 before a walk.
     */
    static int resultIndex;

    /**
     * Output array of findFile, one per instance; findFile writes from resultIndex onward and does
     * not clear the earlier slots.
     */
    String[] foundPaths = new String[MAX_FILES];

    /**
     * Records each directory whose name contains s (case-sensitive) and then descends into it, and
     * records the parent of each matching file without removing duplicates; for example, two
     * matching files in one folder record that folder twice. It returns foundPaths itself, not a
     * copy.
     */
    public String[] findFile(String s, File folder) {
        // listFiles returns null for a non-directory or on an I/O error, so such a folder adds
        // nothing.
        File[] listOfFiles = folder.listFiles();
        Log.d("findFile s ", Arrays.toString(foundPaths));
        if (listOfFiles != null) {
            for (File file2 : listOfFiles) {
                if (file2.isDirectory()) {
                    if (file2.getName().contains(s)) {
                        foundPaths[resultIndex] = file2.getAbsolutePath();
                        resultIndex++;
                        if (resultIndex == MAX_FILES)
                            break;
                        findFile(s, file2);
                    } else {
                        findFile(s, file2);
                    }
                } else {
                    if (file2.getName().contains(s)) {
                        System.out.println(file2.getParentFile());
                        foundPaths[resultIndex] = file2.getParentFile().getAbsolutePath();
                        resultIndex++;
                        if (resultIndex == MAX_FILES)
                            break;
                    }
                }
            }


        }
        return foundPaths;
    }


    /**
     * Prints the tree under directoryName to standard output, one entry per line with one tab of
     * indent per level; each folder appears in brackets and is followed by its contents one level
     * deeper.
     */
    public void listDirectory(String directoryName, int level) {
        File directory = new File(directoryName);

        File[] fList = directory.listFiles();

        if (fList != null && fList.length > 0) {
            for (File file : fList) {
                for (int i = 0; i < level; i++)
                    System.out.print("\t");
                if (file.isDirectory()) {
                    System.out.println("[" + file.getName() + "]");
                    listDirectory(file.getAbsolutePath(), level + 1);
                } else {
                    System.out.println(file.getName());
                }
            }
        }
    }

    // Breadth-first walk collecting matching folders and the folders of matching files
    public static String[] listFilesIteratively(String name, File startPath) {
        // The queue makes the walk breadth-first: every entry of a folder is checked before any
        // entry of its subfolders, so shallower hits take the lower slots.
        Queue<File> fileTree = new ArrayDeque<File>();
        fileTree.add(startPath);
        while (!fileTree.isEmpty()) {
            File[] listOfFiles = fileTree.poll().listFiles();

            // Stops once all MAX_FILES slots are used, which includes the case where the inner
            // loop for the previous folder broke out on reaching the limit.
            if (resultIndex >= MAX_FILES)
                break;
            if (listOfFiles != null) {
                for (File file2 : listOfFiles) {
                    // Every subfolder is queued whether or not it matches, so matches nested under
                    // a matching folder are found too.
                    if (file2.isDirectory()) {
                        // Matching ignores case, so "music" matches a folder named "MyMusic"; an
                        // empty name would match every entry, but onQueryTextSubmit never starts a
                        // walk with one.
                        if (file2.getName().toLowerCase().contains(name.toLowerCase())) {
                            resultPaths[resultIndex] = file2.getAbsolutePath();
                            resultIndex++;
                            if (resultIndex == MAX_FILES)
                                break;
                        }
                        fileTree.add(file2);
                    } else {
                        if (file2.getName().toLowerCase().contains(name.toLowerCase())) {
                            System.out.println(file2);
                            Log.d("test-searchdir", file2.getParent());
                            // A folder is recorded once even when several of its files match, and
                            // this check scans all MAX_FILES slots; because of the queue order, a
                            // matching folder is recorded before its own files are seen, so it is
                            // not added again as a parent.
                            if (!Arrays.asList(resultPaths).contains(file2.getParent())) {
                                resultPaths[resultIndex] = file2.getParent();
                                resultIndex++;
                                if (resultIndex == MAX_FILES)
                                    break;
                            }
                        }
                    }
                }

            }
        }
        // Returns the shared static array itself, which run clones before leaving the lock.
        return resultPaths;
    }

    /**
     * Upper bound on paths recorded per walk and the length of every result array; 100 hits fill
     * exactly ten rows of ten.
     */
    private static final int MAX_FILES = 100;

}
