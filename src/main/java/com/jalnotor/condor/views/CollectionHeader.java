/*
 * Header view of the new-collection screen, where the user names a collection, picks people for it
 * and sees a background image. AndroidAnnotations inflates the layout and binds the fields, then
 * afterViews sets a random background. setCollection fills the fields from an existing collection
 * and turns the people search on or off. The validate button creates or updates the collection
 * through RealmGuardian, then reports to the host, so the context must be both a CondorActivity
 * and a NewCollectionActivity.
 */
package com.jalnotor.condor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.activities.CondorActivity;
import com.jalnotor.condor.activities.NewCollectionActivity;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.models.RealmTweetsCollection;
import com.jalnotor.condor.views.token.TokenUser;
import com.jalnotor.condor.views.token.TokenUserAdapter;
import com.jalnotor.helpers.android.Strings;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_new_collection)
public class CollectionHeader extends LinearLayout {

    private RealmTweetsCollection selectedCollection;

    /**
     * The layout binds these fields by id after inflation, so they are still null inside the
     * constructors and must not be used before afterViews runs.
     */
    @ViewById
    EditText collectionNameField;

    @ViewById
    AutoCompleteTextView peopleSearchView;

    @ViewById
    TextView emptyPeopleList;

    @ViewById
    RoundButton validateButton;

    @ViewById
    ImageView background;

    @ViewById
    TextView peopleSection;

    public CollectionHeader(Context context) {
        super(context);
    }

    public CollectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void afterViews() {
        background.setImageResource(((CondorActivity) getContext()).getRandomBackground());
    }

    @AfterTextChange(R.id.collectionNameField)
    void onCollectionNameTextChanged(TextView tv) {
        String name = collectionNameField.getText().toString();
        if (Strings.isNullOrEmpty(name)) {
            validateButton.hideWithScale();
        } else {
            validateButton.showWithScale();
        }
    }

    @Click(R.id.validateButton)
    void onValidateClick() {
        String collectionName = collectionNameField.getText().toString();
        if (!Strings.isNullOrEmpty(collectionName)) {

            boolean existed = false;
            String id = null;

            // With no collection set through setCollection, a new one is created. Otherwise the
            // given collection is renamed, and the host is told that it existed, along with its
            // id.
            if (selectedCollection == null) {
                RealmGuardian.createNewCollection(getContext(), collectionName);
            } else {
                RealmGuardian.updateCollection(getContext(), selectedCollection, collectionName);
                existed = true;
                id = selectedCollection.getId();
            }

            ((NewCollectionActivity) getContext()).onCollectionCreated(collectionName, existed, id);
        }
    }

    /**
     * Needs the views bound and a non-null collection. A collection with an empty name hides the
     * whole people section. Otherwise the search field gets an adapter over the given people, and
     * picking one reports that user to the host.
     */
    public void setCollection(RealmTweetsCollection selectedCollection, TokenUser[] people) {
        this.selectedCollection = selectedCollection;
        collectionNameField.setText(selectedCollection.getName());
        collectionNameField.setSelection(collectionNameField.getText().length());

        if (Strings.isNullOrEmpty(selectedCollection.getName())) {
            emptyPeopleList.setVisibility(GONE);
            peopleSearchView.setVisibility(GONE);
            peopleSection.setVisibility(GONE);
        } else {
            // This is the only place the label is made visible. When the collection already has
            // users, the label keeps the state the layout gave it.
            if (selectedCollection.getListUsersId().isEmpty()) {
                emptyPeopleList.setVisibility(VISIBLE);
            }

            ArrayAdapter<TokenUser> adapter = new TokenUserAdapter(getContext(), people);

            peopleSearchView.setAdapter(adapter);
            peopleSearchView.setVisibility(VISIBLE);
            peopleSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A negative position is skipped before the adapter item is read.
                    if (position >= 0) {
                        onPeopleSelected((TokenUser) parent.getItemAtPosition(position));
                    }
                }
            });
            peopleSection.setVisibility(VISIBLE);
        }
    }

    private void onPeopleSelected(TokenUser tokenUser) {
        ((NewCollectionActivity) getContext()).onUserAdded(tokenUser.getUserId());
        // Clearing the field readies it for the next pick. The empty-people label is hidden
        // because at least one user has now been added.
        peopleSearchView.setText("");
        emptyPeopleList.setVisibility(GONE);
    }

    public void setBackgroundUrl(String backgroundUrl) {
        // With a URL, Picasso loads it and falls back to a random background on error. Without
        // one, a random background is set directly.
        if (!Strings.isNullOrEmpty(backgroundUrl)) {
            Picasso.with(getContext())
                    .load(backgroundUrl)
                    .error(((CondorActivity) getContext()).getRandomBackground())
                    .into(background);
        } else {
            background.setImageResource(((CondorActivity) getContext()).getRandomBackground());
        }
    }
}
