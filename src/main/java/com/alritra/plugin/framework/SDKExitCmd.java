/*
 * Ends the game by finishing the GameActivity that FrameworkHelper holds as its context.
 */
package com.alritra.plugin.framework;

import java.util.Map;

/**
 * 退出客户端游戏的接口
 */
class SDKExitCmd implements SDKCmd
{
	@Override
	public void run( Map<String, Object> argv)
	{
		String sdkName = argv.get("sdk").toString();

		GameActivity activity = (GameActivity) FrameworkHelper.getContext();
		activity.finish();	
	}
}
