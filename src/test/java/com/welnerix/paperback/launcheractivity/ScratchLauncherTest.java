package com.welnerix.paperback.launcheractivity;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import com.welnerix.paperback.balesianmotion.LauncherActivity;
import com.welnerix.paperback.resources.IdRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScratchLauncherTest {
	@Test
	public void scratch() throws Exception {
		standin.HostDevice.setUpGpu();
		ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
		System.out.println("AFTER SETUP " + standin.NativeEngine.calls);
		StandaloneView view = c.get().findViewById(IdRes.mainStandaloneView);
		SurfaceHolder h = view.getHolder();
		for (SurfaceHolder.Callback cb : ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) h).getCallbacks()) { cb.surfaceCreated(h); cb.surfaceChanged(h, PixelFormat.RGB_565, 320, 480); }
		Thread.sleep(2000);
		System.out.println("AFTER SURFACE " + standin.NativeEngine.calls);
		standin.NativeEngine.calls.clear();
		c.pause().stop();
		Thread.sleep(1000);
		System.out.println("AFTER STOP " + standin.NativeEngine.calls);
		c.destroy();
		System.out.println("AFTER DESTROY " + standin.NativeEngine.calls);
	}
}
