/*
 * A tweet-composer thumbnail that flips to reveal a delete control and then hands its own deletion
 * to the hosting activity. Tapping the image toggles between two states, and each state runs an
 * animation on the image and on the delete button. The image path must be set with setPath before
 * a delete tap, because it is passed along to the activity as it stands. The delete handler casts
 * the view's context to WriteTweetActivity, so the view only works inside that activity.
 */
package com.jalnotor.condor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.activities.WriteTweetActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Thumb image view, a thumbnail ImageView with the ability to be deleted
 */
@EViewGroup(R.layout.view_thumb_imageview)
public class ThumbImageView extends FrameLayout {

    @ViewById
    ImageView thumbnailImageView;

    @ViewById
    View deleteButton;

    /**
     * Tracks which of the two animation states is showing, and picks the next one on each tap.
     */
    private boolean isExpanded = false;

    private String path;

    public ThumbImageView(Context context) {
        super(context);
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews void afterViews() { }

    public ImageView getThumbnailImageView() {
        return thumbnailImageView;
    }

    @Click(R.id.thumbnailImageView)
    void onThumbnailClick() {
        int duration = 300;
        // Collapsing: the button fades out at once, and the image spins back from 360 to 0 after a
        // 300 ms delay, so the two animations play one after the other.
        if (isExpanded) {
            thumbnailImageView.animate()
                    .setStartDelay(duration)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(duration)
                    .rotationY(0)
                    .alpha(1);

            deleteButton.animate()
                    .setStartDelay(0)
                    .setDuration(duration)
                    .alpha(0);
        } else {
            // Expanding: the image spins a full turn and dims to 0.3 alpha over 300 ms, then the
            // delete button fades in after that same delay.
            thumbnailImageView.animate()
                    .setStartDelay(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(duration)
                    .rotationY(360)
                    .alpha(0.3f);

            deleteButton.animate()
                    .setStartDelay(duration)
                    .setDuration(duration)
                    .alpha(1);
        }

        isExpanded = !isExpanded;
    }

    @Click(R.id.deleteButton)
    void onDeleteClick() {
        ((WriteTweetActivity) getContext()).deleteThumb(this, path);
    }

    public void setPath(String path) {
        this.path = path;
    }
}
