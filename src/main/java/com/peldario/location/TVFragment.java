/*
 * Builds a leanback browse screen that works as a folder browser for pictures and music, with
 * fixed menu rows above one row per entry of the folder being shown. loadRows rebuilds every row
 * from the stored preferences and a folder listing. It keeps the parallel arrays FullPath and type
 * indexed by row id, so the click listener can map a clicked row back to a path. Clicks on the
 * fixed rows open other activities, edit the slide duration, switch storage or step up a level.
 * Clicks on folder rows either store that folder in preferences or enter it, and each path that
 * moves the listing calls loadRows again. Selecting a card schedules a delayed background change
 * through a Timer, the fragment's Handler and Picasso.
 */
package com.peldario.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rows are told apart by id. Ids 0 to 3 are single-card menu rows, and the background row carries
 * id 1000. Ids 5 to 8 are the browser label, storage, current-folder and Up rows, and ids from 9
 * on hold one row per entry of the current folder. The click listener dispatches on these ids.
 */
public class TVFragment extends BrowseFragment {
    private static final String TAG = "TVDemoFragment";
    public int bac=1;

    /**
     * Delay in milliseconds between a card selection and the background load; a newer selection
     * inside this window cancels the older pending load.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;
    /**
     * Width and height in pixels of the cards GridItemPresenter creates.
     */
    private static final int GRID_ITEM_WIDTH = 200;
    private static final int GRID_ITEM_HEIGHT = 200;
    /**
     * Upper bound on rows: it sizes FullPath and type, caps the folder scan and sets how many
     * slots loadRows walks; with nine fixed slots at most 491 folder or file rows fit.
     */
    private static final int NUM_ROWS = 500;
    /**
     * Request code passed by checkPermissions and the only code onRequestPermissionsResult acts
     * on.
     */
    private static final int MULTIPLE_PERMISSIONS = 111;
    /**
     * Request code passed by checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Cards per folder row; each folder row repeats the first entries of list, indices 0 to 2.
     */
    private static final int NUM_COLS = 3;

    /**
     * Created along with the fragment, so posted Runnables run on the thread whose Looper was
     * current then; UpdateBackgroundTask posts through it because Timer tasks run on the Timer's
     * own thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Drawable Picasso falls back to when a background fails to load, also restored by
     * clearBackground.
     */
    private Drawable mDefaultBackground;
    /**
     * Picasso delivers loaded backgrounds into this target, which wraps the BackgroundManager.
     */
    private Target mBackgroundTarget;
    /**
     * Screen size read once in prepareBackgroundManager; updateBackground resizes every image to
     * it, so it must be filled before any selection happens.
     */
    private DisplayMetrics mMetrics;
    /**
     * Holds the single pending background update; replaced on each selection and cancelled in
     * onDestroy.
     */
    private Timer mBackgroundTimer;
    /**
     * Background of the most recently selected card; the delayed task reads it when it fires, so
     * the last selection wins.
     */
    private URI mBackgroundURI;

    /**
     * Maps row id to path. Slots 0 to 6 hold menu labels, 7 the absolute path of the folder shown,
     * 8 the Up label, and 9 onward the absolute path of each listed folder or file. Every loadRows
     * clears it to null.
     */
    String[] FullPath=new String[NUM_ROWS];
    /**
     * Maps row id to entry kind: Folder or File for scanned entries, empty for fixed rows and
     * unused slots; only Folder rows receive cards.
     */
    String[] type=new String[NUM_ROWS];
    /**
     * folderctr is the next free row id during a scan; picctr and musicctr count image and audio
     * files in the folder and keep their last values when the folder can't be listed.
     */
    int folderctr=0; int picctr=0; int musicctr=0;
    /**
     * Recreated by each loadRows and handed to the fragment when row 4 is built, so every reload
     * replaces all rows on screen.
     */
    private ArrayObjectAdapter mRowsAdapter;
    CardPresenter mCardPresenter;
    File temp;
    SharedPreferences prefs;
    /**
     * theme holds one of the five labels Set 1 Selected to Set 5 Selected, read from the theme
     * preference; loadRows only matches these exact strings.
     */
    String theme="Set 1 Selected", temppath="", picmus="Picture", duration="1 sec";
    /**
     * path and patha mirror the path and patha preferences, the picture and music folders; paths
     * and pathas are read from the same keys in loadRows.
     */
    String path="", patha="", paths="", pathas="";
    /**
     * Copies of boolean preferences refreshed on each loadRows; vshowfiles decides whether plain
     * files get rows of their own.
     */
    boolean vshowpath=false, vshowfiles=false,vshufflepic=false, vshufflemus=true, vstretch=false;
    /**
     * Follows the theme label whenever loadRows or a background click applies one.
     */
    String bck="Set 1";
    /**
     * The two permissions checkPermissions verifies.
     */
    String [] permissions= new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(mCardPresenter);
    /**
     * Card templates from MovieList. list supplies folder cards and the two set-folder cards of
     * row 7, and list2 the single cards of rows 0 to 3 and 8 plus storage-card backgrounds. list3
     * holds the five background choices and list4 the storage cards. Applying a theme replaces
     * entries with new Movie objects.
     */
    List<Movie> list = MovieList.setupMovies();
    List<Movie> list2 = MovieList.setupMovies2();
    List<Movie> list3 = MovieList.setupMovies3();
    List<Movie> list4 = MovieList.setupMovies4();
    List<Movie> list5 = MovieList.setupMovies5();
    Movie mMovie;
    /**
     * Storage volumes found when row 6 is built; read again on every loadRows.
     */
    List<StorageUtils.StorageInfo> storages;
    /**
     * Folder currently listed; callers that navigate set it before loadRows, and Up, storage
     * reload and the row 7 cards read or reset it.
     */
    File pathfile=null;
    static private boolean isTimerRunning = false;
    /**
     * Storage root paths collected for row 6, one per storage, with unused slots left as empty
     * strings. Up refuses to leave a folder whose canonical path matches one. Its ten slots match
     * the ten ids the storage click handler checks.
     */
    String[] maxup=new String [10];

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);

        setupUIElements();

        prepareBackgroundManager();

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String f1=null;
        try {
            // Canonical form resolves symbolic links in the storage root before it is listed and
            // shown.
            f1=Environment.getExternalStorageDirectory().getCanonicalFile().toString();
        } catch (IOException e){
            e.printStackTrace();
        }
        pathfile=new File(f1);
        try {
            // If getCanonicalFile fails inside loadRows, the exception is logged before setAdapter
            // is reached, so the screen keeps whatever adapter it had.
            loadRows(pathfile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Listeners are attached once the first rows exist; both read state that loadRows fills.
        setupEventListeners();
    }

    /**
     * Rebuilds every row for the given folder. It applies the stored theme to the card templates,
     * rereads preferences, resets FullPath, type and the category names, and fills fixed slots 0
     * to 8. It then scans the folder into slots from 9 and walks all NUM_ROWS slots, making a
     * ListRow for each slot with a category name. The parameter hides the field pathfile, so
     * callers must set the field themselves. list and list3 need five entries, list2 ten.
     */
    private void loadRows(File pathfile) throws IOException {
        // Theme, duration and stretch are read fresh each time, so a value saved elsewhere appears
        // on the next rebuild.
        duration=prefs.getString("duration","1 sec");
        theme=prefs.getString("theme","Set 1 Selected");
        vstretch=prefs.getBoolean("stretch",false);


        // Each branch swaps in new Movie copies that point at one wallpaper resource and marks one
        // of the five background cards Selected by its index. A stored theme outside the five
        // labels leaves the templates and bck as they were. Example: Set 3 Selected gives list3
        // the titles Set 1, Set 2, Set 3 Selected, Set 4, Set 5.
        if(theme.contentEquals("Set 1 Selected")){
            bck="Set 1 Selected";

            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall1");
                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                // Each copy takes its id from Movie.getCount and then calls Movie.incCount, the
                // pattern repeated for every copied card below.
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list.get(i).getTitle());
                movie.setDescription(list.get(i).getDescription());
                movie.setStudio(list.get(i).getStudio());
                movie.setCategory(list.get(i).getCategory());
                movie.setVideoUrl(list.get(i).getVideoUrl());
                list.set(i, movie);
            }
            // Here list2 is copied over ten entries, while the background click handler copies
            // only indices 0 to 7.
            for(int i=0; i<10; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall1");
                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list2.get(i).getTitle());
                movie.setDescription(list2.get(i).getDescription());
                movie.setStudio(list2.get(i).getStudio());
                movie.setCategory(list2.get(i).getCategory());
                movie.setVideoUrl(list2.get(i).getVideoUrl());
                list2.set(i, movie);
            }
            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall1");
                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                // Only index 0 gets the Selected label in this branch; the following branches mark
                // indices 1 to 4 in turn.
                if(i==0)movie.setTitle("Set 1 Selected"); else movie.setTitle("Set "+ (i+1));
                movie.setDescription(list3.get(i).getDescription());
                movie.setStudio(list3.get(i).getStudio());
                movie.setCategory(list3.get(i).getCategory());
                movie.setVideoUrl(list3.get(i).getVideoUrl());
                list3.set(i, movie);
            }

        } else if(theme.contentEquals("Set 2 Selected")){
            bck="Set 2 Selected";
            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall2");
                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list.get(i).getTitle());
                movie.setDescription(list.get(i).getDescription());
                movie.setStudio(list.get(i).getStudio());
                movie.setCategory(list.get(i).getCategory());
                movie.setVideoUrl(list.get(i).getVideoUrl());
                list.set(i, movie);
            }
            for(int i=0; i<10; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall2");
                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list2.get(i).getTitle());
                movie.setDescription(list2.get(i).getDescription());
                movie.setStudio(list2.get(i).getStudio());
                movie.setCategory(list2.get(i).getCategory());
                movie.setVideoUrl(list2.get(i).getVideoUrl());
                list2.set(i, movie);
            }
            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall2");
                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                if(i==1)movie.setTitle("Set 2 Selected"); else movie.setTitle("Set "+ (i+1));
                movie.setDescription(list3.get(i).getDescription());
                movie.setStudio(list3.get(i).getStudio());
                movie.setCategory(list3.get(i).getCategory());
                movie.setVideoUrl(list3.get(i).getVideoUrl());
                list3.set(i, movie);
            }
        } else if(theme.contentEquals("Set 3 Selected")){
            bck="Set 3 Selected";
            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall3");
                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list.get(i).getTitle());
                movie.setDescription(list.get(i).getDescription());
                movie.setStudio(list.get(i).getStudio());
                movie.setCategory(list.get(i).getCategory());
                movie.setVideoUrl(list.get(i).getVideoUrl());
                list.set(i, movie);
            }
            for(int i=0; i<10; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall3");
                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list2.get(i).getTitle());
                movie.setDescription(list2.get(i).getDescription());
                movie.setStudio(list2.get(i).getStudio());
                movie.setCategory(list2.get(i).getCategory());
                movie.setVideoUrl(list2.get(i).getVideoUrl());
                list2.set(i, movie);
            }
            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall3");
                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                if(i==2)movie.setTitle("Set 3 Selected"); else movie.setTitle("Set "+ (i+1));
                movie.setDescription(list3.get(i).getDescription());
                movie.setStudio(list3.get(i).getStudio());
                movie.setCategory(list3.get(i).getCategory());
                movie.setVideoUrl(list3.get(i).getVideoUrl());
                list3.set(i, movie);
            }
        } else if(theme.contentEquals("Set 4 Selected")){
            bck="Set 4 Selected";
            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall4");
                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list.get(i).getTitle());
                movie.setDescription(list.get(i).getDescription());
                movie.setStudio(list.get(i).getStudio());
                movie.setCategory(list.get(i).getCategory());
                movie.setVideoUrl(list.get(i).getVideoUrl());
                list.set(i, movie);
            }
            for(int i=0; i<10; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall4");
                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list2.get(i).getTitle());
                movie.setDescription(list2.get(i).getDescription());
                movie.setStudio(list2.get(i).getStudio());
                movie.setCategory(list2.get(i).getCategory());
                movie.setVideoUrl(list2.get(i).getVideoUrl());
                list2.set(i, movie);
            }
            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall4");
                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                if(i==3)movie.setTitle("Set 4 Selected"); else movie.setTitle("Set "+ (i+1));
                movie.setDescription(list3.get(i).getDescription());
                movie.setStudio(list3.get(i).getStudio());
                movie.setCategory(list3.get(i).getCategory());
                movie.setVideoUrl(list3.get(i).getVideoUrl());
                list3.set(i, movie);
            }
        } else if(theme.contentEquals("Set 5 Selected")){
            bck="Set 5 Selected";
            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall5");
                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list.get(i).getTitle());
                movie.setDescription(list.get(i).getDescription());
                movie.setStudio(list.get(i).getStudio());
                movie.setCategory(list.get(i).getCategory());
                movie.setVideoUrl(list.get(i).getVideoUrl());
                list.set(i, movie);
            }
            for(int i=0; i<10; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall5");
                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                movie.setTitle(list2.get(i).getTitle());
                movie.setDescription(list2.get(i).getDescription());
                movie.setStudio(list2.get(i).getStudio());
                movie.setCategory(list2.get(i).getCategory());
                movie.setVideoUrl(list2.get(i).getVideoUrl());
                list2.set(i, movie);
            }
            for(int i=0; i<5; i++){
                Movie movie = new Movie();
                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall5");
                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                movie.setId(Movie.getCount());
                Movie.incCount();
                if(i==4)movie.setTitle("Set 5 Selected"); else movie.setTitle("Set "+ (i+1));
                movie.setDescription(list3.get(i).getDescription());
                movie.setStudio(list3.get(i).getStudio());
                movie.setCategory(list3.get(i).getCategory());
                movie.setVideoUrl(list3.get(i).getVideoUrl());
                list3.set(i, movie);
            }
        }

        // paths and pathas receive the same values as path and patha just below.
        paths = prefs.getString("path", pathfile.getAbsolutePath());
        pathas = prefs.getString("patha", pathfile.getAbsolutePath());


        // Writing back what was just read seeds path and patha with the folder being listed the
        // first time, when neither key exists yet. Later runs write the stored value back
        // unchanged.
        path = prefs.getString("path", pathfile.getAbsolutePath());
        patha = prefs.getString("patha", pathfile.getAbsolutePath());
        prefs.edit().putString("path", path).apply();
        prefs.edit().putString("patha", patha).apply();
        vshowpath=prefs.getBoolean("showpath",false);
        vshowfiles=prefs.getBoolean("showfiles",false);
        vshufflepic=prefs.getBoolean("shufflepic",false);
        vshufflemus=prefs.getBoolean("shufflemus",true);
        vstretch=prefs.getBoolean("stretch",false);
        // A fresh adapter for this rebuild; it only reaches the screen when row 4 is built below.
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mCardPresenter = new CardPresenter();
        // maxup is refilled while row 6 is built, so storage roots from the previous scan can't
        // stop Up.
        for(int i=0; i<10; i++)maxup[i]="";
        // Clears all slots so rows from an earlier, longer folder don't survive.
        // MovieList.MOVIE_CATEGORY is written at the same indices, so it must hold at least
        // NUM_ROWS entries.
        for(int i=0;  i<NUM_ROWS; i++){
            MovieList.MOVIE_CATEGORY[i]=null; FullPath[i]=null; type[i]="";}
        // The folder is listed in canonical form. listFiles returns null for a missing or
        // unreadable folder, which skips the scan but keeps the fixed rows.
        File file = pathfile.getCanonicalFile();
        File[] files = file.listFiles();
        // Fixed rows 0-8; folder and file rows start at 9
        folderctr=0;
        MovieList.MOVIE_CATEGORY[folderctr]="SLIDESHOW"; FullPath[folderctr]="SLIDESHOW";
        folderctr=1;
        MovieList.MOVIE_CATEGORY[folderctr]="SETTINGS"; FullPath[folderctr]="Settings";
        folderctr=2;
        MovieList.MOVIE_CATEGORY[folderctr]="DURATION"; FullPath[folderctr]="Duration";
        folderctr=3;
        MovieList.MOVIE_CATEGORY[folderctr]="INFORMATION"; FullPath[folderctr]="Information";
        folderctr=4;
        // Slot 4 gets no category name, so the generic add at the end of the row loop skips it;
        // its row is added inside the i==4 branch instead.
        folderctr=5;
        MovieList.MOVIE_CATEGORY[folderctr]="PICTURE/MUSIC BROWSER"; FullPath[folderctr]="Picture/Music Browser";
        folderctr=6;
        MovieList.MOVIE_CATEGORY[folderctr]="SELECT STORAGE"; FullPath[folderctr]="Select Storage";
        folderctr=7;
        // Slot 7 is the current folder. Up, the set-folder cards and a background change all
        // reload from its FullPath value.
        FullPath[folderctr]=pathfile.getAbsolutePath(); MovieList.MOVIE_CATEGORY[folderctr]=pathfile.getAbsolutePath();
        folderctr=8;
        FullPath[folderctr]=".. (UP)"; MovieList.MOVIE_CATEGORY[folderctr]=".. (UP)";
        folderctr=9;



        // The counts restart only when the folder could be listed.
        if(files!=null) {picctr=0; musicctr=0;
            for (File file1 : files) {
                // Once all NUM_ROWS slots are taken, later entries get no row and are not counted
                // in picctr or musicctr either.
                if (folderctr<NUM_ROWS) {
                    if (file1.isDirectory()) {
                        FullPath[folderctr] = file1.getAbsolutePath();
                        MovieList.MOVIE_CATEGORY[folderctr] = file1.getName();
                        type[folderctr] = "Folder";
                        folderctr = folderctr + 1;
                    } else if (file1.isFile()) {
                        // Files get a row only with the showfiles preference on, but they are
                        // counted as pictures or music either way.
                        if (vshowfiles) {
                            FullPath[folderctr] = file1.getAbsolutePath();
                            MovieList.MOVIE_CATEGORY[folderctr] = file1.getName();
                            type[folderctr] = "File";
                            folderctr = folderctr + 1;
                        }
                        // The suffix tests compare the lower-cased path with letters that have no
                        // dot, so holiday.JPG counts as a picture, and so does a name that merely
                        // ends in jpg.
                        if(file1.getAbsolutePath().toLowerCase().endsWith("jpg") || file1.getAbsolutePath().toLowerCase().endsWith("jpeg")
                                || file1.getAbsolutePath().toLowerCase().endsWith("bmp") || file1.getAbsolutePath().toLowerCase().endsWith("gif")
                                || file1.getAbsolutePath().toLowerCase().endsWith("png") || file1.getAbsolutePath().toLowerCase().endsWith("webp"))
                            picctr=picctr+1;
                        // Audio suffixes are compared upper-case, with the same dot-free test.
                        if(file1.getAbsolutePath().toUpperCase().endsWith("MP3") || file1.getAbsolutePath().toUpperCase().endsWith("WAV")
                                || file1.getAbsolutePath().toUpperCase().endsWith("M4A") || file1.getAbsolutePath().toUpperCase().endsWith("WMA"))
                            musicctr=musicctr+1;
                    }

                }
            }
            // Row 7's header shows the folder with its counts. Example: two subfolders, three .jpg
            // files and one .mp3 give rows 9 and 10 for the folders, with picctr 3 and musicctr 1.
            // The header becomes the path followed by (3 Pics)  (1 Music files).
            if(picctr==0 && musicctr==0)
                MovieList.MOVIE_CATEGORY[7]= pathfile.getAbsolutePath() +" (0 Pics, 0 Music files)";
            else if (picctr>0 && musicctr==0)
                MovieList.MOVIE_CATEGORY[7]= pathfile.getAbsolutePath() +" ("+picctr+" Pics)";
            else if (picctr==0 && musicctr>0)
                MovieList.MOVIE_CATEGORY[7]= pathfile.getAbsolutePath() +"  ("+musicctr+" Music files)";
            else
                MovieList.MOVIE_CATEGORY[7]= pathfile.getAbsolutePath() +" ("+picctr+" Pics)  ("+musicctr+" Music files)";
        }


        // Every one of the NUM_ROWS slots gets an adapter, but only slots with a category name
        // become rows, in slot order.
        for (int i = 0; i < NUM_ROWS; i++) {
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(mCardPresenter);

            // Slots 0 to 3 each hold one card, list2 entries 0 to 3, and the click handler answers
            // them by row id alone.
            if(i==0){
                Movie movie = list2.get(0);
                listRowAdapter.add(movie);} else
            if(i==1){
                Movie movie = list2.get(1);
                listRowAdapter.add(movie);} else
            if(i==2){
                Movie movie = list2.get(2);
                listRowAdapter.add(movie);} else
            if(i==3){
                Movie movie = list2.get(3);
                listRowAdapter.add(movie);} else
            if(i==4){
                listRowAdapter = new ArrayObjectAdapter(mCardPresenter);
                // Header id 1000 is what the click handler tests to recognise a background choice;
                // this row never carries id 4.
                HeaderItem header = new HeaderItem(1000, "CHOOSE BACKGROUND");
                listRowAdapter.add(list3.get(0));
                listRowAdapter.add(list3.get(1));
                listRowAdapter.add(list3.get(2));
                listRowAdapter.add(list3.get(3));
                listRowAdapter.add(list3.get(4));

                mRowsAdapter.add(new ListRow(header, listRowAdapter));
                // setAdapter runs mid-loop and hands mRowsAdapter to the fragment with rows 0 to 4
                // already in it; later slots are appended to the same adapter.
                setAdapter(mRowsAdapter);
            } else if (i==6){
                storages=StorageUtils.getStorageList();
                int jas;
                // jas is declared outside the loop, so its final value, the storage count, is
                // still there for the reload card's index and id.
                for(jas=0; jas<storages.size(); jas++){
                    String stor=storages.get(jas).path;
                    // Paths outside the emulated primary storage become /storage/ plus their last
                    // segment, so /mnt/media_rw/USBDISK becomes /storage/USBDISK. The renamed path
                    // is what the card opens and what Up treats as a top level.
                    if(!storages.get(jas).path.contains("/storage/emulated")) {
                        int pos2 = storages.get(jas).path.lastIndexOf("/");
                        stor = "/storage/" + storages.get(jas).path.substring(pos2 + 1, storages.get(jas).path.length());
                    }
                    // maxup has ten slots, so jas must stay below 10 here.
                    maxup[jas]=stor;
                    Movie movie = new Movie();
                    movie.setBackgroundImageUrl(list2.get(jas).getBackgroundImageUrl());
                    movie.setCardImageUrl(list4.get(jas).getCardImageUrl());
                    // setId uses jas, not the shared counter, so storage ids run 0 to n-1, the
                    // values the storage click handler compares.
                    movie.setId(jas);
                    Movie.incCount();
                    movie.setTitle(storages.get(jas).getDisplayName());
                    movie.setDescription(list4.get(jas).getDescription());
                    // Studio carries the path to open; the storage click handler reads it back
                    // from list4.
                    movie.setStudio(stor);
                    movie.setCategory(list4.get(jas).getCategory());
                    movie.setVideoUrl(list4.get(jas).getVideoUrl());
                    list4.set(jas, movie);
                    listRowAdapter.add(list4.get(jas));

                }
                // Extra card after the storages to reload the list
                Movie movie = new Movie();
                // The reload card sits at index storages.size(), so list2 and list4 must hold at
                // least one entry more than there are storages.
                movie.setBackgroundImageUrl(list2.get(jas).getBackgroundImageUrl());
                movie.setCardImageUrl(list4.get(jas).getCardImageUrl());
                movie.setId(jas);
                Movie.incCount();
                movie.setTitle("Reload Storage list");
                movie.setDescription(list4.get(jas).getDescription());
                // The handler tells this card from a storage by this studio value. new File of it
                // resolves against the working directory, and the handler checks for /Refresh
                // Storage.
                movie.setStudio("Refresh Storage");
                movie.setCategory(list4.get(jas).getCategory());
                movie.setVideoUrl(list4.get(jas).getVideoUrl());
                list4.set(jas, movie);
                listRowAdapter.add(list4.get(jas));
            } else if(i==7){
                // Row 7 shows list entries 1 and 2. The click handler acts on them only through
                // titles containing SET as Picture folder or SET as Music folder.
                listRowAdapter.add(list.get(1));
                listRowAdapter.add(list.get(2));
            } else if(i==8){
                // Row 8 holds the single Up card, list2 entry 7.
                listRowAdapter.add(list2.get(7));
            } else if(type[i].equalsIgnoreCase("Folder")) {
                for (int j = 0; j < NUM_COLS; j++) {
                    // j % 5 keeps the index inside list's five entries; with NUM_COLS at 3 it
                    // yields 0, 1 and 2.
                    listRowAdapter.add(list.get(j % 5));
                }
            }

            // Header id i makes row.getId() equal the slot number, the key the click handler uses
            // to index FullPath.
            HeaderItem header = new HeaderItem(i, MovieList.MOVIE_CATEGORY[i]);

            // A null category marks an unused slot or slot 4, and neither gets a row here.
            if(MovieList.MOVIE_CATEGORY[i]!=null)
                mRowsAdapter.add(new ListRow(header, listRowAdapter));

        }

    }

    /**
     * Attaches the leanback BackgroundManager to the activity window, wraps it as the Picasso
     * target and records the display size. It needs a live activity, which is why it runs from
     * onActivityCreated.
     */
    private void prepareBackgroundManager() {
        BackgroundManager backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        mBackgroundTarget = new PicassoBackgroundManagerTarget(backgroundManager);
        mDefaultBackground = getResources().getDrawable(R.drawable.default_background);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * Sets the title, the brand color and the header panel. With the back transition enabled,
     * pressing back from the rows returns focus to the headers.
     */
    private void setupUIElements() {
        setTitle(getString(R.string.browse_title));

        setBrandColor(ContextCompat.getColor(getContext(),R.color.black_opaque));

        setHeadersState(HEADERS_ENABLED);

        setHeadersTransitionOnBackEnabled(true);



        setSearchAffordanceColor(getResources().getColor(R.color.search_opaque));
    }

    /**
     * Wires selection to background updates, clicks to getDefaultItemViewClickedListener, and the
     * search icon to TVSearchActivity.
     */
    private void setupEventListeners() {
        setOnItemViewSelectedListener(getDefaultItemViewSelectedListener());
        setOnItemViewClickedListener(getDefaultItemViewClickedListener());
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), TVSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Only Movie items change the background. Each selection restarts the delay timer, so quick
     * scrolling loads just the card the user stops on.
     */
    protected OnItemViewSelectedListener getDefaultItemViewSelectedListener() {
        return new OnItemViewSelectedListener() {

            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item instanceof Movie) {
                    // The URI is only stored here; the timer task reads it when it fires.
                    mBackgroundURI = ((Movie) item).getBackgroundImageURI();
                    startBackgroundTimer();
                }

            }
        };
    }

    /**
     * Dispatches on the clicked row's id, which loadRows set to the slot number, or 1000 for the
     * background row. Rows 0, 1 and 3 open activities, row 2 edits the slide duration and row 6
     * switches storage. Row 7 and folder rows store or enter a folder, row 8 goes up, and 1000
     * applies a theme and rebuilds.
     */
    protected OnItemViewClickedListener getDefaultItemViewClickedListener() {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Items that are not Movie objects are ignored.
                if (item instanceof Movie) {
                    if(row.getId()==0) {
                        // A local prefs hides the field in this branch; of the three values read,
                        // only longpath is forwarded, with Or set to 1.
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(getActivity());
                        String pathh = prefs.getString("path", "");
                        String longpath = prefs.getString("longpath", "");
                        String pathaud = prefs.getString("pathaudio", "");

                        Intent i = new Intent(getActivity(), Show.class);
                        Bundle extras = new Bundle();
                        extras.putString("longpath", longpath);
                        extras.putInt("Or", 1);
                        i.putExtras(extras);
                        startActivity(i);
                    }else if(row.getId()==1) {
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(getActivity());
                        String pathh = prefs.getString("path", "");
                        String longpath = prefs.getString("longpath", "");
                        String pathaud = prefs.getString("pathaudio", "");

                        // SettingActivity receives the same two extras as Show.
                        Intent i = new Intent(getActivity(), SettingActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("longpath", longpath);
                        extras.putInt("Or", 1);
                        i.putExtras(extras);
                        startActivity(i);
                    }else if(row.getId()==2) {
                        // This branch uses the field prefs. show() returns at once, so the write
                        // after it stores the current duration back before any choice is made. A
                        // chosen item is saved later by the item callback. Example: with 1 sec
                        // stored, picking an entry of pref_duration saves that entry, while Cancel
                        // leaves 1 sec.
                        duration=prefs.getString("duration","1 sec");
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(String.format("Current Duration: %s\nChoose new Duration:",
                                duration))
                                .setItems(getResources().getStringArray(R.array.pref_duration), (dialog, which) -> {
                                    // which is the tapped position, an index into the same
                                    // pref_duration array the dialog lists.
                                    duration = getResources().getStringArray(R.array.pref_duration)[which];
                                    prefs.edit().putString("duration", duration).apply();
                                })
                                .setNegativeButton("Cancel", (dialog, which) -> {
                                })
                                .show();
                        prefs.edit().putString("duration",duration).apply();

                    }else if(row.getId()==3) {
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(getActivity());
                        String pathh = prefs.getString("path", "");
                        String longpath = prefs.getString("longpath", "");
                        String pathaud = prefs.getString("pathaudio", "");

                        // information receives the same two extras as Show.
                        Intent i = new Intent(getActivity(), information.class);
                        Bundle extras = new Bundle();
                        extras.putString("longpath", longpath);
                        extras.putInt("Or", 1);
                        i.putExtras(extras);
                        startActivity(i);
                    }else if(row.getId()==5) {
                        // Picture/Music browser header row: nothing to do
                    }else if(row.getId()==6) {
                        // Checks ids 0 to 9 against the clicked storage or reload card, so only
                        // cards with those ids respond.
                        for(int jas=0; jas<10; jas++) {
                            if (((Movie) item).getId() == jas) {
                                temp = new File(list4.get(jas).getStudio());
                                String pathtemp = null;
                                try {
                                    pathtemp = prefs.getString("storage", path);
                                    // For the reload card the folder currently shown is listed
                                    // again and recorded as storage; any other card opens its
                                    // stored path.
                                    if (temp.getAbsolutePath().contentEquals("/Refresh Storage")) {
                                        temp = pathfile;
                                        prefs.edit().putString("storage", temp.getCanonicalFile().getAbsolutePath()).apply();
                                    }
                                    // The field is set before loadRows, so a later Up or reload
                                    // starts from the new folder.
                                    pathfile = temp.getCanonicalFile();

                                    loadRows(temp);
                                    // The opened folder's canonical path is saved under storage
                                    // after the rebuild.
                                    prefs.edit().putString("storage", temp.getCanonicalFile().getAbsolutePath()).apply();
                                    // The toast shows the field pathfile, already pointing at the
                                    // opened folder.
                                    Toast.makeText(getContext(), "Path : " + pathfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (row.getId()==7) {
                        Movie mmovie = (Movie)item;
                        // Saves the folder shown as the picture or music folder; the listing stays
                        // where it is.
                        if(mmovie.getTitle().contains("SET as Picture folder")) {
                            // Slot 7 is the folder shown, so the field pathfile is set back to
                            // that same path.
                            pathfile= new File(FullPath[(int) row.getId()]);
                            prefs.edit().putString("path",pathfile.getAbsolutePath()).apply();
                            Toast.makeText(getContext(), "Picture folder set to " + pathfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        }else if(mmovie.getTitle().contains("SET as Music folder")) {
                            pathfile= new File(FullPath[(int) row.getId()]);
                            prefs.edit().putString("patha",pathfile.getAbsolutePath()).apply();
                            Toast.makeText(getContext(), "Music folder set to " + pathfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        }
                    } else if (row.getId()==8) {
                        try {
                            // Row 8 minus one is slot 7, the folder shown; Up starts from its
                            // canonical form.
                            pathfile=new File(FullPath[(int) row.getId()-1]).getCanonicalFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The parent is taken before the checks; it is null only for a root, which
                        // the slash test below excludes.
                        String f1=pathfile.getParent();

                        try {
                            // At the file-system root nothing happens and no message appears.
                            if (!pathfile.getCanonicalPath().contentEquals("/")) {
                                // A storage root recorded in maxup counts as the top. Inside
                                // /storage/USBDISK itself Up stops with a message, while
                                // /storage/USBDISK/Photos moves to /storage/USBDISK.
                                if (stringEqualsItemFromList(pathfile.getCanonicalPath(), maxup)) {
                                    Toast.makeText(getContext(), "You are already at top level! Path : " + pathfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                                } else{
                                    temp = new File(f1);
                                    // The field moves to the parent before loadRows, so the next
                                    // Up starts from there.
                                    pathfile = temp.getCanonicalFile();
                                    loadRows(temp);
                                    Toast.makeText(getContext(), "Up executed - Now at  " + pathfile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                }
                            }} catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if(row.getId()==1000){
                        //Change background
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                        int currentrow = (int) rowViewHolder.getRow().getId();

                        ListRow clickedListRow = (ListRow) row;
                        ArrayObjectAdapter listRowAdapter = (ArrayObjectAdapter) clickedListRow.getAdapter();

                        Movie mm=(Movie) item;
                        // Matched with contains, so both Set 1 and Set 1 Selected hit this branch.
                        // The theme is saved first because the loadRows call after the branches
                        // reads it back from preferences.
                        if(mm.getTitle().contains("Set 1")){

                            prefs.edit().putString("theme", "Set 1 Selected").apply();
                            Toast.makeText(getContext(), "Set 1 Selected", Toast.LENGTH_SHORT).show();

                            // bck follows the chosen label.
                            bck="Set 1 Selected";

                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall1");
                                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list.get(i).getTitle());
                                movie.setDescription(list.get(i).getDescription());
                                movie.setStudio(list.get(i).getStudio());
                                movie.setCategory(list.get(i).getCategory());
                                movie.setVideoUrl(list.get(i).getVideoUrl());
                                list.set(i, movie);
                            }
                            // Only list2 indices 0 to 7 are copied here; loadRows then copies
                            // list2 again over ten entries from the saved theme.
                            for(int i=0; i<=7; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall1");
                                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list2.get(i).getTitle());
                                movie.setDescription(list2.get(i).getDescription());
                                movie.setStudio(list2.get(i).getStudio());
                                movie.setCategory(list2.get(i).getCategory());
                                movie.setVideoUrl(list2.get(i).getVideoUrl());
                                list2.set(i, movie);
                            }
                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall1");
                                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                if(i==0)movie.setTitle("Set 1 Selected"); else movie.setTitle("Set "+ (i+1));
                                movie.setDescription(list3.get(i).getDescription());
                                movie.setStudio(list3.get(i).getStudio());
                                movie.setCategory(list3.get(i).getCategory());
                                movie.setVideoUrl(list3.get(i).getVideoUrl());
                                list3.set(i, movie);
                            }
                        } else if(mm.getTitle().contains("Set 2")){

                            prefs.edit().putString("theme", "Set 2 Selected").apply();
                            Toast.makeText(getContext(), "Set 2 Selected", Toast.LENGTH_SHORT).show();

                            bck="Set 2 Selected";

                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall2");
                                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list.get(i).getTitle());
                                movie.setDescription(list.get(i).getDescription());
                                movie.setStudio(list.get(i).getStudio());
                                movie.setCategory(list.get(i).getCategory());
                                movie.setVideoUrl(list.get(i).getVideoUrl());
                                list.set(i, movie);
                            }
                            for(int i=0; i<=7; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall2");
                                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list2.get(i).getTitle());
                                movie.setDescription(list2.get(i).getDescription());
                                movie.setStudio(list2.get(i).getStudio());
                                movie.setCategory(list2.get(i).getCategory());
                                movie.setVideoUrl(list2.get(i).getVideoUrl());
                                list2.set(i, movie);
                            }
                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall2");
                                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                if(i==1)movie.setTitle("Set 2 Selected"); else movie.setTitle("Set "+ (i+1));
                                movie.setDescription(list3.get(i).getDescription());
                                movie.setStudio(list3.get(i).getStudio());
                                movie.setCategory(list3.get(i).getCategory());
                                movie.setVideoUrl(list3.get(i).getVideoUrl());
                                list3.set(i, movie);
                            }
                        } else if(mm.getTitle().contains("Set 3")){

                            prefs.edit().putString("theme", "Set 3 Selected").apply();
                            Toast.makeText(getContext(), "Set 3 Selected", Toast.LENGTH_SHORT).show();

                            bck="Set 3 Selected";

                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall3");
                                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list.get(i).getTitle());
                                movie.setDescription(list.get(i).getDescription());
                                movie.setStudio(list.get(i).getStudio());
                                movie.setCategory(list.get(i).getCategory());
                                movie.setVideoUrl(list.get(i).getVideoUrl());
                                list.set(i, movie);
                            }
                            for(int i=0; i<=7; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall3");
                                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list2.get(i).getTitle());
                                movie.setDescription(list2.get(i).getDescription());
                                movie.setStudio(list2.get(i).getStudio());
                                movie.setCategory(list2.get(i).getCategory());
                                movie.setVideoUrl(list2.get(i).getVideoUrl());
                                list2.set(i, movie);
                            }
                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall3");
                                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                if(i==2)movie.setTitle("Set 3 Selected"); else movie.setTitle("Set "+ (i+1));
                                movie.setDescription(list3.get(i).getDescription());
                                movie.setStudio(list3.get(i).getStudio());
                                movie.setCategory(list3.get(i).getCategory());
                                movie.setVideoUrl(list3.get(i).getVideoUrl());
                                list3.set(i, movie);
                            }
                        } else if(mm.getTitle().contains("Set 4")){

                            prefs.edit().putString("theme", "Set 4 Selected").apply();
                            Toast.makeText(getContext(), "Set 4 Selected", Toast.LENGTH_SHORT).show();

                            bck="Set 4 Selected";

                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall4");
                                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list.get(i).getTitle());
                                movie.setDescription(list.get(i).getDescription());
                                movie.setStudio(list.get(i).getStudio());
                                movie.setCategory(list.get(i).getCategory());
                                movie.setVideoUrl(list.get(i).getVideoUrl());
                                list.set(i, movie);
                            }
                            for(int i=0; i<=7; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall4");
                                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list2.get(i).getTitle());
                                movie.setDescription(list2.get(i).getDescription());
                                movie.setStudio(list2.get(i).getStudio());
                                movie.setCategory(list2.get(i).getCategory());
                                movie.setVideoUrl(list2.get(i).getVideoUrl());
                                list2.set(i, movie);
                            }
                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall4");
                                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                if(i==3)movie.setTitle("Set 4 Selected"); else movie.setTitle("Set "+ (i+1));
                                movie.setDescription(list3.get(i).getDescription());
                                movie.setStudio(list3.get(i).getStudio());
                                movie.setCategory(list3.get(i).getCategory());
                                movie.setVideoUrl(list3.get(i).getVideoUrl());
                                list3.set(i, movie);
                            }
                        } else if(mm.getTitle().contains("Set 5")){

                            prefs.edit().putString("theme", "Set 5 Selected").apply();
                            Toast.makeText(getContext(), "Set 5 Selected", Toast.LENGTH_SHORT).show();

                            bck="Set 5 Selected";

                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall5");
                                movie.setCardImageUrl(list.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list.get(i).getTitle());
                                movie.setDescription(list.get(i).getDescription());
                                movie.setStudio(list.get(i).getStudio());
                                movie.setCategory(list.get(i).getCategory());
                                movie.setVideoUrl(list.get(i).getVideoUrl());
                                list.set(i, movie);
                            }
                            for(int i=0; i<=7; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall5");
                                movie.setCardImageUrl(list2.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                movie.setTitle(list2.get(i).getTitle());
                                movie.setDescription(list2.get(i).getDescription());
                                movie.setStudio(list2.get(i).getStudio());
                                movie.setCategory(list2.get(i).getCategory());
                                movie.setVideoUrl(list2.get(i).getVideoUrl());
                                list2.set(i, movie);
                            }
                            for(int i=0; i<5; i++){
                                Movie movie = new Movie();
                                movie.setBackgroundImageUrl("android.resource://com.peldario.location/drawable/wall5");
                                movie.setCardImageUrl(list3.get(i).getCardImageUrl());
                                movie.setId(Movie.getCount());
                                Movie.incCount();
                                if(i==4)movie.setTitle("Set 5 Selected"); else movie.setTitle("Set "+ (i+1));
                                movie.setDescription(list3.get(i).getDescription());
                                movie.setStudio(list3.get(i).getStudio());
                                movie.setCategory(list3.get(i).getCategory());
                                movie.setVideoUrl(list3.get(i).getVideoUrl());
                                list3.set(i, movie);
                            }
                        }
                        // Rebuilds the folder shown in slot 7, so the new background and Selected
                        // label appear without moving the listing. The path is read before
                        // loadRows clears FullPath.
                        File f=new File(FullPath[7]);
                        try {
                            loadRows(f);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Movie mmovie = (Movie)item;
                        // These two cards leave the field pathfile, the folder shown, as it is, so
                        // that Reload Storage list reopens that folder.
                        if(mmovie.getTitle().contains("SET as Picture folder")) {
                            // FullPath at this row id is the clicked folder row's own path.
                            File pathfile= new File(FullPath[(int) row.getId()]);
                            prefs.edit().putString("path",pathfile.getAbsolutePath()).apply();
                            Toast.makeText(getContext(), "Picture folder set to " + pathfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        }else if(mmovie.getTitle().contains("SET as Music folder")) {
                            File pathfile= new File(FullPath[(int) row.getId()]);
                            prefs.edit().putString("patha",pathfile.getAbsolutePath()).apply();
                            Toast.makeText(getContext(), "Music folder set to " + pathfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        } else{
                            // Any other card on a folder row enters that folder. The field
                            // pathfile moves to it, temppath records it, and the rows are rebuilt.
                            pathfile= new File(FullPath[(int) row.getId()]);
                            // loadRows reads no temppath value, so this only records the folder in
                            // preferences.
                            prefs.edit().putString("temppath",pathfile.getAbsolutePath()).apply();
                            try {
                                // An IOException from the rebuild is logged, with pathfile already
                                // moved to the new folder.
                                loadRows(pathfile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        };
    }

    /**
     * Replaces the drawable used on load errors and by clearBackground; it takes effect on the
     * next load.
     */
    protected void setDefaultBackground(Drawable background) {
        mDefaultBackground = background;
    }

    protected void setDefaultBackground(int resourceId) {
        mDefaultBackground = getResources().getDrawable(resourceId);
    }

    /**
     * Loads the image at uri, resized to the screen size in mMetrics and center-cropped, falling
     * back to mDefaultBackground on error. It runs on the Handler after the selection delay.
     */
    protected void updateBackground(URI uri) {
        Picasso.with(getActivity())
                .load(uri.toString())
                .resize(mMetrics.widthPixels, mMetrics.heightPixels)
                .centerCrop()
                .error(mDefaultBackground)
                .into(mBackgroundTarget);
    }

    protected void updateBackground(Drawable drawable) {
        // Puts a drawable on the window background directly, without Picasso or the delay.
        BackgroundManager.getInstance(getActivity()).setDrawable(drawable);
    }

    protected void clearBackground() {
        // Restores the default drawable as the window background.
        BackgroundManager.getInstance(getActivity()).setDrawable(mDefaultBackground);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A selection's pending background update ends with the screen.
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        // Also drops a background Runnable already posted but not yet run, so updateBackground
        // can't run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancelling the previous Timer before creating a new one leaves at most one pending update.
     * Cancel also ends the old Timer's thread.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * Runs on the Timer thread after BACKGROUND_UPDATE_DELAY and moves the work to the fragment's
     * Handler thread.
     */
    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The URI is read at run time, so it is the latest selection's.
                    if (mBackgroundURI != null) {
                        updateBackground(mBackgroundURI);
                    }
                }
            });

        }
    }

    /**
     * Presenter for plain text cards of a fixed size. onBindViewHolder casts each item to String,
     * so it only fits rows whose items are strings.
     */
    private class GridItemPresenter extends Presenter {
        @Override
        public CardPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageCardView cardView = new ImageCardView(parent.getContext());
            cardView.setLayoutParams(new ViewGroup.LayoutParams(GRID_ITEM_WIDTH, GRID_ITEM_HEIGHT));
            // Focusable in both modes, so remote navigation and touch can both land on the card.
            cardView.setFocusable(true);
            cardView.setFocusableInTouchMode(true);
            cardView.setBackgroundColor(getResources().getColor(R.color.default_background));
            return new CardPresenter.ViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            ((ImageCardView) viewHolder.view).setContentText((String) item);
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }

    /**
     * Checks the audio recording, storage write, storage read and manage-storage permissions, then
     * asks the activity for all missing ones in one request with code 1. Returns true only when
     * none are missing. Returns false once a request is started, and the answer arrives later.
     */
    private boolean checkAndRequestPermissions() {
        int permissionRecordAudio = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        int storagePermissionWrite = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storagePermissionRead = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int storagePermissionM = ContextCompat.checkSelfPermission(getContext(),Manifest.permission.MANAGE_EXTERNAL_STORAGE);



        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionRecordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (storagePermissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (storagePermissionRead!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (storagePermissionM!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The list is copied into an array sized to it for the request.
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Acts only on request code 111 and judges the result by grantResults[0] alone; an empty
        // grantResults is treated like a denial.
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {
                    // Collects each requested permission name, each on its own line.
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        permissionsDenied += "\n" + per;

                    }

                }
                return;
            }
        }
    }

    /**
     * Same pattern as checkAndRequestPermissions over the two entries of permissions, with request
     * code 111; true only when both are already granted.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(getContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);

            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public long getTotalStorageInfo(String path){
        StatFs stat = new StatFs(path);
        // From API 18 on, the getter that already returns bytes as a long is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getTotalBytes();
        } else {
            // Casting the block size to long before multiplying keeps large volumes from
            // overflowing int. 1,000,000 blocks of 4096 bytes are 4,096,000,000 bytes, above int's
            // limit of 2,147,483,647.
            return stat.getBlockCount() * ((long)stat.getBlockSize());
        }
    }

    /**
     * Exact, case-sensitive match of inputStr against each entry in order. It returns true at the
     * first hit and false for an empty array. A null inputStr or entry throws, which is why maxup
     * is kept filled with empty strings.
     */
    public static boolean stringEqualsItemFromList(String inputStr, String[] items) {
        boolean found=false;
        for(int i=0; i<items.length; i++){
            if(inputStr.contentEquals(items[i])){
                found=true; break;
            }
        }
        return found;
    }

    /**
     * Recursively collects asset file paths under path, each built as parent, slash and name.
     * Example: img holding a.png and a folder sub with b.png gives img/a.png and img/sub/b.png. A
     * path that names a file lists nothing and returns an empty list. A listing failure is logged,
     * and whatever was gathered so far is returned.
     */
    public static List<String> listAssetFiles(Context context, String path) {

        List<String> returnList = new ArrayList<>();

        try {
            String[] list = context.getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                for (String file1 : list) {
                    String files = path + "/" + file1;
                    // An asset folder is a path whose own asset listing is not empty.
                    if (context.getAssets().list(files).length > 0) {
                        // Results of the nested folder are appended in place, keeping listing
                        // order depth-first.
                        returnList.addAll(listAssetFiles(context, files));
                    } else{
                        // Empty asset folders also land here and are returned like files, since
                        // their listing is empty too.
                        returnList.add(files);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnList;
    }

}
