/*
 * Entry activity that records a WeChat launch parameter in AppContext and then starts the game
 * screen.
 */
package com.alritra.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: starts GameActivity and finishes. An "app-parameter" from WeChat is handed over as
 * a scheme from "wx", which GameActivity picks up on resume.
 */
public class EnterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appParameter = getIntent().getStringExtra("app-parameter");
        AppContext appContext = AppContext.getIns();
        // Skipped when AppContext has not been created yet, in which case the parameter is
        // dropped.
        if (appParameter != null && appContext != null) {
            appContext.setStrFrom("wx");
            appContext.setStrParams(appParameter);
        }
        startActivity(new Intent(this, GameActivity.class));
        // Finishing right away keeps this activity out of the back stack.
        finish();
    }
}
