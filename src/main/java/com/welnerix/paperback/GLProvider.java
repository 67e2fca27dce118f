/*
 * Hands a GL object to callers through getGL.
 */
package com.welnerix.paperback;

import javax.microedition.khronos.opengles.GL;

public interface GLProvider {
	GL getGL();
}
