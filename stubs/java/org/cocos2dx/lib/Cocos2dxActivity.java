package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * STAND-IN for the Cocos2d-x engine's activity (the engine is not rebuilt): it lays out a frame
 * with the GL view stand-in, runs GL-thread work on the main looper, and defers the engine start
 * (native libraries and GL view) while assets are being extracted.
 */
public class Cocos2dxActivity extends Activity {

    protected FrameLayout mFrameLayout = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView = null;
    private boolean waittingUncompress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!waittingUncompress) {
            startEngine();
        }
    }

    private void startEngine() {
        onLoadNativeLibraries();
        initFrameLayout();
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView, 0);
    }

    public void initFrameLayout() {
        if (mFrameLayout == null) {
            mFrameLayout = new FrameLayout(this);
            setContentView(mFrameLayout);
        }
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * Unlike Cocos2d-x, which queues the runnable on the GL view's render thread, this runs it on
     * the main thread.
     */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The engine's library is not here. */
    protected void onLoadNativeLibraries() {
    }

    protected void CallJSFuncByEvent(String eventName, String event) {
    }

    public void startWaittingUncompress() {
        waittingUncompress = true;
    }

    public void finishWaittingUncompress() {
        if (waittingUncompress) {
            waittingUncompress = false;
            startEngine();
        }
    }
}
