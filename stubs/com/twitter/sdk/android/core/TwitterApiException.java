// Stand-in for Twitter's Android SDK (not served): a failed call with the first error of
// Twitter's {"errors":[{"code":..,"message":..}]} answer.
package com.twitter.sdk.android.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import retrofit.RetrofitError;

public class TwitterApiException extends TwitterException {
    private int errorCode;
    private String errorMessage;

    public TwitterApiException(RetrofitError error) {
        super(error.getMessage(), error);
        try {
            JsonObject first = JsonParser.parseReader(new InputStreamReader(
                    error.getResponse().getBody().in(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("errors").get(0).getAsJsonObject();
            errorCode = first.get("code").getAsInt();
            errorMessage = first.get("message").getAsString();
        } catch (Exception e) {
            // No answer (network failure) or not Twitter's error JSON: code 0, no message.
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
