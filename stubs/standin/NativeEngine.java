// Host stand-in for the native engine library libEngine (see the class comment); renders nothing.
package standin;

import android.content.Context;

import com.welnerix.paperback.nativeinterface.NativeInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the native engine library libEngine that NativeInterface loads: a Robolectric
 * shadow implementing each native method. It renders nothing; every call is kept in calls as
 * "name(arg1, arg2)" (arguments by String.valueOf), so a run can show what the engine was given.
 */
@Implements(NativeInterface.class)
public class NativeEngine {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void record(String name, Object... args) {
		StringBuilder s = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++)
			s.append(i > 0 ? ", " : "").append(String.valueOf(args[i]));
		calls.add(s.append(')').toString());
	}

	@Implementation
	protected static void nativeOnPrefChanged(String key, String value) {
		record("nativeOnPrefChanged", key, value);
	}

	@Implementation
	protected void nativeOneTimeInit(String packagePath, String filesDir, Context context) {
		record("nativeOneTimeInit", packagePath, filesDir, context);
	}

	@Implementation
	protected void nativeCreateClient() {
		record("nativeCreateClient");
	}

	@Implementation
	protected void nativeCreateGL() {
		record("nativeCreateGL");
	}

	@Implementation
	protected void nativeDestroyClient() {
		record("nativeDestroyClient");
	}

	@Implementation
	protected void nativeOnGestureDoubleTap(float x, float y) {
		record("nativeOnGestureDoubleTap", x, y);
	}

	@Implementation
	protected void nativeOnGestureDown(float x, float y) {
		record("nativeOnGestureDown", x, y);
	}

	@Implementation
	protected void nativeOnGestureLongPress(float x, float y) {
		record("nativeOnGestureLongPress", x, y);
	}

	@Implementation
	protected void nativeOnGestureScroll(float dx, float dy) {
		record("nativeOnGestureScroll", dx, dy);
	}

	@Implementation
	protected void nativeOnGestureSingleTapConfirmed(float x, float y) {
		record("nativeOnGestureSingleTapConfirmed", x, y);
	}

	@Implementation
	protected void nativeOnGestureSingleTapUp(float x, float y) {
		record("nativeOnGestureSingleTapUp", x, y);
	}

	@Implementation
	protected void nativeOnOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
		record("nativeOnOffsetsChanged", xOffset, yOffset, xStep, yStep, xPixels, yPixels);
	}

	@Implementation
	protected void nativePause() {
		record("nativePause");
	}

	@Implementation
	protected void nativeRender() {
		record("nativeRender");
	}

	@Implementation
	protected void nativeResize(int width, int height, int rotation) {
		record("nativeResize", width, height, rotation);
	}

	@Implementation
	protected void nativeResume() {
		record("nativeResume");
	}
}
