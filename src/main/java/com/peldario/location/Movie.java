/*
 * Plain getters and setters hold a card's text and its three URL strings, with no checks or
 * defaults, so each string starts null. The counter is static and shared by every instance. Taking
 * an id is two separate calls: read getCount, then call incCount. getBackgroundImageURI parses the
 * background URL string again on each call.
 */
package com.peldario.location;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A card's data. The static counter hands out ids: getCount() reads it, incCount() raises it.
 */
public class Movie {
    /**
     * Starts at 0 and nothing here resets it, so ids keep growing across every list built in the
     * process.
     */
    private static long count = 0;
    /**
     * Set only by setId; nothing here ties it to the counter.
     */
    private long id;
    private String title;
    private String description;
    private String studio;
    private String category;
    private String videoUrl;
    private String cardImageUrl;
    private String backgroundImageUrl;

    public static long getCount() {
        return count;
    }

    public static void incCount() {
        count++;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStudio() {
        return studio;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public URI getBackgroundImageURI() {
        try {
            return new URI(getBackgroundImageUrl());
        } catch (URISyntaxException e) {
            // A string that is not a valid URI gives null instead of an exception, so callers must
            // check for null.
            return null;
        }
    }
}
