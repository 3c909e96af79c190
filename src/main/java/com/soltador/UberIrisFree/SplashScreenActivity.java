/*
 * Shows the splash layout for about two seconds, then opens PromtActivity and closes itself. On
 * KitKat and later the status and navigation bars are made translucent.
 */
package com.soltador.UberIrisFree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreenActivity extends Activity {
    public static final int DIALOG_GOTOMARKET = 0;
    public static final int DIALOG_RETRY = 1;

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        // The translucent status and navigation flags exist only from KitKat (API 19), which is
        // why the version check and the InlinedApi suppression are needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    , WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    , WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }


        openPromptAfterDelay();
    }

    private void openPromptAfterDelay() {

        // A background thread sleeps in 100 ms steps until elapsedTime reaches 2000, which is 20
        // iterations.
        Thread timer = new Thread() {
            int elapsedTime = 0;

            @Override
            public void run() {
                try {
                    super.run();
                    while (elapsedTime < 2000) {
                        sleep(100L);
                        elapsedTime = elapsedTime + 100;
                    }
                } catch (Exception ex) {
                    System.out.println("EXc=" + ex);
                } finally {
                    // Because this runs in finally, the prompt still starts if the sleep is
                    // interrupted; finish keeps the splash screen out of the back stack.
                    startActivity(new Intent(SplashScreenActivity.this, PromtActivity.class));
                    finish();
                }
            }
        };
        timer.start();

    }


}
