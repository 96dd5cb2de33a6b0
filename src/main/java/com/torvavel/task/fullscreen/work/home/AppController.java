package com.torvavel.task.fullscreen.work.home;

import android.app.Application;
import android.media.MediaPlayer;

import com.tonyodev.fetch2.Fetch;

/**
 * The application class named in the manifest. Screens and helpers reach the app context through
 * getInstance().
 */
public class AppController extends Application {

    private static AppController instance;

    /** When set, Scratchdata keeps the card visible with no scratches left. */
    public static boolean skipWatchAdPrompt = false;

    /** The group BackgroundService clears of unfinished downloads when the task is removed. */
    public static int downloadGroupId = "listGroup".hashCode();

    /** The app's downloader, created with the app. */
    public Fetch downloader;

    private MediaPlayer soundPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        downloader = new Fetch();
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * The shared win sound, created on first use. It is null while the platform cannot make a
     * player for the sound.
     */
    public static MediaPlayer getSoundPlayer() {
        if (instance.soundPlayer == null) {
            instance.soundPlayer = MediaPlayer.create(instance, R.raw.dialog);
        }
        return instance.soundPlayer;
    }
}
