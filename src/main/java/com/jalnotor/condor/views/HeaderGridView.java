/*
 * Adds full-width header rows above a GridView's items by wrapping its adapter. addHeaderView puts
 * each view in a FullWidthFrame and keeps the frame in the shared headers list. setAdapter then
 * wraps the given adapter in HeaderAdapter, which reserves one whole row of positions per header
 * in front of the wrapped items. In each header row the first column returns the frame and the
 * other columns return an invisible Placeholder of the header's height, so the row keeps the
 * grid's column layout.
 */
package com.jalnotor.condor.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above its items, each header taking a whole row. Headers must be
 * added before setAdapter. Header positions are disabled and their item is null.
 */
public class HeaderGridView extends GridView {

    /**
     * HeaderAdapter reads this list on every call, so the offset of the wrapped items follows the
     * list's current size.
     */
    private final List<FullWidthFrame> headers = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        FullWidthFrame frame = new FullWidthFrame(getContext());
        frame.addView(view);
        headers.add(frame);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers or a null adapter, the grid gets the adapter unwrapped and positions are
        // not shifted.
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    /**
     * Clamped to at least 1 so the division and modulo in HeaderAdapter never use a zero or
     * negative column count.
     */
    private int getColumns() {
        return Math.max(1, getNumColumns());
    }

    /**
     * Holds a header and measures it to the grid's full inner width instead of one column's.
     */
    private class FullWidthFrame extends FrameLayout {

        FullWidthFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Grid width minus horizontal padding; for example, a 1080 px grid with 16 px padding
            // on each side gives 1048.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            // Before the grid has a measured width this value is zero or less, and the frame keeps
            // the column-width spec it was given.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fills the other columns of a header's row, invisible, as tall as the header.
     */
    private static class Placeholder extends View {

        private final View header;

        Placeholder(Context context, View header) {
            super(context);
            this.header = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the header's last measured height, which is 0 until the header has been
            // measured.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /**
     * Puts one row per header in front of the wrapped adapter's items. Observers go to the wrapped
     * adapter, so its notifyDataSetChanged reaches the grid.
     */
    private class HeaderAdapter implements ListAdapter {

        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int getHeaderCount() {
            // Each header takes a full row. With 2 headers and 3 columns, positions 0 to 5 belong
            // to headers and wrapped item 0 sits at position 6.
            return headers.size() * getColumns();
        }

        @Override
        public int getCount() {
            return getHeaderCount() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < getHeaderCount() ? null : adapter.getItem(position - getHeaderCount());
        }

        @Override
        public long getItemId(int position) {
            return position < getHeaderCount() ? -1 : adapter.getItemId(position - getHeaderCount());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= getHeaderCount()) {
                return adapter.getView(position - getHeaderCount(), convertView, parent);
            }
            // Position 4 with 3 columns gives header 4 / 3 = 1 and column 4 % 3 = 1, so it gets a
            // new Placeholder for header 1; position 3 would get the frame itself.
            FullWidthFrame header = headers.get(position / getColumns());
            return position % getColumns() == 0 ? header : new Placeholder(getContext(), header);
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows are never recycled
            return position < getHeaderCount() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
                    : adapter.getItemViewType(position - getHeaderCount());
        }

        @Override
        public int getViewTypeCount() {
            // Header positions report ITEM_VIEW_TYPE_IGNORE, so they need no view type of their
            // own here.
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Any header adds positions, so with headers the grid is never empty even when the
            // wrapped adapter is.
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header positions are never enabled; item positions defer to the wrapped adapter
            // after the shift.
            return position >= getHeaderCount() && adapter.isEnabled(position - getHeaderCount());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
