package com.torvavel.task.fullscreen.work.home;

import android.app.Application;
import android.media.MediaPlayer;

/**
 * The application class named in the manifest. Screens and helpers reach the app context through
 * getInstance().
 */
public class AppController extends Application {

    private static AppController instance;

    /** When set, Scratchdata keeps the card visible with no scratches left. */
    public static boolean skipWatchAdPrompt = false;

    private MediaPlayer soundPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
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
