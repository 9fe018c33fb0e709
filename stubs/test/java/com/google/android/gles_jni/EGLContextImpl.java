package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL context (tests only): android-all's version builds a native GL in
 * getGL, which cannot load outside a device. This one has no GL.
 */
public class EGLContextImpl extends EGLContext {
    final long context;

    public EGLContextImpl(long context) {
        this.context = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
