package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji;

import java.io.Serializable;

/**
 * A video language. Id 0 is the "All" entry the screens add in front of the server's list.
 */
public class Language implements Serializable {

    private Integer id;
    private String language;
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
