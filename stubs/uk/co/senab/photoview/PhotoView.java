// Stand-in for the PhotoView library (uk.co.senab.photoview), not served: the ImageView that a
// PhotoViewAttacher makes zoomable.
package uk.co.senab.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
