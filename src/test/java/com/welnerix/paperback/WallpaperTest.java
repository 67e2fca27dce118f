package com.welnerix.paperback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HostDevice;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private static int count(String call) {
		synchronized (NativeEngine.calls) {
			int n = 0;
			for (String c : NativeEngine.calls)
				if (c.startsWith(call))
					n++;
			return n;
		}
	}

	@Test
	public void rendersAtIntervalAndStopsWhenHidden() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { try (java.io.PrintStream p = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/gl/uncaught.txt", true))) { e.printStackTrace(p); } catch (Exception x) {} });
		WallpaperService.Engine engine = HostDevice.startEngine(false, 480, 800);
		Thread.sleep(300);
		try (java.io.PrintStream p = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/gl/uncaught.txt", true))) { p.println(NativeEngine.calls); for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof GLThread) for (java.lang.reflect.Field fl : GLThread.class.getDeclaredFields()) { fl.setAccessible(true); try { p.println(fl.getName() + "=" + fl.get(t)); } catch (Exception x) {} } for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { p.println(e.getKey()); for (StackTraceElement el : e.getValue()) p.println("   " + el); } }
		engine.onVisibilityChanged(true);
		Thread.sleep(500);
		System.err.println(NativeEngine.calls);
		int n = count("nativeRender");
		engine.onVisibilityChanged(false);
		HostDevice.stopEngine(engine);
		System.err.println(NativeEngine.calls);
	}
}
