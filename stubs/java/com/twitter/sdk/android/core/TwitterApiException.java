// Stand-in for Twitter Kit's TwitterApiException: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

/**
 * Twitter answered with an HTTP error. The code and message are the first entry of the body's
 * "errors" array ({"errors":[{"code":327,"message":"..."}]}); 0 and null when the body has none.
 */
public class TwitterApiException extends TwitterException {

    private int errorCode;
    private String errorMessage;

    public TwitterApiException(RetrofitError error) {
        super(error.getMessage(), error);
        readError(error);
    }

    private void readError(RetrofitError error) {
        if (error.getResponse() == null || error.getResponse().getBody() == null) {
            return;
        }
        TypedInput body = error.getResponse().getBody();
        try {
            Reader reader = new InputStreamReader(body.in(), "UTF-8");
            try {
                JsonElement root = new JsonParser().parse(reader);
                if (!root.isJsonObject()) {
                    return;
                }
                JsonElement errors = root.getAsJsonObject().get("errors");
                if (errors == null || !errors.isJsonArray() || ((JsonArray) errors).size() == 0) {
                    return;
                }
                JsonElement first = ((JsonArray) errors).get(0);
                if (!first.isJsonObject()) {
                    return;
                }
                JsonObject entry = first.getAsJsonObject();
                if (entry.has("code") && entry.get("code").isJsonPrimitive()) {
                    errorCode = entry.get("code").getAsInt();
                }
                if (entry.has("message") && entry.get("message").isJsonPrimitive()) {
                    errorMessage = entry.get("message").getAsString();
                }
            } finally {
                reader.close();
            }
        } catch (Exception ignored) {
            // A body that isn't Twitter's error JSON leaves code 0 and no message.
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
