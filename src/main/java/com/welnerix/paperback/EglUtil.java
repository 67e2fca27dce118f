package com.welnerix.paperback;

import android.opengl.GLUtils;

/**
 * EGL error reporting shared by the GL thread and its factories.
 */
final class EglUtil {
	private EglUtil() {
	}

	/**
	 * Throws a RuntimeException naming the failed EGL function and its error.
	 */
	static void reportEglError(String function, int error) {
		throw new RuntimeException(function + " failed: " + GLUtils.getEGLErrorString(error));
	}
}
