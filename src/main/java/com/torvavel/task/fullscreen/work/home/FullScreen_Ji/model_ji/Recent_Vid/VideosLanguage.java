/*
 * One entry of Video.getVideosLanguages(). languageId names the language, and languageTable
 * carries the full Language record or is null when the reply omits it.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;

import java.io.Serializable;

/**
 * Links a video to one of its languages.
 */
public class VideosLanguage implements Serializable {

    private int languageId;
    private Language languageTable;

    public int getLanguageId() {
        return languageId;
    }

    public Language getLanguageTable() {
        return languageTable;
    }
}
