package com.torvavel.task.fullscreen.work.home.LandScape_Video.network;

import f.e0;
import f.y;

import h.b_2;
import h.s;
import h.w.c_2;
import h.w.d_2;
import h.w.l;
import h.w.p;

import java.util.Map;

/**
 * Shared request setup. Each nested interface declares endpoints whose paths are relative to the
 * base path set in getRetrofit; every endpoint also takes a map of body fields.
 */
public class ApiClient {
    public static volatile ApiClient instance;
    public static s retrofit;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    /**
     * Builds a new client on every call and overwrites the static field, so earlier callers keep
     * the instance they were given.
     */
    public static s getRetrofit() {
        f.j0.a_2 httpLoggingInterceptor = new f.j0.a_2();
        httpLoggingInterceptor.a(f.j0.a_2.a_3.BODY);

        y.b_2 httpClient = new y.b_2();
        httpClient.a(httpLoggingInterceptor);

        y client = httpClient.a();
        s.b_2 builder = new s.b_2();
        // Endpoint paths below have no leading slash and are resolved against this base.
        builder.a("https://service.example/api/applications/");
        builder.a(h.v.a.a_2.a());
        builder.a(client);

        retrofit = builder.a();
        return retrofit;
    }

    public interface UpdateApi {
        @d_2
        @l("update/")
        b_2<e0> checkUpdate(@c_2 Map<String, String> body);
    }

    public interface CategoriesApi {
        /**
         * The {value} segment is filled from the parameter bound to "value".
         */
        @d_2
        @l("categories/{value}")
        b_2<e0> getCategory(@p("value") String category, @c_2 Map<String, String> body);

        @d_2
        @l("categories/")
        b_2<e0> getCategories(@c_2 Map<String, String> body);
    }

    public interface LanguagesApi {
        @d_2
        @l("languages/{value}")
        b_2<e0> getLanguages(@p("value") String appName, @c_2 Map<String, String> body);
    }

    public interface SearchApi {
        @d_2
        @l("search/main/title/{value}")
        b_2<e0> searchByTitle(@p("value") String title, @c_2 Map<String, String> body);

        @d_2
        @l("search/tags/name/{value}")
        b_2<e0> searchByTags(@p("value") String title, @c_2 Map<String, String> body);
    }

    public interface ContentsApi {
        @d_2
        @l("contents/")
        b_2<e0> getContents(@c_2 Map<String, String> body);
    }
}
