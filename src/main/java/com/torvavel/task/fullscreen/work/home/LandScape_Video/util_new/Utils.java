/*
 * Holds small UI and parsing helpers behind a lazily created singleton. Its only per-instance
 * state is the last Toast shown, which showToast cancels before showing a new one, so messages
 * replace each other instead of queueing. hideKeyboard is static; the other helpers are reached
 * through getInstance().
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
   private static volatile Utils instance;
   private Toast toast;

   public static Utils getInstance() {
      if (instance == null) {
         synchronized(Utils.class) {
            instance = new Utils();
         }
      }

      return instance;
   }

   /**
    * Does nothing for a null view; otherwise hides the soft keyboard for the view's window token.
    */
   public static void hideKeyboard(View view, Context context) {
      if (view != null) {
         ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
      }

   }

   /**
    * Scales by densityDpi over the 160 dpi baseline, for example 10 dp on a 480 dpi screen gives
    * 10 × 3 = 30 px.
    */
   public float dpToPx(float dp, Context context) {
      return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / 160.0F);
   }

   /**
    * Any lookup exception gives false, as do a null context, a null or empty name, or a null
    * package manager.
    */
   public boolean isPackageInstalled(Context context, String pkgName) {
      boolean installed;
      if (context != null && pkgName != null && pkgName.length() > 0) {
         PackageManager packageManager = context.getPackageManager();
         if (packageManager != null) {
            try {
               packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
               installed = true;
            } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
               installed = false;
            } catch (Exception e) {
               e.printStackTrace();
               installed = false;
            }

            return installed;
         }
      }

      installed = false;
      return installed;
   }

   /**
    * Builds a new SimpleDateFormat on every call and returns null when the text does not match. An
    * invalid pattern throws IllegalArgumentException, which is not caught here.
    */
   public Date parseDate(String date, String format) {
      try {
         SimpleDateFormat dateFormat = new SimpleDateFormat(format);
         return dateFormat.parse(date);
      } catch (ParseException e) {
         e.printStackTrace();
         return null;
      }
   }

    public void showToast(Context context, String msg) {
       try {
          if (context instanceof Activity) {
             Activity activity = (Activity)context;
             // isDestroyed exists only from API 17, so on older versions only isFinishing is
             // checked.
             if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
             }
          }

          if (context != null) {
             // Cancelling the previous toast makes the new message replace it at once.
             if (this.toast != null) {
                this.toast.cancel();
             }

             this.toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
             this.toast.show();
          }

       } catch (Exception e) {
          e.printStackTrace();
       }
    }
}
