// Stand-in for a Google Play services internal type: only a field type of ImageManager.
package com.google.android.gms.internal;

public final class hp {
}
