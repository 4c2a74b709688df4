// Stand-in for Twitter's Android SDK (not served): a Retrofit callback that hands a Result or a
// TwitterApiException.
package com.twitter.sdk.android.core;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class Callback<T> implements retrofit.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void success(T data, Response response) {
        success(new Result<>(data, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        failure(new TwitterApiException(error));
    }
}
