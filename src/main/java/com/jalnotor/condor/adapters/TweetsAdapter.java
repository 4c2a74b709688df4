/*
 * Binds a list of Realm tweets to a RecyclerView as TweetCard rows. Cards are built plain, and the
 * mode flags are applied on every bind after setTweet. This means flags set after construction
 * still reach cards when they are next rebound. Night mode comes from the preference read once in
 * the constructor, while profile and conversation mode come from the setters.
 */
package com.jalnotor.condor.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.condor.R;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.views.TweetCard;
import com.jalnotor.condor.views.TweetCard_;

import io.realm.Realm;

import java.util.List;

public class TweetsAdapter
        extends RecyclerView.Adapter<TweetsAdapter.ViewHolder> {

    private Context context;
    private Realm realm;

    private List<RealmTweet> listTweets;

    private boolean isProfileMode = false;
    private boolean isConversationMode = false;
    private boolean isNightMode = false;

    public TweetsAdapter(Context context, Realm realm, List<RealmTweet> listTweets) {
        this.context = context;
        this.realm = realm;
        this.listTweets = listTweets;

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
    public TweetsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        TweetCard v = TweetCard_.build(context);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        final RealmTweet tweet = getItem(position);

        ((TweetCard) holder.itemView).setTweet(realm, tweet);

        // These run after setTweet on each bind, so a flag changed through setProfileMode or
        // setIsConversationMode takes effect the next time a row is bound.
        if (isProfileMode) {
            ((TweetCard) holder.itemView).setProfileMode();
        }

        if (isConversationMode) {
            ((TweetCard) holder.itemView).setConversationMode();
        }

        if (isNightMode) {
            ((TweetCard) holder.itemView).setIsNightMode();
        }
    }

    @Override
    public int getItemCount() {
        return listTweets.size();
    }

    public RealmTweet getItem(int position) { return listTweets.get(position); }

    /**
     * One-way: no method here turns profile mode back off.
     */
    public void setProfileMode() { isProfileMode = true; }

    public void setIsConversationMode(boolean isConversationMode) {
        this.isConversationMode = isConversationMode;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so callers must call a notify method
     * for it to see the new size and items.
     */
    public void setListTweets(List<RealmTweet> listTweets) {
        this.listTweets = listTweets;
    }

    public List<RealmTweet> getListTweets() { return listTweets; }

}
