/*
 * Subclasses UnityPlayer only to override kill with an empty body, so calling it does nothing.
 */
package com.alritra.plugin.framework;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class FishUnityPlayer extends UnityPlayer
{
    public FishUnityPlayer(Context ctx)
    {
        super(ctx);
    }

    @Override
    protected void kill()
    {//Disable application kill
    }
}
