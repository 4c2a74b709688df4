/*
 * ArrayAdapter for completion fields whose shown list is rebuilt by its own Filter.
 * performFiltering scans the fixed allUsers list, and publishResults swaps the matches into the
 * adapter. allUsers is never changed, so each filtering starts from the full set.
 */
package com.jalnotor.condor.views.token;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Suggests the users whose name or screen name contains the typed text, ignoring case.
 */
public class TokenUserAdapter extends ArrayAdapter<TokenUser> {

    private final List<TokenUser> allUsers;

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // No text yet matches everybody.
            String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
            List<TokenUser> matches = new ArrayList<>();
            for (TokenUser user : allUsers) {
                // A match on either name counts; for example, typed "an" matches the screen name
                // "dan_99".
                if (contains(user.getName(), typed) || contains(user.getScreenName(), typed)) {
                    matches.add(user);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Notification is held off so that clear and addAll do not each trigger a redraw; a
            // single notifyDataSetChanged follows.
            setNotifyOnChange(false);
            clear();
            addAll((List<TokenUser>) results.values);
            notifyDataSetChanged();
        }
    };

    public TokenUserAdapter(Context context, TokenUser[] users) {
        // A copy, since the shown list is cleared and refilled on each filtering.
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(Arrays.asList(users)));
        // The adapter keeps its own copy of the array, so later changes to the caller's array do
        // not alter the candidates.
        allUsers = Arrays.asList(users.clone());
    }

    /**
     * Null text never matches, and an empty typed string matches any non-null text.
     */
    private static boolean contains(String text, String typed) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(typed);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        TokenUser user = getItem(position);
        // Each dropdown row shows "name @screenName", for example "Dan @dan_99".
        view.setText(user.getName() + " @" + user.getScreenName());
        return view;
    }
}
