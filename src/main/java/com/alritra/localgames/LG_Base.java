/*
 * Defines three no-op hooks for local games; subclasses override whichever ones they need.
 */
package com.alritra.localgames;

import android.app.Activity;

import java.util.Map;

public abstract class LG_Base {
	
	public void init(Map<String, Object> gameParams){

	}
	
	public void start(Activity activity){

	}
	
	public void downloadBackground(Activity activity){

	}
}
