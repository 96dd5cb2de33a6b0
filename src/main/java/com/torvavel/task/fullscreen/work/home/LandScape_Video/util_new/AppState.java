/*
 * Holds process-wide mutable state in static fields. The four lists exist from class load, but
 * stay non-null only until reassigned, since every field is public and not final.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new;

import java.util.ArrayList;

/**
 * Process-wide lists shared through static fields. landscapeType starts at 1 and fullScreenType at 0.
 */
public class AppState {
   public static int fullScreenType;
   public static int landscapeType = 1;
   public static ArrayList<String> categoryNames;
   public static ArrayList<String> languageNames;
   public static ArrayList<String> tags;
   public static ArrayList<String> titles;

   static {
      // Runs once at class load, before any code can read these fields.
      categoryNames = new ArrayList<>();
      languageNames = new ArrayList<>();
      tags = new ArrayList<>();
      titles = new ArrayList<>();
   }
}
