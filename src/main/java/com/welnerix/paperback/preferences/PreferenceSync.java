/*
 * Mirrors the app's named SharedPreferences into the native engine. Construction registers the
 * change listener and sends each stored entry through NativeInterface.nativeOnPrefChanged and
 * applyPreference. Later edits arrive in onSharedPreferenceChanged, which forwards the single key
 * once the engine is loaded. applyPreference adds side effects for two kinds of key: the
 * performance level becomes a render quality, and keys containing "rendertext" are drawn into a
 * vertically flipped PNG in the files directory. The static methods read AppContext.context, so it
 * must be set first, and stopListening must be called to unregister.
 */
package com.welnerix.paperback.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.analytics.tracking.android.Log;
import com.welnerix.lighting.PixelFilter;
import com.welnerix.paperback.PerformanceLevel;
import com.welnerix.paperback.ads.RenderSettings;
import com.welnerix.paperback.ads.TextSizeFitter;
import com.welnerix.paperback.nativeinterface.NativeInterface;
import com.welnerix.paperback.AppContext;
import com.welnerix.paperback.NativeBridge;

import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Syncs SharedPreferences changes with the native engine code
 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener
 */
public final class PreferenceSync implements SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * The same named preferences the constructor registered on; stopListening unregisters from
     * this instance.
     */
    private SharedPreferences prefs;
    private Context context;

    /**
     * The launcher also uses this name for its prompt stamps, so those keys pass through this
     * listener as well.
     */
    public static String getPreferencesName()
    {
        return "PaperbackPreferences";
    }

    /**
     * Initialize and register the system prefs change listener
     * @param ctx context used to open the preferences
     */
    public PreferenceSync(Context ctx)
    {
        context = ctx;

        prefs = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener( this );
        // Runs after registration, so the engine receives every stored value once at startup,
        // whether or not any of them ever changes.
        applyAllPreferences();


    }

    /**
     * Apply a preference that has special handling code
     * @param value new preference value
     * @param key preference key
     */
    private static void applyPreference(Object value, String key)
    {
        // Special handling - performance level
        if ( key.equalsIgnoreCase("pref_key_performancelevel") )
        {
            // The value must be a numeric string that indexes PerformanceLevel. For example, "1"
            // selects the second constant; text that is not a number, or an index past the end,
            // throws.
            int level = Integer.parseInt(value.toString());

            NativeBridge.setRenderQuality( PerformanceLevel.values()[level] );
        }

        // Render the text preference into a flipped PNG file
        if ( key.contains("rendertext") )
        {
            // Sets a fixed text colour and a 512x128 canvas for the text image.
            RenderSettings settings = new RenderSettings();
            settings.alpha=255;
            settings.red=192;
            settings.green=166;
            settings.blue=107;
            settings.title = value.toString();
            settings.width=512;
            settings.height=128;

            // The file name comes from the key. For example, key "rendertext_title" writes
            // "rendertext_title.png" in the files directory and replaces it on each change.
            String filename = AppContext.context.getFilesDir() + "/" + key + ".png";
            int w = settings.width;
            int h = settings.height;

            Bitmap textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(textBitmap);


            // set font
            settings.summary = "fonts/OpenSans-Bold.ttf";
            Paint textPaint = new Paint();
            if (settings.summary != null)
            {
                Typeface typeface = Typeface.createFromAsset(AppContext.context.getAssets(), settings.summary);
                textPaint.setTypeface(typeface);
            }

            textPaint.setAntiAlias(true);
            float fontSize = TextSizeFitter.fitTextSize(settings.title, w, textPaint);

            // The size fitted to the 512-pixel width is capped by settings.shadowAlpha before use.
            float size = Math.min(fontSize, settings.shadowAlpha);
            textPaint.setTextSize(size);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setARGB(settings.alpha, settings.red, settings.green, settings.blue);

            int textX = w / 2;
            // Centres the text vertically. For example, with ascent -30 and descent 8 the offset
            // is -(-22)/2 = 11, so the baseline sits at 64 + 11 = 75.
            int textY = (int) ((h/2) - ((textPaint.descent() + textPaint.ascent()) / 2));

            canvas.drawText(settings.title, textX, textY, textPaint);

            if (settings.visible)
            {
                // When settings.visible is set, the pixels go through PixelFilter and are written
                // back before the flip.
                int[] array = new int[w * h];
                textBitmap.getPixels(array, 0, w, 0, 0, w, h);

                PixelFilter filter = new PixelFilter();
                filter.initialize(w, h, array);
                filter.render();
                textBitmap.setPixels(filter.pixels, 0, w, 0, 0, w, h); // Set processed pixels back
            }

            android.graphics.Matrix flip = new  android.graphics.Matrix();
            // A y scale of -1 mirrors the image top to bottom; the flipped copy is what gets
            // saved.
            flip.preScale(1.0f, -1.0f);
            android.graphics.Bitmap correct = android.graphics.Bitmap.createBitmap(textBitmap, 0, 0, textBitmap.getWidth(), textBitmap.getHeight(), flip, false);

            // Only the source bitmap is recycled; the flipped copy is still needed for compress.
            textBitmap.recycle();

            try
            {
                try (FileOutputStream out = new FileOutputStream(filename))
                {
                    FileChannel channel = out.getChannel();
                    // Takes an exclusive lock on the output file, held until try-with-resources
                    // closes the stream.
                    channel.lock();

                    // PNG is lossless, so the quality value of 90 has no effect here. Any I/O
                    // error is printed and the preference stays applied without its image.
                    correct.compress(Bitmap.CompressFormat.PNG, 90, out);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Apply all shared preferences to the native engine
     */
    private static void applyAllPreferences()
    {
        SharedPreferences p = AppContext.context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        Map<String, ?> prefs = p.getAll();

        // Special handling for some prefs
        Set<?> set = prefs.entrySet();
        Iterator<?> i = set.iterator();

        while (i.hasNext()) {
            // Every value is turned into a string, so native code and applyPreference receive, for
            // example, true as "true".
            Map.Entry<String,?> me = (Map.Entry<String,?>) i.next();

            String sv = me.getValue().toString();
            String key = me.getKey();

            // Notify native code
            if (me.getKey() != null && me.getKey().length() > 0)
            {
                // Entries with an empty key are not sent to native code but still go through
                // applyPreference below.
                NativeInterface.nativeOnPrefChanged(key, sv);
            }

            applyPreference(sv, key);
        }


    }

    /**
     * Unregister listener
     */
    public void stopListening()
    {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Implementation of OnSharedPreferenceChangeListener.onSharedPreferenceChanged
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Abort if engine isn't loaded
        if (!NativeInterface.isEngineLoaded())
        {
            // Edits made before the engine loads are dropped here; applyAllPreferences at the next
            // construction sends them all.
            return;
        }

        // Check if it exists in our preferences
        final Map<String, ?> prefs = sharedPreferences.getAll();
        // A removed key is absent from getAll(), so deletions are not forwarded.
        if (!prefs.containsKey(key))
        {
            return;
        }

        final String sv = prefs.get(key).toString();

        Log.i("pref changed: " + key);
        // applyPreference runs before the native event, so a rendertext PNG is written before the
        // engine hears of the change.
        applyPreference(sv, key);

        // Send event
        NativeInterface.nativeOnPrefChanged(key, sv);
    }
}
