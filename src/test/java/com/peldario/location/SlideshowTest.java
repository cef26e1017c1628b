/*
 * Opens the slideshow through the browser's SLIDESHOW card and checks slide order, timing,
 * background, scaling, captions and music, each set through stored preferences before the show
 * starts. Two shadows replace platform calls: one answers geocoding for two fixed points, the
 * other makes BitmapFactory return no bitmap for files ImageIO can't read. Helpers write pictures
 * with optional EXIF GPS tags and take the expected order from the folder listing. Others step
 * Robolectric's clock slide by slide, reading the caption button's text to notice each change.
 * Where a test opens several shows, each is closed and destroyed before the next.
 */
package com.peldario.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * Both shadows apply to every test in this class, so the show's Geocoder and BitmapFactory calls
 * reach them.
 */
@Config(shadows = {SlideshowTest.Places.class, SlideshowTest.Decoder.class})
public class SlideshowTest extends AppTest {
    private File root;
    private TVFragment browse;

    /** The Geocoder's answer for two places, and none elsewhere. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            // Matches within 0.001° of each point. The EXIF tags written in the captions test give
            // 48 + 51/60 + 30.24/3600 = 48.8584 N and 2 + 17/60 + 40.20/3600 = 2.2945 E.
            if (Math.abs(latitude - 48.8584) < 1e-3 && Math.abs(longitude - 2.2945) < 1e-3) {
                found.add(address("France", "Ile-de-France", "7e", "Paris", "75007"));
            } else if (Math.abs(latitude + 22.95) < 1e-3 && Math.abs(longitude + 43.2) < 1e-3) {
                // No sub-locality here; the expected caption has an empty field in its place,
                // between two spaces.
                found.add(address("Brazil", "Rio de Janeiro", null, "Rio de Janeiro", "20000"));
            }
            // Any other point gets an empty list.
            return found;
        }

        private static Address address(String country, String admin, String subLocality, String locality, String postal) {
            Address address = new Address(Locale.getDefault());
            address.setCountryName(country);
            address.setAdminArea(admin);
            address.setSubLocality(subLocality);
            address.setLocality(locality);
            address.setPostalCode(postal);
            return address;
        }
    }

    /** As on a device, a file that holds no picture decodes to none. */
    @Implements(BitmapFactory.class)
    public static class Decoder extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String path) {
            // Forwards with no options so both overloads go through the readability check.
            return decodeFile(path, null);
        }

        @Implementation
        protected static Bitmap decodeFile(String path, BitmapFactory.Options options) {
            try {
                // ImageIO.read returns null when no installed reader recognises the file, as with
                // the text written into broken.jpg; only readable files reach Robolectric's own
                // decoder.
                return ImageIO.read(new File(path)) == null ? null : ShadowBitmapFactory.decodeFile(path, options);
            } catch (IOException e) {
                // A missing or unreadable file also decodes to null instead of throwing.
                return null;
            }
        }
    }

    /** A picture; with a latitude, tagged with EXIF GPS coordinates (degrees/minutes/seconds). */
    private static File picture(File folder, String name, String... gps) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // Case-insensitive, so c.GIF is written as a GIF and b.JPG as a JPEG.
        String format = name.toLowerCase().endsWith("gif") ? "gif" : "jpg";
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, file));
        // Tagging needs all five values in order: latitude, its N/S ref, longitude, its E/W ref,
        // then the EXIF date-time; fewer throw ArrayIndexOutOfBoundsException.
        if (gps.length > 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gps[0]);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gps[1]);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gps[2]);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gps[3]);
            exif.setAttribute(ExifInterface.TAG_DATETIME, gps[4]);
            exif.saveAttributes();
        }
        return file;
    }

    /** The pictures of FOLDER in its listing order. */
    private static List<String> listing(File folder) {
        List<String> paths = new ArrayList<>();
        // listFiles has no set order, so tests take the expected order from here rather than from
        // the names. Every file not ending in .txt counts, including broken.jpg and audio files.
        for (File file : folder.listFiles()) {
            if (!file.getName().endsWith(".txt")) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    @Before
    public void device() {
        root = Host.storage(tmp.getRoot());
        browse = Host.browse();
    }

    private ActivityController<Show> slideshow() {
        Host.click(browse, "SLIDESHOW", 0);
        // Each call taps SLIDESHOW again and returns a controller for the newly started Show.
        return Host.started(browse.getActivity(), Show.class);
    }

    private static String caption(Show show) {
        return ((Button) show.findViewById(R.id.button)).getText().toString();
    }

    /**
     * Lets time pass until the next slide and returns how long that took: to within a frame, since
     * Robolectric moves its clock on 15 ms whenever a view asks for one.
     */
    private static long toNextSlide(Show show, long duration) {
        String shown = caption(show);
        long start = SystemClock.uptimeMillis();
        // The caption must be unchanged 100 ms before the due time. The clock then steps 1 ms at a
        // time until it changes or 100 ms past due, so for 2000 ms the change must fall between
        // 1900 and 2100 ms.
        Host.idleFor(duration - 100);
        assertEquals(shown, caption(show));
        while (caption(show).equals(shown) && SystemClock.uptimeMillis() - start < duration + 100) {
            Host.idleFor(1);
        }
        // Consecutive slides need different captions for this to pass, which is why tests turn on
        // showpath or use pictures with distinct places or dates.
        assertNotEquals(shown, caption(show));
        return SystemClock.uptimeMillis() - start;
    }

    /** The first line of each caption, over COUNT slides DURATION ms apart. */
    private static List<String> round(Show show, int count, long duration) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Keeps only the first line, the path when showpath is on. After COUNT slides the show
            // has moved one further, onto slide COUNT + 1.
            shown.add(caption(show).split("\n")[0]);
            toNextSlide(show, duration);
        }
        return shown;
    }

    /** Closes the show with its caption button; Android then destroys it. */
    private static void close(ActivityController<Show> show) {
        show.get().findViewById(R.id.button).performClick();
        assertTrue(show.get().isFinishing());
        // Pause, stop and destroy are run on the controller after finish(), so the show is torn
        // down before a test opens another.
        show.pause().stop().destroy();
    }

    /** True when ORDER gives a list other than EXPECTED within five tries. */
    private static <T> boolean reorders(List<T> expected, Supplier<List<T>> order) {
        for (int i = 0; i < 5; i++) {
            List<T> got = order.get();
            // Each try must hold the same items as EXPECTED, compared as sets, so a lost or extra
            // item fails at once; duplicates aren't checked. One differing order is enough; a
            // uniform shuffle of six items repeats the listing once in 720 tries.
            assertEquals(new HashSet<>(expected), new HashSet<>(got));
            if (!got.equals(expected)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsThePicturesInListingOrderAtTheStoredDurationOnTheChosenBackground() throws Exception {
        File pics = new File(root, "Pics");
        picture(pics, "a.jpg");
        picture(pics, "b.JPG");
        picture(pics, "c.GIF");
        assertTrue(new File(pics, "note.txt").createNewFile());
        Host.prefs().edit().putString("path", pics.getPath()).putString("duration", "2 sec")
                .putBoolean("showpath", true).putString("theme", "Set 5 Selected").apply();
        List<String> order = listing(pics);
        Show show = slideshow().get();
        // Theme Set 5 Selected must give the wall5 drawable as background, and with stretch unset
        // the image isn't scaled with FIT_XY.
        assertEquals(R.drawable.wall5, shadowOf(show.findViewById(R.id.slide).getBackground()).getCreatedFromResId());
        assertNotEquals(ImageView.ScaleType.FIT_XY, ((ImageView) show.findViewById(R.id.imageView)).getScaleType());
        // note.txt is left out of both orders, while b.JPG and c.GIF count despite upper-case
        // extensions. After three slides at two seconds each, the caption is back at the first
        // picture: the show wraps around.
        assertEquals(order, round(show, 3, 2000));
        assertEquals(order.get(0), caption(show).split("\n")[0]);
    }

    @Test
    public void captionGivesTheGeocodedPlaceOrLocationNotFoundAndTheDate() throws Exception {
        File places = new File(root, "Places");
        // Rationals are numerator/denominator, so 3024/100 is 30.24 seconds.
        picture(places, "paris.jpg", "48/1,51/1,3024/100", "N", "2/1,17/1,4020/100", "E", "2024:05:01 10:00:00");
        picture(places, "rio.jpg", "22/1,57/1,0/1", "S", "43/1,12/1,0/1", "W", "2024:05:02 11:00:00");
        picture(places, "plain.jpg");
        // No duration is stored, yet toNextSlide steps at 1000 ms, so the default must be one
        // second within 100 ms.
        Host.prefs().edit().putString("path", places.getPath()).putBoolean("showdatetime", true).apply();
        List<String> order = listing(places);
        Show show = slideshow().get();
        for (String path : order) {
            // Fields come in the order country, admin area, sub-locality, locality, postal code,
            // each after a space, then the date in parentheses. plain.jpg has neither place nor
            // date, leaving two spaces inside the parentheses.
            String expected = path.endsWith("paris.jpg") ? " France Ile-de-France 7e Paris 75007 ( 2024:05:01 10:00:00 )"
                    : path.endsWith("rio.jpg") ? " Brazil Rio de Janeiro  Rio de Janeiro 20000 ( 2024:05:02 11:00:00 )"
                    : "Location not found (  )";
            assertEquals(path, expected, caption(show));
            toNextSlide(show, 1000);
        }
    }

    @Test
    public void shufflepicShufflesThePictures() throws Exception {
        File pics = new File(root, "Pics");
        for (String name : "a b c d e f".split(" ")) {
            picture(pics, name + ".jpg");
        }
        Host.prefs().edit().putString("path", pics.getPath()).putBoolean("showpath", true)
                .putBoolean("shufflepic", true).apply();
        // Each try opens a new show, records six captions and closes it; the test passes once any
        // try differs from listing order.
        assertTrue(reorders(listing(pics), () -> {
            ActivityController<Show> show = slideshow();
            List<String> shown = round(show.get(), 6, 1000);
            close(show);
            return shown;
        }));
    }

    @Test
    public void aFileThatHoldsNoPictureIsPassedOverFittedOrStretched() throws Exception {
        File pics = new File(root, "Pics");
        picture(pics, "a.jpg");
        // Text bytes under a .jpg name, which the Decoder shadow turns into no bitmap.
        Files.write(new File(pics, "broken.jpg").toPath(), "no picture".getBytes());
        // With stretch off and then on, the show must keep going past the broken file, its path
        // still among the captions in listing order one second apart.
        for (boolean stretch : new boolean[] {false, true}) {
            Host.prefs().edit().putString("path", pics.getPath()).putBoolean("showpath", true)
                    .putBoolean("stretch", stretch).apply();
            ActivityController<Show> show = slideshow();
            assertEquals(listing(pics), round(show.get(), 2, 1000));
            close(show);
        }
    }

    @Test
    public void stretchFillsTheScreen() throws Exception {
        File pics = new File(root, "Pics");
        picture(pics, "a.jpg");
        Host.prefs().edit().putString("path", pics.getPath()).putBoolean("stretch", true).apply();
        ImageView image = slideshow().get().findViewById(R.id.imageView);
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().height);
    }

    @Test
    public void everyDurationOfTheDialogIsKept() throws Exception {
        File pics = new File(root, "Pics");
        picture(pics, "a.jpg");
        picture(pics, "b.jpg");
        Host.prefs().edit().putString("path", pics.getPath()).putBoolean("showpath", true).apply();
        // Each entry is parsed as number–unit pairs, min meaning minutes and any other unit
        // seconds: "1 min 30 sec" would give 60000 + 30000 = 90000 ms.
        for (String duration : browse.getResources().getStringArray(R.array.pref_duration)) {
            String[] words = duration.split(" ");
            long millis = 0;
            for (int i = 0; i < words.length; i += 2) {
                millis += Long.parseLong(words[i]) * (words[i + 1].equals("min") ? 60000 : 1000);
            }
            Host.prefs().edit().putString("duration", duration).apply();
            ActivityController<Show> show = slideshow();
            // The first change is held only to toNextSlide's ±100 ms window. The second interval,
            // from one change to the next, must be within 50 ms.
            toNextSlide(show.get(), millis);
            long shown = toNextSlide(show.get(), millis);
            assertTrue(duration + " took " + shown, Math.abs(shown - millis) < 50);
            close(show);
        }
    }

    @Test
    public void songsPlayOneAfterAnotherShuffledByDefaultAndStopWithTheShow() throws Exception {
        File music = new File(root, "Music");
        music.mkdirs();
        // note.txt is dropped by listing; mixed-case .MP3 and .WMA names still count, giving five
        // songs.
        for (String name : new String[] {"one.mp3", "two.MP3", "three.wav", "four.m4a", "five.WMA", "note.txt"}) {
            assertTrue(new File(music, name).createNewFile());
        }
        List<DataSource> songs = new ArrayList<>();
        for (String path : listing(music)) {
            songs.add(DataSource.toDataSource(browse.getActivity(), Uri.parse(path)));
        }
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a one-second length and no preparation delay. Every player made is
        // recorded, across all shows of this test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Host.prefs().edit().putString("patha", music.getPath()).apply();
        // Each song lasts a second; the next starts at the next check, two seconds on. The
        // caption button closes the show, and Android then destroys it.
        Supplier<List<DataSource>> played = () -> {
            ActivityController<Show> show = slideshow();
            List<DataSource> sources = new ArrayList<>();
            for (int i = 0; i < songs.size(); i++) {
                // The newest player must be playing and every older one, from earlier shows too,
                // must have reached END, so only one song plays at a time.
                MediaPlayer playing = players.get(players.size() - 1);
                assertTrue(playing.isPlaying());
                for (MediaPlayer done : players.subList(0, players.size() - 1)) {
                    assertEquals(ShadowMediaPlayer.State.END, shadowOf(done).getState());
                }
                sources.add(shadowOf(playing).getDataSource());
                Host.idleFor(2000);
            }
            close(show);
            return sources;
        };
        // With shuffling on by default, one of up to five shows must play the songs out of listing
        // order; five songs have 120 orders.
        assertTrue(reorders(songs, played));

        Host.prefs().edit().putBoolean("shufflemus", false).apply();
        // With shufflemus off the songs must follow the listing order exactly.
        assertEquals(songs, played.get());
        int made = players.size();
        // After closing, the last player has reached END, and four more seconds create no new
        // player, so nothing starts once the show is gone.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(made - 1)).getState());
        Host.idleFor(4000);
        assertEquals(made, players.size());
    }

    @Test
    public void aSongThatCannotBePlayedIsPassedOver() throws Exception {
        File music = new File(root, "Music");
        music.mkdirs();
        DataSource[] songs = new DataSource[2];
        for (int i = 0; i < 2; i++) {
            File song = new File(music, i == 0 ? "good.mp3" : "bad.wma");
            assertTrue(song.createNewFile());
            songs[i] = DataSource.toDataSource(browse.getActivity(), Uri.parse(song.getPath()));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(songs[1]) ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> good = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> good.add(player));
        Host.prefs().edit().putString("patha", music.getPath()).apply();
        ActivityController<Show> show = slideshow();
        // Each song is tried in turn at a check every two seconds; the good one plays again after
        // the bad one has been tried.
        Host.idleFor(6100);
        // Keeps only the players whose source is good.mp3; exactly two means it started again
        // after bad.wma was tried.
        good.removeIf(player -> !songs[0].equals(shadowOf(player).getDataSource()));
        assertEquals(2, good.size());
        close(show);
    }
}
