package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's native activity: the engine is not rebuilt here, so this is a
 * plain activity for ImmersiveActivity to extend and for the local notification to open.
 */
public class UnityPlayerNativeActivity extends Activity {
}
