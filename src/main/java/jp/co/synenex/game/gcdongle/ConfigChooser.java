package jp.co.synenex.game.gcdongle;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

// We need to choose an EGLConfig that matches the format of
// our surface exactly. This is going to be done in our
// custom config chooser.

class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * This matches the value of EGL_OPENGL_ES2_BIT in EGL, which EGL10 does not define.
     */
    private static int EGL_OPENGL_ES2_BIT = 4;
    /**
     * These are only lower bounds of 4 bits per colour channel. The exact sizes are checked in
     * chooseConfig(egl, display, configs).
     */
    private static int[] s_configAttribs2 = {
            EGL10.EGL_RED_SIZE, 4,
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
    };

    public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
        mRedBits = r;
        mGreenBits = g;
        mBlueBits = b;
        mAlphaBits = a;
        mDepthBits = depth;
        mStencilBits = stencil;
    }

    /* This EGL config specification is used to specify 2.0 rendering.
     * We use a minimum size of 4 bits for red/green/blue, but will
     * perform actual matching in chooseConfig() below.
     */

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

        /*
         * Get the number of EGLConfigs that match specified attributes
         */
        int[] num_config = new int[1];
        // The first call passes a null array only to learn how many configs match, which sizes the
        // array for the second call.
        egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

        /*
         * Allocate then read the array of minimally matching EGLConfigs
         */
        int numConfigs = num_config[0];

        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No matching specs");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);
        return chooseConfig(egl,display,configs);
    }

    /**
     * Returns the first config, in the driver's order, whose colour and alpha sizes equal the
     * requested ones and whose depth and stencil are at least the requested ones. Returns null if
     * none qualifies. Example: with (5,6,5,0,16,0), an RGB565 config with 24-bit depth is accepted
     * and an RGBA8888 config is rejected.
     */
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
            int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
            if ((d >= mDepthBits) && (s >= mStencilBits)) {
                int r = findConfigAttrib(egl, display, config,
                        EGL10.EGL_RED_SIZE);
                int g = findConfigAttrib(egl, display, config,
                        EGL10.EGL_GREEN_SIZE);
                int b = findConfigAttrib(egl, display, config,
                        EGL10.EGL_BLUE_SIZE);
                int a = findConfigAttrib(egl, display, config,
                        EGL10.EGL_ALPHA_SIZE);
                if ((r == mRedBits) && (g == mGreenBits)
                        && (b == mBlueBits) && (a == mAlphaBits)) {
                    return config;
                }
            }
        }
        return null;
    }

    private int findConfigAttrib(EGL10 egl, EGLDisplay display,
            EGLConfig config, int attribute) {
        // mValue is a shared one-element buffer, so this must not run on two threads at once. A
        // failed query is treated as 0.
        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }
        return 0;
    }

    private int[] mValue = new int[1];
    // Subclasses can adjust these values:
    protected int mRedBits;
    protected int mGreenBits;
    protected int mBlueBits;
    protected int mAlphaBits;
    protected int mDepthBits;
    protected int mStencilBits;
}
