/*
 * Holds the app title as a public, mutable static string.
 */
package com.torvavel.task.fullscreen.work.home;

public class AppConstants {
    public static String appTitle = "Full Screen Video Status";

}
