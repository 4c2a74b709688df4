// Stand-in for the PhotoView library (uk.co.senab.photoview), not served: makes an ImageView
// zoomable by pinching (scale kept within the minimum and maximum) and tells a listener of a tap
// on the photo, the position given as fractions (0..1) of the shown drawable.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;

    /** Fits the drawable in the view, centered. */
    private final Matrix baseMatrix = new Matrix();

    /** The user's zoom on top of the base matrix. */
    private final Matrix zoomMatrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;

    private final GestureDetector tapDetector;

    private float scale = 1f;

    private float minimumScale = 1f;

    private float maximumScale = 3f;

    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
        zoom(1f, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
        zoom(1f, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
    }

    /** Fits the current drawable in the view again and drops the zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        zoomMatrix.reset();
        scale = 1f;
        zoom(1f, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getPointerCount() > 1 && view.getParent() != null) {
            // A pinch must not turn into a swipe of the parent (e.g. a pager).
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    /** Scales by factor around the focus, the total scale clamped to the bounds. */
    private void zoom(float factor, float focusX, float focusY) {
        float target = Math.max(minimumScale, Math.min(maximumScale, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        keepInView();
        Matrix display = new Matrix(baseMatrix);
        display.postConcat(zoomMatrix);
        imageView.setImageMatrix(display);
    }

    /** Centres the photo on an axis where it is smaller than the view, else leaves no gap at its edges. */
    private void keepInView() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        zoomMatrix.postTranslate(shift(rect.left, rect.right, imageView.getWidth()),
                shift(rect.top, rect.bottom, imageView.getHeight()));
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix display = new Matrix(baseMatrix);
        display.postConcat(zoomMatrix);
        display.mapRect(rect);
        return rect;
    }
}
