/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The engine itself,
 * its GL view and the game's C++ code are not part of this project; this plain Activity only lets the
 * project's Java code run. runOnGLThread runs the task at once, where the engine would queue it on its
 * GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
