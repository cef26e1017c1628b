/*
 * Picasso calls one of the three callbacks for each load. Success and failure both go to the
 * BackgroundManager given at construction. onPrepareLoad does nothing, so the old background stays
 * until the load ends.
 */
package com.peldario.location;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.leanback.app.BackgroundManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Puts the image that Picasso loads into the BackgroundManager, or the error drawable when the
 * load fails.
 */
public class PicassoBackgroundManagerTarget implements Target {
    private final BackgroundManager mBackgroundManager;

    public PicassoBackgroundManagerTarget(BackgroundManager backgroundManager) {
        mBackgroundManager = backgroundManager;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        mBackgroundManager.setBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // If the request set no error drawable, Picasso passes null, and it is handed on as is.
        mBackgroundManager.setDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
