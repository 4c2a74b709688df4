package com.jalnotor.condor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnotor.condor.views.PeopleCard;
import com.jalnotor.condor.views.PeopleCard_;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

/**
 * Binds Twitter users to PeopleCard views for a grid. The list is read as it is, so users added
 * to it show after notifyDataSetChanged.
 */
public class PeopleUserAdapter extends BaseAdapter {

    private Context context;
    private List<User> listUsers;

    public PeopleUserAdapter(Context context, List<User> listUsers) {
        this.context = context;
        this.listUsers = listUsers;
    }

    @Override
    public int getCount() {
        return listUsers.size();
    }

    @Override
    public User getItem(int position) {
        return listUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PeopleCard card = convertView instanceof PeopleCard ? (PeopleCard) convertView : PeopleCard_.build(context);
        card.setUser(getItem(position));
        return card;
    }
}
