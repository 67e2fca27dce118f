// Host stand-in for the device's EGL context (see the class comment); its GL draws nothing.
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Host stand-in for the device's EGL context (see EGLImpl): its GL10 answers glGetString with the
 * stand-in's names and draws nothing. Replaces the platform class, whose GL is native.
 */
public class EGLContextImpl extends EGLContext {
	final long mEGLContext;
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				Class<?> t = method.getReturnType();
				if (method.getName().equals("glGetString"))
					return (Integer) args[0] == GL10.GL_RENDERER ? "Host stand-in GPU" : "Host stand-in";
				return t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == float.class ? (Object) 0f : null;
			});

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return gl;
	}
}
