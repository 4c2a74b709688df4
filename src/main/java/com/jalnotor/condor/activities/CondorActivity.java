/*
 * Base activity that the screens extend for shared setup and helpers. After views are bound it
 * drops the action bar shadow on API 21+ and switches to the night-mode window background when
 * that preference is on, and each resume touches the application's analytics tracker. Reply and
 * quote helpers start WriteTweetActivity for a result under one request code. Other helpers show a
 * dialog that adds a user to a Realm collection and posts a bus event on success, build TokenUser
 * arrays from stored users, and adjust the status bar, action bar, reveal animations and screen
 * orientation. A flag set in onDestroy is exposed through isNowDestroyed.
 */
package com.jalnotor.condor.activities;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnotor.condor.CondorApplication;
import com.jalnotor.condor.R;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.events.AddUserToCollectionEvent;
import com.jalnotor.condor.events.OttoBus_;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.models.RealmTweetsCollection;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.condor.tools.DataContainer;
import com.jalnotor.condor.views.token.TokenUser;
import com.jalnotor.helpers.android.RandomExtension;
import com.jalnotor.helpers.android.UIHelper;

import io.realm.Realm;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public abstract class CondorActivity extends AppCompatActivity {

    /**
     * Request code that both replyToTweet and quoteTweet pass to startActivityForResult, so the
     * result of either launch comes back under this value.
     */
    public static final int REQUEST_WRITE_TWEET = 1024;

    @Bean
    DataContainer dataContainer;

    /**
     * Set once in onDestroy and never cleared. It can be read through isNowDestroyed on any API
     * level, unlike Activity.isDestroyed, which needs API 17.
     */
    private boolean isDestroyed = false;

    /**
     * Filled in only by the service connection callback in initCustomTabs, so it stays null until
     * the custom tabs service has connected.
     */
    private CustomTabsClient customTabsClient;
    private CustomTabsServiceConnection customTabsConnection;

    @AfterViews
    void initActionBar() {
        // A zero elevation removes the shadow under the action bar. The null check covers screens
        // whose theme provides no action bar.
        if (Build.VERSION.SDK_INT >= 21 && getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0F);
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to false, so night mode is off until the user turns it on;
        // isNightMode reads the same key with the same default.
        if (pref.getBoolean(getString(R.string.pref_night_mode), false))
            initNightMode();
    }

    private void initNightMode() {
        getWindow().setBackgroundDrawableResource(R.color.night_mode_background);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The return value is discarded. The call only makes sure the tracker exists: the first
        // resume in the process creates it with automatic activity tracking enabled, and later
        // resumes reuse it.
        getCondorApplication().getDefaultTracker();
    }

    protected CondorApplication getCondorApplication() {
        return (CondorApplication) getApplication();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key. The call still falls through to super, so the
        // returned value comes from the framework rather than marking the item as handled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    public boolean isNowDestroyed() {
        return isDestroyed;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    private void initCustomTabs() {
        try {
            // Binding targets only this browser package. Any exception thrown while binding is
            // printed and swallowed, which leaves customTabsClient null.
            String packageName = "com.android.chrome";

            // Now we bind to the CustomTabsService
            customTabsConnection = new CustomTabsServiceConnection() {
                @Override
                public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                    // The client is stored on the activity so it can be used after the
                    // asynchronous bind completes.
                    CondorActivity.this.customTabsClient = customTabsClient;
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                }
            };

            // This is going to start the process.
            CustomTabsClient.bindCustomTabsService(this, packageName, customTabsConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replyToTweet(Long originalTweetId) {
        Intent i = WriteTweetActivity_.intent(this).get();
        // The original tweet's id travels as a Long extra under the key INTENT_REPLY_ID.
        i.putExtra("INTENT_REPLY_ID", originalTweetId);
        startActivityForResult(i, REQUEST_WRITE_TWEET);
    }

    public void quoteTweet(RealmTweet currentTweet) {
        Intent i = WriteTweetActivity_.intent(this).get();
        // The quote text is the author's handle followed by the tweet text; for example, screen
        // name abc with text hello gives "@abc hello".
        i.putExtra("INTENT_QUOTE", "@" + currentTweet.getUserScreenName() + " " + currentTweet.getText());
        startActivityForResult(i, REQUEST_WRITE_TWEET);
    }

    public void addToCollection(Realm realm, final String userId, final String userName) {

        // The dialog items are built in the same order as this list, so the index the user picks
        // maps straight back to collections.get(which). An empty list shows a dialog with only the
        // title.
        final List<RealmTweetsCollection> collections = RealmGuardian.getCollections(realm);

        String[] arrayCollection = new String[collections.size()];
        int i = 0;
        for (RealmTweetsCollection c : collections) {
            arrayCollection[i] = c.getName();
            i++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_to_collection).setItems(arrayCollection,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click runs later, when the user picks an item, so the Realm passed in must
                // still be open at that time.
                onCollectionSelected(realm, userId, userName, collections, which);
            }
        });
        builder.create().show();
    }

    private void onCollectionSelected(Realm realm, String userId, String userName, List<RealmTweetsCollection> collections, int which) {
        RealmTweetsCollection selectedCollection = collections.get(which);
        // A true result posts AddUserToCollectionEvent with the collection id so subscribers on
        // the bus can react. Either way a toast names both the user and the collection.
        boolean success = RealmGuardian.addUserToCollection(realm, selectedCollection, userId);
        if (success) {
            OttoBus_.getInstance_(this).postToBus(new AddUserToCollectionEvent(selectedCollection.getId()));
            UIHelper.toast(this, getString(R.string.collections_add_people_success, userName, selectedCollection.getName()));
        } else {
            UIHelper.toast(this, getString(R.string.collections_add_people_error, userName, selectedCollection.getName()));
        }
    }

    public TokenUser[] getTokenUsers(Realm realm) {
        // Produces one TokenUser per stored user, in the order RealmGuardian returns them. No
        // stored users gives an empty array.
        List<RealmUser> list = RealmGuardian.getAllUsers(realm);
        TokenUser[] array = new TokenUser[list.size()];
        int i = 0;
        for (RealmUser user : list) {
            array[i] = new TokenUser(user.getUserId(), user.getName(), user.getScreenName(), user.getProfileImageUrl());
            i++;
        }
        return array;
    }

    protected void setActionbarTitle(int resource) {
        // This helper and the String overload below both dereference the support action bar
        // without a check, so they must only be used on screens that have one.
        getSupportActionBar().setTitle(resource);
    }

    protected void setActionbarTitle(String str) {
        getSupportActionBar().setTitle(str);
    }

    /**
     * Try to draw content behind StatusBar (Lollipop and above)
     */
    protected void initTransparentStatusBar() {
        // AppCompat accepts window features only before the content view is set, so this method
        // must run before the layout is inflated.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LAYOUT_STABLE
            // keeps the insets fixed. Together with the transparent colour, the content shows
            // through the bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Try to change the color of the statusbar (Lollipop only)
     *
     * @param color
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void changeStatusBarColor(int color) {
        // Below Lollipop this is a no-op, because status bar colouring is not available there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void revealWithCircularView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The animation waits for the first layout, since width and height are still 0 before
            // it. The listener removes itself so the reveal plays only once.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    try {
                        // The radius is twice the larger side, and the circle grows from the
                        // top-left corner. For a 400x300 view the radius is 800, which more than
                        // covers the 500-pixel diagonal.
                        float radius = Math.max(view.getWidth(), view.getHeight()) * 2;
                        Animator revealAnimation = ViewAnimationUtils.createCircularReveal(view, 0, 0, 0, radius);
                        revealAnimation.setDuration(500);
                        revealAnimation.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void revealWithCircularViewFromMiddle(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    try {
                        // The circle grows from the centre instead; for a 400x300 view it starts
                        // at (200,150) with the same 800 radius.
                        int cx = view.getWidth() / 2;
                        int cy = view.getHeight() / 2;

                        float radius = Math.max(view.getWidth(), view.getHeight()) * 2;
                        Animator revealAnimation = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
                        revealAnimation.setDuration(500);
                        revealAnimation.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    protected Drawable initCustomTransparentActionBar(Drawable background) {
        // Uses primary_color as the default action bar colour.
        return initCustomTransparentActionBar(background, getResources().getColor(R.color.primary_color));
    }

    /**
     * Allows to display background behind the Actionbar
     */
    protected Drawable initCustomTransparentActionBar(Drawable background, int color) {
        final Drawable backgroundDrawable = new ColorDrawable(color);
        // The action bar starts fully transparent. The drawable is returned so callers can change
        // its alpha later to fade the bar in.
        backgroundDrawable.setAlpha(0);
        getSupportActionBar().setBackgroundDrawable(backgroundDrawable);

        Drawable.Callback drawableCallback = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                getSupportActionBar().setBackgroundDrawable(who);
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        };
        // Below API 17 the callback is attached, so every invalidation of the drawable, such as a
        // setAlpha call, sets it on the action bar again.
        if (Build.VERSION.SDK_INT < 17) {
            backgroundDrawable.setCallback(drawableCallback);
        }

        return backgroundDrawable;
    }

    public boolean isLollipop() {
        // This and the two helpers below return true at or above the named API level, not only on
        // that exact version.
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean isKitkat() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    public boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    public SharedPreferences getSettingsPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    protected void sendGalleryBroadcastIntent(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Get a random drawable
     *
     * @return drawable id
     */
    public int getRandomBackground() {

        // Each value from 0 to 11 has its own drawable, and any other value falls back to road.
        int i = RandomExtension.nextInt(0, 11);

        switch (i) {
            case 0:
                return R.drawable.boat;
            case 1:
                return R.drawable.bridge;
            case 2:
                return R.drawable.car;
            case 3:
                return R.drawable.city;
            case 4:
                return R.drawable.food;
            case 5:
                return R.drawable.music;
            case 6:
                return R.drawable.sea;
            case 7:
                return R.drawable.lamp;
            case 8:
                return R.drawable.basket;
            case 9:
                return R.drawable.sky;
            case 10:
                return R.drawable.landscape;
            case 11:
                return R.drawable.vintage;
            default:
                return R.drawable.road;
        }
    }

    /**
     * Block the orientation of the current Activity
     */
    @UiThread
    public void lockCurrentOrientation() {

        // Maps the current display rotation to the matching fixed orientation. The default branch
        // covers ROTATION_270. @UiThread makes the call run on the main thread whichever thread
        // calls it.
        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int orientation;
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        setRequestedOrientation(orientation);
    }

    /**
     * Reset the default behaviour of the screen (re-enable rotation)
     */
    @UiThread
    public void unlockForcedOrientation() {

        // UNSPECIFIED hands orientation choice back to the system, which undoes
        // lockCurrentOrientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Both toast helpers are posted to the UI thread, so background methods such as
     * ConversationActivity.loadIdsInBackground can call them directly.
     */
    @UiThread
    public void toastInUiThread(int message) {
        UIHelper.toast(this, getString(message));
    }

    @UiThread
    public void toastInUiThread(String message) {
        UIHelper.toast(this, message);
    }

    public boolean isNightMode() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        return pref.getBoolean(getString(R.string.pref_night_mode), false);
    }

    public void setCardInNightMode(CardView layoutRoot, TextView... textViews) {
        // The card background is changed even when no text views are given; each TextView passed
        // in gets white text.
        layoutRoot.setCardBackgroundColor(getResources().getColor(R.color.night_mode_card_background));
        int white = getResources().getColor(R.color.white);
        for (TextView t : textViews) {
            t.setTextColor(white);
        }
    }
}
