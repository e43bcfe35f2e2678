// Stand-in for the Unity engine's player activity: a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, unlike Unity's, which creates and runs the player view.
 */
public class UnityPlayerActivity extends Activity {
}
