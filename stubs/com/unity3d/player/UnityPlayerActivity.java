/*
 * Stand-in for the Unity engine's UnityPlayerActivity (the engine is not rebuilt here): a plain
 * Activity that draws nothing.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
