package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.welnerix.paperback.MyWallpaperService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Host part of the live wallpaper: what the device and the wallpaper system do around
 * MyWallpaperService. Drive the returned engine's own callbacks (onVisibilityChanged,
 * onOffsetsChanged, onTouchEvent) directly.
 */
public final class HostDevice {
	private static final List<WallpaperService.Engine> engines = new ArrayList<WallpaperService.Engine>();

	private HostDevice() {
	}

	/** Gives the device OpenGL ES 2.0, as GLThreadManager reads it. */
	public static void setUpGpu() {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		Context c = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
	}

	/**
	 * Starts the service, has it create an engine, attaches that as the wallpaper system would
	 * (preview or not), then calls onCreate and gives it a surface of the given size.
	 */
	public static WallpaperService.Engine startEngine(boolean preview, int width, int height) {
		setUpGpu();
		MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		attach(engine, preview);
		engines.add(engine);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, width, height);
		return engine;
	}

	/** Takes the surface away, then destroys the engine, as the system does when it is closed. */
	public static void stopEngine(WallpaperService.Engine engine) {
		engines.remove(engine);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}

	/** Stops every engine startEngine made that is still open (call it after each test). */
	public static void stopAll() {
		for (WallpaperService.Engine engine : new ArrayList<WallpaperService.Engine>(engines)) {
			try {
				stopEngine(engine);
			} catch (IllegalStateException alreadyClosed) {
				// The test closed it itself.
			}
		}
	}

	/**
	 * Attaches the engine to a wallpaper connection record, which is what isPreview() reads. The
	 * record is made without its constructor, which would post the system's full attach.
	 */
	public static void attach(WallpaperService.Engine engine, boolean preview) {
		try {
			Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			Object unsafe = unsafeField.get(null);
			Class<?> wrapperClass = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper",
					true, WallpaperService.class.getClassLoader());
			Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
			set(wrapperClass, wrapper, "mIsPreview", preview);
			set(WallpaperService.Engine.class, engine, "mIWallpaperEngine", wrapper);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
