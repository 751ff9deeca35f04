/*
 * Keeps the Unity activity full-screen by hiding the status and navigation bars in sticky
 * immersive mode on KitKat and later. onResume applies the flags to the content view, and
 * resetImmersiveMode reapplies them to the decor view half a second after it is called. onCreate
 * publishes the running activity through a static field for other code to use.
 */
package com.ralrerix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.unity3d.player.UnityPlayerNativeActivity;

public class ImmersiveActivity extends UnityPlayerNativeActivity {
	
	private Handler mHandler = new Handler();
	
	/**
	 * Holds the most recently created instance and is never cleared.
	 */
	public static Context mContext = null;
	
	private Runnable resetImmersive = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // Hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            // Prevent resizing
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
	
	@SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();

        // The sticky immersive flag exists only from KitKat (API 19), so older versions keep the
        // default bars.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            findViewById(android.R.id.content).setSystemUiVisibility(uiOptions);
        }
    }
	
	public void resetImmersiveMode() { 
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Each call posts another delayed run; several calls in a row reapply the flags
            // several times rather than once.
            mHandler.postDelayed(resetImmersive, 500);
		}
	}
}
