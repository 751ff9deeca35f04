package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's activity: the engine is not rebuilt here, so this is a plain
 * activity that GCMIntentService's notification can open.
 */
public class UnityPlayerActivity extends Activity {
}
