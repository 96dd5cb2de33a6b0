/*
 * A plain data holder. Gson fills its private fields by name, from the API or from the JSON that
 * LikeDbHelper, DownloadDbHelper and the VideoListModel caches store. Every field except viewType
 * has a getter and a setter. Numeric fields missing from the JSON read as 0, and object and list
 * fields read as null. Being Serializable, a video can also travel inside an Intent or a Bundle.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid.Media_Table;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid.VideosCategory;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid.VideosLanguage;

import java.io.Serializable;
import java.util.List;

/**
 * One video of the video API, as Gson reads it. url is relative to the "baseUrlVideo"
 * setting; type is its MIME type; local is the path of a downloaded copy.
 */
public class Video implements Serializable {

    private int id;
    private int media_id;
    private String title;
    private String description;
    private String tags;
    private String created;
    /**
     * enabled is an int flag kept exactly as sent, not a boolean.
     */
    private int enabled;
    private int comment;
    /**
     * The counters are ints, so a JSON value above Integer.MAX_VALUE makes Gson's parse fail.
     */
    private int likes;
    private int views;
    private int share;
    private int downloads;
    /**
     * url and local are independent. Setting local after a download leaves url untouched, so both
     * the remote and the on-device form stay available.
     */
    private String url;
    private String type;
    private String video;
    private String local;
    /**
     * mediaTable holds the thumbnail. Like a category's image, its url needs the baseUrlImage
     * prefix.
     */
    private Media_Table mediaTable;
    /**
     * Both link lists are null, not empty, when the JSON omits them, so iterate them only after a
     * null check.
     */
    private List<VideosCategory> videosCategories;
    private List<VideosLanguage> videosLanguages;

    // Row type of the list adapters; the server never sends it, so a parsed video keeps 2.
    private int viewType = 2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMedia_id() {
        return media_id;
    }

    public void setMedia_id(int media_id) {
        this.media_id = media_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public Media_Table getMediaTable() {
        return mediaTable;
    }

    public void setMediaTable(Media_Table mediaTable) {
        this.mediaTable = mediaTable;
    }

    public List<VideosCategory> getVideosCategories() {
        return videosCategories;
    }

    /**
     * The list setters store the caller's list by reference, so later changes to that list show
     * through the getters.
     */
    public void setVideosCategories(List<VideosCategory> videosCategories) {
        this.videosCategories = videosCategories;
    }

    public List<VideosLanguage> getVideosLanguages() {
        return videosLanguages;
    }

    public void setVideosLanguages(List<VideosLanguage> videosLanguages) {
        this.videosLanguages = videosLanguages;
    }

    /**
     * There is no setter, so code cannot change the row type; only a JSON field named viewType
     * could.
     */
    public int getViewType() {
        return viewType;
    }
}
