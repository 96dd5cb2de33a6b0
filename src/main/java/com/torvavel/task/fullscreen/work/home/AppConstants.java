package com.torvavel.task.fullscreen.work.home;

import java.util.ArrayList;

public class AppConstants {
    /**
     * A mutable static, so any class can change it at runtime.
     */
    public static String appTitle = "Full Screen Video Status";

    static {
        new ArrayList<>();
    }

}
