/*
 * Fetches the categories of one video type. It posts the type as a form field to categories/ and
 * parses the reply with VideoSearchApi.read. A true "status" turns "data" into CategoryItem
 * objects for onLoaded. A false one passes "message" to onError, and any exception while reading
 * or parsing goes through onFailure, so each request ends in exactly one callback.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.l;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.CategoryItem;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the categories of a video type from the applications API. Callbacks come on the main
 * thread.
 */
public class VideoRepository {
    private static final VideoRepository instance = new VideoRepository();

    public interface DataCallback {
        void onError(String error);

        void onLoaded(ArrayList<CategoryItem> categories);
    }

    public static VideoRepository getInstance() {
        return instance;
    }

    public void loadCategories(int type, final DataCallback callback) {
        Map<String, String> body = new HashMap<>();
        // The API takes form fields as strings, so the int type is sent as its decimal text.
        body.put("type", String.valueOf(type));
        ApiClient.getRetrofit().create(ApiClient.CategoriesApi.class).getCategories(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // read also parses HTTP error bodies, so a 4xx/5xx reply carrying status false
                    // reaches onError with the server's message and not a generic failure.
                    JsonObject reply = VideoSearchApi.read(response);
                    if (reply.get("status").getAsBoolean()) {
                        final ArrayList<CategoryItem> categories = new Gson().fromJson(reply.get("data"),
                                new TypeToken<ArrayList<CategoryItem>>() { }.getType());
                        new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(categories));
                    } else {
                        final String message = reply.get("message").getAsString();
                        new Handler(Looper.getMainLooper()).post(() -> callback.onError(message));
                    }
                } catch (Exception e) {
                    // Parsing errors such as a missing "status" field, a null body or malformed
                    // JSON are routed to the same error path as network failures.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The throwable's message, which may be null, is handed to the callback unchanged.
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(t.getMessage()));
            }
        });
    }
}
