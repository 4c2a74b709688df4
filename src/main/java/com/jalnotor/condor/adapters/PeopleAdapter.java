/*
 * Adapts a list of stored users to PeopleCard views. The list is held by reference and swapped
 * through setListUsers, so count and items always reflect the current list.
 */
package com.jalnotor.condor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.condor.views.PeopleCard;
import com.jalnotor.condor.views.PeopleCard_;

import java.util.List;

/**
 * Binds stored users to PeopleCard views for a grid.
 */
public class PeopleAdapter extends BaseAdapter {

    private Context context;
    private List<RealmUser> listUsers;

    public PeopleAdapter(Context context, List<RealmUser> listUsers) {
        this.context = context;
        this.listUsers = listUsers;
    }

    @Override
    public int getCount() {
        return listUsers.size();
    }

    @Override
    public RealmUser getItem(int position) {
        return listUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a PeopleCard; otherwise it builds a new card.
        PeopleCard card = convertView instanceof PeopleCard ? (PeopleCard) convertView : PeopleCard_.build(context);
        card.setUser(getItem(position));
        return card;
    }

    /**
     * Replaces the list without notifying, so the caller has to call notifyDataSetChanged.
     */
    public void setListUsers(List<RealmUser> listUsers) {
        this.listUsers = listUsers;
    }
}
