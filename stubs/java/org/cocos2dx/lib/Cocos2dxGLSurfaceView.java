package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * STAND-IN for the Cocos2d-x engine's GL view (the renderer is not rebuilt): a plain focusable view
 * that logs the keys handed to the engine (tag "Cocos2dxGLSurfaceView").
 */
public class Cocos2dxGLSurfaceView extends View {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    /**
     * Every key is consumed; Cocos2d-x passes unhandled keys on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("Cocos2dxGLSurfaceView", "onKeyDown " + keyCode);
        return true;
    }
}
