package com.jalnotor.condor.events;

/**
 * Asks the pager page at position to scroll its list back to the top.
 */
public class ScrollToTopEvent {

    private int position;

    public ScrollToTopEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
