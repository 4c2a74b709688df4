package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * CardView whose children stand in a line: they go into an inner LinearLayout, vertical unless
 * android:orientation says otherwise. Children keep their margins and layout_gravity, not a
 * layout_weight.
 */
public class LinearCardView extends CardView {

    private final LinearLayout line;

    public LinearCardView(Context context) {
        this(context, null);
    }

    public LinearCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line = new LinearLayout(context);
        line.setOrientation(attrs == null ? LinearLayout.VERTICAL
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", LinearLayout.VERTICAL));
        super.addView(line, -1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Inflated children come with the card's own FrameLayout params
        if (params instanceof FrameLayout.LayoutParams) {
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams((MarginLayoutParams) params);
            lineParams.gravity = ((FrameLayout.LayoutParams) params).gravity;
            params = lineParams;
        }
        line.addView(child, index, params);
    }
}
