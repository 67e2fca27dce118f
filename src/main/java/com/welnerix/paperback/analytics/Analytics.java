package com.welnerix.paperback.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.b.a.a.am;
import com.google.b.a.a.an;
import com.google.b.a.a.ao;
import com.google.b.a.a.au;
import com.google.b.a.a.be;
import com.google.b.a.a.p;
import com.google.b.a.a.r;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;

public final class Analytics {
   private static ao googleAnalytics;
   private static p tracker;
   private static boolean enabled = false;

   // For ranges wider than 10, reports which of ten buckets the value falls into.
   public static String formatRange(int min, int max, int value) {
      boolean wide;
      // A range of ten or fewer steps reports the exact value instead of a bucket.
      if(max - min > 10) {
         wide = true;
      } else {
         wide = false;
      }

      if(!wide) {
         return "[" + value + "]";
      } else {
         // Example: min 0, max 99 gives count 100, bucket size 10; value 37 lands in bucket 3 and
         // reports [30]-[39].
         int span = max - min;
         int count = max - min + 1;
         float bucketSize = (float)count / 10.0F;
         // Dividing by count rather than span keeps the top value in bucket 9, never 10.
         int bucket = (int)((float)(value - min) / (float)count * 10.0F);
         float lower = (float)min + (float)bucket * bucketSize;
         float upper = (float)min + bucketSize * ((float)span / (float)count + (float)bucket);
         float lowerBound = (float)Math.ceil((double)lower);
         float upperBound = (float)Math.floor((double)upper);
         // Locale.US keeps the decimal separator a dot whatever the device locale.
         DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
         format.applyPattern("#.#");
         return "[" + format.format((double)lowerBound) + "]-[" + format.format((double)upperBound) + "]";
      }
   }

   public static void onActivityStop() {
      if(enabled) {
         p currentTracker = tracker;
         am usage = am.a();
         an field = an.EASY_TRACKER_ACTIVITY_STOP;
         usage.a(field);
         // The count of started activities never goes below zero, even if stops outnumber starts.
         currentTracker.b = currentTracker.b - 1;
         currentTracker.b = Math.max(0, currentTracker.b);
         currentTracker.c = currentTracker.d.a();
         // Only when the last activity stops does the one-second wait for another start get
         // scheduled.
         if(currentTracker.b == 0) {
            currentTracker.a();
            currentTracker.f = new r(currentTracker, (byte)0);
            currentTracker.e = new Timer("waitForActivityStart");
            currentTracker.e.schedule(currentTracker.f, 1000L);
         }

      }
   }

   /**
    * Tracking switches on only once, and only when the ga_trackingId string resource is non-empty.
    */
   public static void init(Context context) {
      int id = context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName());
      String trackingId = context.getResources().getString(id);
      if(tracker == null && trackingId != null && trackingId.length() > 0) {
         googleAnalytics = ao.a(context);
         // The tracker instance is shared; it is created once and reused on later calls.
         if(p.a == null) {
            p.a = new p(context);
         }

         tracker = p.a;
         enabled = true;
      }
   }

   /**
    * Calls init first so tracking works even if nothing initialised it earlier.
    */
   public static void trackActivity(Context context, Activity activity) {
      init(context);
      if(enabled) {
         tracker.a(activity);
      }

   }

   /**
    * Does nothing until init has enabled tracking; the exception is reported as fatal.
    */
   public static void trackException(Context context, Exception exception) {
      if(enabled) {
         be parser = new be(context, null);
         String threadName = Thread.currentThread().getName();
         tracker.a(au.a(parser.a(threadName, exception), Boolean.valueOf(true)).a());
      }
   }

   public static void trackScreen(String screenName) {
      if(enabled) {
         tracker.a("&cd", screenName);
         am usage = am.a();
         an field = an.CONSTRUCT_APP_VIEW;
         usage.a(field);
         au builder = new au();
         builder.a("&t", "appview");
         tracker.a(builder.a());
      }

   }

   public static void trackEvent(String category, String action) {
      trackEventWithValue(category, action, (String)null, (Long)null);
   }

   public static void trackEventWithValue(String category, String action, String label, Long value) {
      if(enabled) {
         p currentTracker = tracker;
         am usage = am.a();
         an field = an.CONSTRUCT_EVENT;
         usage.a(field);
         au builder = new au();
         builder.a("&t", "event");
         builder.a("&ec", category);
         builder.a("&ea", action);
         builder.a("&el", label);
         String valueText;
         // A null value is passed through as null rather than as text.
         if(value == null) {
            valueText = null;
         } else {
            valueText = Long.toString(value.longValue());
         }

         builder.a("&ev", valueText);
         currentTracker.a(builder.a());
      }

   }
}
