package com.jalnotor.condor.fragments;

import org.androidannotations.annotations.EFragment;

/**
 * Base fragment of the main screen's pager pages. The host sets the page's position before adding
 * it; it stays 0 otherwise.
 */
@EFragment
public abstract class CondorPagerFragment extends CondorFragment {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
