/*
 * Keeps a static table from command names to handlers; init must run before callSDKFunction, or
 * every command is dropped without error. callSDKFunction parses a JSON object with Gson and
 * dispatches on its "cmd" value, and the remaining methods pass straight through to the hall's
 * encoder and to SNSWrapper.
 */
package com.alritra.plugin.framework;

import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.plugin.FishPayListener;
import com.alritra.plugin.FishPlugin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the game's SDK commands (by "cmd") with the hall's SDK: sign-in by token, exit, and pay
 * through the hall's pay listener.
 */
public class SDKManager
{
	public static String schemeStr = "";

	/**
	 * Filled only by init; a plain HashMap with no locking, so init must complete before any
	 * concurrent lookup.
	 */
	private static final Map<String, SDKCmd> cmds = new HashMap<String, SDKCmd>();

	/**
	 * Calling init again replaces each entry with a new instance under the same key.
	 */
	public static void init()
	{
		cmds.put("loginByToken", new LoginByTokenCmd());
		cmds.put("sdkExit", new SDKExitCmd());
		cmds.put("pay", new SDKCmd()
		{
			@Override
			public void run(Map<String, Object> argv)
			{
				// Without a registered pay listener the command does nothing and no error is
				// reported.
				FishPayListener listener = FishPlugin.getInstance().getPayListener();
				if (listener != null)
				{
					// Gson parses JSON numbers as Double, so price goes through Number and is
					// truncated, e.g. 6.0 to 6; a missing price throws NullPointerException.
					listener.pay(String.valueOf(argv.get("productId")), String.valueOf(argv.get("productName")),
							((Number) argv.get("price")).intValue(), String.valueOf(argv.get("orderId")));
				}
			}
		});
	}

	public static void callSDKFunction(String dataStr)
	{
		// A JSON null yields a null map, handled below; malformed text throws JsonSyntaxException
		// out of this method.
		Map<String, Object> argv = new Gson().fromJson(dataStr, new TypeToken<Map<String, Object>>() {}.getType());
		// Unknown or missing "cmd" values find no handler and are ignored.
		SDKCmd cmd = argv == null ? null : cmds.get(argv.get("cmd"));
		if (cmd != null)
		{
			cmd.run(argv);
		}
	}

	/** The hall's encoder, as NativeIn.nicaiEnCode. */
	public static String callNicaiEncode(String dataStr)
	{
		return AlriTraUtil.desEncodeString(dataStr);
	}

	/**
	 * Both lookups return SNSWrapper's results directly, with nothing cached or changed here.
	 */
	public static List<String> getLoginTypes()
	{
		return SNSWrapper.getInstance().GetLoginTypes();
	}

	public static String getTypeName(String type)
	{
		return SNSWrapper.getInstance().GetTypeName(type);
	}
}
