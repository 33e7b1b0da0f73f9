/*
 * Assigns a FishUnityPlayer to the inherited mUnityPlayer after super.onCreate, then shows it and
 * gives it focus; that order matters because setContentView and requestFocus both use the field.
 */
package com.alritra.plugin.framework;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The plug-in's Unity activity: it runs a FishUnityPlayer, which cannot kill the hall's process.
 */
public class FishUnityPlayerActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUnityPlayer = new FishUnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}
}
