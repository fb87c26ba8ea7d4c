/*
 * Callbacks that mirror an activity's lifecycle and system events, each given the activity
 * concerned. Besides the standard steps, they cover new intents, activity results, back presses,
 * configuration changes and saved state; handleIntent receives only the activity, not an intent.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IActivityListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void handleIntent(Activity activity);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRestart(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);
}
