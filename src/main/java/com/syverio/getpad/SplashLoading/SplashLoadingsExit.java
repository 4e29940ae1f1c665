/*
 * Displays the splash_loadings_exit layout and does nothing else: no timers, listeners or
 * navigation are set up.
 */
package com.syverio.getpad.SplashLoading;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syverio.getpad.R;

public class SplashLoadingsExit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_loadings_exit);
    }
}
