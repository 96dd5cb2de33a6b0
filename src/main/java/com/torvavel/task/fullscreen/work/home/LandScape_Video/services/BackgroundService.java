package com.torvavel.task.fullscreen.work.home.LandScape_Video.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.FileUtils;

import d.i.a.c_2;
import d.i.a.w;
import d.i.b.n;

import java.io.File;
import java.util.List;

/**
 * Exists to clean up when the app's task is removed. It does no work of its own on start and
 * cannot be bound.
 */
public class BackgroundService extends Service {
   static {
      "listGroup".hashCode();
   }

   public IBinder onBind(Intent intent) {
      return null;
   }

   public int onStartCommand(Intent intent, int flags, int startId) {
      return super.onStartCommand(intent, flags, startId);
   }

   public void onTaskRemoved(Intent rootIntent) {
      if (!AppController.getInstance().downloader.a()) {
         // The callback gets the downloads of AppController.downloadGroupId. The downloader is
         // closed and the service stopped only after the loop ends.
         AppController.getInstance().downloader.a(AppController.downloadGroupId, new n<List<c_2>>() {
            public void a(List<c_2> downloads) {
               int i = 0;

               // Cancels, removes and deletes every download that did not complete
               while(i < downloads.size()) {
                  try {
                     // Completed downloads and their files are kept.
                     if (((c_2)downloads.get(i)).getStatus() != w.COMPLETED) {
                        int id = ((c_2)downloads.get(i)).getId();
                        String file = ((c_2)downloads.get(i)).getFile();
                        AppController.getInstance().downloader.g(id);
                        AppController.getInstance().downloader.b(id);
                        AppController.getInstance().downloader.f(id);
                        AppController.getInstance().downloader.remove(id);
                        File f = new File(file);
                        if (f.exists()) {
                           f.delete();
                        }

                        // Called whether or not the file still existed.
                        FileUtils.notifyDeleted(BackgroundService.this, f);
                     }

                     ++i;
                  } catch (Exception e) {
                     e.printStackTrace();
                  } catch (Throwable t) {
                     AppController.getInstance().downloader.close();
                     BackgroundService.this.stopSelf();
                  }
               }

               AppController.getInstance().downloader.close();
               BackgroundService.this.stopSelf();
            }
         });
      }

      // The base call runs whether or not cleanup was started.
      super.onTaskRemoved(rootIntent);
   }
}
