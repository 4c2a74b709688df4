/*
 * Lets the user pick a person to start a direct message with and returns that person's user id to
 * the caller. afterViews opens a Realm, sets a random background and feeds the token users read
 * from that Realm into the autocomplete field. Picking a suggestion ends the activity with
 * RESULT_OK and the id under INTENT_USER_ID, and the Realm stays open until onDestroy.
 */
package com.jalnotor.condor.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.views.token.TokenUser;
import com.jalnotor.condor.views.token.TokenUserAdapter;

import io.realm.Realm;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_conversation)
public class NewConversationActivity extends CondorActivity {

    public static final String INTENT_USER_ID = "INTENT_USER_ID";
    @ViewById
    ImageView background;
    @ViewById
    AutoCompleteTextView searchView;
    private Realm realm;

    @AfterViews
    void afterViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionbarTitle(R.string.direct_messages_new);
        realm = RealmGuardian.getRealm(this);

        background.setImageResource(getRandomBackground());

        inflateUsersSuggestions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    private void inflateUsersSuggestions() {
        TokenUser[] people = getTokenUsers(realm);
        ArrayAdapter<TokenUser> adapter = new TokenUserAdapter(NewConversationActivity.this, people);
        searchView.setAdapter(adapter);
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read through the adapter view, so the selection matches what the
                // filtered dropdown showed rather than the full people array.
                onUserSelected((TokenUser) adapterView.getItemAtPosition(i));
            }
        });
    }

    private void onUserSelected(TokenUser tokenUser) {
        Intent data = new Intent();
        data.putExtra(INTENT_USER_ID, tokenUser.getUserId());

        setResult(RESULT_OK, data);
        finish();
    }
}
