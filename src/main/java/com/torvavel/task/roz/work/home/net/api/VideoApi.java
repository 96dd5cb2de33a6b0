package com.torvavel.task.roz.work.home.net.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The video API. Every reply is the envelope {"success", "message", "data"}; ResponseParser reads
 * it. page starts at 1; portrait is 1 for portrait videos and 0 for landscape; language is a CSV
 * of language ids where "0" means all; sort 1 is newest first.
 */
public interface VideoApi {

    @GET("appversion")
    Call<JsonObject> getAppVersion();

    @GET("languages")
    Call<JsonObject> getLanguages();

    @GET("categories")
    Call<JsonObject> getCategories();

    @GET("videos/latest")
    Call<JsonObject> getVideos(@Query("page") Integer page, @Query("limit") int limit,
                               @Query("portrait") int portrait, @Query("language") String language);

    @GET("videos/popular")
    Call<JsonObject> getPopularVideos(@Query("page") Integer page, @Query("limit") int limit,
                                      @Query("portrait") int portrait, @Query("language") String language);

    @GET("videos/category")
    Call<JsonObject> fetchVideos(@Query("page") Integer page, @Query("limit") int limit,
                                 @Query("category") int categoryId, @Query("portrait") int portrait,
                                 @Query("sort") int sort);

    @GET("videos/category")
    Call<JsonObject> getCategoryVideos(@Query("page") Integer page, @Query("limit") int limit,
                                       @Query("category") String categoryId, @Query("language") String language,
                                       @Query("portrait") int portrait, @Query("sort") int sort);

    @GET("videos/language")
    Call<JsonObject> getLanguageVideos(@Query("page") Integer page, @Query("limit") int limit,
                                       @Query("language") int languageId, @Query("portrait") int portrait,
                                       @Query("sort") int sort);

    @GET("videos/language")
    Call<JsonObject> getLanguageVideos(@Query("page") Integer page, @Query("limit") int limit,
                                       @Query("language") String languageId, @Query("portrait") int portrait,
                                       @Query("sort") int sort);

    /** Matches q in the title, tags or description, ignoring case. */
    @GET("videos/search")
    Call<JsonObject> searchVideos(@Query("page") Integer page, @Query("limit") int limit,
                                  @Query("q") String query, @Query("language") String language,
                                  @Query("portrait") int portrait, @Query("sort") int sort);

    /** Videos of the same language or category, without the given video. */
    @GET("videos/related")
    Call<JsonObject> getRelatedVideos(@Query("page") Integer page, @Query("limit") int limit,
                                      @Query("language") String languageId, @Query("video") int videoId,
                                      @Query("category") String categoryId, @Query("portrait") int portrait);

    @GET("video")
    Call<JsonObject> getVideo(@Query("id") Integer id);

    /** Raises the counter named by action (views, likes, share or downloads) by value. */
    @FormUrlEncoded
    @POST("video/count")
    Call<JsonObject> updateCount(@Field("id") Integer id, @Field("value") Integer value,
                                 @Field("action") String action);
}
