package com.jalnotor.condor.views;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * Round action button that appears and disappears with a scale animation. isHidden tells the
 * state last asked for, even while the animation still runs.
 */
public class RoundButton extends FloatingActionButton {

    private boolean isHidden = false;

    public RoundButton(Context context) {
        super(context);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * Shows or hides the button at once, without animation.
     */
    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
        setVisibility(isHidden ? GONE : VISIBLE);
    }

    public void showWithScale() {
        isHidden = false;
        show();
    }

    public void hideWithScale() {
        isHidden = true;
        hide();
    }
}
