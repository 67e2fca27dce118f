/*
 * A final class made only of fields: two static ones shared by all instances and seven
 * per-instance ones.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.internal.hp;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    static final Object a = new Object();
    /**
     * Declared as a raw HashSet, so its element type goes unchecked.
     */
    static HashSet b = new HashSet();
    Context c;
    Handler d;
    ExecutorService e;
    b f;
    hp g;
    Map h;
    Map i;
}
