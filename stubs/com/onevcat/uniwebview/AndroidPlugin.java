/*
 * Plain stand-in for UniWebView's AndroidPlugin, the game activity the web view plugin ships.
 * Here it is only the Unity activity; no web view.
 */
package com.onevcat.uniwebview;

import com.unity3d.player.UnityPlayerActivity;

public class AndroidPlugin extends UnityPlayerActivity {
}
