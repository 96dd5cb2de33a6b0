/*
 * Lists the files of a folder on external storage on a background AsyncTask and turns each file
 * that is not a directory into a Video2 whose title comes from the file name, with the newest
 * files first. The list goes to the callback in onPostExecute, on the main thread, after the
 * background work finishes. videoType selects the top folder or its landscape subfolder.
 * Exceptions are printed and not passed on, so the callback still gets whatever was collected,
 * which may be empty.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.Video2;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.AppState;
import com.torvavel.task.fullscreen.work.home.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class LocalVideoLoader {
    public static void loadVideos(final int videoType,final Context context, VideosLoadedCallback callback) {
        // A new raw list is made for each call; the background task fills it and the callback
        // receives it only after doInBackground returns.
        ArrayList items =new ArrayList();
        new AsyncTask<String, String, String>(){
            @Override
            protected String doInBackground(String... strings) {
                try {
                    // A null context skips the listing, so the callback receives an empty list.
                    if (context!=null) {
                        File folder;
                        // Equal to AppState.fullScreenType means the top folder; any other videoType
                        // means its landscape subfolder.
                        if (videoType== AppState.fullScreenType)
                            folder = new File(String.valueOf(Environment.getExternalStorageDirectory())+"/"+context.getResources().getString(R.string.dir_name)+"/");
                        else
                            folder = new File(String.valueOf(Environment.getExternalStorageDirectory())+"/"+context.getResources().getString(R.string.dir_name)+"/"+context.getResources().getString(R.string.landscape));
                        if (folder.exists()) {
                            // listFiles returns null when the path is not a readable directory,
                            // and that case is skipped like an empty folder.
                            File[] allFiles = folder.listFiles();
                            if (allFiles != null && allFiles.length > 0) {
                                // Newest files first
                                Arrays.sort(allFiles, new Comparator<File>() {
                                    public int compare(File f1, File f2) {
                                        if (f1.lastModified() > f2.lastModified()) {
                                            return -1;
                                        }
                                        if (f2.lastModified() > f1.lastModified()) {
                                            return 1;
                                        }
                                        return 0;
                                    }
                                });
                                // Directories are skipped, so listing the top folder leaves out
                                // the landscape subfolder itself.
                                for (int i = 0; i < allFiles.length; i++) {
                                    if (!allFiles[i].isDirectory()) {
                                        Video2 video = new Video2();
                                        video.setVideoPath(allFiles[i].getAbsolutePath());
                                        video.setFilePath(allFiles[i].getAbsolutePath());
                                        // Both path fields get the same absolute path, and every
                                        // local video gets type 0.
                                        video.setType(0);
                                        String title = allFiles[i].getName();
                                        if (allFiles[i].getName().contains("_VIDEO_")) {
                                            try {
                                                // Seven is the length of "_VIDEO_", so a name like
                                                // "ABC_VIDEO_clip.mp4" gives "clip.mp4"; a name
                                                // without the marker keeps its full name.
                                                title = allFiles[i].getName().substring(allFiles[i].getName().indexOf("_VIDEO_") + 7);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (title.contains(".mp4")) {
                                            // replace removes every ".mp4" in the title, not only
                                            // a trailing one: "clip.mp4" becomes "clip".
                                            title = title.replace(".mp4", "");
                                        }
                                        video.setTitle(title);
                                        items.add(video);
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // The result string is not used; onPostExecute reads the shared list instead.
                return null;
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // A null callback means the loaded list is dropped.
                    if (callback != null) {
                        callback.onVideosLoaded(items);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }.execute("");
    }

    /**
     * Receives the newest-first list, which is empty when the folder is missing, empty or
     * unreadable.
     */
    public interface VideosLoadedCallback {
        void onVideosLoaded(ArrayList<Video2> videos);
    }
}
