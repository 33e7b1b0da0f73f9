/*
 * argv is the JSON object parsed by SDKManager.callSDKFunction, "cmd" entry included.
 */
package com.alritra.plugin.framework;

import java.util.Map;

/**
 * One command that the game sends through FrameworkHelper.callSDKFunction.
 */
interface SDKCmd
{
	void run(Map<String, Object> argv);
}
