/*
 * Leanback calls onCreateViewHolder to make a card, onBindViewHolder to fill it from an item, and
 * onUnbindViewHolder before the card is reused. Picasso loads the image asynchronously, resized
 * and center-cropped to the same pixel size that the card reserves for it.
 */
package com.peldario.location;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.squareup.picasso.Picasso;

/**
 * Shows a Movie as an ImageCardView: its title, its studio as content text and its card image.
 */
public class CardPresenter extends Presenter {
    private static final int CARD_WIDTH = 313;
    private static final int CARD_HEIGHT = 176;

    public static class ViewHolder extends Presenter.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        // Without focus the card could not be selected in its row, so no selection or click would
        // reach it.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Every item in a row using this presenter must be a Movie; any other type throws
        // ClassCastException here.
        Movie movie = (Movie) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setTitleText(movie.getTitle());
        cardView.setContentText(movie.getStudio());
        // The slot is set to the same 313 by 176 that Picasso resizes to below, so the bitmap
        // fills it exactly.
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        Picasso.with(cardView.getContext())
                .load(movie.getCardImageUrl())
                .resize(CARD_WIDTH, CARD_HEIGHT)
                .centerCrop()
                .into(cardView.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Clearing the image means a recycled card shows no leftover picture until its next bind
        // loads one.
        cardView.setMainImage(null);
    }
}
