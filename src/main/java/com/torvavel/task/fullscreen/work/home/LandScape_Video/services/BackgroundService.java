/*
 * Runs as an unbound service that does its work only when the app's task is removed. It asks the
 * shared downloader in AppController for every download in AppController.downloadGroupId. In the
 * callback, each download that has not completed is torn down: the download is dropped, its file
 * is deleted and FileUtils.notifyDeleted is called. The downloader is then closed and the service
 * stops itself, so the downloader cannot be used after this. If the downloader is already closed,
 * nothing is queried and the service is not stopped here.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.FileUtils;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.util.List;

public class BackgroundService extends Service {
   /**
    * Returns null, so the service cannot be bound and can only be started.
    */
   public IBinder onBind(Intent intent) {
      return null;
   }

   /**
    * Keeps Service's default return value, so restart behaviour is the platform default.
    */
   public int onStartCommand(Intent intent, int flags, int startId) {
      return super.onStartCommand(intent, flags, startId);
   }

   public void onTaskRemoved(Intent rootIntent) {
      if (!AppController.getInstance().downloader.isClosed()) {
         AppController.getInstance().downloader.getDownloadsInGroup(AppController.downloadGroupId, new Func<List<Download>>() {
            public void call(List<Download> downloads) {
               int i = 0;

               // Cancels, removes and deletes every download that did not complete
               for (; i < downloads.size(); ++i) {
                  try {
                     if (downloads.get(i).getStatus() != Status.COMPLETED) {
                        int id = downloads.get(i).getId();
                        String path = downloads.get(i).getFile();
                        // All four downloader calls use the same id and run in this order before
                        // the file itself is touched.
                        AppController.getInstance().downloader.pause(id);
                        AppController.getInstance().downloader.cancel(id);
                        AppController.getInstance().downloader.delete(id);
                        AppController.getInstance().downloader.remove(id);
                        // The download's file path is also deleted directly, and notifyDeleted is
                        // called whether or not the file existed.
                        File file = new File(path);
                        if (file.exists()) {
                           file.delete();
                        }

                        FileUtils.notifyDeleted(BackgroundService.this, file);
                     }

                  } catch (Exception e) {
                     // An ordinary exception skips only this download, and the loop goes on with
                     // the next index.
                     e.printStackTrace();
                  } catch (Throwable t) {
                     // A Throwable that is not an Exception closes the downloader and stops the
                     // service, but the loop still continues afterwards.
                     AppController.getInstance().downloader.close();
                     BackgroundService.this.stopSelf();
                  }
               }

               AppController.getInstance().downloader.close();
               BackgroundService.this.stopSelf();
            }
         });
      }

      super.onTaskRemoved(rootIntent);
   }
}
