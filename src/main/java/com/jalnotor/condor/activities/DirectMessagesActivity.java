/*
 * Lists direct-message conversations, one row per partner, and opens the detail screen for one.
 * afterViews opens a Realm held until onDestroy, shows the stored conversations and asks the API
 * for newer received and sent messages. Each successful DirectMessagesLoadedEvent rereads Realm.
 * The new-message menu starts a picker for a result, and the returned user id opens the detail
 * screen by message id when a stored conversation exists, or by user id otherwise.
 */
package com.jalnotor.condor.activities;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MenuItem;

import com.jalnotor.condor.R;
import com.jalnotor.condor.adapters.DirectMessagesAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.DirectMessagesLoadedEvent;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.models.RealmDirectMessage;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_direct_messages)
@OptionsMenu(R.menu.activity_direct_messages)
public class DirectMessagesActivity extends CondorActivity implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    public static final int REQUEST_NEW_CONVERSATION = 2148;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    private DirectMessagesAdapter adapter;

    @Bean
    OttoBus bus;

    @Bean
    TwitterHelper twitterHelper;

    private Realm realm;

    private List<RealmDirectMessage> listMessages;

    @AfterViews
    void afterViews() {
        setActionbarTitle(R.string.direct_messages);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        realm = RealmGuardian.getRealm(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent);

        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager =
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Registered until onDestroy, so a load that ends while another screen is on top still
        // refreshes the list and hides the indicator.
        bus.registerToBus(this);

        loadFromRealm();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
        bus.unregisterFromBus(this);
    }

    @Override
    public void onRefresh() {
        loadMessages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_message) {
            NewConversationActivity_.intent(this).startForResult(REQUEST_NEW_CONVERSATION);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_CONVERSATION && resultCode == RESULT_OK && data != null) {
            // The literal has the same value as DirectMessageDetailsActivity.INTENT_USER_ID and is
            // read as a String.
            String userId = data.getStringExtra("INTENT_USER_ID");
            startConversationWithUserId(userId);
        }
    }

    private void loadFromRealm() {
        List<RealmDirectMessage> tempListMessages = RealmGuardian.loadDirectMessagesConversations(realm, twitterHelper.getActiveSession().getUserId());
        List<String> listAlreadyAddedIds = new ArrayList<>();
        long userId = twitterHelper.getActiveSession().getUserId();

        if (listMessages == null) {
            listMessages = new ArrayList<>();
        } else {
            listMessages.clear();
        }

        // Keep only the first message of each conversation partner
        for (RealmDirectMessage message : tempListMessages) {
            // The key is the partner's id. E.g. with active user 42, messages 42->7 and 7->42 both
            // key "7", so only the earlier one in the list is kept, and list order decides which
            // message stands for the conversation.
            String conversationIdAsString = Long.toString(message.getSenderId() == userId ? message.getRecipientId() : message.getSenderId());
            if (!listAlreadyAddedIds.contains(conversationIdAsString)) {
                listMessages.add(message);
                listAlreadyAddedIds.add(conversationIdAsString);
            }
        }

        // The adapter is built once; later reloads hand it the same refilled list and notify it.
        if (adapter == null) {
            adapter = new DirectMessagesAdapter(this, realm, listMessages, true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setListMessages(listMessages);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadMessages() {
        showLoadingIndicator();
        String sinceId = null;
        String sinceIdSent = null;
        // Finds the first sent and the first received message as separate lower bounds and stops
        // once both are found. E.g. [A sent, B received, C sent] gives sinceIdSent A and sinceId
        // B; a side with no match stays null. The list holds one message per partner, so bounds
        // come from those messages only.
        if (listMessages != null && !listMessages.isEmpty()) {
            for (RealmDirectMessage message : listMessages) {
                if (message.getSenderId() == twitterHelper.getActiveSession().getUserId()) {
                    sinceIdSent = message.getIdString();
                } else if (message.getRecipientId() == twitterHelper.getActiveSession().getUserId()) {
                    sinceId = message.getIdString();
                }

                if (sinceIdSent != null && sinceId != null) {
                    break;
                }
            }
        }

        twitterHelper.loadDirectMessages(sinceId);
        twitterHelper.loadDirectMessagesSent(sinceIdSent);
        // Rereads Realm right after starting the loads; results that arrive later come through
        // onMessagesLoaded.
        loadFromRealm();
    }

    @Subscribe
    public void onMessagesLoaded(DirectMessagesLoadedEvent event) {
        if (event.success) {
            loadFromRealm();
        }
        // The indicator is hidden on failure too, so a failed load still lets the user pull again.
        hideLoadingIndicator();
    }

    private void startConversationWithUserId(String userId) {
        // Long.valueOf throws NumberFormatException for a null or non-numeric id.
        RealmDirectMessage message = RealmGuardian.isConversationWithUserExists(realm, Long.valueOf(userId));
        if (message != null) {
            DirectMessageDetailsActivity_.intent(this).extra(DirectMessageDetailsActivity.INTENT_MESSAGE_ID, message.getId()).start();
        } else {
            DirectMessageDetailsActivity_.intent(this).extra(DirectMessageDetailsActivity.INTENT_USER_ID, userId).start();
        }
    }

    /**
     * Disabling the layout blocks a second pull while a load runs; hideLoadingIndicator re-enables
     * it.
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
