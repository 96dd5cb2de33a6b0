package com.torvavel.task.roz.work.home.net.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LandscapeVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.PortraitsVideoAct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;


import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the video API (VideoApi) on the "baseUrl" setting. The client is kept and built
 * again only when the setting changes.
 */
public class ApiClient {

    private static final String DEFAULT_BASE_URL = "https://api.app-backend.example";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized Retrofit getClient() {
        String baseUrl = AppPreferences2.getInstance().getString("baseUrl", DEFAULT_BASE_URL);
        if (baseUrl.isEmpty()) {
            baseUrl = DEFAULT_BASE_URL;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();
            // Callbacks run on the main thread, as Retrofit does by default on a device (its
            // platform check does not recognise Android when the app runs on a host JVM).
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .callbackExecutor(new Executor() {
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    /**
     * The player for a tapped row: in landscape mode LandscapeVideoAct with that "VIDEO", otherwise
     * PortraitsVideoAct with the whole list as "ArrayVideo"; both get "position".
     */
    public static Intent createPlayerIntent(Context context, List<Video> videos, int position) {
        Intent intent;
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            intent = new Intent(context, LandscapeVideoAct.class);
            intent.putExtra("VIDEO", videos.get(position));
        } else {
            intent = new Intent(context, PortraitsVideoAct.class);
            intent.putExtra("ArrayVideo", new ArrayList<>(videos));
        }
        intent.putExtra("position", position);
        return intent;
    }
}
