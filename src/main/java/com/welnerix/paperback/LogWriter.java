/*
 * A Writer that gathers characters and logs each finished line at verbose level under the
 * GLSurfaceView tag. The newline itself is dropped, and flush or close logs any partial line.
 */
package com.welnerix.paperback;

import android.util.Log;

import java.io.Writer;

final class LogWriter extends Writer {
	private StringBuilder buffer;

	public LogWriter() {
		buffer = new StringBuilder();
	}

	private void flushBuffer() {
		if (buffer.length() > 0) {
			Log.v("GLSurfaceView", buffer.toString());
			buffer.delete(0, buffer.length());
		}
	}

	@Override
	public final void close() {
		flushBuffer();
	}

	@Override
	public final void flush() {
		flushBuffer();
	}

	@Override
	public final void write(char chars[], int offset, int count) {
		for (int k = 0; k < count; k++) {
			char c = chars[offset + k];
			if (c == '\n')
				flushBuffer();
			else
				buffer.append(c);
		}
	}

}
