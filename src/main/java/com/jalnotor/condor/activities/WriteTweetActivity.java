/*
 * Composes and posts a tweet, with up to four photos attached from the camera or gallery and
 * @-mention autocomplete drawn from users stored in Realm. Intent extras can prefill the text as a
 * reply, mention, quote or share, or attach an image at start. On send, photos are uploaded one at
 * a time: each upload result arrives as a MediaUploadedEvent on the bus, and the handler starts
 * the next upload or, once none remain, posts the tweet. The post result arrives as a
 * TweetActionEvent, which either finishes the activity or clears the loading screen for a retry.
 * The photo-path list, the media-id list and the Realm opened in afterViews are shared by these
 * steps, and bus events are only received between onResume and onPause.
 */
package com.jalnotor.condor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.MediaUploadedEvent;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.events.TweetActionEvent;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.condor.tools.ResizeTransform;
import com.jalnotor.condor.views.RoundButton;
import com.jalnotor.condor.views.ThumbImageView;
import com.jalnotor.condor.views.ThumbImageView_;
import com.jalnotor.condor.views.TweetCard;
import com.jalnotor.condor.views.TweetCard_;
import com.jalnotor.condor.views.token.TokenUser;
import com.jalnotor.condor.views.token.TokenUserAdapter;
import com.jalnotor.helpers.android.Strings;
import com.jalnotor.helpers.android.UIHelper;
import com.jalnotor.helpers.android.views.ListenableScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EActivity(R.layout.activity_write_tweet)
@OptionsMenu(R.menu.activity_write_tweet)
public class WriteTweetActivity extends CondorActivity
        implements ListenableScrollView.OnScrollChangedListener {

    /**
     * Intent extra keys. afterViews checks them in the order reply, mention, quote, share, image,
     * and only the first one present is applied.
     */
    public static final String INTENT_REPLY_ID      = "INTENT_REPLY_ID";
    public static final String INTENT_QUOTE         = "INTENT_QUOTE";
    public static final String INTENT_MENTION_NAME  = "INTENT_MENTION_NAME";
    public static final String INTENT_SHARE         = "INTENT_SHARE";
    public static final String INTENT_IMAGE         = "INTENT_IMAGE";
    /**
     * The counter is 140 minus the Java string length, so it counts UTF-16 units of the raw text.
     */
    private static final int   MAX_CHARACTERS_COUNT = 140;
    /**
     * Once four photos are listed, onMediaAdded hides both add buttons, and deleteThumb shows them
     * again.
     */
    private static final int   MAX_MEDIAS           = 4;

    @ViewById
    ViewGroup layoutRoot;

    @ViewById
    RoundButton         validateButton;
    @ViewById
    View                addFromGalleryButton;
    @ViewById
    View                addPhotoButton;
    @ViewById
    ImageView           writeTweetBackground;
    @ViewById
    TextView            replyTitle;
    @ViewById
    ViewGroup           thumbContainer;
    @ViewById
    MultiAutoCompleteTextView tweetText;
    @ViewById
    TextView            remainingCharactersCount;
    @ViewById
    ViewGroup           loadingScreen;
    @ViewById
    ViewGroup           actionsContainer;
    @ViewById
    View                loadingImage;
    @ViewById
    ListenableScrollView    listenableScrollView;
    @Bean
    OttoBus   bus;
    @Bean
    TwitterHelper twitterHelper;
    @AnimationRes(R.anim.post_tweet_loading)
    Animation postTweetAnimation;

    /**
     * Prefixed to the camera file's absolute path so that currentPhotoPath is a file: URI string
     * that Glide and the gallery broadcast can load.
     */
    public static final String FILE_BASEPATH = "file:";
    public static final String JPG_EXTENSION = ".jpg";

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_GALLERY = 303;
    /**
     * Set by createImageFile just before the camera starts, then read when the camera result comes
     * back.
     */
    private String currentPhotoPath;
    /**
     * Photos attached but not yet uploaded, stored as file: paths or content URI strings.
     * Successful uploads remove their entries, and after a failure the remaining entries stay for
     * the next send.
     */
    private List<String> listPhotosPath = new ArrayList<>();
    /**
     * Media ids from finished uploads, in upload order, sent with the tweet.
     */
    private List<String> listMediasId = new ArrayList<>();
    /**
     * Set once the reply's media image or a suggested user's banner or background is loaded, so
     * later suggestions don't replace it.
     */
    private boolean        hasCustomBackground = false;
    /**
     * Returned by initCustomTransparentActionBar. onScrollChanged then fades it by changing its
     * alpha.
     */
    private Drawable       actionBarBackgroundDrawable;
    private Realm          realm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of the superclass onCreate.
        initTransparentStatusBar();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @AfterViews
    void afterViews(){
        // This Realm backs the suggestions, the reply lookup and the user lookup, and onDestroy
        // closes it.
        realm = RealmGuardian.getRealm(this);
        lockCurrentOrientation();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionbarTitle("");

        // Runs the text handler once, so the counter shows 140 before any typing. With empty text
        // it takes the hide branch, and the button is then marked hidden.
        onTweetTextChanged();
        validateButton.setIsHidden(true);
        writeTweetBackground.setImageResource(getRandomBackground());
        revealWithCircularViewFromMiddle(writeTweetBackground);
        actionBarBackgroundDrawable = initCustomTransparentActionBar(
                actionBarBackgroundDrawable);
        listenableScrollView.setOnScrollChangedListener(this);
        actionsContainer.setVisibility(View.VISIBLE);

        // A reply id of 0 counts as absent, so no reply card is shown.
        if (getIntent().hasExtra(INTENT_REPLY_ID)){
            long replyToTweetId = getIntent().getLongExtra(INTENT_REPLY_ID,0);

            if (replyToTweetId != 0) {
                inflateReplyTweet(replyToTweetId);
            }

        } else if (getIntent().hasExtra(INTENT_MENTION_NAME)){
            presetTweetTextWithName(getIntent().getStringExtra(INTENT_MENTION_NAME));

        } else if (getIntent().hasExtra(INTENT_QUOTE)){
            presetTweetTextWithQuote(getIntent().getStringExtra(INTENT_QUOTE));

        } else if (getIntent().hasExtra(INTENT_SHARE)){
            tweetText.setText(getIntent().getStringExtra(INTENT_SHARE));

        } else if (getIntent().hasExtra(INTENT_IMAGE)){
            // An image handed in at launch is attached the same way as a gallery pick.
            onPhotoPicked((Uri)getIntent().getParcelableExtra(INTENT_IMAGE));
        }

        // Suggestions are wired after the prefill, so the prefilled text does not open the
        // dropdown through the click listener.
        inflateUsersSuggestions();

        // Keyboard hints for sentence capitals, autocorrect and multi-line input.
        tweetText.setRawInputType(
                InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        if (isNightMode()){
            listenableScrollView.setBackgroundResource(R.color.night_mode_background);
        }
    }

    /**
     * Fills the dropdown with users read from Realm. AtTokenizer limits completion to text after
     * an '@', and choosing an entry may also change the background.
     */
    private void inflateUsersSuggestions() {
        TokenUser[] people = getTokenUsers(realm);

        ArrayAdapter<TokenUser> adapter = new TokenUserAdapter(this, people);

        tweetText.setAdapter(adapter);

        tweetText.setTokenizer(new AtTokenizer());

        tweetText.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        onUserSuggestionSelected((TokenUser) adapterView.getItemAtPosition(position));
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Upload and post results are only handled while the activity is in the foreground.
        bus.registerToBus(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregisterFromBus(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // realm is null if afterViews never ran.
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are used. The camera branch ignores data because the photo was
        // written to currentPhotoPath through EXTRA_OUTPUT.
        if(resultCode == RESULT_OK){
            if (requestCode == REQUEST_GALLERY && data != null)
                onPhotoPicked(data.getData());
            else if (requestCode == REQUEST_CAMERA)
                onCameraPictureTaken(data);
        }
    }

    @TextChange(R.id.tweetText)
    void onTweetTextChanged() {
        // Collapse a doubled "@" and put the cursor after the following space
        if(tweetText.getText().toString().contains("@@")){
            String text = tweetText.getText().toString();

            int positionOfAt = text.indexOf("@@");

            int posInTextForCursor = text.indexOf(' ', positionOfAt);

            tweetText.setText(text.replace("@@","@"));
            if (posInTextForCursor < 0 || posInTextForCursor > tweetText.getText().length()) {
                posInTextForCursor = tweetText.getText().length();
            }
            tweetText.setSelection(posInTextForCursor);
        } else {
            // Below 0 turns the counter red and hides the button. Exactly 140 (empty text) hides
            // it and leaves the colour as it was. At 0 the counter is grey and the button keeps
            // its state. From 1 to 139 the counter is grey and the button shows. Example: 141
            // characters gives -1, so red and hidden.
            int remainingCharacters = getRemainingCharacters();

            remainingCharactersCount.setText(Integer.toString(remainingCharacters));

            if (remainingCharacters < 0 || remainingCharacters == MAX_CHARACTERS_COUNT) {

                if (remainingCharacters < 0)
                    remainingCharactersCount.setTextColor(
                            getResources().getColor(R.color.error_red));

                hideFab();
            } else {
                remainingCharactersCount.setTextColor(getResources().getColor(R.color.android_grey));

                if (remainingCharacters > 0) {
                    showFab();
                }
            }
        }
    }

    /**
     * Example: "hello" gives 140 - 5 = 135.
     */
    private int getRemainingCharacters() {
        String text = tweetText.getText().toString();
        Log.d("CD", "Text is " + text);
        return MAX_CHARACTERS_COUNT - text.length();
    }

    /**
     * The loading screen goes up first. With photos, only the first is uploaded here, and
     * onMediaUploaded chains the rest and then the post.
     */
    @Click(R.id.validateButton)
    void onValidateClick(){
        showLoadingScreen();

        if (!listPhotosPath.isEmpty()){
            String path = listPhotosPath.get(0);
            uploadMedia(path);
        } else {
            sendTweet();
        }
    }

    /**
     * The reply id is read again from the intent and is 0 when the extra is missing. listMediasId
     * is empty when no photos were attached.
     */
    private void sendTweet() {
        long replyToTweetId = 0;

        if (getIntent().hasExtra(INTENT_REPLY_ID)){
            replyToTweetId = getIntent().getLongExtra(INTENT_REPLY_ID, 0);
        }

        String message = tweetText.getText().toString();

        twitterHelper.postTweet(message, replyToTweetId, listMediasId);
    }

    /**
     * Other action types on the bus are ignored. On failure the text and media ids are kept and
     * the loading screen is hidden, so the user can send again.
     */
    @Subscribe
    public void onTweetPostedEvent(TweetActionEvent event){
        if (event.getActionType() == TweetActionEvent.TYPE_TWEET_STATUS){
            if (event.success){
                UIHelper.toast(this, getString(R.string.tweet_sent_success));
                setResult(RESULT_OK);
                finish();
            } else {
                UIHelper.toast(this, getString(R.string.post_tweet_error));
                hideLoadingScreen();
            }
        }
    }

    /**
     * Glide decodes the path (file: URI or content URI string) into a bitmap without the memory
     * cache, applies ResizeTransform, and encodes the result as bytes. Those bytes are then sent
     * as base64 together with the path.
     */
    private void uploadMedia(final String path){
        Glide.with(this)
                .load(path)
                .asBitmap()
                .toBytes()
                .skipMemoryCache(true)
                .transform(new ResizeTransform(this))
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource,
                                                GlideAnimation glideAnimation) {
                        String base64 = Base64.encodeToString(resource,Base64.DEFAULT);
                        twitterHelper.uploadMedia(path, base64);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // An image that can't be read fails as a refused upload does.
                        UIHelper.toast(WriteTweetActivity.this, getString(R.string.post_tweet_media_error));
                        hideLoadingScreen();
                    }
                });
    }

    /**
     * Example with photos A and B: sending uploads A; success removes A and adds id1, leaving [B],
     * so B is uploaded; success removes B and adds id2, and the empty list triggers sendTweet with
     * [id1, id2]. On failure, the remaining paths and ids already gathered are kept.
     */
    @Subscribe
    public void onMediaUploaded(MediaUploadedEvent event){
        if (event.success){
            listPhotosPath.remove(event.getPath());
            listMediasId.add(event.getMediaResult().mediaIdAsString);
            if (listPhotosPath.isEmpty()){
                sendTweet();
            } else {
                uploadMedia(listPhotosPath.get(0));
            }
        } else {
            UIHelper.toast(this, getString(R.string.post_tweet_media_error));
            hideLoadingScreen();
        }
    }

    /**
     * When the tweet isn't in Realm, nothing is prefilled or shown, but sendTweet still uses the
     * reply id. When found, the tweet is shown as a read-only card, and its first media image, if
     * any, becomes the background.
     */
    private void inflateReplyTweet(long replyToTweetId) {
        RealmTweet tweet = RealmGuardian.getTweetDetails(realm, Long.toString(replyToTweetId));

        if(tweet!=null){
            presetTweetTextWithName(tweet.getUserScreenName());

            tweetText.setText("@" + tweet.getUserScreenName() + " ");
            tweetText.setSelection(tweetText.getText().length());

            TweetCard tweetCard = TweetCard_.build(this);
            layoutRoot.addView(tweetCard);
            tweetCard.setTweet(realm, tweet);
            tweetCard.disableActions();

            replyTitle.setVisibility(View.VISIBLE);
            replyTitle.setText(getString(R.string.reply_to, tweet.getUserName()));

            if(!Strings.isNullOrEmpty(tweet.getFirstMediaImageUrl())){
                Picasso.with(this)
                        .load(tweet.getFirstMediaImageUrl())
                        .into(writeTweetBackground);
                hasCustomBackground = true;
            }
        }
    }

    private void presetTweetTextWithName(String screenName){
        tweetText.setText("@" + screenName + " ");
        tweetText.setSelection(tweetText.getText().length());
    }

    /**
     * The cursor is left at Android's default position after setText.
     */
    private void presetTweetTextWithQuote(String quotedText){
        tweetText.setText(" RT " + quotedText);
    }

    /**
     * resolveActivity checks that a camera app exists. If the file can't be created, a toast is
     * shown and the camera is not launched.
     */
    @Click(R.id.addPhotoButton)
    void onAddPhotoClick() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                UIHelper.toast(this, getString(R.string.write_tweet_camera_space_error));
            }

            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            }
        } else {
            UIHelper.toast(this, getString(R.string.write_tweet_camera_error));
        }
    }

    /**
     * The broadcast lets the gallery see the new file. The background preview starts from a 0.7
     * thumbnail, while the strip thumbnail uses 0.1.
     */
    private void onCameraPictureTaken(Intent data){
        sendGalleryBroadcastIntent(currentPhotoPath);

        Glide.with(this)
                .load(currentPhotoPath)
                .error(getRandomBackground())
                .thumbnail(0.7f)
                .into(writeTweetBackground);

        listPhotosPath.add(currentPhotoPath);
        ThumbImageView thumbImageView = addThumbImageView();
        Glide.with(this)
                .load(currentPhotoPath)
                .thumbnail(0.1f)
                .into(thumbImageView.getThumbnailImageView());
        thumbImageView.setPath(currentPhotoPath);

        onMediaAdded();
    }

    /**
     * Any failure to start the picker, such as having no gallery app, shows a toast.
     */
    @Click(R.id.addFromGalleryButton)
    void addFromGalleryClick(){
        try {
            Intent imageIntent = new Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imageIntent, REQUEST_GALLERY);
        } catch (Exception e){
            e.printStackTrace();
            UIHelper.toast(this, getString(R.string.gallery_not_found));
        }
    }

    /**
     * The URI is stored as a string, so later loads and uploads go through the same path-string
     * route as camera photos. Exceptions are logged and swallowed.
     */
    private void onPhotoPicked(Uri selectedImage){
        try{
            Log.d("CD", "Selected image is " + selectedImage);
            Glide.with(this)
                    .loadFromMediaStore(selectedImage)
                    .error(getRandomBackground())
                    .into(writeTweetBackground);

            listPhotosPath.add(selectedImage.toString());
            ThumbImageView thumbImageView = addThumbImageView();
            Glide.with(this)
                    .loadFromMediaStore(selectedImage)
                    .thumbnail(0.1f)
                    .into(thumbImageView.getThumbnailImageView());
            thumbImageView.setPath(selectedImage.toString());

            onMediaAdded();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The check is >= rather than ==, so the buttons stay hidden even if more than four photos end
     * up listed.
     */
    private void onMediaAdded() {
        if (listPhotosPath.size() >= MAX_MEDIAS) {
            addFromGalleryButton.setVisibility(View.GONE);
            addPhotoButton.setVisibility(View.GONE);
        }
    }

    private ThumbImageView addThumbImageView(){
        ThumbImageView thumbImageView = ThumbImageView_.build(this);
        thumbContainer.addView(thumbImageView);
        return thumbImageView;
    }

    /**
     * The name is "JPEG_<millis>_" plus the digits createTempFile adds, with ".jpg", in the public
     * Pictures folder. As a side effect it sets currentPhotoPath.
     */
    private File createImageFile() throws IOException {
        String imageFileName   = "JPEG_" + System.currentTimeMillis() + "_";
        File storageDir        = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, JPG_EXTENSION, storageDir);

        currentPhotoPath = FILE_BASEPATH + image.getAbsolutePath();

        return image;
    }

    /**
     * Removes the first list entry equal to thumbPath. When none are left, a random background
     * returns. The count is now under four again, so both add buttons come back.
     */
    public void deleteThumb(ThumbImageView thumb, String thumbPath) {
        listPhotosPath.remove(thumbPath);
        thumbContainer.removeView(thumb);

        if (listPhotosPath.isEmpty()){
            writeTweetBackground.setImageResource(getRandomBackground());
        }

        addFromGalleryButton.setVisibility(View.VISIBLE);
        addPhotoButton.setVisibility(View.VISIBLE);
    }

    /**
     * The guard keeps the scale animation from replaying while the button is already in that
     * state.
     */
    private void showFab(){
        if (validateButton.isHidden())
            validateButton.showWithScale();
    }

    private void hideFab(){
        if (!validateButton.isHidden())
            validateButton.hideWithScale();
    }

    /**
     * Alpha is half the scroll offset, clamped to 0 to 255. Example: y = 300 gives 150, and y =
     * 600 gives 300, capped at 255. On Lollipop and later, the status bar uses the same alpha over
     * a fixed RGB colour.
     */
    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        int alpha = y / 2;

        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }

        setActionBarDrawableOpacity(actionBarBackgroundDrawable, alpha);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            changeStatusBarColor(Color.argb(alpha, 0x68, 0x9f, 0x38));
        }

    }

    protected void setActionBarDrawableOpacity(Drawable actionBarDrawable, int alpha) {
        if (actionBarDrawable != null) {
            actionBarDrawable.setAlpha(alpha);
        }
    }

    /**
     * Tries the banner first and falls back to the background image. The first image found sticks
     * for the rest of the session.
     */
    private void onUserSuggestionSelected(TokenUser user){
        if(!hasCustomBackground){
            RealmUser realmUser = RealmGuardian.getUserById(realm, user.getUserId());
            if(realmUser != null){
                String imageUrl = realmUser.getBannerImageUrl();
                if (Strings.isNullOrEmpty(imageUrl)){
                    imageUrl = realmUser.getBackgroundImageUrl();
                }
                if(!Strings.isNullOrEmpty(imageUrl)) {
                    Picasso.with(this)
                            .load(imageUrl)
                            .into(writeTweetBackground);
                    hasCustomBackground = true;
                }
            }
        }
    }

    /**
     * Treats the text after the nearest '@' as the token to complete.
     */
    public class AtTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        private static final char AT = '@';

        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != AT) {
                i--;
            }

            while (i < cursor && text.charAt(i) == AT) {
                i++;
            }

            return i;
        }

        /**
         * The token ends at the next '@' at or after the cursor, or at the end of the text.
         */
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (text.charAt(i) == AT) {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        /**
         * Builds the text that replaces the token once a suggestion is chosen. The trailing '@'
         * loop above decides the branch.
         */
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == AT) {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == AT) {
                return text;
            } else {
                // Styled suggestions keep their spans, copied onto the new string from offset 0.
                if (text instanceof Spanned) {
                    String finalSequence = text.toString();

                    // Adds '@' only when the chosen text has none anywhere, e.g. "bob" becomes
                    // "@bob ". The trailing space ends the token so the next word isn't completed.
                    if (!text.toString().contains("@")){
                        finalSequence = "@" + finalSequence;
                    }

                    SpannableString sp = new SpannableString(finalSequence + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                            Object.class, sp, 0);
                    return sp;
                } else {
                    String finalSequence = text.toString();

                    if (!text.toString().contains("@")){
                        finalSequence = "@" + finalSequence;
                    }

                    return finalSequence + " ";
                }
            }
        }
    }

    /**
     * Shows the overlay and its animation, and hides the keyboard using the focused view's window
     * token.
     */
    public void showLoadingScreen() {
        loadingScreen.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(postTweetAnimation);
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called on upload or post failure, so the text stays editable for another try.
     */
    public void hideLoadingScreen() {
        loadingScreen.setVisibility(View.GONE);
    }
}
