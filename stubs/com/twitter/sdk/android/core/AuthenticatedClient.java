// Stand-in for Twitter's Android SDK (not served): a Retrofit client over OkHttp that sends the
// session's token as "Authorization: OAuth oauth_token="<token>"". When the system property
// twitter.api.url names a base URL (e.g. http://127.0.0.1:45678), requests for api.twitter.com
// and upload.twitter.com go to that base instead, path and query kept.
package com.twitter.sdk.android.core;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class AuthenticatedClient implements Client {
    public static final String API_URL_PROPERTY = "twitter.api.url";

    private final TwitterSession session;
    private final Client client;

    public AuthenticatedClient(TwitterAuthConfig authConfig, TwitterSession session,
            SSLSocketFactory sslSocketFactory) {
        this.session = session;
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setSslSocketFactory(sslSocketFactory);
        this.client = new OkClient(okHttpClient);
    }

    @Override
    public Response execute(Request request) throws IOException {
        List<Header> headers = new ArrayList<>(request.getHeaders());
        headers.add(new Header("Authorization",
                "OAuth oauth_token=\"" + session.getAuthToken().token + "\""));
        return client.execute(new Request(request.getMethod(), redirect(request.getUrl()), headers,
                request.getBody()));
    }

    private static String redirect(String url) {
        String base = System.getProperty(API_URL_PROPERTY);
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = url.substring(hostStart, pathStart < 0 ? url.length() : pathStart);
        if (base == null || !(host.equals("api.twitter.com") || host.equals("upload.twitter.com"))) {
            return url;
        }
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
