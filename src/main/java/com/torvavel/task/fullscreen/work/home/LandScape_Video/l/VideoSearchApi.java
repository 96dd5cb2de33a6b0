/*
 * Builds form-field requests against the endpoints in ApiClient and turns their JSON replies into
 * main-thread callbacks. searchVideos picks an endpoint from the identifier and the search value,
 * then hands the parsed Video list and the reply's "count" to onSuccess. updateVideos posts the
 * last update time for a type; on success it saves the title, tag, category and language word
 * lists in a VideoStore and then calls loadDefaults, and on failure it only logs. Both share read,
 * which parses success and error bodies alike, and the same status/message reply shape.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.l;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.e.VideoStore;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.Video;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.network.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Video pages and search words of the applications API. Callbacks come on the main thread.
 */
public class VideoSearchApi {
    private static final VideoSearchApi instance = new VideoSearchApi();

    public interface SearchCallback<T> {
        void onError(String message);

        void onSuccess(ArrayList<T> data, int count);
    }

    public static VideoSearchApi getInstance() {
        return instance;
    }

    /** The reply body as JSON; an error body (HTTP 4xx/5xx) is read the same way. */
    static JsonObject read(Response<ResponseBody> response) throws IOException {
        // Retrofit keeps an unsuccessful reply's payload in errorBody and leaves body() null, so
        // the choice lets error JSON be parsed too.
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        // Expects the whole payload to be a JSON object; a top-level array or plain text throws
        // and ends in the caller's failure path.
        return JsonParser.parseString(body.string()).getAsJsonObject();
    }

    /**
     * Identifier 10 searches titles, 17 tags and names, 12 one category; any other identifier,
     * or no search value, lists all videos of the type.
     */
    public void searchVideos(int videoType, int identifier, String sortField, String sortOrder, String searchValue,
                             int page, int limit, final SearchCallback<Video> callback) {
        // These paging and sort fields go with every endpoint choice below, so a category lookup
        // is paged the same way as the full listing.
        Map<String, String> body = new HashMap<>();
        body.put("type", String.valueOf(videoType));
        body.put("sort", sortField);
        body.put("order", sortOrder);
        body.put("page", String.valueOf(page));
        body.put("limit", String.valueOf(limit));
        Retrofit retrofit = ApiClient.getRetrofit();
        Call<ResponseBody> call;
        // A null searchValue with identifier 10, 17 or 12 falls through to the plain contents
        // listing, not to an error.
        if (identifier == 10 && searchValue != null) {
            call = retrofit.create(ApiClient.SearchApi.class).searchByTitle(searchValue, body);
        } else if (identifier == 17 && searchValue != null) {
            call = retrofit.create(ApiClient.SearchApi.class).searchByTags(searchValue, body);
        } else if (identifier == 12 && searchValue != null) {
            // The search value becomes the path segment, for example identifier 12 with "x" posts
            // to categories/x with the same form fields.
            call = retrofit.create(ApiClient.CategoriesApi.class).getCategory(searchValue, body);
        } else {
            call = retrofit.create(ApiClient.ContentsApi.class).getContents(body);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JsonObject reply = read(response);
                    if (reply.get("status").getAsBoolean()) {
                        final ArrayList<Video> videos = new Gson().fromJson(reply.get("data"),
                                new TypeToken<ArrayList<Video>>() { }.getType());
                        // "count" is read beside "data", so a reply without it fails here and
                        // reaches onError even when the videos parsed.
                        final int count = reply.get("count").getAsInt();
                        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(videos, count));
                    } else {
                        final String message = reply.get("message").getAsString();
                        new Handler(Looper.getMainLooper()).post(() -> callback.onError(message));
                    }
                } catch (Exception e) {
                    // Exceptions from read or parsing get the same treatment as network errors,
                    // which gives the caller one onError per failed request.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(t.getMessage()));
            }
        });
    }

    /** Fetches the search words of a type, stores them and reloads the in-memory word lists. */
    public void updateVideos(final VideoStore store, final int type, long lastUpdate) {
        Map<String, String> body = new HashMap<>();
        body.put("type", String.valueOf(type));
        body.put("last_update", String.valueOf(lastUpdate));
        ApiClient.getRetrofit().create(ApiClient.UpdateApi.class).checkUpdate(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    final JsonObject reply = read(response);
                    // A false status stops here after a log line; nothing is saved and no caller
                    // is told.
                    if (!reply.get("status").getAsBoolean()) {
                        Log.w("VideoSearchApi", "update failed: " + reply.get("message"));
                        return;
                    }
                    // The store is written on the main thread, and loadDefaults runs after
                    // saveWords in the same posted block.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // The new "last_update" is stored with the words, ready to be sent as
                        // last_update on the next check.
                        store.saveWords(type, reply.get("last_update").getAsLong(), words(reply, "titles"),
                                words(reply, "tags"), words(reply, "categories"), words(reply, "languages"));
                        store.loadDefaults();
                    });
                } catch (Exception e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Update failures, including parse errors passed on from onResponse, are only
                // logged.
                Log.w("VideoSearchApi", "update failed", t);
            }
        });
    }

    /**
     * Copies a JSON array of strings under key into a list in reply order; each element must be a
     * JSON primitive for getAsString.
     */
    private static List<String> words(JsonObject reply, String key) {
        List<String> words = new ArrayList<>();
        for (JsonElement word : reply.getAsJsonArray(key)) {
            words.add(word.getAsString());
        }
        return words;
    }
}
