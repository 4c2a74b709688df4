/*
 * Opens PeopleActivity_ for a user and a list type and checks the grid it fills. The first test
 * gives alice 201 followers, so the first load fills one page of 200. It then drives the scroll
 * listener to the end to load the last follower, checks that no name repeats and that a click
 * opens the right profile. Finally it shows the single account alice follows. The second test
 * passes an unknown id and expects an error toast and a closed screen, and a screen built with no
 * extras closes too.
 */
package com.jalnotor.condor;

import android.content.Intent;
import android.widget.GridView;

import com.jalnotor.condor.activities.PeopleActivity;
import com.jalnotor.condor.activities.PeopleActivity_;
import com.jalnotor.condor.activities.ProfileActivity;
import com.jalnotor.condor.activities.ProfileActivity_;
import com.twitter.sdk.android.core.models.User;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The followers or the following of a user, page by page, each opening its profile.
 */
public class PeopleTest extends CondorTestBase {

    /**
     * Both extras come from the caller: the user id selects whose list is loaded and the type
     * selects followers or following.
     */
    private PeopleActivity_ open(String userId, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleActivity_.class)
                .putExtra(PeopleActivity.INTENT_USER_ID, userId).putExtra(PeopleActivity.INTENT_PEOPLE_TYPE, type);
        return Robolectric.buildActivity(PeopleActivity_.class, intent).setup().get();
    }

    @Test
    public void followersComePageByPageAndOpenProfiles() throws Exception {
        signIn();
        String aliceId = idOf("alice");
        // The 201 follows are made in parallel; a checked exception is wrapped because the lambda
        // cannot throw it as it is.
        IntStream.rangeClosed(0, 200).parallel().forEach(i -> {
            try {
                follow("f" + i, "alice");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        idOf("bob");
        follow("alice", "bob");
        PeopleActivity_ people = open(aliceId, PeopleActivity.PEOPLE_TYPE_FOLLOWERS);
        GridView grid = people.findViewById(R.id.gridView);
        // Two hundred and not 201: the first request brings one page of at most 200 users.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 200);
        assertTrue(visibleTexts(people).contains("@" + screenName(grid, 0)));

        // Scrolled to the end of a full page, the next page is asked once with the cursor, though
        // the end is scrolled to again while it loads.
        grid.setSelection(199);
        // The arguments are first visible 190, visible count 10 and total 200, so 190 + 10 reaches
        // the last row; the identical second call comes while the page loads.
        shadowOf(grid).getOnScrollListener().onScroll(grid, 190, 10, 200);
        shadowOf(grid).getOnScrollListener().onScroll(grid, 190, 10, 200);
        waitFor(this::quiet);
        // 201 means the second page added exactly the one remaining follower, and only once.
        assertEquals(201, grid.getAdapter().getCount());
        // The next page is added where the user is, not at the top.
        assertTrue(grid.getFirstVisiblePosition() > 0);
        // Screen names collected into a set prove that the pages do not overlap: 201 rows must
        // give 201 distinct names.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 201; i++) {
            names.add(screenName(grid, i));
        }
        assertEquals(201, names.size());

        // Position 200 is the row that came with the second page, so the click uses data loaded by
        // paging.
        shadowOf(grid).performItemClick(200);
        Intent profile = shadowOf(people).getNextStartedActivity();
        assertEquals(ProfileActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(idOf(screenName(grid, 200)), profile.getStringExtra(ProfileActivity.INTENT_USER_ID));

        PeopleActivity_ following = open(aliceId, PeopleActivity.PEOPLE_TYPE_FOLLOWINGS);
        waitFor(() -> visibleTexts(following).contains("@bob"));
        // alice follows only bob, so the following list has a single row.
        assertEquals(1, ((GridView) following.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    private static String screenName(GridView grid, int position) {
        return ((User) grid.getAdapter().getItem(position)).screenName;
    }

    @Test
    public void aFailedLoadShowsTheErrorAndClosesAnEmptyScreen() throws Exception {
        signIn();
        // No user has this id, so the load fails.
        PeopleActivity_ people = open("999999", PeopleActivity.PEOPLE_TYPE_FOLLOWERS);
        waitFor(people::isFinishing);
        assertEquals(people.getString(R.string.followers_action_error), ShadowToast.getTextOfLatestToast());
        // Built with no user id or type extras, the screen also closes at once.
        assertTrue(Robolectric.buildActivity(PeopleActivity_.class).setup().get().isFinishing());
    }
}
