/*
 * Card that shows one person's avatar, display name and screen name with an "@" in front. It is
 * filled either from a stored RealmUser or from a Twitter SDK User. Each setUser overload starts a
 * Glide load of the profile image through CircleTransform, with the launcher icon shown on error,
 * then sets the two text fields.
 */
package com.jalnotor.condor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.condor.tools.CircleTransform;
import com.jalnotor.helpers.android.Strings;
import com.bumptech.glide.Glide;
import com.twitter.sdk.android.core.models.User;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_people_card)
public class PeopleCard extends LinearLayout {

    @ViewById
    TextView peopleScreenName;

    @ViewById
    TextView peopleAuthor;

    @ViewById
    ImageView peopleAuthorImage;

    public PeopleCard(Context context) {
        super(context);
    }

    public PeopleCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeopleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUser(RealmUser user) {
        // Set Image
        if (!Strings.isNullOrEmpty(user.getProfileImageUrl())) {
            // Any exception thrown while building or starting the Glide request is printed and
            // dropped, so the text fields below are still set.
            try {

                Glide.with(getContext())
                        .load(user.getProfileImageUrl())
                        .error(R.mipmap.ic_launcher)
                        .transform(new CircleTransform(getContext()))
                        .into(peopleAuthorImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        peopleAuthor.setText(user.getName());
        // A screen name of "bob" shows as "@bob". A null one shows as "@null", because string
        // concatenation turns null into that text.
        peopleScreenName.setText("@" + user.getScreenName());
    }

    public void setUser(User user) {
        // Set Image
        if (!Strings.isNullOrEmpty(user.profileImageUrl)) {
            try {

                Glide.with(getContext())
                        .load(user.profileImageUrl)
                        .error(R.mipmap.ic_launcher)
                        .transform(new CircleTransform(getContext()))
                        .into(peopleAuthorImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        peopleAuthor.setText(user.name);
        peopleScreenName.setText("@" + user.screenName);
    }

}
