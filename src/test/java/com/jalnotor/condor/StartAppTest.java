/*
 * Follows a cold start the way the system performs it. The package manager's launch intent must
 * resolve to the main screen, which starts the sign-in screen when there is no session. That
 * intent is replayed and the login button tapped. Once the sign-in screen has started its next
 * activity, the stored user must be the test account, and a fresh main screen must show the
 * followed user's tweet.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jalnotor.condor.activities.LoginActivity_;
import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.models.UserExtension;
import com.jalnotor.condor.tools.DataContainer_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher through CondorApplication_, the sign-in screen with no
 * session, then the main screen with the timeline. It prints what each screen shows.
 */
public class StartAppTest extends CondorTestBase {

    @Test
    public void launcherLeadsToSignInThenToTheTimeline() throws Exception {
        tweet("alice", "Hello from alice");
        follow(ME, "alice");

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity_.class.getName(), launcher.activityInfo.name);

        Activity first = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
        // With no session, the first activity the main screen starts is the sign-in screen, not
        // the timeline.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity_.class, next).setup().get();
        System.out.println("Sign-in screen: " + visibleTexts(login));

        login.findViewById(R.id.loginButton).performClick();
        // Sign-in completes asynchronously. Its started activity is the sign that it finished and
        // that the user extension was saved.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        UserExtension user = DataContainer_.getInstance_(login).getUserExtension();
        assertEquals(ME, user.name);

        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor(() -> visibleTexts(main).contains("Hello from alice"));
        System.out.println("Main screen: " + visibleTexts(main));
        assertTrue(visibleTexts(main).contains("Hello from alice"));
    }
}
