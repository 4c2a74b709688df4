/*
 * Binds a list of direct messages from Realm to a RecyclerView, with each row a TweetCard built in
 * profile and conversation mode. The night-mode preference is read once in the constructor. The
 * card modes are set when a card is created, so every recycled card keeps them. On each bind, the
 * sender and recipient are looked up in the same Realm by their numeric ids and handed to the card
 * along with the message.
 */
package com.jalnotor.condor.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.condor.R;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.models.RealmDirectMessage;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.condor.views.TweetCard;
import com.jalnotor.condor.views.TweetCard_;

import io.realm.Realm;

import java.util.List;

public class DirectMessagesAdapter
        extends RecyclerView.Adapter<DirectMessagesAdapter.ViewHolder> {

    private Context context;
    private Realm realm;
    private List<RealmDirectMessage> listMessages;

    /**
     * Passed through unchanged to the card's setMessage on every bind.
     */
    private boolean isListMode;
    private boolean isNightMode = false;

    public DirectMessagesAdapter(Context context, Realm realm, List<RealmDirectMessage> listMessages, boolean isListMode) {
        this.context = context;
        this.realm = realm;
        this.listMessages = listMessages;
        this.isListMode = isListMode;

        // Read only here, so changing the preference later does not affect an adapter that already
        // exists.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_night_mode), false)) {
            isNightMode = true;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DirectMessagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        TweetCard v = TweetCard_.build(context);
        v.setProfileMode();
        v.setConversationMode();
        if (isNightMode) {
            v.setIsNightMode();
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        RealmDirectMessage message = getItem(position);

        // Ids are held as longs but looked up as strings; for example, a sender id of 42L is
        // queried as "42".
        RealmUser sender = RealmGuardian.getUserById(realm, Long.toString(message.getSenderId()));
        RealmUser recipient = RealmGuardian.getUserById(realm, Long.toString(message.getRecipientId()));

        ((TweetCard) holder.itemView).setMessage(message, sender, recipient, isListMode);
    }

    @Override
    public int getItemCount() {
        return listMessages.size();
    }

    public RealmDirectMessage getItem(int position) { return listMessages.get(position); }

    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller must call a notify
     * method afterwards or the shown rows and getItemCount can disagree.
     */
    public void setListMessages(List<RealmDirectMessage> listMessages) {
        this.listMessages = listMessages;
    }

    public List<RealmDirectMessage> getListMessages() { return listMessages; }

}
