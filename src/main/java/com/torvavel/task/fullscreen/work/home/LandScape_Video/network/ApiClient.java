/*
 * Builds the Retrofit client for the applications API and declares its form-encoded POST
 * endpoints. getRetrofit makes a fresh OkHttp client that logs whole requests and responses, and
 * roots every endpoint at the stored "baseUrl" plus "/api/applications/". Each endpoint returns
 * the raw ResponseBody, so the caller parses the reply.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.network;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;

import java.util.Map;

public class ApiClient {
    public static volatile ApiClient instance;
    public static Retrofit retrofit;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    /**
     * A new client is built on each call, so a changed "baseUrl" takes effect on the next call;
     * the last one built also stays in the static retrofit field.
     */
    public static Retrofit getRetrofit() {
        okhttp3.logging.HttpLoggingInterceptor httpLoggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        // BODY logs the headers and bodies of every request and response.
        httpLoggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(httpLoggingInterceptor);

        OkHttpClient client = httpClient.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppPreferences2.getInstance().getString("baseUrl", "https://service.example") + "/api/applications/");
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.client(client);

        retrofit = builder.build();
        return retrofit;
    }

    public interface UpdateApi {
        @FormUrlEncoded
        @POST("update/")
        Call<ResponseBody> checkUpdate(@FieldMap Map<String, String> body);
    }

    /**
     * getCategory("news", ...) posts to categories/news; Retrofit URL-encodes the path value.
     */
    public interface CategoriesApi {
        @FormUrlEncoded
        @POST("categories/{value}")
        Call<ResponseBody> getCategory(@Path("value") String category, @FieldMap Map<String, String> body);

        @FormUrlEncoded
        @POST("categories/")
        Call<ResponseBody> getCategories(@FieldMap Map<String, String> body);
    }

    public interface LanguagesApi {
        @FormUrlEncoded
        @POST("languages/{value}")
        Call<ResponseBody> getLanguages(@Path("value") String appName, @FieldMap Map<String, String> body);
    }

    /**
     * Both searches put the search text into the path, after title/ or name/.
     */
    public interface SearchApi {
        @FormUrlEncoded
        @POST("search/main/title/{value}")
        Call<ResponseBody> searchByTitle(@Path("value") String title, @FieldMap Map<String, String> body);

        @FormUrlEncoded
        @POST("search/tags/name/{value}")
        Call<ResponseBody> searchByTags(@Path("value") String title, @FieldMap Map<String, String> body);
    }

    public interface ContentsApi {
        @FormUrlEncoded
        @POST("contents/")
        Call<ResponseBody> getContents(@FieldMap Map<String, String> body);
    }
}
