package com.welnerix.paperback;

import com.welnerix.paperback.nativeinterface.NativeInterface;

/**
 * Makes the engine view a WallpaperRenderer draws through: the native engine's.
 */
final class DefaultEngineView {
	private DefaultEngineView() {
	}

	static EngineView create() {
		return new NativeInterface();
	}
}
