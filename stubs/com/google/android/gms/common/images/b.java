// Stand-in for a Google Play services image cache type: only a field type of ImageManager.
package com.google.android.gms.common.images;

final class b {
}
