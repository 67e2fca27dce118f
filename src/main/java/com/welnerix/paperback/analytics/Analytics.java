/*
 * Wraps the Google Analytics EasyTracker in static methods that do nothing until init has enabled
 * tracking. init reads the ga_trackingId string resource and, only when it is non-empty and no
 * tracker is held yet, takes or creates the EasyTracker singleton and sets the enabled flag.
 * trackActivity runs init itself, so the first tracked activity switches analytics on.
 * onActivityStop repeats the tracker's own stop bookkeeping and schedules a background check when
 * the last activity stops. The screen, event and exception methods build hit maps and send them
 * through the shared tracker.
 */
package com.welnerix.paperback.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAUsage;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.NotInForegroundTimerTask;
import com.google.analytics.tracking.android.StandardExceptionParser;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;

public final class Analytics {
   private static GoogleAnalytics googleAnalytics;
   private static EasyTracker tracker;
   private static boolean enabled = false;

   // For ranges wider than 10, reports which of ten buckets the value falls into.
   public static String formatRange(int min, int max, int value) {
      // Narrow ranges report the value itself, e.g. min 0, max 10, value 7 gives "[7]".
      boolean wide = max - min > 10;

      if(!wide) {
         return "[" + value + "]";
      } else {
         int span = max - min;
         int count = max - min + 1;
         float bucketSize = (float)count / 10.0F;
         // Example: min 0, max 100, value 37 gives count 101, bucketSize 10.1 and bucket (int)(37
         // / 101 * 10) = (int)3.66 = 3.
         int bucket = (int)((float)(value - min) / (float)count * 10.0F);
         float lower = (float)min + (float)bucket * bucketSize;
         // Equals lower + bucketSize * span / count, which ends just short of the next bucket; for
         // the example this is 10.1 * (100/101 + 3) = 40.3 against lower 30.3.
         float upper = (float)min + bucketSize * ((float)span / (float)count + (float)bucket);
         // Rounding inward keeps both ends whole numbers inside the bucket, so the example reports
         // "[31]-[40]".
         float lowerBound = (float)Math.ceil((double)lower);
         float upperBound = (float)Math.floor((double)upper);
         // Locale.US fixes the decimal separator as a dot, and "#.#" prints whole numbers such as
         // 31 without a trailing ".0".
         DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
         format.applyPattern("#.#");
         return "[" + format.format((double)lowerBound) + "]-[" + format.format((double)upperBound) + "]";
      }
   }

   public static void onActivityStop() {
      if(enabled) {
         EasyTracker currentTracker = tracker;
         GAUsage.getInstance().setUsage(GAUsage.Field.EASY_TRACKER_ACTIVITY_STOP);
         // The count is clamped at zero, so an extra stop without a matching start cannot drive it
         // negative.
         currentTracker.activitiesActive = currentTracker.activitiesActive - 1;
         currentTracker.activitiesActive = Math.max(0, currentTracker.activitiesActive);
         currentTracker.lastOnStopTime = currentTracker.clock.currentTimeMillis();
         // Only the last active activity to stop starts the one-second timer, and any pending
         // timer is cleared first so only one is ever scheduled.
         if(currentTracker.activitiesActive == 0) {
            currentTracker.clearExistingTimer();
            currentTracker.timerTask = new NotInForegroundTimerTask(currentTracker);
            currentTracker.timer = new Timer("waitForActivityStart");
            currentTracker.timer.schedule(currentTracker.timerTask, 1000L);
         }

      }
   }

   public static void init(Context context) {
      // The tracking id comes from a string resource looked up by name in the app's own package.
      int id = context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName());
      String trackingId = context.getResources().getString(id);
      // The null check on tracker makes repeat calls cheap no-ops once tracking is set up, and an
      // empty id leaves analytics disabled.
      if(tracker == null && trackingId != null && trackingId.length() > 0) {
         googleAnalytics = GoogleAnalytics.getInstance(context);
         // An existing EasyTracker singleton is reused, so it is created at most once per process.
         if(EasyTracker.instance == null) {
            EasyTracker.instance = new EasyTracker(context);
         }

         tracker = EasyTracker.instance;
         enabled = true;
      }
   }

   public static void trackActivity(Context context, Activity activity) {
      // Calling init here means any tracked activity can be the one that enables analytics.
      init(context);
      if(enabled) {
         tracker.activityStart(activity);
      }

   }

   public static void trackException(Context context, Exception exception) {
      if(enabled) {
         // The description is built from the current thread's name and the exception, and the hit
         // is sent with the fatal flag set to true.
         StandardExceptionParser parser = new StandardExceptionParser(context, null);
         String threadName = Thread.currentThread().getName();
         tracker.send(MapBuilder.createException(parser.getDescription(threadName, exception), Boolean.valueOf(true)).build());
      }
   }

   public static void trackScreen(String screenName) {
      if(enabled) {
         // The screen name is set on the tracker itself, so it also applies to later hits, not
         // just this appview.
         tracker.set("&cd", screenName);
         GAUsage.getInstance().setUsage(GAUsage.Field.CONSTRUCT_APP_VIEW);
         MapBuilder builder = new MapBuilder();
         builder.set("&t", "appview");
         tracker.send(builder.build());
      }

   }

   public static void trackEvent(String category, String action) {
      // The label and value are passed as null, so "&el" and "&ev" are set to null.
      trackEventWithValue(category, action, (String)null, (Long)null);
   }

   public static void trackEventWithValue(String category, String action, String label, Long value) {
      if(enabled) {
         EasyTracker currentTracker = tracker;
         GAUsage.getInstance().setUsage(GAUsage.Field.CONSTRUCT_EVENT);
         MapBuilder builder = new MapBuilder();
         builder.set("&t", "event");
         builder.set("&ec", category);
         builder.set("&ea", action);
         builder.set("&el", label);
         String valueText;
         // A null value becomes a null "&ev" field rather than "0".
         if(value == null) {
            valueText = null;
         } else {
            valueText = Long.toString(value.longValue());
         }

         builder.set("&ev", valueText);
         currentTracker.send(builder.build());
      }

   }
}
