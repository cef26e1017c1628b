package com.peldario.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The browse screen's row headers (MOVIE_CATEGORY, one slot for each of TVFragment's rows) and
 * the card lists that TVFragment and TVSearchFragment copy their cards from.
 */
public final class MovieList {
    private static final String DRAWABLE = "android.resource://com.peldario.location/drawable/";

    public static String[] MOVIE_CATEGORY = new String[500];

    /** A folder row's cards: 0 opens the folder, 1 and 2 set it as picture or music folder. */
    public static List<Movie> setupMovies() {
        return build("Folder", "default_background", "Open folder", "SET as Picture folder",
                "SET as Music folder", "Open folder", "Open folder");
    }

    /** The fixed rows' cards: 0 to 3 for rows 0 to 3, 7 for the UP row. */
    public static List<Movie> setupMovies2() {
        return build("Menu", "default_background", "Start slideshow", "Settings", "Duration",
                "Information", "Choose background", "Picture/Music browser", "Select storage",
                "Up", "Current folder", "Search");
    }

    /** The background chooser's cards, each showing its wall. */
    public static List<Movie> setupMovies3() {
        List<Movie> list = build("Background", "wall1", "Set 1", "Set 2", "Set 3", "Set 4", "Set 5");
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCardImageUrl(DRAWABLE + "wall" + (i + 1));
        }
        return list;
    }

    /** Templates for the storage cards and the reload card. */
    public static List<Movie> setupMovies4() {
        return build("Storage", "default_background", new String[10]);
    }

    /** Templates for the search result cards, ten to a row. */
    public static List<Movie> setupMovies5() {
        return build("Search", "default_background", new String[10]);
    }

    private static List<Movie> build(String category, String cardImage, String... titles) {
        List<Movie> list = new ArrayList<>();
        for (String title : titles) {
            Movie movie = new Movie();
            movie.setId(Movie.getCount());
            Movie.incCount();
            movie.setTitle(title);
            movie.setDescription(title);
            movie.setStudio(category);
            movie.setCategory(category);
            movie.setCardImageUrl(DRAWABLE + cardImage);
            movie.setBackgroundImageUrl(DRAWABLE + "wall1");
            list.add(movie);
        }
        return list;
    }
}
