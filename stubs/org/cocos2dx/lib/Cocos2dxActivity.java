// Stand-in for the Cocos engine's activity (org.cocos2dx.lib): the real one hosts the GL view
// and the JS engine. Here it is a plain Activity so the game's activity can run.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
