/*
 * Pager page that shows a host-chosen background and a button that opens the screen for creating a
 * collection.
 */
package com.jalnotor.condor.fragments;

import android.widget.ImageView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.activities.MainActivity;
import com.jalnotor.condor.activities.NewCollectionActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_new_collection)
public class NewCollectionFragment extends CondorPagerFragment {

    @ViewById
    ImageView background;

    @AfterViews
    void afterViews() {
        // The background is the resource id the host activity returns, so the host must be a
        // CondorActivity.
        background.setImageResource(getParentActivity().getRandomBackground());
    }

    @Click(R.id.createCollectionButton)
    void onCreateCollectionClick() {
        // The result returns to the host activity, not to this fragment.
        NewCollectionActivity_.intent(getActivity()).startForResult(MainActivity.REQUEST_COLLECTION);
    }
}
