/*
 * Turns a video API reply body into a success flag or into model objects mapped by Gson. parse
 * looks only at the envelope's "success" field, while the list and item readers look only at
 * "data" through data() and never consult "success", so a caller checks isSuccess first if it
 * cares. A null body gives false from parse, an empty list from the list readers and null from the
 * item readers, so callers need no null check of their own before mapping.
 */
package com.torvavel.task.roz.work.home.net.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.AppVersion;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the video API envelope {"success": true|false, "message": "...", "data": ...}. The list
 * parsers return a new list, empty when there is no data array.
 */
public class ResponseParser {

    /**
     * One Gson instance serves every call of parseList and parseItem.
     */
    private static final Gson GSON = new Gson();

    private final boolean success;

    private ResponseParser(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    /** Success means a body whose "success" is true. */
    public static ResponseParser parse(JsonObject body) {
        JsonElement success = body == null ? null : body.get("success");
        // The flag is true only when the field exists, is a primitive and reads as true; a missing
        // field, {"success": false} or {"success": {}} all give false.
        return new ResponseParser(success != null && success.isJsonPrimitive() && success.getAsBoolean());
    }

    public static List<Video> parseVideos(JsonObject body) {
        return parseList(body, Video.class);
    }

    public static List<Category> parseCategories(JsonObject body) {
        return parseList(body, Category.class);
    }

    public static List<Language> parseLanguages(JsonObject body) {
        return parseList(body, Language.class);
    }

    public static AppVersion parseAppVersion(JsonObject body) {
        return parseItem(body, AppVersion.class);
    }

    /** The video in data, or null when data is not an object. */
    public static Video parseVideo(JsonObject body) {
        return parseItem(body, Video.class);
    }

    private static JsonElement data(JsonObject body) {
        return body == null ? null : body.get("data");
    }

    /**
     * Each call builds a fresh list, so callers may change what they get back.
     */
    private static <T> List<T> parseList(JsonObject body, Class<T> type) {
        List<T> list = new ArrayList<>();
        JsonElement data = data(body);
        // Only array data is read: data that is an object, a primitive, JSON null or absent leaves
        // the list empty, and so does an empty array.
        if (data != null && data.isJsonArray()) {
            for (JsonElement item : data.getAsJsonArray()) {
                list.add(GSON.fromJson(item, type));
            }
        }
        return list;
    }

    private static <T> T parseItem(JsonObject body, Class<T> type) {
        JsonElement data = data(body);
        // Data must be an object; an array, a primitive or no data gives null, as for an unknown
        // video id whose reply carries no object.
        return data != null && data.isJsonObject() ? GSON.fromJson(data, type) : null;
    }
}
