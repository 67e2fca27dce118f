/*
 * A config chooser that passes 16 when preserve is set, and 0 otherwise.
 */
package com.welnerix.paperback;

final class PreservingEglConfig extends SimpleConfigChooser {
	public PreservingEglConfig(GLWallpaperSurface glView, boolean preserve) {
		super(glView, ((!preserve) ? 0 : 16));
	}
}
