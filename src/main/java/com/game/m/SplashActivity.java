/*
 * Shows a splash ad as the first screen and closes itself when the ad ends. The ad manager gets
 * this activity, a key from GameAction and the layout's container, and the listener calls finish()
 * on failure, close or click, first logging a failure or reporting a click as an event.
 */
package com.game.m;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yungao.jhsdk.interfaces.AdViewSplashListener;
import com.yungao.jhsdk.manager.AdViewSplashManager;

public class SplashActivity extends Activity {

    FrameLayout splashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        splashContainer = findViewById(R.id.splash_container);
        // splashContainer must already be found here, because it is handed to the manager as the
        // ad's container. The third argument is passed as null.
        AdViewSplashManager.getInstance(this).requestAd(this, GameAction.getSplashKey(), null,
                splashContainer, new AdViewSplashListener() {

                    // Left empty, so the notify, received and display callbacks change nothing;
                    // only failure, close and click end the screen.
                    @Override
                    public void onAdSplashNotifyCallback(String message,
                                                         ViewGroup mContainer, int viewVisibility, int visibility) {

                    }

                    @Override
                    public void onAdRecieved(String message) {

                    }

                    @Override
                    public void onAdFailed(String message) {
                        Log.i("TAG","onAdFailed(String "+message+")");
                        finish();
                    }

                    @Override
                    public void onAdDisplay(String message) {

                    }

                    @Override
                    public void onAdClose(String message) {
                        finish();
                    }

                    @Override
                    public void onAdClick(String message) {
                        GameAction.onEvent("kpdtggclick");
                        finish();
                    }
                });

    }
}
