package com.jalnotor.condor;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.condor.activities.LoginActivity_;
import com.jalnotor.condor.activities.MainActivity_;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import io.fabric.sdk.android.Fabric;

import twitterstub.TwitterApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the Twitter API server stand-in, started anew for each
 * test. Content is made through the server's own API with other users' tokens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CondorTestBase {

    protected static final String ME = "me";
    protected TwitterApiServer server;

    @Before
    public void startServer() throws Exception {
        // AndroidAnnotations singletons and the upload service outlive one test's application.
        for (String name : new String[]{"com.jalnotor.condor.api.TwitterHelper_", "com.jalnotor.condor.events.OttoBus_",
                "com.jalnotor.condor.tools.DataContainer_", "com.jalnotor.condor.tools.NotificationHelper_"}) {
            setStatic(Class.forName(name), "instance_", null);
        }
        setStatic(com.jalnotor.condor.api.twitter.TwitterUploadService.class, "instance", null);
        server = TwitterApiServer.start(0);
        System.setProperty("twitter.api.url", server.getBaseUrl());
        System.setProperty("twitter.login.token", ME);
    }

    @After
    public void stopServer() throws Exception {
        // What this test started in the background finishes here, not in the next test.
        // The app's own timers (the profile's 600 and 500 ms delays, the logout's 300 ms) fire
        // here too, until a round passes in which nothing new reached the main looper.
        do {
            waitFor(this::quiet);
            Thread.sleep(700);
        } while (!quiet());
        server.stop();
    }

    /** No request or background work of the app is running, and the main looper has nothing due. */
    protected boolean quiet() {
        return isIdle(new Fabric().getExecutorService())
                && isIdle(BackgroundExecutor.DEFAULT_EXECUTOR) && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static boolean isIdle(Object executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Calls the server as the user that token names; params are name, value, name, value... */
    protected JsonElement api(String token, String method, String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        String url = server.getBaseUrl() + path + (method.equals("GET") && form.length() > 0 ? "?" + form : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return JsonParser.parseString(body.toString("UTF-8"));
    }

    /** The id of the user that token names, made on first use. */
    protected String idOf(String token) throws Exception {
        return api(token, "GET", "/1.1/account/verify_credentials.json").getAsJsonObject().get("id_str").getAsString();
    }

    protected long tweet(String token, String text) throws Exception {
        return api(token, "POST", "/1.1/statuses/update.json", "status", text).getAsJsonObject().get("id").getAsLong();
    }

    protected void follow(String token, String screenName) throws Exception {
        api(token, "POST", "/1.1/friendships/create.json", "screen_name", screenName);
    }

    /** Runs the main looper until the condition holds; background threads post results to it. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Signs in through the login screen as the app does and returns the main screen. */
    protected MainActivity_ signIn() throws Exception {
        login();
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** Signs in through the login screen and returns it, once it has started the next screen. */
    protected LoginActivity_ login() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        return login;
    }

    /** The texts that a person sees on the activity's screen, in view order. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
