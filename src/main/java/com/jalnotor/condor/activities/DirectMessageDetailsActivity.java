/*
 * Shows one direct-message conversation, sends replies and refreshes from the API. It starts from
 * either a stored message id or a user id in the intent, and afterViews opens a Realm held until
 * onDestroy and registers on the bus. loadFromApi asks the helper for sent and received messages.
 * Each DirectMessagesLoadedEvent restores the send controls and, on success, loadFromRealm rereads
 * the thread and works out the partner's id and screen name. onSendClick hides the send button
 * behind a progress bar, and the next event brings it back.
 */
package com.jalnotor.condor.activities;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.adapters.DirectMessagesAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.DirectMessagesLoadedEvent;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.models.RealmDirectMessage;
import com.jalnotor.helpers.android.Strings;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_direct_message_details)
public class DirectMessageDetailsActivity extends CondorActivity implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    /**
     * INTENT_MESSAGE_ID is read as a long and INTENT_USER_ID as a String, so callers must put the
     * extras with those types.
     */
    public static final String INTENT_MESSAGE_ID = "INTENT_MESSAGE_ID";
    public static final String INTENT_USER_ID = "INTENT_USER_ID";

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById
    EditText messageField;

    @ViewById(R.id.send_message_button)
    View sendMessageButton;

    @ViewById
    View progressBar;

    private DirectMessagesAdapter adapter;

    private Realm realm;

    @Bean
    OttoBus bus;

    @Bean
    TwitterHelper twitterHelper;


    /**
     * initialMessage selects the thread by its sender and recipient ids; recipientId is who
     * onSendClick sends to, set from the user-id extra or recomputed in loadFromRealm.
     */
    private RealmDirectMessage initialMessage;
    private long recipientId;

    /**
     * Index 0 serves both as the API lower bound and as the message the partner is derived from.
     */
    private List<RealmDirectMessage> listMessages;

    @AfterViews
    void afterViews() {
        // finish does not end this method, which is why all setup sits in the else branch.
        if (!getIntent().hasExtra(INTENT_MESSAGE_ID) &&
                !getIntent().hasExtra(INTENT_USER_ID)) {
            finish();
        } else {
            realm = RealmGuardian.getRealm(this);

            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent);

            recyclerView.setHasFixedSize(false);
            RecyclerView.LayoutManager layoutManager =
                    new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            bus.registerToBus(this);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setActionbarTitle(R.string.direct_messages);

            if (getIntent().hasExtra(INTENT_MESSAGE_ID)) {
                initialMessage = RealmGuardian.getMessageById(realm, getIntent().getLongExtra(INTENT_MESSAGE_ID, 0));
                if (initialMessage == null) {
                    finish();
                } else {
                    // Stored messages show first; loadFromApi then reads the listMessages that
                    // loadFromRealm just filled.
                    loadFromRealm();
                    loadFromApi();
                }
            } else {
                // User-id path: only recipientId is set; the thread shows once a message with
                // that user is stored. Long.valueOf throws on a non-numeric string.
                String userId = getIntent().getStringExtra(INTENT_USER_ID);
                if (userId == null) {
                    finish();
                } else {
                    recipientId = Long.valueOf(userId);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            deleteConversation();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs for every load event, from a refresh or a send. It re-enables the send button against
     * the current text and restores the button hidden by onSendClick. On failure the shown list is
     * left as it was.
     */
    @Subscribe
    public void onMessagesLoaded(DirectMessagesLoadedEvent event) {
        onMessageTextChanged(null);
        hideLoadingIndicator();
        progressBar.setVisibility(View.GONE);
        sendMessageButton.setVisibility(View.VISIBLE);

        if (event.success) {
            loadFromRealm();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // realm stays null when afterViews finished the activity before opening it.
        if (realm != null) {
            realm.close();
        }

        bus.unregisterFromBus(this);
    }

    @Override
    public void onRefresh() {
        loadFromApi();
    }

    /**
     * Sent and received messages are requested. The id of the message at index 0 is used as the
     * lower bound; with no messages, null requests without a bound.
     */
    private void loadFromApi() {
        showLoadingIndicator();
        if (listMessages != null && !listMessages.isEmpty()) {
            twitterHelper.loadDirectMessagesSent(listMessages.get(0).getIdString());
            twitterHelper.loadDirectMessages(listMessages.get(0).getIdString());
        } else {
            twitterHelper.loadDirectMessagesSent(null);
            twitterHelper.loadDirectMessages(null);
        }
    }

    private void loadFromRealm() {
        // On the user-id path this lookup repeats on every load, so the thread appears once a
        // message with that user is stored.
        if (initialMessage == null) {
            initialMessage = RealmGuardian.isConversationWithUserExists(realm, recipientId);
        }
        if (initialMessage != null) {
            listMessages = RealmGuardian.getMessagesByUsersId(realm, initialMessage.getSenderId(), initialMessage.getRecipientId());

            if (adapter == null) {
                adapter = new DirectMessagesAdapter(this, realm, listMessages, false);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setListMessages(listMessages);
                adapter.notifyDataSetChanged();
            }

            // The partner is whichever side of the first message is not the active user. E.g. with
            // active user 42, a first message 42->7 gives recipientId 7 and the recipient's screen
            // name, and a message 7->42 gives the sender's.
            if (!listMessages.isEmpty()) {
                RealmDirectMessage firstMessage = listMessages.get(0);
                String screenName = firstMessage.getSenderScreenName();
                recipientId = firstMessage.getSenderId();
                if (firstMessage.getSenderId() == twitterHelper.getActiveSession().getUserId()) {
                    screenName = firstMessage.getRecipientScreenName();
                    recipientId = firstMessage.getRecipientId();
                }

                setActionbarTitle(getString(R.string.direct_messages_details_title, screenName));
                messageField.setHint(getString(R.string.direct_messages_send_hint, screenName));
            }
        }
    }

    private void deleteConversation() {

    }

    @AfterTextChange(R.id.message_field)
    void onMessageTextChanged(TextView tv) {
        // The TextView argument is ignored, so callers pass null to refresh the button state.
        String message = messageField.getText().toString();
        sendMessageButton.setEnabled(!Strings.isNullOrEmpty(message));
    }

    @Click(R.id.send_message_button)
    void onSendClick() {
        String message = messageField.getText().toString();
        // Empty text sends nothing; the text is captured before the field is cleared.
        if (!Strings.isNullOrEmpty(message)) {
            showLoadingIndicator();
            messageField.setText("");
            onMessageTextChanged(null);

            // On the user-id path with no stored messages, this is the number parsed from the
            // extra.
            twitterHelper.sendDirectMessage(this, recipientId, message);

            // The progress bar stands in for the send button until onMessagesLoaded swaps them
            // back.
            progressBar.setVisibility(View.VISIBLE);
            sendMessageButton.setVisibility(View.GONE);

            // getCurrentFocus can be null when no view has focus, so the keyboard is hidden only
            // when one does.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Disabling the layout stops another pull from starting a load while one is running;
     * hideLoadingIndicator re-enables it.
     */
    public void showLoadingIndicator() {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setEnabled(false);
    }

    public void hideLoadingIndicator() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
    }
}
