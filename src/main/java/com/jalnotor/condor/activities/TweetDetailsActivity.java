/*
 * Shows the media of one stored tweet. It needs a media URL and a tweet id from the intent, and it
 * loads the tweet from Realm. A GIF or video-thumbnail URL makes it download the tweet's video
 * into the cache and play it. Any other URL is shown in an image pager, which a background Gson
 * parse of the tweet's stored entities then extends with its other media URLs. Tapping a photo or
 * the video toggles a fullscreen mode that hides the tweet card, the action bar and, when
 * isKitkat() holds, the system bars. The save action asks for external-storage write permission,
 * then copies the cached video to Movies or writes the current image as PNG to Pictures. The Realm
 * opened in afterViews is shared with the tweet card and closed in onDestroy.
 */
package com.jalnotor.condor.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.VideoView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.adapters.MediasPagerAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.api.TwitterUtils;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.tools.PermissionsCompat;
import com.jalnotor.condor.views.TweetCard;
import com.jalnotor.helpers.android.BitmapHelper;
import com.jalnotor.helpers.android.FileUtils;
import com.jalnotor.helpers.android.UIHelper;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.TweetEntities;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity(R.layout.activity_tweet_details)
@OptionsMenu(R.menu.activity_tweet_details)
public class TweetDetailsActivity extends CondorActivity implements PhotoViewAttacher.OnPhotoTapListener {

    /**
     * Both extras are required; afterViews finishes the activity when either is missing.
     */
    public static final String INTENT_MEDIA_URL = "INTENT_MEDIA_URL";
    public static final String INTENT_TWEET_ID = "INTENT_TWEET_ID";

    public static final String VIDEO_EXTENSION = ".mp4";
    public static final String PNG_EXTENSION = ".png";

    /**
     * Request codes passed to PermissionsCompat and matched again in onRequestPermissionsResult.
     */
    public static final int PERMISSION_WRITE_IMAGE = 303;
    public static final int PERMISSION_WRITE_VIDEO = 304;

    @Bean
    OttoBus bus;

    @Bean
    TwitterHelper twitterHelper;

    @ViewById
    Toolbar toolbar;

    @ViewById
    ViewGroup layoutRoot;

    @ViewById
    ViewPager viewPager;

    @ViewById
    TweetCard tweetCard;

    @ViewById
    VideoView videoView;

    @ViewById
    ImageView videoButton;

    /**
     * Opened in afterViews and still null if the activity finished there, which is why onDestroy
     * checks it.
     */
    private Realm realm;
    private RealmTweet currentTweet;

    /**
     * In milliseconds; showTweetCard uses it as both start delay and duration, so the card starts
     * moving at 300 ms and settles at 600 ms.
     */
    private static final int ANIMATION_DURATION = 300;
    private boolean isInFullscreenMode = false;
    /**
     * Set only in the video branch of displayMedias; it makes entering and leaving fullscreen hide
     * and show the video button.
     */
    private boolean isVideo = false;
    /**
     * Left null for videos, and prepareToSaveMedia relies on that null or empty adapter to choose
     * the video save path.
     */
    private MediasPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initTransparentStatusBar();
        changeStatusBarColor(Color.BLACK);
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        // Finishing here skips opening Realm, so realm stays null.
        if (!getIntent().hasExtra(INTENT_MEDIA_URL) || !getIntent().hasExtra(INTENT_TWEET_ID)) {
            finish();
        } else {
            realm = RealmGuardian.getRealm(this);
            // Null when no tweet with that id is stored, and the activity then finishes instead of
            // showing an empty screen.
            currentTweet = RealmGuardian.getTweetDetails(realm, getIntent().getStringExtra(INTENT_TWEET_ID));

            if (currentTweet == null) {
                finish();
            } else {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

                displayMedias();
                updateTweetCardUi();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Only the save item is handled here; other items, such as home, fall through to the
        // superclass result.
        if (item.getItemId() == R.id.action_save) {
            prepareToSaveMedia();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the bus reaches this activity only while it is
        // resumed.
        bus.registerToBus(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregisterFromBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both codes retry the save on grant. prepareToSaveMedia re-checks the permission and
        // picks the video or image path itself. An interrupted dialog gives empty results.
        switch (requestCode) {
            case PERMISSION_WRITE_IMAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareToSaveMedia();
                }
                break;
            case PERMISSION_WRITE_VIDEO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareToSaveMedia();
                }
                break;
        }
    }

    private void updateTweetCardUi() {
        getSupportActionBar().setTitle(getString(R.string.tweet_from_author, currentTweet.getUserName()));
        // The card reads the tweet through this activity's Realm, which must stay open until
        // onDestroy.
        tweetCard.setInMediaMode(true);
        tweetCard.setTweet(realm, currentTweet);
    }

    private void displayMedias() {
        List<String> listMedias = new ArrayList<>();
        // The pager starts with just the tapped URL; the tweet's other media are appended later by
        // loadMediaEntities.
        listMedias.add(getIntent().getStringExtra(INTENT_MEDIA_URL));
        String firstMediaUrl = listMedias.get(0);
        Log.d("CD", "Entities are " + currentTweet.getEntitiesAsString());

        // The video URL comes from the tweet, not from the intent, and is saved under the
        // per-tweet cache path so a later visit can reuse the file.
        if (TwitterUtils.isGif(firstMediaUrl) || TwitterUtils.isVideoThumb(firstMediaUrl)) {
            String gifUrl = TwitterUtils.getVideoUrlFromTweet(currentTweet);
            downloadVideoFile(gifUrl, getVideoPath());
            isVideo = true;
        } else {
            adapter = new MediasPagerAdapter(this, listMedias);
            viewPager.setAdapter(adapter);
            loadMediaEntities(currentTweet.getEntitiesAsString());
        }
        displayMainLayout();
    }

    /**
     * Runs on a background thread and hands over to the UI thread only when the tweet has more
     * than one media entity, since a single one is already shown.
     */
    @Background
    protected void loadMediaEntities(String entitiesAsJson) {
        Gson gson = new Gson();
        TweetEntities entities = gson.fromJson(entitiesAsJson, TweetEntities.class);
        if (entities.media.size() > 1) {
            onMediaEntitiesLoaded(entities);
        }
    }

    @UiThread
    protected void onMediaEntitiesLoaded(TweetEntities entities) {
        // The contains check skips the URL already in the pager, so the tapped one stays first.
        // Example: tapped B with entities A, B, C gives B, A, C.
        for (MediaEntity entity : entities.media) {
            final String mediaUrl = entity.mediaUrl;
            if (!adapter.getListMedias().contains(mediaUrl)) {
                adapter.getListMedias().add(mediaUrl);
            }
        }
        // Called after all additions so the pager redraws once.
        adapter.notifyDataSetChanged();
    }

    private void onImageAndPaletteLoaded(Palette palette, Bitmap loadedImage) {
        final int defaultColor = palette.getDarkVibrantColor(getResources().getColor(R.color.windowBackground));
        final int statusBarColor = BitmapHelper.darker(defaultColor, 0.8f);
        changeStatusBarColor(statusBarColor);
        layoutRoot.setBackgroundColor(defaultColor);
    }

    /**
     * The card is made visible first so the slide-in from showTweetCard can be seen.
     */
    private void displayMainLayout() {
        tweetCard.setVisibility(View.VISIBLE);

        showTweetCard();
    }

    /**
     * If a file already exists at the path, it is played as-is with no network call. An error
     * status or an IOException leaves no file, shows a toast and never calls onVideoDownloaded,
     * so no video appears.
     */
    @Background
    protected void downloadVideoFile(String url, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            final File file = new File(fileName);
            if (file.exists()) {
                onVideoDownloaded(fileName);
            } else {
                Log.d("CD", "Downloading...");
                OkHttpClient client = new OkHttpClient();

                Request request = new Request
                        .Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                // A non-2xx status goes through the same catch as a network error, so an error
                // body is never written to the file.
                if (!response.isSuccessful()) {
                    throw new IOException("Video download failed with HTTP " + response.code());
                }

                inputStream = response.body().byteStream();

                Log.d("CD", "Downloaded");

                outputStream = new FileOutputStream(file);
                // Copies in 1 KB chunks until read returns -1 at the end of the body.
                byte[] buff = new byte[1024];
                int len;
                while ((len = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, len);
                }

                // Called only after the whole body is written, so the player never opens a
                // half-written file.
                onVideoDownloaded(fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file would be played as the video on every later visit.
            new File(fileName).delete();
            toastInUiThread(R.string.media_loading_error);
        } finally {
            // Runs on success and failure alike; each stream is closed only if it was opened.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getVideoPath() {
        // Example: tweet id 42 gives <cacheDir>/video_42.mp4. prepareToSaveMedia copies from this
        // same path.
        return getCacheDir() + File.separator + "video_" + currentTweet.getId() + VIDEO_EXTENSION;
    }

    @UiThread
    public void onVideoDownloaded(String path) {
        viewPager.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(path));
        videoView.requestFocus();
        // Returning true consumes every touch on the video, and only ACTION_DOWN toggles play, so
        // one tap toggles once.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onVideoTouch();
                }
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the card and action bar come back.
                leaveFullScreenMode();
            }
        });

        // When the preference is unset it defaults to true, so the video starts at once in
        // fullscreen; otherwise the play button is shown and playback waits for a touch.
        if (getSettingsPreferences().getBoolean(getString(R.string.pref_tweets_video), true)) {
            videoView.start();
            enableFullScreenMode();
        } else {
            videoButton.setVisibility(View.VISIBLE);
        }
    }

    private void onVideoTouch() {
        // Pausing always leaves fullscreen and resuming always enters it, so the card is visible
        // exactly while the video is paused.
        if (videoView.isPlaying()) {
            videoView.pause();
            leaveFullScreenMode();
        } else {
            videoView.start();
            enableFullScreenMode();
        }
    }

    private void toggleFullScreenMode() {
        if (isInFullscreenMode) {
            leaveFullScreenMode();
        } else {
            enableFullScreenMode();
        }
    }

    private void enableFullScreenMode() {
        hideTweetCard();
        getSupportActionBar().hide();
        isInFullscreenMode = true;
        if (isKitkat()) {
            // IMMERSIVE keeps the bars hidden until the user swipes from a screen edge, and
            // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep the layout from jumping when they
            // appear.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        if (isVideo) {
            videoButton.setVisibility(View.GONE);
        }
    }

    private void leaveFullScreenMode() {
        showTweetCard();
        getSupportActionBar().show();
        isInFullscreenMode = false;
        if (isKitkat()) {
            View v = getWindow().getDecorView();
            // View.VISIBLE is 0, so this clears every flag set in enableFullScreenMode.
            v.setSystemUiVisibility(View.VISIBLE);
        }

        if (isVideo) {
            videoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Photo taps from the pager's zoomable images land here and flip between the two modes using
     * isInFullscreenMode.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        toggleFullScreenMode();
    }

    private void showTweetCard() {
        // The card jumps 350 px down and then slides back to 0 after the delay.
        tweetCard.setTranslationY(350f);
        tweetCard.animate().setStartDelay(ANIMATION_DURATION).setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).translationY(0f);
    }

    private void hideTweetCard() {
        // Slides 400 px down at once, with no start delay.
        tweetCard.animate().setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).translationY(400f);
    }

    /**
     * No adapter or an empty one means the video branch of displayMedias ran. Both branches
     * request permission with PERMISSION_WRITE_IMAGE, and on a grant onRequestPermissionsResult
     * calls this method again.
     */
    protected void prepareToSaveMedia() {
        if (adapter == null || adapter.getCount() == 0) {
            if (!PermissionsCompat.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsCompat.askForMPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_IMAGE, R.string.save_media_image_permission_error);
            } else {
                // Example: Movies/<app name>/media_<screen name>_<value>.mp4, built by
                // getMediaSavePath.
                final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + getMediaSavePath(VIDEO_EXTENSION);
                File originalFile = new File(getVideoPath());
                saveVideoMedia(originalFile, path);
            }
        } else {
            if (!PermissionsCompat.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsCompat.askForMPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_IMAGE, R.string.save_media_image_permission_error);
            } else {
                final String mediaUrl = adapter.getListMedias().get(viewPager.getCurrentItem());
                // The image is fetched through Picasso again, and saveTarget writes it out once
                // the bitmap is loaded.
                Picasso.with(this).load(mediaUrl).into(saveTarget);
            }
        }
    }

    @Background
    protected void saveVideoMedia(File originalFile, String path) {
        File destFile = new File(path);
        try {
            destFile.getParentFile().mkdirs();
            destFile.createNewFile();
            FileUtils.copy(originalFile, destFile);

            onMediaSaved(true, destFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            onMediaSaved(false, null);
        }
    }

    /**
     * Kept in a field because Picasso holds its targets only by weak reference, and a local target
     * could be collected before the bitmap arrives.
     */
    Target saveTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + getMediaSavePath(PNG_EXTENSION);
            saveImageMedia(bitmap, path);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Background
    protected void saveImageMedia(Bitmap bitmap, String path) {
        boolean success;
        OutputStream fOutputStream = null;

        try {
            File imageFile = new File(path);
            imageFile.getParentFile().mkdirs();
            if (!imageFile.exists()) {
                success = imageFile.createNewFile();

                if (!success) {
                    onMediaSaved(false, null);
                    return;
                }
            }

            fOutputStream = new FileOutputStream(imageFile);

            // PNG is lossless, so the quality of 100 has no effect; a false result from compress
            // is reported as failure.
            success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

            onMediaSaved(success, path);
        } catch (Exception e) {
            e.printStackTrace();
            onMediaSaved(false, null);
        } finally {
            try {
                if (fOutputStream != null)
                    fOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    public void onMediaSaved(boolean success, String path) {
        if (success) {
            UIHelper.toast(this, getString(R.string.save_media_image_success, path));
        } else {
            UIHelper.toast(this, getString(R.string.save_media_image_error));
        }
    }

    private String getMediaSavePath(String extension) {
        // Starts with a separator so it can be appended to a public directory. Example: screen
        // name "bob" and ".png" give /<app name>/media_bob_<value>.png, where the value comes from
        // dataContainer.getRandomAwesomeness.
        return File.separator +
                getString(R.string.app_name) + File.separator +
                "media_" + currentTweet.getUserScreenName() + "_" + dataContainer.getRandomAwesomeness(this) +
                extension;
    }
}
