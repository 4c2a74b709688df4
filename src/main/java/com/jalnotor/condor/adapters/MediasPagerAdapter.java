/*
 * Pages through a list of image URLs, with one zoomable PhotoView per page. instantiateItem builds
 * the view and its PhotoViewAttacher, starts an asynchronous Glide bitmap load, and adds the
 * still-empty view to the container right away. When the bitmap arrives, onImageAndPaletteLoaded
 * sets it on the view and refreshes the attacher. The view itself is the page key, which
 * destroyItem and isViewFromObject rely on.
 */
package com.jalnotor.condor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MediasPagerAdapter extends PagerAdapter {

    private Context context;

    private List<String> listMedias;

    public MediasPagerAdapter(Context context, List<String> listMedias) {
        this.context = context;
        this.listMedias = listMedias;
    }

    @Override
    public int getCount() {
        return listMedias.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final PhotoView view = new PhotoView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final PhotoViewAttacher photoAttacher = new PhotoViewAttacher(view);
        // The context must implement PhotoViewAttacher.OnPhotoTapListener, or this cast throws a
        // ClassCastException.
        photoAttacher.setOnPhotoTapListener((PhotoViewAttacher.OnPhotoTapListener) context);
        // Zoom is limited to the range from the image's fitted size (1x) up to five times that
        // size.
        photoAttacher.setMinimumScale(1f);
        photoAttacher.setMaximumScale(5f);

        String mediaUrl = listMedias.get(position);

        Glide.with(context).load(mediaUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                onImageAndPaletteLoaded(view, null, resource, position, photoAttacher);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);

            }
        });

        container.addView(view);

        // Returning the view makes it the key object that ViewPager later passes back to
        // isViewFromObject and destroyItem.
        return view;
    }

    private void onImageAndPaletteLoaded(PhotoView view, Palette palette, Bitmap resource,
                                         int position, PhotoViewAttacher photoAttacher) {
        view.setImageBitmap(resource);
        // Only the first page fades in: it starts fully transparent and reaches full opacity at
        // 600 ms, which is a 300 ms delay plus a 300 ms fade.
        if (position == 0) {
            view.setAlpha(0f);
            view.animate().
                    setStartDelay(300).
                    setDuration(300).
                    alpha(1f);
        }
        // Called after the bitmap is set so the attacher recomputes its scale and bounds for the
        // new image size.
        photoAttacher.update();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public List<String> getListMedias() { return listMedias; }

}
