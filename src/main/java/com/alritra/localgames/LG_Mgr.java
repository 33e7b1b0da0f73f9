/*
 * Routes local-game requests to a registered LG_Base, chosen by the numeric gameId. Only id 88 is
 * registered, and it maps to LG_Fish3d. Any other id is logged and then ignored.
 */
package com.alritra.localgames;

import android.app.Activity;
import android.util.Log;

import com.alritra.main.AppContext;

import java.util.HashMap;
import java.util.Map;

public class LG_Mgr {
	
	static String TAG = "LocalGameMgr";
	
	private Map<Integer, LG_Base> map = null;
	static LG_Mgr instance = null;
	
	/**
	 * The instance is created on the first call; every later call returns it along with its map.
	 */
	public static LG_Mgr getInstance(){
		if(instance == null)
			instance = new LG_Mgr();
		return instance;  
	}

	private LG_Mgr(){
		map = new HashMap<Integer, LG_Base>();
		map.put(88, new LG_Fish3d());
	}
			
	private LG_Base getLocalGame(int gameId){
		return map.get(gameId);
	}
	
	public void startLocalGame(Map<String, Object> gameParams){
		Log.d(TAG, "startLocalGame");
		
		// gameId may come as text such as "88.0", which is truncated to 88. A missing gameId
		// throws NullPointerException.
		int gameId = (int) Double.parseDouble(gameParams.get("gameId").toString());

		LG_Base localGame = getLocalGame(gameId);
		if(localGame != null)
		{
			localGame.init(gameParams);

			// The activity stays null until something calls setGameActivity, and it is passed on
			// without a check.
			Activity gameActivity = AppContext.getIns().getGameActivity();
			localGame.start(gameActivity);
		};
	}

	public void downloadLocalGame(Map<String, Object> gameParams){
		Log.d(TAG, "downloadLocalGame");

		int gameId = (int) Double.parseDouble(gameParams.get("gameId").toString());

		LG_Base localGame = getLocalGame(gameId);
		if(localGame != null)
		{
			Activity gameActivity = AppContext.getIns().getGameActivity();
			localGame.downloadBackground(gameActivity);
		};
	}
}
